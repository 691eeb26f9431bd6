/*
 * Shows the order's shipping address in a checkout list item, or a warning panel when no address
 * is set. Tapping the edit icon or the warning opens the address list screen. The discount code
 * given through setDiscountCode is passed to that screen, so it should be set before a tap.
 * prepare must run before updateView and askForShippingAddress, because it finds the views they
 * use.
 */
package com.drararen.mall.checkout;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.address.AddressListActivity;
import com.drararen.mall.entities.Order;
import com.drararen.mall.utils.ImageUtils;

class ShippingAddressViewProvider extends RecyclerView.ViewHolder implements CheckoutActivity.ViewProvider {

    private Activity mActivity;
    private TextView mAddressTv;
    private CheckBox mSameAddressCb;
    private View mView;
    private View mWarningContainer;
    private String mDiscountCode;
    /**
     * Shared by the edit icon and the warning panel, so both start the same screen with billing
     * set to false and checkout set to true.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startAddressListActivity(false, true, mDiscountCode);
        }
    };

    public ShippingAddressViewProvider(View itemView, Activity activity) {
        super(itemView);
        mView = itemView;
        mActivity = activity;
    }

    public void setDiscountCode(String discountCode) {
        mDiscountCode = discountCode;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void prepare() {
        mView.findViewById(R.id.address_edit_icon).setOnClickListener(mClickListener);

        mAddressTv = (TextView) mView.findViewById(R.id.tv_checkout_address_text);
        mSameAddressCb = (CheckBox) mView.findViewById(R.id.cb_checkout_address_billing);
        mWarningContainer = mView.findViewById(R.id.ll_checkout_address_warning_container);
        // The billing-same-as-shipping checkbox is found but hidden, and nothing in this class
        // shows it again.
        mSameAddressCb.setVisibility(View.GONE);
        mWarningContainer.setOnClickListener(mClickListener);
    }

    @Override
    public void updateView(Order order) {
        // An empty address id is treated as "no address chosen". getAddressId must return a
        // non-null string here.
        if (order.getShippingAddress().getAddressId().isEmpty()) {
            mWarningContainer.setVisibility(View.VISIBLE);
            mAddressTv.setVisibility(View.GONE);
        } else {
            mWarningContainer.setVisibility(View.GONE);
            mAddressTv.setVisibility(View.VISIBLE);
            // Only the first two address lines are shown, joined by a single space.
            mAddressTv.setText(order.getShippingAddress().getAddressLine1() + " " + order.getShippingAddress().getAddressLine2());
        }
    }

    private void startAddressListActivity(boolean isBillingAddress, boolean isCheckout, String discountCode) {
        Intent intent = new Intent(mActivity, AddressListActivity.class);
        intent.putExtra("billing_address", isBillingAddress);
        intent.putExtra("checkout", isCheckout);
        intent.putExtra("discount_code", discountCode);
        // Request code 4 is what the activity receives in onActivityResult when the address screen
        // returns.
        mActivity.startActivityForResult(intent, 4);
    }

    public void askForShippingAddress() {
        ImageUtils.applyShakeAnimation(mActivity, mWarningContainer);
    }
}
