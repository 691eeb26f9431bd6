/*
 * Shows a list of Title entries as single text rows, each displaying the entry's description.
 * getView inflates the row layout only when no view is recycled; otherwise it reuses the text view
 * kept in the row's holder.
 */
package com.drararen.mall.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.Title;

import java.util.ArrayList;
import java.util.List;

public class TitleAdapter extends BaseAdapter {

    private Context mContext;
    private List<Title> mTitleList;

    public TitleAdapter(Context context) {
        mContext = context;
        mTitleList = new ArrayList<>();
    }

    /**
     * Replaces the list reference without notifying observers, so a view already showing this
     * adapter updates only after the adapter is refreshed.
     */
    public void setTitleList(List<Title> titlesList) {
        mTitleList = titlesList;
    }

    @Override
    public int getCount() {
        return mTitleList.size();
    }

    @Override
    public Title getItem(int position) {
        return mTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView titleName;
        // The holder saves a findViewById lookup on reused rows; the text is set in both paths so
        // recycled rows show the current title.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.credit_card_emi_spinner, parent, false);
            titleName = (TextView) convertView.findViewById(R.id.tv_credit_card_emi_bank_name);
            convertView.setTag(new ViewHolder((titleName)));
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            titleName = viewHolder.titleName;
        }
        titleName.setText(mTitleList.get(position).getDescription());
        return convertView;
    }

    private static class ViewHolder {

        public final TextView titleName;

        public ViewHolder(TextView titleName) {
            this.titleName = titleName;
        }
    }
}
