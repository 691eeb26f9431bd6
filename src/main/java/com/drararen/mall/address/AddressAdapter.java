/*
 * Adapts a list of addresses to list rows, so the user can see them and pick one. Each row shows
 * the name, contact details and address lines. A radio button marks the chosen row, and an icon
 * marks the default address. The chosen row is tracked as a position and as an address id, and
 * both are filled in while rows are bound in getView. Before any row has been drawn, the id stays
 * empty.
 */
package com.drararen.mall.address;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.Address;

import java.util.ArrayList;
import java.util.List;

class AddressAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so getCount returns 0 until setAddressList supplies real data.
     */
    private List<Address> mAddressList;
    private Context mContext;
    /**
     * Set only inside getView, when the selected row or the first default row is bound. Until then
     * it keeps the empty string from the constructor.
     */
    private String mSelectedAddressId;
    /**
     * -1 means nothing is chosen yet. While it is -1, getView adopts the first default address it
     * binds.
     */
    private int mSelectPosition = -1;

    private GestureDetector mGestureDetector;

    public AddressAdapter (Context context) {
        this.mContext = context;
        mAddressList = new ArrayList<>();
        mSelectedAddressId = "";
    }

    public void setAddressList(List<Address> addressList) {
        // Stores the caller's list reference as it is and leaves mSelectPosition untouched, so a
        // position chosen for an older list still applies.
        mAddressList = addressList;
    }

    @Override
    public int getCount () {
        return mAddressList.size();
    }

    public List<Address> getAddressList () {
        return mAddressList;
    }

    public void setGestureDetector (GestureDetector gestureDetector) {
        this.mGestureDetector = gestureDetector;
    }

    @Override
    public Address getItem (int position) {
        return mAddressList.get(position);
    }

    @Override
    public long getItemId (int index) {
        return 0;
    }

    public void setSelectedItemPosition (int pos) {
        mSelectPosition = pos;
    }

    public int getSelectedItemPosition () {
        return mSelectPosition;
    }

    public Address getSelectedItem () {
        // Returns null when nothing is chosen or the list is empty, and otherwise returns the
        // address at the stored position.
        if (mSelectPosition > -1 && mAddressList != null && mAddressList.size() > 0)
            return mAddressList.get(mSelectPosition);
        else
            return null;
    }

    public String getSelectedAddressId () {
        return mSelectedAddressId;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The layout is inflated and its child views looked up only for a new row. A recycled row
        // reuses the ViewHolder kept in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.address_list_item, parent, false);

            viewHolder.mName =
                    convertView.findViewById(R.id.shipping_address_name);
            viewHolder.mMobile =
                    convertView.findViewById(R.id.shipping_address_mobile);
            viewHolder.mEmail =
                    convertView.findViewById(R.id.shipping_address_email);
            viewHolder.mAddressLine1 =
                    convertView.findViewById(R.id.shipping_address_line1);
            viewHolder.mAddressLine2 =
                    convertView.findViewById(R.id.shipping_address_line2);
            viewHolder.mDefaultShippingAddressIcon =
                    (ImageView) convertView.findViewById(R.id.default_shipping_address_fav_icon);
            viewHolder.mRadioButton =
                    (RadioButton) convertView.findViewById(R.id.radio_button);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mName.setText(mAddressList.get(position).getUserFullNameWithTitle());
        // The row's position, as a string, is kept on the name view, and the address id is kept on
        // the email view. Code that only holds the view can then recover which row and which
        // address it came from.
        viewHolder.mName.setTag(String.valueOf(position));
        viewHolder.mEmail.setText(mAddressList.get(position).getEmailId());
        viewHolder.mEmail.setTag(mAddressList.get(position).getAddressId());
        viewHolder.mMobile.setText(mAddressList.get(position).getMobile());
        viewHolder.mAddressLine1.setText(mAddressList.get(position).getAddressLine1());
        viewHolder.mAddressLine2.setText(mAddressList.get(position).getAddressLine2());
        // With nothing selected, the first row whose isDefault reads "true" (in any case) becomes
        // the selection. For example, if rows 0 and 1 are bound and row 1 is the default, row 0
        // falls to the last branch and row 1 sets mSelectPosition to 1. Later binds of row 1 then
        // take the next branch, which checks its radio button and hides the icon.
        if (mSelectPosition == -1 && mAddressList.get(position).getIsDefault().equalsIgnoreCase("true")) {
            viewHolder.mDefaultShippingAddressIcon.setVisibility(View.VISIBLE);
            mSelectPosition = position;
            mSelectedAddressId = mAddressList.get(position).getAddressId();
        } else if (mSelectPosition == position) {
            viewHolder.mDefaultShippingAddressIcon.setVisibility(View.GONE);
            mSelectedAddressId = mAddressList.get(position).getAddressId();
            viewHolder.mRadioButton.setChecked(true);
        } else {
            viewHolder.mDefaultShippingAddressIcon.setVisibility(View.GONE);
            viewHolder.mRadioButton.setChecked(false);
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView mName;
        public TextView mMobile;
        public TextView mEmail;
        public TextView mAddressLine1;
        public TextView mAddressLine2;
        public ImageView mDefaultShippingAddressIcon;
        public RadioButton mRadioButton;
    }
}
