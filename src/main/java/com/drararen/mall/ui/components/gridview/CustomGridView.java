package com.drararen.mall.ui.components.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.drararen.mall.ui.components.AdvanceStaggeredGridView;

/**
 * Plain grid of equal cells, usable through IGridView like the staggered grids; it also takes
 * their scroll listener types.
 */
public class CustomGridView extends GridView implements IGridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The staggered grid's listener gets this grid's reports; both use the same scroll state
     * values.
     */
    @Override
    public void setOnScrollListener(final StaggeredGridView.OnScrollListener onScrollListener) {
        // A null listener clears the grid's scroll listener.
        setOnScrollListener(onScrollListener == null ? null : new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The grid is passed as the view; as an AbsListView it is also the ViewGroup that
                // the listener's methods expect.
                onScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    @Override
    public void setOnScrollListener(AdvanceStaggeredGridView.OnScrollListener onScrollListener) {
        setOnScrollListener((StaggeredGridView.OnScrollListener) onScrollListener);
    }
}
