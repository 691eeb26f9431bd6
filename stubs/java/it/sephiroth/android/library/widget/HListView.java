/*
 * Stand-in for it.sephiroth.android.library.widget.HListView (the "HListView" horizontal list
 * library by Alessandro Crugnola), which no registry serves. The list itself is AbsHListView;
 * this is the class layouts name, with only the members the app calls.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HListView extends AbsHListView {

    private boolean mHeaderDividersEnabled = true;
    private boolean mFooterDividersEnabled = true;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Dividers next to header views. This list has no header or footer views and draws no
     * dividers, so the setting (on by default, as in ListView) is only kept.
     */
    public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
        mHeaderDividersEnabled = headerDividersEnabled;
    }

    /**
     * Dividers next to footer views; kept only, as for header dividers.
     */
    public void setFooterDividersEnabled(boolean footerDividersEnabled) {
        mFooterDividersEnabled = footerDividersEnabled;
    }
}
