package com.drararen.mall.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.drararen.mall.ui.components.gridview.StaggeredGridView;

/**
 * Staggered grid that takes its own scroll listener type, so screens can hand it a listener
 * declared for this grid; the listener hears the same scroll reports as a StaggeredGridView
 * listener.
 */
public class AdvanceStaggeredGridView extends StaggeredGridView {

    public AdvanceStaggeredGridView(Context context) {
        super(context);
    }

    public AdvanceStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // The cast always succeeds, since this listener type extends the base one; null passes
        // through unchanged.
        super.setOnScrollListener((StaggeredGridView.OnScrollListener) onScrollListener);
    }

    /**
     * Scroll listener of this grid; see {@link StaggeredGridView.OnScrollListener}.
     */
    public interface OnScrollListener extends StaggeredGridView.OnScrollListener {
    }
}
