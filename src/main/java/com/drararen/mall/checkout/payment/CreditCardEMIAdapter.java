/*
 * Supplies EmiBank entries to a spinner and shows each bank's name in one TextView inflated from a
 * row layout. The list starts empty, so the count is zero until setEmiBankList is called. Row
 * views are reused through a ViewHolder kept in each view's tag.
 */
package com.drararen.mall.checkout.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.EmiBank;

import java.util.ArrayList;
import java.util.List;

class CreditCardEMIAdapter extends BaseAdapter {

    private List<EmiBank> mEmiBankList;

    private Context mContext;

    public CreditCardEMIAdapter(Context context) {

        this.mContext = context;

        mEmiBankList = new ArrayList<EmiBank>();
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up in getCount and
     * getView. It does not call notifyDataSetChanged, so EmiSelectionDialog sets the list before
     * attaching the adapter.
     */
    public void setEmiBankList(List<EmiBank> emiBankList) {

        this.mEmiBankList = emiBankList;
    }

    @Override
    public int getCount() {

        return mEmiBankList.size();
    }

    @Override
    public EmiBank getItem(int position) {

        return mEmiBankList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so selections are identified by position or by getSelectedItem.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A row is inflated only when no recycled view is offered, and the holder means
        // findViewById runs once per row view.
        if (null == convertView) {

            viewHolder = new ViewHolder();

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);

            convertView = layoutInflater.inflate(R.layout.credit_card_emi_spinner, parent, false);

            viewHolder.mBankName = (TextView) convertView.findViewById(R.id.tv_credit_card_emi_bank_name);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mBankName.setText(mEmiBankList.get(position).getName());

        return convertView;
    }

    private static class ViewHolder {
        public TextView mBankName;
    }
}
