/*
 * Hosts the payment web view. On creation it marks the cart as changed and asks CheckoutController
 * for the order; when the order arrives it builds a WebViewForPayment inside payment_layout from
 * the request JSON and payment-mode extras of the launching intent. Back is intercepted with a
 * Yes/No confirmation that finishes the activity only on Yes.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.checkout.CheckoutController;
import com.drararen.mall.entities.Order;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.CustomAlertDialog;

/**
 * Class For Payment Activity
 */

public class PaymentActivity extends Activity {

    private Context mContext;
    private CheckoutController mCheckoutController;
    private CustomAlertDialog mCustomAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.mContext = this;
        mCheckoutController = new CheckoutController();
        // Set before the order request; JavaScriptInterfacePayResponse calls setCartChanged(false)
        // on its error paths.
        mCheckoutController.setCartChanged(true);
        mCheckoutController.getOrder(getCheckoutActivityDataCallback(), false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payment_activity_layout);

    }

    private ICallback<Order, String> getCheckoutActivityDataCallback() {
        return new ICallback<Order, String>() {
            @Override
            public void success(final Order result) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        LinearLayout paymentActivityLayout = (LinearLayout) findViewById(R.id.payment_layout);
                        String jsonString = getIntent().getStringExtra("payment_request_json_string");
                        // The intent must carry selected_payment_code; it is compared with "COD"
                        // ignoring case to pick the cash-on-delivery flow.
                        boolean isCOD = getIntent().getStringExtra("selected_payment_code").equalsIgnoreCase("COD");
                        String mSelectedPaymentModeName = getIntent().getStringExtra("selected_payment_mode_name");
                        // The ConfirmOrder event uses the mode's display name as its label and the
                        // fetched order's payable price as its value.
                        TrackingFeature.getInstance().publishGAEvent("Checkout",
                                "ConfirmOrder", mSelectedPaymentModeName,
                                result.getPricing().getPayablePrice());
                        new WebViewForPayment(mContext, paymentActivityLayout, jsonString, result, isCOD);
                    }
                });

            }

            @Override
            public void failure(String result) {
            }
        };
    }

    @Override
    public void onBackPressed() {
        View.OnClickListener positiveListener = new View.OnClickListener() {
            public void onClick(View v) {
                mCustomAlertDialog.dismiss();
                ((Activity) mContext).finish();
            }
        };
        View.OnClickListener negativeListener = new View.OnClickListener() {
            public void onClick(View v) {
                mCustomAlertDialog.dismiss();
            }
        };
        mCustomAlertDialog = new CustomAlertDialog(mContext,
                mContext.getResources().getString(R.string.confirmation_dialog));
        mCustomAlertDialog.setPositiveButtonText(mContext.getResources().getString(R.string.yes));
        mCustomAlertDialog.setNegativeButtonText(mContext.getResources().getString(R.string.no));
        mCustomAlertDialog.setPositiveButtonListener(positiveListener);
        mCustomAlertDialog.setNegativeButtonListener(negativeListener);
        mCustomAlertDialog.setTitle(mContext.getResources().getString(R.string.confirm));
        mCustomAlertDialog.showDialog();
    }
}
