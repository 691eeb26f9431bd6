/*
 * Builds a two-column StaggeredGridView, 400 px wide, over five plain views whose heights come
 * from HEIGHTS, with item 3 spanning both columns. The latest onScroll arguments are stored in
 * three fields. The tests read item bounds from the grid's first child, whose children are the
 * item views. They also read the stored first, visible and total counts after layout and after
 * scrollTo.
 */
package com.drararen.mall.ui.components.gridview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Items of unequal height go, in adapter order, to the column that ends highest; a spanning item
 * sits below the columns it covers; the scroll listener hears which items are on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StaggeredGridViewTest {

    /**
     * Item heights in pixels by adapter position.
     */
    private static final int[] HEIGHTS = {100, 50, 80, 40, 30};
    /**
     * Position 3 gets span 2, so it covers both 200 px columns.
     */
    private static final int FULL_WIDTH_ITEM = 3;

    private int mFirst;
    private int mVisible;
    private int mTotal;

    /**
     * A width of exactly 400 px with two columns gives columns of 200 px. viewHeight sets how much
     * of the content is on screen.
     */
    private StaggeredGridView showGrid(int viewHeight) {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StaggeredGridView grid = new StaggeredGridView(activity);
        grid.setNumColumns(2);
        grid.setOnScrollListener(new StaggeredGridView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ViewGroup view, int scrollState) {
            }

            @Override
            public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mFirst = firstVisibleItem;
                mVisible = visibleItemCount;
                mTotal = totalItemCount;
            }
        });
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return HEIGHTS.length;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = new View(activity);
                StaggeredGridView.LayoutParams params = new StaggeredGridView.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEIGHTS[position]));
                // Every other item spans one column.
                params.span = position == FULL_WIDTH_ITEM ? 2 : 1;
                view.setLayoutParams(params);
                return view;
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, viewHeight);
        return grid;
    }

    private static void assertBounds(View item, int left, int top, int width, int height) {
        assertEquals(left, item.getLeft());
        assertEquals(top, item.getTop());
        assertEquals(width, item.getWidth());
        assertEquals(height, item.getHeight());
    }

    @Test
    public void placesEachItemInTheShortestColumn() {
        // Item 0 (100) takes column 0 at top 0, and item 1 (50) takes column 1. Item 2 (80) goes
        // under item 1, where column 1 ends at 50, and column 1 then ends at 130. Item 3 spans
        // both and starts below the lower end, 130, ending at 170. Item 4 (30) then takes column 0
        // at 170, the left column winning the tie.
        ViewGroup items = (ViewGroup) showGrid(300).getChildAt(0);
        assertEquals(HEIGHTS.length, items.getChildCount());
        assertBounds(items.getChildAt(0), 0, 0, 200, 100);
        assertBounds(items.getChildAt(1), 200, 0, 200, 50);
        assertBounds(items.getChildAt(2), 200, 50, 200, 80);
        assertBounds(items.getChildAt(3), 0, 130, 400, 40);
        assertBounds(items.getChildAt(4), 0, 170, 200, 30);
        // The item container is as tall as the lowest bottom, 170 + 30 = 200. That fits in 300 px,
        // so all five are reported visible.
        assertEquals(200, items.getHeight());
        assertEquals(0, mFirst);
        assertEquals(5, mVisible);
        assertEquals(5, mTotal);
    }

    @Test
    public void reportsTheItemsOnScreenAfterAScroll() {
        // A 100 px viewport shows items 0, 1 and 2 (tops 0, 0 and 50), so three are reported.
        StaggeredGridView grid = showGrid(100);
        assertEquals(0, mFirst);
        assertEquals(3, mVisible);

        // At y 100 the viewport covers 100 to 200. Item 0 ends at 100 and item 1 at 50, so both
        // leave, while items 2, 3 and 4 stay. That gives first 2 and count 3.
        grid.scrollTo(0, 100);
        assertEquals(2, mFirst);
        assertEquals(3, mVisible);
        assertEquals(5, mTotal);
        assertEquals(2, grid.getFirstVisiblePosition());
    }
}
