/*
 * A RecyclerView decoration that adds space pixels below every item and, by default, to its right
 * as well.
 */
package com.drararen.mall.ui.components;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean isVerticalSpace = true;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    public SpacesItemDecoration(int space, boolean isVerticalSpace) {
        this.space = space;
        this.isVerticalSpace = isVerticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;

        // With the default true, space 8 gives each item 8 px below and 8 px to the right; false
        // gives the bottom offset only.
        if (isVerticalSpace) {
            outRect.right = space;
        }
    }
}
