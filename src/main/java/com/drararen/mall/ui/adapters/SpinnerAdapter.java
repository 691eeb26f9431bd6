package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drararen.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter over plain strings; the closed spinner and its drop-down rows use the same row
 * layout.
 */
public class SpinnerAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<String> mItemList;

    public SpinnerAdapter(Activity activity) {
        mActivity = activity;
        // Starts empty, so getCount returns 0 until a list is set.
        mItemList = new ArrayList<>();
    }

    /**
     * The list is kept by reference. Callers set it before handing the adapter to the spinner, or
     * call notifyDataSetChanged afterwards.
     */
    public void setArrayList(List<String> itemList) {
        mItemList = itemList;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public String getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView itemText;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.spinner_adapter_item, parent, false);
            itemText = (TextView) convertView.findViewById(R.id.spinner_adapter_item_text);
            // The text view rides on the tag so a recycled row skips the lookup; every row this
            // adapter hands out carries it.
            convertView.setTag(itemText);
        } else {
            // Relies on convertView being a row built above, with its tag set.
            itemText = (TextView) convertView.getTag();
        }
        itemText.setText(mItemList.get(position));
        return convertView;
    }
}
