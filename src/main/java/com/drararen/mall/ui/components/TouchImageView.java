package com.drararen.mall.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image that can be zoomed with two fingers (1x to 4x) and dragged with one while zoomed.
 * At 1x the image is fitted and centred in the view; dragging never moves an edge of the image
 * inside the view's bounds unless the image is smaller than the view on that axis.
 */
public class TouchImageView extends NetworkImageView {

    /**
     * Zoom is relative to the fitted size: 1 is the whole image fitted in the view, 4 is four
     * times that.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Reused buffer for reading the matrix, so touch moves allocate nothing.
     */
    private final float[] mMatrixValues = new float[9];
    private final PointF mLastTouch = new PointF();
    private ScaleGestureDetector mScaleDetector;
    private float mZoom = MIN_SCALE;
    private boolean mDragging;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // setImageMatrix only takes effect under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Every new image, including the one loaded from the network, drops any zoom and is fitted
        // again.
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size discards the current zoom and refits the image.
        resetZoom();
    }

    /**
     * Fits the whole image inside the view, centred, at zoom 1.
     */
    private void resetZoom() {
        Drawable drawable = getDrawable();
        // Called from the super constructor too, before the fields of this class exist.
        if (mMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The matrix is in content coordinates, because ImageView already offsets it by the
        // padding. Example: content 1000x500 and image 400x400 give fitScale min(2.5, 1.25) =
        // 1.25, a 500x500 image moved right by 250 and down by 0.
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        float fitScale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        mMatrix.reset();
        mMatrix.postScale(fitScale, fitScale);
        mMatrix.postTranslate((viewWidth - imageWidth * fitScale) / 2f, (viewHeight - imageHeight * fitScale) / 2f);
        mZoom = MIN_SCALE;
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch.set(event.getX(), event.getY());
                mDragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pinch in progress moves the image through the scale listener instead.
                if (mDragging && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    // At zoom 1 the image fits on both axes, so keepImageInView undoes the whole
                    // drag.
                    mMatrix.postTranslate(event.getX() - mLastTouch.x, event.getY() - mLastTouch.y);
                    keepImageInView();
                    setImageMatrix(mMatrix);
                }
                mLastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues the drag from where it is, without a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Taking every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Shifts the image back so it covers the view on each axis where it is larger than the view,
     * and centres it on an axis where it is smaller.
     */
    private void keepImageInView() {
        Drawable drawable = getDrawable();
        mMatrix.getValues(mMatrixValues);
        // Only uniform scales are ever applied, so the x scale stands for both axes.
        float scale = mMatrixValues[Matrix.MSCALE_X];
        float imageWidth = drawable.getIntrinsicWidth() * scale;
        float imageHeight = drawable.getIntrinsicHeight() * scale;
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = correction(mMatrixValues[Matrix.MTRANS_X], imageWidth, viewWidth);
        float dy = correction(mMatrixValues[Matrix.MTRANS_Y], imageHeight, viewHeight);
        mMatrix.postTranslate(dx, dy);
    }

    /**
     * translation is the image's left or top edge in content coordinates. Example with view 500:
     * image 300 at 20 gives 80 (centred at 100); image 800 at 50 gives -50; image 800 at -400 ends
     * at 400, so it gives 100 and moves to -300.
     */
    private static float correction(float translation, float imageSize, float viewSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f - translation;
        }
        if (translation > 0) {
            return -translation;
        }
        if (translation + imageSize < viewSize) {
            return viewSize - imageSize - translation;
        }
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example: zoom 3.5 and a pinch of 1.5 clamp to 4, so the matrix is scaled by 4 / 3.5,
            // about 1.14; at 4 a further spread scales by 1.
            float newZoom = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mZoom * detector.getScaleFactor()));
            float factor = newZoom / mZoom;
            mZoom = newZoom;
            mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepImageInView();
            setImageMatrix(mMatrix);
            return true;
        }
    }
}
