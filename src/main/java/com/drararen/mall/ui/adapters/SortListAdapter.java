package com.drararen.mall.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.SortConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * This class helps in adding adapter to sort list view present in
 * category page.
 */
public class SortListAdapter extends BaseAdapter {

    private List<SortConfigs> mSortConfigs;
    private Context mContext;
    private SortConfigs mSelectedSortConfig;

    /**
     * Sort list adapter constructor.
     *
     * @param context
     *            the context
     */
    public SortListAdapter(Context context) {
        mContext = context;
        // Empty defaults let getCount and getView run before setSortConfigList is called.
        mSortConfigs = new ArrayList<SortConfigs>();
        mSelectedSortConfig = new SortConfigs();
    }


    /**
     * Sets the sort config list.
     *
     * @param sortConfigList
     *            the new sort config list
     * @param selectedSortConfig
     *            the new sort configs
     */
    public void setSortConfigList(List<SortConfigs> sortConfigList,
                                  SortConfigs selectedSortConfig) {
        // The list is used by reference. The caller must call notifyDataSetChanged after setting
        // it.
        mSortConfigs = sortConfigList;
        mSelectedSortConfig = selectedSortConfig;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mSortConfigs.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public SortConfigs getItem(int position) {
        return mSortConfigs.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.category_sort_options_item,
                    parent, false);
        }

        // There is no view holder, so both child views are looked up on every bind.
        RadioButton radioButton = (RadioButton) view
                .findViewById(R.id.sort_item_radiobutton);
        TextView titleText = (TextView) view
                .findViewById(R.id.sort_item_textView);

        String sortField = mSortConfigs.get(position).getSortField();

        titleText.setText(mSortConfigs.get(position).getDisplayName());

        // Check the row whose sort field matches the selected sort config
        if (sortField.equals(mSelectedSortConfig.getSortField())) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }

        return view;
    }

}
