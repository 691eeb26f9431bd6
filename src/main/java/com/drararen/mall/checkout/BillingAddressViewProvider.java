/*
 * Shows the billing address row of checkout and sends taps to the address forms. The host calls
 * prepare once to look up views and attach listeners, then calls updateView with each order. Both
 * the row click and unticking the same-as-shipping box read the order that updateView stored. With
 * a billing address id present, the row shows the address lines and hides the box; otherwise it
 * hides the address and shows the box ticked. Taps open the edit form, after passing the current
 * billing address to the controller, or the add form when there is none.
 */
package com.drararen.mall.checkout;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.address.AddAddressActivity;
import com.drararen.mall.address.EditAddressActivity;
import com.drararen.mall.entities.Order;

/**
 * <p>
 * Provides view and controller for Billing Address section.
 */
public class BillingAddressViewProvider extends RecyclerView.ViewHolder implements CheckoutActivity.ViewProvider {

    private CheckoutController mController;
    private Activity mActivity;
    private View mView;
    /**
     * Order from the latest updateView call; the click and checkbox handlers read it, so they need
     * updateView to have run first.
     */
    private Order mOrder;

    private TextView mAddressTv;
    private View mAddressViewContainer;

    private CheckBox mSameAsShippingCb;

    public BillingAddressViewProvider(View view, Activity activity,
                               CheckoutController controller) {
        super(view);
        mActivity = activity;
        mView = view;
        mController = controller;

    }

    @Override
    public void prepare() {
        mView.setOnClickListener(mBillingAddressClickListener);

        View addressWarningContainer = mView.findViewById(R.id.ll_checkout_address_warning_container);
        // The warning strip in the shared address layout is never shown for the billing row.
        addressWarningContainer.setVisibility(View.GONE);

        TextView label = (TextView) mView.findViewById(R.id.tv_checkout_address_label);
        label.setText(mActivity.getString(R.string.billing_address));

        mAddressTv = (TextView) mView.findViewById(R.id.tv_checkout_address_text);

        mAddressViewContainer = mView.findViewById(R.id.address_view_container);

        mSameAsShippingCb = (CheckBox) mView.findViewById(R.id.cb_checkout_address_billing);


        mSameAsShippingCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only unticking acts here; ticking, including the setChecked(true) in updateView,
                // does nothing.
                if (!isChecked) {
                    if (isBillingAddressAvailable()) {
                        // The controller holds the address to edit, so it is set before the edit
                        // form starts.
                        mController.setEditAddress(mOrder.getBillingAddress());
                        startEditAddressActivity(true, true);
                    } else {
                        startAddAddressActivity(true, true);
                    }
                }
            }
        });
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void updateView(Order order) {
        mOrder = order;

        if (!isBillingAddressAvailable()) {
            mAddressViewContainer.setVisibility(View.GONE);
            mAddressTv.setVisibility(View.GONE);
            mSameAsShippingCb.setChecked(true);
            mSameAsShippingCb.setVisibility(View.VISIBLE);
        } else {
            mSameAsShippingCb.setVisibility(View.GONE);
            mAddressViewContainer.setVisibility(View.VISIBLE);
            mAddressTv.setVisibility(View.VISIBLE);
            mAddressTv.setText(mOrder.getBillingAddress().getAddressLine1() + " " + mOrder.getBillingAddress().getAddressLine2());
        }
    }

    private boolean isBillingAddressAvailable() {
        // An address counts as present only when its id is non-empty, so null and empty ids both
        // mean none; the billing address object itself must not be null.
        return !TextUtils.isEmpty(mOrder.getBillingAddress().getAddressId());
    }

    private View.OnClickListener mBillingAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isBillingAddressAvailable()) {
                mController.setEditAddress(mOrder.getBillingAddress());
                startEditAddressActivity(true, true);
            } else {
                startAddAddressActivity(true, true);
            }
        }
    };


    /**
     * Both form launches flag the request as billing and checkout and use request code 6, so the
     * activity handles their results the same way.
     */
    private void startEditAddressActivity(boolean isBillingAddress, boolean isCheckout) {
        Intent intent = new Intent(mActivity, EditAddressActivity.class);
        intent.putExtra("billing_address", isBillingAddress);
        intent.putExtra("checkout", isCheckout);
        mActivity.startActivityForResult(intent, 6);
    }

    private void startAddAddressActivity(boolean isBillingAddress, boolean isCheckout) {
        Intent intent = new Intent(mActivity, AddAddressActivity.class);
        intent.putExtra("billing_address", isBillingAddress);
        intent.putExtra("checkout", isCheckout);
        // As for edit, the checkout reloads the order when the form returns.
        mActivity.startActivityForResult(intent, 6);
    }
}
