/*
 * Builds an HListView inside a plain Robolectric Activity before each test. The list is fed five
 * TextViews by an anonymous BaseAdapter and laid out at 250 by 40 pixels. Every item asks for 100
 * px of width and the full height, so only part of the row fits at first. The tests send synthetic
 * MotionEvents through touch. They then read child positions, the first visible position and the
 * position and id that the click listener stored in the two fields.
 */
package com.drararen.mall.ui.components;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

/**
 * The horizontal list of the product rails shows its adapter's items side by side, scrolls when
 * dragged, and reports a tapped item to its click listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HListViewTest {

    /**
     * Five items of 100 px make 500 px of content in a 250 px list, so the list can scroll at most
     * 250 px.
     */
    private static final String[] ITEMS = {"a", "b", "c", "d", "e"};

    private HListView mList;
    /**
     * Both fields stay at -1 until the listener fires; the drag test checks that no click was
     * reported.
     */
    private int mClickedPosition = -1;
    private long mClickedId = -1;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mList = new HListView(activity);
        mList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ITEMS.length;
            }

            @Override
            public Object getItem(int position) {
                return ITEMS[position];
            }

            @Override
            public long getItemId(int position) {
                // Ids are offset by 100 so that id and position differ: position 1 reports id 101.
                return 100 + position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A view handed back for reuse is relabelled instead of making a new one.
                TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                // A fixed width of 100 px and MATCH_PARENT height place the children at left 0,
                // 100 and 200, each 40 px tall.
                view.setLayoutParams(new AbsHListView.LayoutParams(100, AbsHListView.LayoutParams.MATCH_PARENT));
                view.setText(ITEMS[position]);
                return view;
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClickedPosition = position;
                mClickedId = id;
            }
        });
        // Exact measure and layout calls run the list's layout pass at once, so children exist
        // when setUp returns.
        mList.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 250, 40);
    }

    private void touch(int action, float x, long time) {
        // A single-pointer event at y 20, the middle of the 40 px list. The down time is always 0,
        // so all events of a test share one down time.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, 20, 0);
        mList.dispatchTouchEvent(event);
        // The event is returned to the MotionEvent pool after dispatch.
        event.recycle();
    }

    private String text(int childIndex) {
        return ((TextView) mList.getChildAt(childIndex)).getText().toString();
    }

    @Test
    public void laysOutVisibleItemsSideBySide() {
        // Items a, b and c span 0 to 300, past the 250 px edge, so c is cut off and d is not laid
        // out: three children.
        assertEquals(3, mList.getChildCount());
        assertEquals("a", text(0));
        assertEquals("c", text(2));
        assertEquals(100, mList.getChildAt(1).getLeft());
        assertEquals(200, mList.getChildAt(2).getLeft());
        assertEquals(40, mList.getChildAt(2).getHeight());
    }

    @Test
    public void tapReportsItemToClickListener() {
        // x 150 lies in the second child (100 to 200). A down and an up 50 ms apart at the same
        // spot make a tap, reported as position 1 and id 101.
        touch(MotionEvent.ACTION_DOWN, 150, 0);
        touch(MotionEvent.ACTION_UP, 150, 50);
        assertEquals(1, mClickedPosition);
        assertEquals(101, mClickedId);
    }

    @Test
    public void dragScrollsAndStopsAtTheEnd() {
        // The expected result equals the 120 px from x 200 to 80, not the 140 px from 220. Item b,
        // first at left 100, ends at -20, making it the first visible child.
        touch(MotionEvent.ACTION_DOWN, 220, 0);
        touch(MotionEvent.ACTION_MOVE, 200, 10);
        touch(MotionEvent.ACTION_MOVE, 80, 20);
        // The gesture ends with CANCEL rather than UP, and the click fields must stay at -1.
        touch(MotionEvent.ACTION_CANCEL, 80, 30);
        assertEquals(1, mList.getFirstVisiblePosition());
        assertEquals(-20, mList.getChildAt(0).getLeft());
        assertEquals("b", text(0));
        assertEquals(-1, mClickedPosition);

        // Far past the end: the last item ends at the list's right edge.
        touch(MotionEvent.ACTION_DOWN, 240, 100);
        // After 120 px of scroll only 130 px remain of the 250 px maximum, so the leap to -800 is
        // clamped. Then c sits at -50 to 50, d at 50 to 150 and e at 150 to 250, so position 2 is
        // first.
        touch(MotionEvent.ACTION_MOVE, 220, 110);
        touch(MotionEvent.ACTION_MOVE, -800, 120);
        touch(MotionEvent.ACTION_CANCEL, -800, 130);
        View last = mList.getChildAt(mList.getChildCount() - 1);
        assertEquals("e", ((TextView) last).getText().toString());
        assertEquals(250, last.getRight());
        assertEquals(2, mList.getFirstVisiblePosition());
    }
}
