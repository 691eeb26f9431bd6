/*
 * Lists sort configurations in a dialog and passes the tapped one to a callback. The constructor
 * builds the layout and one SortListAdapter. Each showDialog call rebinds the click listener,
 * loads the list and current selection into the adapter, or shows a refresh view when the list is
 * empty, then shows the dialog. A tap reads the config from the adapter, calls the callback and
 * dismisses.
 */
package com.drararen.mall.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.SortConfigs;
import com.drararen.mall.ui.adapters.SortListAdapter;
import com.drararen.mall.ui.callbacks.IClickCallback;

import java.util.List;

public class SortOptionsDialog extends Dialog {

    private Context mContext;
    private final TextView mRefreshView;
    private View mProgressBarAnimated;
    private ListView mSortList;
    private boolean mShowSortIcons = true;


    public SortOptionsDialog(Context context, boolean showSortIcons) {
        super(context);
        mShowSortIcons = showSortIcons;
        // The window feature request has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        this.setCancelable(true);
        setContentView(R.layout.category_sort_options_dialog);
        mSortList = (ListView) findViewById(R.id.sort_options_list);
        mProgressBarAnimated = findViewById(R.id.progress_bar_animated);
        mRefreshView = (TextView) findViewById(R.id.sort_options_refresh_view);
        mSortListAdapter = new SortListAdapter(mContext);
        mSortList.setAdapter(mSortListAdapter);
    }


    private SortListAdapter mSortListAdapter;

    public void showDialog(final IClickCallback<SortConfigs> sortOptionsClickCallBack,
                           final List<SortConfigs> sortConfigsList,
                           SortConfigs selectedSortConfig) {

        // A new listener is set on every call, so taps go to the callback of the most recent
        // showDialog.
        AdapterView.OnItemClickListener onItemClickListener = getListOnItemClickListener(sortOptionsClickCallBack);
        mSortList.setOnItemClickListener(onItemClickListener);


        // The progress view is hidden in both branches; on an empty list the adapter is not
        // updated and the refresh view is shown instead.
        if (!sortConfigsList.isEmpty()) {
            mSortListAdapter.setSortConfigList(sortConfigsList, selectedSortConfig);
            mSortListAdapter.notifyDataSetChanged();

            mProgressBarAnimated.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
        } else {
            mProgressBarAnimated.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.VISIBLE);
        }

        show();

    }

    private AdapterView.OnItemClickListener getListOnItemClickListener(final IClickCallback<SortConfigs> sortOptionsClickCallBack)
    {


        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before dismiss, with the item the adapter holds at that
                // position.
                SortConfigs selectedSortConfig = (SortConfigs) mSortList.getAdapter().getItem(position);
                sortOptionsClickCallBack.onClick(selectedSortConfig);
                dismiss();
            }
        };

    }
}
