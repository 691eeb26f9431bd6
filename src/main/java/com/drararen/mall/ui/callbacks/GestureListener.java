package com.drararen.mall.ui.callbacks;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Recognises a horizontal swipe: a fling that travels far enough sideways, fast enough, and
 * without drifting too far up or down. Only such a fling is reported as handled, so taps, long
 * presses and vertical scrolls are left to the view.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Distances and speeds are raw pixels and pixels per second, not scaled by screen density.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The down event can be missing when the gesture started before the detector saw it.
        if (e1 == null || e2 == null) {
            return false;
        }
        float distanceX = Math.abs(e2.getX() - e1.getX());
        float distanceY = Math.abs(e2.getY() - e1.getY());
        // Direction is not checked, so left and right both count. 150 px sideways and 100 px down
        // at 300 px/s is a swipe; 100 px sideways is not.
        return distanceY <= SWIPE_MAX_OFF_PATH
                && distanceX > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY;
    }
}
