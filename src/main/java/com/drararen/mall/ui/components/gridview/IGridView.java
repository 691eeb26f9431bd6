/*
 * Declares the grid operations its users call: focus, scroll listeners, column count, selection,
 * empty view, visibility and adapter. It has three scroll-listener overloads, one for each
 * listener type the grid widgets use.
 */
package com.drararen.mall.ui.components.gridview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.drararen.mall.ui.components.AdvanceStaggeredGridView;

public interface IGridView
{
    boolean requestFocus();

    void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

    void setOnScrollListener(StaggeredGridView.OnScrollListener onScrollListener);

    void setOnScrollListener(AdvanceStaggeredGridView.OnScrollListener onScrollListener);

    void setNumColumns(int numOfColumns);

    void setSelection(int selectedPosition);

    void setEmptyView(View emptyView);

    void setVisibility(int visibility);

    void setAdapter(ListAdapter adapter);
}
