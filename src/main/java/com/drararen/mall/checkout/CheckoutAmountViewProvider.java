/*
 * Renders the checkout price summary and runs coupon apply and revert. The summary covers the
 * coupon discount, tax, shipping charge, payment-mode discount and payable total. prepare binds
 * views and listeners once, and updateView then stores the order and redraws every figure.
 * updateShippingCheckOutAmount and updateDiscount set the non-COD flag and the payment-mode
 * discount that the shipping and total figures depend on. A coupon action calls the controller,
 * whose callback swaps in the returned order, tells the host through OnOrderUpdateCallback,
 * notifies DiscountAppliedObserver listeners with the new code and redraws.
 */
package com.drararen.mall.checkout;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.checkout.payment.PaymentConstants;
import com.drararen.mall.entities.Order;
import com.drararen.mall.services.StartUpService;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.CustomAlertDialog;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

class CheckoutAmountViewProvider extends RecyclerView.ViewHolder implements CheckoutActivity.ViewProvider {

    private TextView mDiscountTv;
    private EditText mCouponEt;
    private Button mApplyButton;
    private TextView mTaxTv;
    private TextView mAmountTv;
    private Activity mActivity;
    private View mView;
    private CheckoutController mController;
    private String mCouponCode;
    /**
     * Labels are resolved once in the constructor and reused by the button and the alerts.
     */
    private final String mApply;
    private final String mRevert;
    private final String mEnterValidCoupon;
    private final String mSelectShippingAddress;
    private Order mOrder;
    private ProgressDialog mProgressDialog;
    private TextView mShippingChargeTv;

    private View mPaymentDiscLl;
    private TextView mPaymentDiscTv;
    private TextView mPaymentDiscLabelTv;
    private OnOrderUpdateCallback mOrderUpdateCallback;
    /**
     * Set only by updateShippingCheckOutAmount; until then it is false, so the ordinary payable
     * price and shipping charge are shown.
     */
    private boolean isNonCODOrder;


    public CheckoutAmountViewProvider(View view, Activity activity,
                                      CheckoutController controller, OnOrderUpdateCallback orderUpdateCallback) {
        super(view);
        mActivity = activity;
        mView = view;
        mController = controller;
        mApply = mActivity.getResources().getString(R.string.apply);
        mRevert = mActivity.getResources().getString(R.string.revert);
        mEnterValidCoupon = mActivity.getResources().getString(R.string.enter_valid_coupon);
        mSelectShippingAddress = mActivity.getResources().getString(R.string.select_shipping_address);
        mOrderUpdateCallback = orderUpdateCallback;
    }

    @Override
    public void prepare() {
        mPaymentDiscLl = mView.findViewById(R.id.ll_checkout_payment_mode_disc);
        // Hidden until updateDiscount receives a positive discount.
        mPaymentDiscLl.setVisibility(View.GONE);

        mDiscountTv = (TextView) mView.findViewById(R.id.checkout_discount_amount_text);
        mCouponEt = (EditText) mView.findViewById(R.id.et_checkout_discount_coupon_input);
        mApplyButton = (Button) mView.findViewById(R.id.buttoncheckout_discount_button);
        mTaxTv = (TextView) mView.findViewById(R.id.tv_checkout_tax_amount);
        mAmountTv = (TextView) mView.findViewById(R.id.tv_checkout_payable_amount);
        mShippingChargeTv = (TextView) mView.findViewById(R.id.tv_checkout_shipping_amount);

        String shippingChargeText = StartUpService.getInstance().getCachedData().getStartUpDetails().getShippingChargeLabel();
        String TaxText = StartUpService.getInstance().getCachedData().getStartUpDetails().getTaxLabel();
        // Labels from the start-up cache replace the layout defaults only when they are non-empty.
        if (!TextUtils.isEmpty(shippingChargeText)) {
            ((TextView) mView.findViewById(R.id.checkout_shipping_charge_label)).setText(shippingChargeText);
        }
        if (!TextUtils.isEmpty(TaxText)) {
            ((TextView) mView.findViewById(R.id.checkout_tax_amount_label)).setText(TaxText);
        }

        mPaymentDiscTv = (TextView) mView.findViewById(R.id.tv_checkout_payment_mode_disc);
        mPaymentDiscLabelTv = (TextView) mView.findViewById(R.id.tv_checkout_payment_disc_label);

        mProgressDialog = new ProgressDialog(mActivity, mActivity.getString(R.string.loading), false);

        mCouponEt.setOnEditorActionListener(mEditorActionListener);
        mApplyButton.setOnClickListener(mDiscountClickListener);
        // Starts disabled; the watcher below enables it whenever the field has text.
        mApplyButton.setEnabled(false);

        mCouponEt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // updateDiscountView sets this field's text, so the watcher also runs there:
                // clearing the field disables the button, and filling in an applied code enables
                // it for revert.
                if (s.length() > 0) {
                    mApplyButton.setEnabled(true);
                } else {
                    mApplyButton.setEnabled(false);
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
        // The four updates read this stored order, so it is assigned first; prepare must already
        // have run to bind the views.
        mOrder = order;
        updateDiscountView();
        updateTaxView();
        updateCheckOutAmount();
        updateShippingAmount();
    }

    public void updateShippingCheckOutAmount(boolean isNonCODOrder){
        // Only the shipping and total figures depend on the flag, so discount and tax are not
        // redrawn.
        this.isNonCODOrder = isNonCODOrder;
        updateCheckOutAmount();
        updateShippingAmount();
    }

    private void updateDiscountView() {
        mDiscountTv.setText(String.valueOf(mOrder.getPricing().getDiscountAmount()));
        // With a coupon applied, the field is locked to its code and the button becomes Revert;
        // otherwise the field is cleared and made editable again.
        if (mOrder.getPricing().isDiscountApplied()) {
            mCouponCode = mOrder.getPricing().getDiscountCouponCode();
            mCouponEt.setText(mCouponCode);
            mCouponEt.setEnabled(false);
            mApplyButton.setText(mRevert);
            mDiscountTv.setTextColor(mActivity.getResources().getColor(R.color.hs18_dark_grey));
        } else {
            mCouponCode = "";
            mCouponEt.setEnabled(true);
            mCouponEt.setText(null);
            mApplyButton.setText(mApply);
        }
        UiHelper.getInstance().applyRupeeFont(mDiscountTv, false);
    }

    private void updateTaxView() {
        // Exactly zero tax shows the tax-free text instead of a number, and only a number gets the
        // rupee font.
        if (mOrder.getPricing().getTotalTax() == 0) {
            mTaxTv.setText(mActivity.getResources().getString(R.string.tax_free));
        } else {
            mTaxTv.setText(String.valueOf(mOrder.getPricing().getTotalTax()));
            UiHelper.getInstance().applyRupeeFont(mTaxTv, false);
        }
    }

    /**
     * The last positive payment-mode discount. It is subtracted from every payable amount shown,
     * for example 1500 - 100 = 1400. updateDiscount with zero hides the row and clears it.
     */
    private int discountValue = 0;

    private void updateCheckOutAmount() {
        int payablePrice;
        // The prepaid shipping-discount price is used only when the order offers that discount and
        // the chosen mode is not COD. With the flag false, for example, a payable price of 1500 is
        // used and the prepaid price is ignored.
        if (mOrder.isShippingDiscountApplicable() && isNonCODOrder) {
            payablePrice = mOrder.getPricing().getPrepaidShippingDiscountPayblePrice();
        } else {
            payablePrice = mOrder.getPricing().getPayablePrice();
        }
        mAmountTv.setText(String.valueOf(payablePrice - discountValue));
        UiHelper.getInstance().applyRupeeFontBoldStyle(mAmountTv);
    }

    /**
     * A positive amount is shown as given, without subtracting the payment-mode discount; zero or
     * below falls back to the computed payable amount.
     */
    public void updatePayableAmount(int mCheckNetAmountPay) {
        if(mCheckNetAmountPay > 0) {
            mAmountTv.setText(String.valueOf(mCheckNetAmountPay));
            UiHelper.getInstance().applyRupeeFontBoldStyle(mAmountTv);
        }else{
            updateCheckOutAmount();
        }
    }

    void updateShippingAmount() {
        int shippingCharges;

        // Same choice as for the total: the prepaid discounted shipping amount needs both the
        // order's discount flag and a non-COD mode.
        if (mOrder.isShippingDiscountApplicable() && isNonCODOrder) {
            shippingCharges = mOrder.getPrepaidShippingDiscountedAmount();
        } else {
            shippingCharges = mOrder.getTotalShipmentCharges();
        }
        // A charge of zero or less shows the free-shipping text in green, with no rupee font.
        if (shippingCharges > 0) {
            // Resets the colour that the free-shipping branch below turns green.
            mShippingChargeTv.setTextColor(mActivity.getResources().getColor(R.color.pdp_details_group_text_color));
            mShippingChargeTv.setText(String.valueOf(shippingCharges));
            UiHelper.getInstance().applyRupeeFont(mShippingChargeTv, false);
        } else {
            mShippingChargeTv.setText(mActivity.getResources().getString(R.string.free_shipping));
            mShippingChargeTv.setTextColor(mActivity.getResources().getColor(R.color.green_free_text_color));
        }
    }

    /**
     * Records the payment-mode discount and shows its row, labelled for EMI or for other modes by
     * comparing paymentType, which must be non-null when the discount is positive. The total on
     * screen is not redrawn here. The new value takes effect on the next updateView,
     * updateShippingCheckOutAmount or non-positive updatePayableAmount.
     */
    public void updateDiscount(int discount, String paymentType) {
        if (discount > 0) {
            discountValue = discount;
            mPaymentDiscLl.setVisibility(View.VISIBLE);
            if (paymentType.equals(PaymentConstants.PaymentType.EMI.getValue())) {
                mPaymentDiscLabelTv.setText(mActivity.getResources().getString(R.string.emi_discount_label));
            } else {
                mPaymentDiscLabelTv.setText(mActivity.getResources().getString(R.string.payment_mode_disc));
            }
            mPaymentDiscTv.setText(String.valueOf(discount));
            UiHelper.getInstance().applyRupeeFont(mPaymentDiscTv, false);
        } else {
            discountValue = 0;
            mPaymentDiscLl.setVisibility(View.GONE);
        }

    }

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (DeviceUtils.isActionDone(actionId, event)) {
                processCoupon();
            }
            // Returning false lets the editor's default handling of the action continue after the
            // coupon is processed.
            return false;
        }
    };


    private View.OnClickListener mDiscountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processCoupon();
        }
    };

    private void processCoupon() {
        // Coupons need a shipping address id first; without one, only an alert is shown and no
        // request is made.
        if (!TextUtils.isEmpty(mOrder.getShippingAddress().getAddressId())) {
            // The order's own discount flag, not the button text, decides whether this is a revert
            // or an apply.
            if (mOrder.getPricing().isDiscountApplied()) {
                revert();
            } else {
                apply();
            }
        } else {
            showAlert(mSelectShippingAddress);
        }
    }

    private void revert() {
        mProgressDialog.show();
        // The dialog is cancelable, but dismissing it does not stop the request, and its callback
        // still updates the view.
        mProgressDialog.setCancelable(true);
        mController.getOrderItemUndoDiscount(getProcessCouponCallback(), mOrder.getOrderId());
    }

    private void apply() {
        // Surrounding spaces are dropped, so a blank entry counts as empty and triggers the
        // valid-coupon alert.
        String enteredCoupon = mCouponEt.getText().toString().trim();
        if (!TextUtils.isEmpty(enteredCoupon)) {
            mProgressDialog.show();
            mProgressDialog.setCancelable(true);
            mController.getOrderItemAfterDiscount(getProcessCouponCallback(), mOrder.getOrderId(),
                    enteredCoupon);
        } else {
            showAlert(mEnterValidCoupon);
        }
    }

    private ICallback<Order, String> mProcessCouponCallback;

    /**
     * Built once and reused for every apply and revert. The controller starts each request on a
     * new thread, so each method hands its work to the UI thread; success replaces mOrder before
     * posting.
     */
    private ICallback<Order, String> getProcessCouponCallback() {
        if (mProcessCouponCallback == null) {
            mProcessCouponCallback = new ICallback<Order, String>() {
                @Override
                public void success(Order orderItem) {
                    mOrder = orderItem;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onCouponSuccess();
                        }
                    });
                }

                @Override
                public void failure(final String result) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onCouponFailure(result);
                        }
                    });
                }
            };
        }
        return mProcessCouponCallback;
    }

    private void onCouponSuccess() {
        // The host learns of the new order first, then observers get the coupon code of the
        // returned order.
        mOrderUpdateCallback.onOrderUpdate(mOrder);
        mDiscountCode = mOrder.getPricing().getDiscountCouponCode();
        notifyDiscountObservers(mDiscountCode);
        mProgressDialog.dismiss();
        TrackingFeature.getInstance().publishGAEvent("Checkout",
                "ApplyCouponSuccess", mOrder.getPricing().getDiscountCouponCode(),
                mOrder.getOrderDiscountAmount());
        // An online-discount message from the server is shown only when present.
        if (!TextUtils.isEmpty(mOrder.getOnlineDiscountMessage())) {
            showAlert(mOrder.getOnlineDiscountMessage());
        }
        updateView(mOrder);
    }

    private void onCouponFailure(String result) {
        // On failure the order and the view stay as they were; only the recorded code is cleared
        // and the server's message is shown.
        mDiscountCode = "";
        mProgressDialog.dismiss();
        TrackingFeature.getInstance().publishGAEvent("Checkout",
                "ApplyCouponFailed", result, 0L);
        showAlert(result);
    }

    private void showAlert(String message) {
        CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity);
        alertDialog.setDialogMessage(message);
        alertDialog.setPositiveButtonListener(
                alertDialog.mDefaultListener);
        alertDialog.showDialog();
    }

    private List<DiscountAppliedObserver> mDiscountObservers = new ArrayList<>();
    private String mDiscountCode;

    /**
     * Observers are kept in registration order and never removed, so adding the same one twice
     * notifies it twice.
     */
    public void registerDiscountObserver(DiscountAppliedObserver observer) {
        mDiscountObservers.add(observer);
    }

    private void notifyDiscountObservers(String discountCode) {
        for (DiscountAppliedObserver observer : mDiscountObservers) {
            observer.onDiscountApplied(discountCode);
        }
    }

    public interface DiscountAppliedObserver {
        void onDiscountApplied(String discountCode);
    }

    public interface OnAmountUpdatedCallback {
        void onAmountUpdated(int mEmiAmount, int mEmiDiscountAmount);
    }

    public interface OnOrderUpdateCallback{
        void onOrderUpdate(Order order);
    }
}
