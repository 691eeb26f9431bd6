package com.drararen.mall.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.utils.DeviceUtils;

import java.math.BigDecimal;

/**
 * Seek bar with two thumbs that pick a sub-range of [absoluteMin, absoluteMax]. While a thumb is
 * dragged the chosen range is written to the given value view; when the finger lifts, the
 * listener gets the new minimum and maximum in the type of the bounds.
 *
 * @param <T> Integer, Long, Short, Byte, Float, Double or BigDecimal
 */
public class RangeSeekBar<T extends Number> extends View {

    private static final int THUMB_RADIUS_DP = 12;
    private static final int LINE_HEIGHT_DP = 4;
    private static final int DEFAULT_WIDTH_DP = 200;

    private final T mAbsoluteMin;
    private final T mAbsoluteMax;
    /**
     * The class comes from absoluteMin alone. An unsupported class throws
     * IllegalArgumentException, and a null bound throws NullPointerException here or on the next
     * lines.
     */
    private final NumberType mNumberType;
    /**
     * Values between the ends are computed in double, so a Long or BigDecimal bound finer than
     * double precision is rounded there.
     */
    private final double mAbsoluteMinValue;
    private final double mAbsoluteMaxValue;
    private final TextView mChangedValueView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final float mThumbRadius;
    private final float mLineHeight;
    private final int mLineColor;
    private final int mRangeColor;
    private final int mThumbColor;

    /**
     * Thumb positions as fractions of the bar, 0 for the left end and 1 for the right end.
     */
    private double mNormalizedMin = 0d;
    /**
     * Both thumbs start at the ends, so the whole range is selected.
     */
    private double mNormalizedMax = 1d;
    /**
     * How strongly each thumb is drawn in the accent colour, 0 to 100, marking a bound that has
     * been narrowed.
     */
    private int mMinThumbMark;
    private int mMaxThumbMark;
    private Thumb mPressedThumb;
    private OnRangeSeekBarChangeListener<T> mListener;

    private enum Thumb {MIN, MAX}

    /**
     * @param absoluteMin      value at the left end of the bar
     * @param absoluteMax      value at the right end of the bar
     * @param minThumbMark     0 to 100, how strongly the left thumb is marked as a narrowed bound
     * @param maxThumbMark     0 to 100, how strongly the right thumb is marked as a narrowed bound
     * @param changedValueView shows the range while a thumb is dragged; may be null
     */
    public RangeSeekBar(T absoluteMin, T absoluteMax, int minThumbMark, int maxThumbMark, Context context,
                        TextView changedValueView) {
        super(context);
        mAbsoluteMin = absoluteMin;
        mAbsoluteMax = absoluteMax;
        mNumberType = NumberType.fromNumber(absoluteMin);
        mAbsoluteMinValue = absoluteMin.doubleValue();
        mAbsoluteMaxValue = absoluteMax.doubleValue();
        // Out-of-range marks are clamped: 150 becomes 100 and -5 becomes 0.
        mMinThumbMark = clampMark(minThumbMark);
        mMaxThumbMark = clampMark(maxThumbMark);
        mChangedValueView = changedValueView;
        mThumbRadius = DeviceUtils.dpToPixels(context, THUMB_RADIUS_DP);
        mLineHeight = DeviceUtils.dpToPixels(context, LINE_HEIGHT_DP);
        mLineColor = ContextCompat.getColor(context, R.color.hs18_light_grey);
        mRangeColor = ContextCompat.getColor(context, R.color.colorAccent);
        mThumbColor = ContextCompat.getColor(context, R.color.hs18_dark_grey);
        setFocusable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        mListener = listener;
    }

    private T getSelectedMinValue() {
        return normalizedToValue(mNormalizedMin);
    }

    private T getSelectedMaxValue() {
        return normalizedToValue(mNormalizedMax);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Used only when the parent sets no width limit.
        int width = DeviceUtils.dpToPixels(getContext(), DEFAULT_WIDTH_DP);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // The bar takes all the width it is offered.
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Thumb diameter plus vertical padding. A 24 px radius and no padding give 48 px; an
        // AT_MOST limit may shrink it.
        int height = (int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        mLineRect.set(getLeftEnd(), centerY - mLineHeight / 2, getRightEnd(), centerY + mLineHeight / 2);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mLineColor);
        canvas.drawRect(mLineRect, mPaint);

        float minX = normalizedToScreen(mNormalizedMin);
        float maxX = normalizedToScreen(mNormalizedMax);
        // Keeps the line's top and bottom for the selected stretch between the thumbs.
        mLineRect.left = minX;
        mLineRect.right = maxX;
        mPaint.setColor(mRangeColor);
        canvas.drawRect(mLineRect, mPaint);

        // The max thumb is drawn last, so it covers the min thumb when both sit on the same spot.
        drawThumb(canvas, minX, centerY, mMinThumbMark, mPressedThumb == Thumb.MIN);
        drawThumb(canvas, maxX, centerY, mMaxThumbMark, mPressedThumb == Thumb.MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, int mark, boolean pressed) {
        // A pressed thumb is drawn fully in the accent colour. Otherwise mark 50 gives a colour
        // halfway between grey and accent.
        mPaint.setColor(blend(mThumbColor, mRangeColor, pressed ? 100 : mark));
        // An idle thumb is drawn at 85% of the radius: 24 px becomes 20.4 px.
        canvas.drawCircle(x, y, pressed ? mThumbRadius : mThumbRadius * 0.85f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedThumb = thumbAt(event.getX());
                if (mPressedThumb == null) {
                    // A touch away from both thumbs is not a drag.
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    // A scrolling parent must not take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(event.getX());
                showChangedValue();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb != null) {
                    moveThumb(event.getX());
                    showChangedValue();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPressedThumb != null) {
                    // The position is taken before release, so the listener hears where the finger
                    // lifted.
                    moveThumb(event.getX());
                    releaseThumb();
                    if (mListener != null) {
                        mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPressedThumb != null) {
                    // Cancel releases the thumb without telling the listener.
                    releaseThumb();
                }
                return true;
            default:
                return true;
        }
    }

    private void releaseThumb() {
        // A thumb left away from its end of the bar now marks a narrowed bound.
        if (mPressedThumb == Thumb.MIN) {
            // A min thumb dragged back to the left end is unmarked (0); anywhere else it is fully
            // marked (100).
            mMinThumbMark = mNormalizedMin > 0d ? 100 : 0;
        } else {
            mMaxThumbMark = mNormalizedMax < 1d ? 100 : 0;
        }
        mPressedThumb = null;
        setPressed(false);
        invalidate();
    }

    /**
     * Returns the thumb within reach of x, the nearer one when both are; with both thumbs on the
     * same spot, the one that can still move in the direction of the touch.
     */
    private Thumb thumbAt(float x) {
        float minX = normalizedToScreen(mNormalizedMin);
        float maxX = normalizedToScreen(mNormalizedMax);
        // Two radii either side of a thumb centre, which is 48 px for a 24 px radius.
        float reach = mThumbRadius * 2;
        boolean nearMin = Math.abs(x - minX) <= reach;
        boolean nearMax = Math.abs(x - maxX) <= reach;
        if (nearMin && nearMax) {
            if (minX == maxX) {
                // When both sit at the right end, any touch takes MIN so the pair can be pulled
                // apart. Otherwise a touch left of the spot takes MIN, and one on or right of it
                // takes MAX.
                return (x < minX || mNormalizedMax >= 1d) ? Thumb.MIN : Thumb.MAX;
            }
            return Math.abs(x - minX) <= Math.abs(x - maxX) ? Thumb.MIN : Thumb.MAX;
        }
        if (nearMin) {
            return Thumb.MIN;
        }
        return nearMax ? Thumb.MAX : null;
    }

    private void moveThumb(float x) {
        double normalized = screenToNormalized(x);
        if (mPressedThumb == Thumb.MIN) {
            // The thumbs may meet but not pass each other.
            mNormalizedMin = Math.min(normalized, mNormalizedMax);
        } else if (mPressedThumb == Thumb.MAX) {
            mNormalizedMax = Math.max(normalized, mNormalizedMin);
        }
    }

    private void showChangedValue() {
        if (mChangedValueView != null) {
            // Uses each number's toString: "10 - 250" for Integer, "10.0 - 250.5" for Double.
            mChangedValueView.setText(getSelectedMinValue() + " - " + getSelectedMaxValue());
            mChangedValueView.setVisibility(VISIBLE);
        }
    }

    private float getLeftEnd() {
        // Ends are inset by one thumb radius so a thumb at either end is drawn whole inside the
        // padding.
        return getPaddingLeft() + mThumbRadius;
    }

    private float getRightEnd() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float normalizedToScreen(double normalized) {
        // Ends at 30 and 230 px and a fraction of 0.25 give 80 px.
        return (float) (getLeftEnd() + normalized * (getRightEnd() - getLeftEnd()));
    }

    private double screenToNormalized(float x) {
        float length = getRightEnd() - getLeftEnd();
        // A view too narrow for the two radii and padding has no track, and every touch maps to 0.
        if (length <= 0) {
            return 0d;
        }
        // Clamped to [0, 1]. With ends 30 and 230 px, x 80 gives 0.25 and x 10 gives 0.
        return Math.min(1d, Math.max(0d, (x - getLeftEnd()) / length));
    }

    private T normalizedToValue(double normalized) {
        // Bounds 100 and 500 and a fraction of 0.25 give 200.
        double value = mAbsoluteMinValue + normalized * (mAbsoluteMaxValue - mAbsoluteMinValue);
        // The ends give back the exact bounds, free of rounding.
        if (normalized <= 0d) {
            return mAbsoluteMin;
        }
        if (normalized >= 1d) {
            return mAbsoluteMax;
        }
        // Whole-number types round to the nearest value, so 3.0000000000000004 becomes 3.
        return mNumberType.toNumber(value);
    }

    private static int clampMark(int mark) {
        return Math.max(0, Math.min(100, mark));
    }

    private static int blend(int from, int to, int percent) {
        float ratio = percent / 100f;
        // The result is always opaque. Channels 0 and 200 at 50 percent give 100.
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * ratio),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * ratio),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio));
    }

    /**
     * The number classes the bar can report in; a whole-number type rounds to the nearest value.
     */
    private enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        static NumberType fromNumber(Number value) {
            if (value instanceof Long) {
                return LONG;
            } else if (value instanceof Double) {
                return DOUBLE;
            } else if (value instanceof Integer) {
                return INTEGER;
            } else if (value instanceof Float) {
                return FLOAT;
            } else if (value instanceof Short) {
                return SHORT;
            } else if (value instanceof Byte) {
                return BYTE;
            } else if (value instanceof BigDecimal) {
                return BIG_DECIMAL;
            }
            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }

        @SuppressWarnings("unchecked")
        <E extends Number> E toNumber(double value) {
            switch (this) {
                case LONG:
                    return (E) Long.valueOf(Math.round(value));
                case DOUBLE:
                    return (E) Double.valueOf(value);
                case INTEGER:
                    return (E) Integer.valueOf((int) Math.round(value));
                case FLOAT:
                    return (E) Float.valueOf((float) value);
                case SHORT:
                    return (E) Short.valueOf((short) Math.round(value));
                case BYTE:
                    return (E) Byte.valueOf((byte) Math.round(value));
                default:
                    // BigDecimal.valueOf goes through the double's shortest string, so 0.1 stays
                    // 0.1 rather than its full binary expansion.
                    return (E) BigDecimal.valueOf(value);
            }
        }
    }

    /**
     * Told the chosen range each time a thumb is let go.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> rangeSeekBar, T minValue, T maxValue);
    }
}
