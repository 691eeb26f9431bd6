/*
 * A TextView that can draw a horizontal line across its middle, on top of its text. The paint
 * takes its colour and stroke width from resources and is anti-aliased. setStrikthrough only
 * stores the flag, so the line appears or disappears the next time onDraw runs.
 */
package com.drararen.mall.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drararen.mall.R;

public class StrikethroughTextView extends TextView {
    private static final int STRIKE_COLOR = Color.RED;
    private Paint mPaint;
    private boolean mStrikethrough;

    public StrikethroughTextView(Context context)
    {
        super(context);
        preparePaint();

    }
    public StrikethroughTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        preparePaint();
    }
    public StrikethroughTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        preparePaint();
    }
    private void preparePaint()
    {
        mPaint = new Paint();
        // The line colour comes from the pdp_grey_text_color resource, and the width from the
        // text_strike_width dimension.
        mPaint.setColor(getContext().getResources().getColor(R.color.pdp_grey_text_color));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.text_strike_width));
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG); //prevent jagged edges on slanted lines.
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        // The text is drawn first, so the line lies over it.
        super.onDraw(canvas);
        if(mStrikethrough)
        {
            float width=getWidth(); //length of line should be the width of the TextView
            float heigh=getHeight();
            // For a 200 by 40 view, the line runs from (0, 20) to (199, 20).
            canvas.drawLine(0, heigh/2, width-1, heigh/2, mPaint); //draw line
        }
    }

    public void setStrikthrough(boolean strikthrough) {
        this.mStrikethrough = strikthrough;
    }
}
