package com.drararen.mall.ui.components;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drararen.mall.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Dragging a thumb of the range seek bar shows the range while dragging and reports the new
 * bounds to the listener when the finger lifts.
 */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    private Integer mReportedMin;
    private Integer mReportedMax;
    private int mReports;

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reportsTheRangeAfterAThumbIsDragged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView changedValue = new TextView(activity);
        // Invisible at first, so the check below shows that dragging makes it visible.
        changedValue.setVisibility(View.INVISIBLE);
        RangeSeekBar<Integer> bar = new RangeSeekBar<>(0, 1000, 0, 0, activity, changedValue);
        bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> rangeSeekBar, Integer minValue, Integer maxValue) {
                mReportedMin = minValue;
                mReportedMax = maxValue;
                mReports++;
            }
        });
        // The bar runs between the thumb centres at its ends, so one pixel is one unit here.
        int radius = DeviceUtils.dpToPixels(activity, 12);
        // Width is 1000 + 2 * radius, so the track between the thumb centres is 1000 px for the 0
        // to 1000 range.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000 + 2 * radius, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2 * radius, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000 + 2 * radius, 2 * radius);

        // The left thumb is dragged from 0 to 250.
        touch(bar, MotionEvent.ACTION_DOWN, radius, radius);
        touch(bar, MotionEvent.ACTION_MOVE, radius + 100, radius);
        touch(bar, MotionEvent.ACTION_MOVE, radius + 250, radius);
        // Nothing is reported while dragging, only when the finger lifts.
        assertEquals(0, mReports);
        assertEquals(View.VISIBLE, changedValue.getVisibility());
        // The text reads "min - max".
        assertEquals("250 - 1000", changedValue.getText().toString());
        touch(bar, MotionEvent.ACTION_UP, radius + 250, radius);
        assertEquals(1, mReports);
        assertEquals(Integer.valueOf(250), mReportedMin);
        assertEquals(Integer.valueOf(1000), mReportedMax);

        // The right thumb cannot be dragged past the left one.
        touch(bar, MotionEvent.ACTION_DOWN, radius + 1000, radius);
        // Dragged to 100, the right thumb stops at the left thumb's 250.
        touch(bar, MotionEvent.ACTION_MOVE, radius + 100, radius);
        touch(bar, MotionEvent.ACTION_UP, radius + 100, radius);
        assertEquals(2, mReports);
        assertEquals(Integer.valueOf(250), mReportedMin);
        assertEquals(Integer.valueOf(250), mReportedMax);
    }
}
