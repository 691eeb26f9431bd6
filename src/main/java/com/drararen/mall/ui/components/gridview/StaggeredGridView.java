package com.drararen.mall.ui.components.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertically scrolling grid of items with unequal heights. Items come from a ListAdapter in
 * adapter order; each goes to the column whose content ends highest, so the columns fill up
 * evenly. An item whose LayoutParams span several columns is put where those columns together end
 * highest and spans their combined width. Every adapter item is kept as a view, so this suits
 * lists of tens of items rather than thousands.
 */
public class StaggeredGridView extends ScrollView {

    /**
     * A scroll counts as finished once its position is unchanged after this many milliseconds.
     */
    private static final int IDLE_CHECK_DELAY_MS = 50;

    private final ColumnLayout mColumnLayout;
    private ListAdapter mAdapter;
    private int mColumnCount = 2;
    private OnScrollListener mOnScrollListener;
    private View mEmptyView;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean mTouching;
    private int mLastCheckedScrollY;
    /**
     * Position asked for by setSelection before the items were laid out; -1 for none.
     */
    private int mPendingSelection = -1;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    /**
     * Moves the scroll state to idle once the scroll position stays put between two checks.
     */
    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            // A finger on the screen means not idle; the touch handler starts the polling again on
            // release.
            if (mTouching) {
                return;
            }
            if (getScrollY() == mLastCheckedScrollY) {
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                mLastCheckedScrollY = getScrollY();
                postDelayed(this, IDLE_CHECK_DELAY_MS);
            }
        }
    };

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColumnLayout = new ColumnLayout(context);
        addView(mColumnLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        populate();
    }

    public void setNumColumns(int numColumns) {
        // At least one column, so the width division in ColumnLayout never divides by zero.
        int columns = Math.max(1, numColumns);
        if (columns != mColumnCount) {
            mColumnCount = columns;
            // Columns are assigned while measuring, so a new count needs a fresh measure before
            // the next layout.
            mColumnLayout.requestLayout();
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
        reportScroll();
    }

    /**
     * The empty view is shown, and this grid hidden, while the adapter is missing or empty.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyStatus();
    }

    /**
     * Scrolls so the item at the position is at the top; before the items are laid out, this is
     * done right after the layout.
     */
    public void setSelection(int position) {
        if (position < 0) {
            return;
        }
        // Child index equals adapter position, because populate adds one child per position in
        // order.
        if (mColumnLayout.getChildCount() > position && !mColumnLayout.isLayoutRequested()) {
            scrollTo(0, mColumnLayout.getTop() + mColumnLayout.getChildAt(position).getTop());
            mPendingSelection = -1;
        } else {
            mPendingSelection = position;
        }
    }

    /**
     * Lowest adapter position among the items at least partly on screen, or -1 when none is.
     */
    public int getFirstVisiblePosition() {
        int[] range = getVisibleRange();
        return range == null ? -1 : range[0];
    }

    /**
     * Rebuilds the item views from the adapter. A view made earlier for the same position and of
     * the same view type is handed back to the adapter for reuse.
     */
    private void populate() {
        List<View> oldViews = new ArrayList<>();
        for (int i = 0; i < mColumnLayout.getChildCount(); i++) {
            oldViews.add(mColumnLayout.getChildAt(i));
        }
        // Views are detached before getView, so a reused view has no parent when it is added again
        // below.
        mColumnLayout.removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int position = 0; position < count; position++) {
            int viewType = mAdapter.getItemViewType(position);
            View convertView = null;
            if (position < oldViews.size()) {
                // Every child was added with this class's LayoutParams, so the cast holds.
                LayoutParams oldParams = (LayoutParams) oldViews.get(position).getLayoutParams();
                if (oldParams.viewType == viewType) {
                    convertView = oldViews.get(position);
                }
            }
            View child = mAdapter.getView(position, convertView, mColumnLayout);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            LayoutParams layoutParams = params instanceof LayoutParams ? (LayoutParams) params : new LayoutParams(params);
            // The view type is stored so that the next populate reuses this view only for a
            // matching type.
            layoutParams.viewType = viewType;
            mColumnLayout.addView(child, layoutParams);
        }
        updateEmptyStatus();
    }

    private void updateEmptyStatus() {
        boolean empty = mAdapter == null || mAdapter.isEmpty();
        // Without an empty view the grid's own visibility is left as it is.
        if (mEmptyView == null) {
            return;
        }
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Positions past the item count stay pending until enough items exist.
        if (mPendingSelection >= 0 && mPendingSelection < mColumnLayout.getChildCount()) {
            scrollTo(0, mColumnLayout.getTop() + mColumnLayout.getChildAt(mPendingSelection).getTop());
            mPendingSelection = -1;
        }
        // As with list views, the listener hears about the items on screen after every layout,
        // not only after a scroll.
        reportScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only touch scrolling is reported here; fling sets its own state and mIdleCheck returns
        // to idle.
        if (mTouching) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        }
        reportScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                removeCallbacks(mIdleCheck);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                // A tap with no scroll stays idle and needs no polling. When the release turns
                // into a fling, fling() replaces this check.
                if (mScrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                    mLastCheckedScrollY = getScrollY();
                    postDelayed(mIdleCheck, IDLE_CHECK_DELAY_MS);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
        mLastCheckedScrollY = getScrollY();
        // Removing first keeps a single pending check.
        removeCallbacks(mIdleCheck);
        postDelayed(mIdleCheck, IDLE_CHECK_DELAY_MS);
    }

    private void setScrollState(int scrollState) {
        if (scrollState != mScrollState) {
            mScrollState = scrollState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, scrollState);
            }
        }
    }

    private void reportScroll() {
        if (mOnScrollListener == null) {
            return;
        }
        int total = mColumnLayout.getChildCount();
        int[] range = getVisibleRange();
        if (range == null) {
            mOnScrollListener.onScroll(this, 0, 0, total);
        } else {
            // The count spans the whole index range. Example: first 3 and last 7 report 5, even
            // when an item in between is off screen.
            mOnScrollListener.onScroll(this, range[0], range[1] - range[0] + 1, total);
        }
    }

    /**
     * Lowest and highest adapter positions of the items at least partly inside the visible part of
     * the grid, or null when no item is visible or nothing is laid out yet.
     */
    private int[] getVisibleRange() {
        if (getHeight() == 0) {
            return null;
        }
        // Window edges in ColumnLayout coordinates, which the children's top and bottom use.
        int windowTop = getScrollY() - mColumnLayout.getTop();
        int windowBottom = windowTop + getHeight();
        int first = -1;
        int last = -1;
        for (int i = 0; i < mColumnLayout.getChildCount(); i++) {
            View child = mColumnLayout.getChildAt(i);
            // An item only touching the window edge does not count as visible.
            if (child.getVisibility() == View.GONE || child.getBottom() <= windowTop || child.getTop() >= windowBottom) {
                continue;
            }
            if (first == -1) {
                // first and last are the lowest and highest visible indexes, which in staggered
                // columns need not be the top-most and bottom-most items.
                first = i;
            }
            last = i;
        }
        return first == -1 ? null : new int[]{first, last};
    }

    /**
     * Holds the item views and puts each one in its column.
     */
    private class ColumnLayout extends ViewGroup {

        ColumnLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int columnCount = mColumnCount;
            // Integer division leaves any remainder unused at the right. Example: 1000 px and 3
            // columns give 333 px columns, with 1 px unused.
            int columnWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight()) / columnCount;
            int[] columnBottoms = new int[columnCount];

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                StaggeredGridView.LayoutParams params = (StaggeredGridView.LayoutParams) child.getLayoutParams();
                int span = params.span == StaggeredGridView.LayoutParams.SPAN_MAX || params.span > columnCount || params.span < 1
                        ? columnCount : params.span;
                // Margins come out of the spanned width, so the child and its margins fill exactly
                // span columns.
                int childWidth = Math.max(0, columnWidth * span - params.leftMargin - params.rightMargin);
                // A fixed height is kept; any other height (wrap or match) is the item's own.
                int childHeightSpec = params.height >= 0
                        ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), childHeightSpec);

                // The run of span columns that ends highest; the leftmost wins a tie.
                int bestColumn = 0;
                int bestTop = Integer.MAX_VALUE;
                // Example: bottoms [120, 80, 200] with span 2: columns 0-1 start at 120 and
                // columns 1-2 at 200, so the item goes to column 0 at 120.
                for (int column = 0; column + span <= columnCount; column++) {
                    int top = 0;
                    for (int c = column; c < column + span; c++) {
                        top = Math.max(top, columnBottoms[c]);
                    }
                    if (top < bestTop) {
                        bestTop = top;
                        bestColumn = column;
                    }
                }
                params.column = bestColumn;
                params.itemTop = bestTop + params.topMargin;
                int bottom = params.itemTop + child.getMeasuredHeight() + params.bottomMargin;
                // All spanned columns end level at the item's bottom, including those that ended
                // higher before.
                for (int c = bestColumn; c < bestColumn + span; c++) {
                    columnBottoms[c] = bottom;
                }
            }

            int contentHeight = 0;
            for (int bottom : columnBottoms) {
                contentHeight = Math.max(contentHeight, bottom);
            }
            // resolveSize lets an exact or at-most height from the ScrollView override the content
            // height.
            setMeasuredDimension(width,
                    resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Relies on column and itemTop from onMeasure, made with the same column count.
            int columnWidth = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()) / mColumnCount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                StaggeredGridView.LayoutParams params = (StaggeredGridView.LayoutParams) child.getLayoutParams();
                int left = getPaddingLeft() + params.column * columnWidth + params.leftMargin;
                int top = getPaddingTop() + params.itemTop;
                // The measured width already excludes the margins, so the right edge lands inside
                // the span.
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
            return params instanceof StaggeredGridView.LayoutParams;
        }

        @Override
        protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
            return new StaggeredGridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new StaggeredGridView.LayoutParams(getContext(), attrs);
        }

        @Override
        protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
            return new StaggeredGridView.LayoutParams(params);
        }
    }

    /**
     * Layout parameters of one item. span is the number of columns the item covers, 1 by default;
     * SPAN_MAX, or any value above the column count, makes it cover the full width.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int SPAN_MAX = -1;

        public int span = 1;
        private int viewType;
        private int column;
        private int itemTop;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Copies the size, and the margins and span where the source has them. A view without
         * params yet (source null) gets full width and its own height.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source != null ? source
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Any non-margin source leaves all margins at 0.
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            if (source instanceof LayoutParams) {
                span = ((LayoutParams) source).span;
            }
        }
    }

    /**
     * Told about scroll state changes and, after every scroll and layout, which items are on
     * screen. Positions are adapter positions; the visible count runs from the first to the last
     * visible position.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(ViewGroup view, int scrollState);

        void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
