/*
 * Handles the page's cancel-payment callback. When page JavaScript calls onPaymentInputCancel, the
 * shared timer is stopped, the progress dialog is closed and a Yes/No confirmation is shown on the
 * UI thread. Yes clears the WebView cache, reports the cancellation to analytics and finishes the
 * host activity; No only closes the dialog. The context passed in must be an Activity, since it is
 * cast for both runOnUiThread and finish.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.entities.Order;
import com.drararen.mall.ui.components.CustomAlertDialog;
import com.drararen.mall.utils.LogUtil;

import java.util.Timer;

/**
 * Class to handle the JSI callback method for cancel payment
 */
class JSIPayCancel {
    /**
     * Kept as a field so the No listener can dismiss the dialog created in onPaymentInputCancel.
     */
    private CustomAlertDialog mAlert;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private Timer mTimer;
    private WebView mWebView;
    private Order mOrderItem;

    public JSIPayCancel(Context context, ProgressDialog progressDialog, WebView wv, Timer mytimer, Order orderItem) {
        mContext = context;
        mWebView = wv;
        mTimer = mytimer;
        mProgressDialog = progressDialog;
        mOrderItem = orderItem;
    }

    /**
     * Called from page JavaScript when the shopper cancels payment input; the input argument is
     * never read. It runs on the page's bridge thread, so after the timer is cancelled the progress
     * dialog is closed and confirmation asked for on the UI thread.
     */
    @JavascriptInterface
    public void onPaymentInputCancel(String input) {
        // Cancelling the timer discards its scheduled tasks, so they do not run once cancellation
        // is under way; answering No does not restart it.
        if (mTimer != null) mTimer.cancel();
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mAlert = new CustomAlertDialog(mContext, "Are you sure you want to cancel the transaction ");
                mAlert.setTitle("Confirm");
                mAlert.setPositiveButtonListener(positiveListner);
                mAlert.setNegativeButtonListener(negativeListner);
                mAlert.setPositiveButtonText("Yes");
                mAlert.setNegativeButtonText("No");
                mAlert.showDialog();
            }
        });
    }

    private View.OnClickListener positiveListner = new View.OnClickListener() {
        public void onClick(View v) {
            // clearCache(true) also deletes the disk cache. The order id is parsed as a long for
            // the event value; a null or non-numeric id throws NumberFormatException, which is
            // only logged, so the activity still finishes.
            mWebView.clearCache(true);
            try {
                TrackingFeature.getInstance().publishGAEvent("Checkout",
                        "PaymentCancelled", mOrderItem.getPaymentMode(),
                        Long.parseLong(mOrderItem.getOrderId()));
            } catch (NumberFormatException e) {
                LogUtil.getInstance().logE("JSIPageCancel", "orderId not available", e);
            }
            ((Activity) mContext).finish();
        }
    };

    private View.OnClickListener negativeListner = new View.OnClickListener() {
        public void onClick(View v) {
            mAlert.dismiss();
        }
    };
}
