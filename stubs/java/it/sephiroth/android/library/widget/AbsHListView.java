/*
 * Stand-in for it.sephiroth.android.library.widget.AbsHListView (the "HListView" horizontal list
 * library by Alessandro Crugnola), which no registry serves. A small horizontal list written for
 * this project, with only the members the app calls: it shows its adapter's views side by side
 * from left to right, creating only the views that are on screen and reusing the others' views
 * (by the adapter's view types), scrolls by dragging and flinging, scrolls smoothly to a
 * position, and reports a tap on an item to its OnItemClickListener.
 * <p/>
 * Item views are laid out at their measured width (layout_width: a size, wrap_content, or
 * match_parent for the list's width) and at the list's height (layout_height match_parent, or
 * their own height up to it), aligned to the top.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

    private static final int SMOOTH_SCROLL_DURATION_MILLIS = 300;

    private ListAdapter mAdapter;
    private int mItemCount;
    private boolean mDataChanged;

    /** Adapter position of the first child view. */
    private int mFirstPosition;
    /** Left edge of the first child, relative to the left padding; 0 or less once laid out. */
    private int mFirstLeft;

    /** Unused item views by view type, handed to the adapter as convertView. */
    private final SparseArray<ArrayList<View>> mScrapViews = new SparseArray<>();
    /** During a layout pass: the previous children by position (detached), and the views used. */
    private final SparseArray<View> mActiveViews = new SparseArray<>();
    private final SparseArray<View> mUsedViews = new SparseArray<>();
    private final Set<View> mDetachedViews = new HashSet<>();

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private final OverScroller mScroller;
    private int mLastScrollerX;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumFlingVelocity;
    private final int mMaximumFlingVelocity;
    private float mDownX;
    private float mDownY;
    private float mLastMotionX;
    private boolean mIsBeingDragged;

    public AbsHListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Shows the adapter's items from the first one; null empties the list.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mItemCount = adapter == null ? 0 : adapter.getCount();
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        mScroller.abortAnimation();
        removeAllViewsInLayout();
        mScrapViews.clear();
        mFirstPosition = 0;
        mFirstLeft = 0;
        mDataChanged = false;
        requestLayout();
        invalidate();
    }

    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    /**
     * Scrolls smoothly until the item at position starts offset pixels from the list's left
     * padding, or as far as the ends of the list allow.
     */
    public void smoothScrollToPositionFromLeft(int position, int offset) {
        if (mItemCount == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, mItemCount - 1));
        if (getChildCount() == 0) {
            mFirstPosition = position;
            mFirstLeft = -offset;
            requestLayout();
            return;
        }
        startSmoothScroll(getItemLeft(position) - offset);
    }

    /**
     * Scrolls smoothly just far enough to show the whole item at position (an item wider than the
     * list is aligned to its left edge); nothing happens when it is already shown.
     */
    public void smoothScrollToPosition(int position) {
        if (mItemCount == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, mItemCount - 1));
        if (getChildCount() == 0) {
            smoothScrollToPositionFromLeft(position, 0);
            return;
        }
        int left = getItemLeft(position);
        int index = position - mFirstPosition;
        int width = (index >= 0 && index < getChildCount())
                ? getChildAt(index).getWidth() : measureItemWidth(position);
        int available = getAvailableWidth();
        if (left < 0 || width > available) {
            startSmoothScroll(left);
        } else if (left + width > available) {
            startSmoothScroll(left + width - available);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return false;
        }
        if (direction < 0) {
            return mFirstPosition > 0 || getChildAt(0).getLeft() < getPaddingLeft();
        }
        return mFirstPosition + childCount < mItemCount
                || getChildAt(childCount - 1).getRight() > getWidth() - getPaddingRight();
    }

    // ---------------------------------------------------------------- measuring and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        int childWidth = 0;
        int childHeight = 0;
        // Like ListView, an unfixed size follows the first item.
        if (mAdapter != null && mItemCount > 0
                && (heightMode != MeasureSpec.EXACTLY || widthMode == MeasureSpec.UNSPECIFIED)) {
            View child = obtainView(0);
            measureItem(child, widthMode == MeasureSpec.UNSPECIFIED ? 0 : widthSize - horizontalPadding,
                    getChildMeasureSpec(heightMeasureSpec, verticalPadding, child.getLayoutParams().height));
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            addScrapView(child);
        }

        int width = widthMode == MeasureSpec.UNSPECIFIED ? horizontalPadding + childWidth : widthSize;
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(verticalPadding + childHeight, heightSize);
        } else {
            height = verticalPadding + childHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Places the items that show from mFirstPosition/mFirstLeft, after keeping those within the
     * list's ends: no gap before the first item, and none after the last unless all items fit.
     */
    private void layoutChildren() {
        if (mAdapter == null || mItemCount == 0) {
            removeAllViewsInLayout();
            mFirstPosition = 0;
            mFirstLeft = 0;
            mDataChanged = false;
            return;
        }

        int childCount = getChildCount();
        if (mDataChanged) {
            for (int i = 0; i < childCount; i++) {
                addScrapView(getChildAt(i));
            }
            removeAllViewsInLayout();
            mDataChanged = false;
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                mActiveViews.put(mFirstPosition + i, child);
                mDetachedViews.add(child);
            }
            detachAllViewsFromParent();
        }

        int available = getAvailableWidth();
        int first = Math.min(mFirstPosition, mItemCount - 1);
        int firstLeft = first == mFirstPosition ? mFirstLeft : 0;

        // No gap before the first item.
        while (firstLeft > 0 && first > 0) {
            first--;
            firstLeft -= itemWidthInLayout(first);
        }
        if (first == 0 && firstLeft > 0) {
            firstLeft = 0;
        }
        // Skip items scrolled out on the left.
        while (first < mItemCount - 1 && firstLeft + itemWidthInLayout(first) <= 0) {
            firstLeft += itemWidthInLayout(first);
            first++;
        }
        // No gap after the last item.
        int right = firstLeft;
        int position = first;
        while (position < mItemCount && right < available) {
            right += itemWidthInLayout(position);
            position++;
        }
        if (position == mItemCount && right < available) {
            firstLeft += available - right;
            while (firstLeft > 0 && first > 0) {
                first--;
                firstLeft -= itemWidthInLayout(first);
            }
            if (first == 0 && firstLeft > 0) {
                firstLeft = 0;
            }
        }

        int x = getPaddingLeft() + firstLeft;
        int top = getPaddingTop();
        int end = getPaddingLeft() + available;
        int index = 0;
        position = first;
        while (position < mItemCount && x < end) {
            View child = obtainViewInLayout(position);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (mDetachedViews.remove(child)) {
                attachViewToParent(child, index, lp);
            } else {
                addViewInLayout(child, index, lp, true);
            }
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            mUsedViews.remove(position);
            index++;
            position++;
        }
        mFirstPosition = first;
        mFirstLeft = firstLeft;

        // Views measured or left over but not shown go back to the scrap.
        for (int i = 0; i < mUsedViews.size(); i++) {
            recycleUnshownView(mUsedViews.valueAt(i));
        }
        for (int i = 0; i < mActiveViews.size(); i++) {
            recycleUnshownView(mActiveViews.valueAt(i));
        }
        mUsedViews.clear();
        mActiveViews.clear();
        mDetachedViews.clear();
    }

    private void recycleUnshownView(View view) {
        if (mDetachedViews.remove(view)) {
            removeDetachedView(view, false);
        }
        addScrapView(view);
    }

    private int itemWidthInLayout(int position) {
        return obtainViewInLayout(position).getMeasuredWidth();
    }

    /**
     * The measured view for position in this layout pass: the one already used, the previous
     * child that showed it, or a new one from the adapter.
     */
    private View obtainViewInLayout(int position) {
        View view = mUsedViews.get(position);
        if (view == null) {
            view = mActiveViews.get(position);
            if (view != null) {
                mActiveViews.remove(position);
            } else {
                view = obtainView(position);
            }
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            measureItem(view, getAvailableWidth(), getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY), 0,
                    view.getLayoutParams().height));
            mUsedViews.put(position, view);
        }
        return view;
    }

    /**
     * A view for position from the adapter, given a scrap view of the same type to reuse.
     */
    private View obtainView(int position) {
        int viewType = mAdapter.getItemViewType(position);
        View scrap = getScrapView(viewType);
        View view = mAdapter.getView(position, scrap, this);
        if (scrap != null && view != scrap) {
            addScrapView(scrap);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        LayoutParams lp;
        if (params == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(params)) {
            lp = generateLayoutParams(params);
        } else {
            lp = (LayoutParams) params;
        }
        lp.mViewType = viewType;
        if (lp != params) {
            view.setLayoutParams(lp);
        }
        return view;
    }

    private void measureItem(View child, int availableWidth, int heightMeasureSpec) {
        int lpWidth = child.getLayoutParams().width;
        int widthMeasureSpec;
        if (lpWidth == LayoutParams.MATCH_PARENT) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, availableWidth), MeasureSpec.EXACTLY);
        } else if (lpWidth >= 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureItemWidth(int position) {
        View view = obtainView(position);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        measureItem(view, getAvailableWidth(), getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY), 0,
                view.getLayoutParams().height));
        int width = view.getMeasuredWidth();
        addScrapView(view);
        return width;
    }

    private void addScrapView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof LayoutParams) || ((LayoutParams) params).mViewType < 0) {
            return;
        }
        int viewType = ((LayoutParams) params).mViewType;
        ArrayList<View> scrap = mScrapViews.get(viewType);
        if (scrap == null) {
            scrap = new ArrayList<>();
            mScrapViews.put(viewType, scrap);
        }
        if (!scrap.contains(view)) {
            scrap.add(view);
        }
    }

    private View getScrapView(int viewType) {
        ArrayList<View> scrap = viewType < 0 ? null : mScrapViews.get(viewType);
        return (scrap == null || scrap.isEmpty()) ? null : scrap.remove(scrap.size() - 1);
    }

    private void onDataChanged() {
        mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    // ---------------------------------------------------------------- scrolling

    /**
     * Distance in pixels from the left padding to the left edge of the item at position; items
     * that are not shown are measured for it.
     */
    private int getItemLeft(int position) {
        int childCount = getChildCount();
        int last = mFirstPosition + childCount - 1;
        if (position >= mFirstPosition && position <= last) {
            return getChildAt(position - mFirstPosition).getLeft() - getPaddingLeft();
        }
        if (position > last) {
            int left = getChildAt(childCount - 1).getRight() - getPaddingLeft();
            for (int p = last + 1; p < position; p++) {
                left += measureItemWidth(p);
            }
            return left;
        }
        int left = getChildAt(0).getLeft() - getPaddingLeft();
        for (int p = mFirstPosition - 1; p >= position; p--) {
            left -= measureItemWidth(p);
        }
        return left;
    }

    /**
     * Moves the content dx pixels to the left (negative: to the right), as far as the ends allow.
     * Returns false when it could not move at all.
     */
    private boolean trackMotionScroll(int dx) {
        if (getChildCount() == 0 || dx == 0) {
            return false;
        }
        int oldFirstPosition = mFirstPosition;
        int oldFirstLeft = mFirstLeft;
        mFirstLeft -= dx;
        layoutChildren();
        invalidate();
        return mFirstPosition != oldFirstPosition || mFirstLeft != oldFirstLeft;
    }

    private void startSmoothScroll(int distance) {
        mScroller.abortAnimation();
        if (distance == 0) {
            return;
        }
        mLastScrollerX = 0;
        mScroller.startScroll(0, 0, distance, 0, SMOOTH_SCROLL_DURATION_MILLIS);
        postInvalidateOnAnimation();
    }

    private void fling(int velocityX) {
        mScroller.abortAnimation();
        mLastScrollerX = 0;
        mScroller.fling(0, 0, velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int dx = x - mLastScrollerX;
            mLastScrollerX = x;
            if (dx != 0 && !trackMotionScroll(dx)) {
                mScroller.abortAnimation();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScroller.abortAnimation();
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mAdapter == null) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                mVelocityTracker.addMovement(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (mIsBeingDragged) {
                    float x = ev.getX();
                    int dx = (int) (mLastMotionX - x);
                    if (dx != 0) {
                        trackMotionScroll(dx);
                        mLastMotionX -= dx;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinimumFlingVelocity) {
                        fling(-velocity);
                    }
                } else {
                    // Only a tap is reported here. The library's list also shows a pressed state
                    // and reports long presses to its OnItemLongClickListener.
                    clickItemAt(ev.getX(), ev.getY());
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                return true;
        }
        return true;
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastMotionX = mDownX;
        // A touch during a fling stops it and holds the list.
        mIsBeingDragged = !mScroller.isFinished();
        mScroller.abortAnimation();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    private void checkStartDrag(MotionEvent ev) {
        if (mIsBeingDragged) {
            return;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy) {
            mIsBeingDragged = true;
            mLastMotionX = ev.getX();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void endTouch() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void clickItemAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = mFirstPosition + i;
                performItemClick(child, position, mAdapter.getItemId(position));
                return;
            }
        }
    }

    // ---------------------------------------------------------------- layout params

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Layout parameters of the list's item views.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** The adapter view type the view was made for; negative views are not reused. */
        int mViewType = -1;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
