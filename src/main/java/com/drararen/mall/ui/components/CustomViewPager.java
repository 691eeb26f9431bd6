package com.drararen.mall.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, e.g. while a page shows a full-screen player.
 * Pages can still be changed from code while swiping is off.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Swiping is on until turned off, so the pager starts out as a plain ViewPager.
     */
    private boolean mPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        // Checked on every touch event, so a change applies from the next one; the current page
        // stays as it is.
        mPagingEnabled = pagingEnabled;
    }

    /**
     * Jumps straight to the page without the smooth scroll, so no intermediate page is passed
     * through on the way.
     */
    public void setCurrentSelection(int position) {
        setCurrentItem(position, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off the touches go to the page's own views instead of starting a drag.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off the pager neither scrolls nor consumes the touch, leaving it unhandled.
        return mPagingEnabled && super.onTouchEvent(event);
    }
}
