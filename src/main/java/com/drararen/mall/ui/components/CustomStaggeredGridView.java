package com.drararen.mall.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.drararen.mall.ui.components.gridview.IGridView;
import com.drararen.mall.ui.components.gridview.StaggeredGridView;

/**
 * The staggered grid the screens lay out, usable through IGridView like the plain grid.
 */
public class CustomStaggeredGridView extends AdvanceStaggeredGridView implements IGridView {

    public CustomStaggeredGridView(Context context) {
        super(context);
    }

    public CustomStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A list-view listener gets the same scroll reports. This grid is not an AbsListView, so the
     * view handed to it is null.
     */
    @Override
    public void setOnScrollListener(final AbsListView.OnScrollListener onScrollListener) {
        // A null listener is passed on as null rather than wrapped. The wrapper is a plain
        // StaggeredGridView listener, so this call reaches the base grid's setter, not this method
        // again.
        setOnScrollListener(onScrollListener == null ? null : new StaggeredGridView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ViewGroup view, int scrollState) {
                onScrollListener.onScrollStateChanged(null, scrollState);
            }

            @Override
            public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onScrollListener.onScroll(null, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }
}
