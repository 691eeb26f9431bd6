package com.drararen.mall.checkout.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.drararen.mall.R;
import com.drararen.mall.application.AppConfig;
import com.drararen.mall.entities.Order;
import com.drararen.mall.ui.components.CustomAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the payment page in a WebView added to the given layout. The payment request is posted
 * to the payment processor as the form field "paymentRequest"; the page reports the outcome
 * through three JavaScript objects: "callback" (the payment response), "errorCallback" (errors in
 * the payment details) and "cancelCallback" (the shopper cancelled). Each of them stops the
 * timeout timer; if none reports within the timeout, a payment error is shown and the screen
 * closes.
 */
class WebViewForPayment {

    /**
     * 10 × 60 × 1000 = 600,000 ms, counted from construction, not from page load.
     */
    private static final long PAYMENT_TIMEOUT_MS = 10 * 60 * 1000;

    private final Context mContext;
    private final WebView mWebView;
    private final ProgressDialog mProgressDialog;
    private final Timer mTimer;
    private final boolean mIsCOD;

    /**
     * The context must be an Activity; the timeout casts it to one.
     */
    public WebViewForPayment(Context context, LinearLayout paymentLayout, String paymentRequestJson, Order order,
                             boolean isCOD) {
        mContext = context;
        mIsCOD = isCOD;
        // Timer tasks run on the timer's own thread, so the timeout hops to the UI thread before
        // touching the dialog and WebView.
        mTimer = new Timer();

        mProgressDialog = new ProgressDialog(context);
        // Cash on delivery needs no input on the page, so the order is placed straight away.
        mProgressDialog.setMessage(context.getString(isCOD ? R.string.payment_progress_cod : R.string.payment_progress_online));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new PaymentWebViewClient());
        // The interfaces are added before postUrl so the first page loaded can already reach them.
        // All three share mTimer and mProgressDialog.
        mWebView.addJavascriptInterface(new JavaScriptInterfacePayResponse(context, mProgressDialog, mWebView, mTimer, order),
                PaymentConstants.PAY_RESPONSE_CALLBACK);
        mWebView.addJavascriptInterface(new JSIPayDetailErrors(context, mProgressDialog, mWebView, mTimer, order),
                PaymentConstants.PAY_ERROR_CALLBACK);
        mWebView.addJavascriptInterface(new JSIPayCancel(context, mProgressDialog, mWebView, mTimer, order),
                PaymentConstants.PAY_CANCEL_CALLBACK);
        // The page of a cash-on-delivery order has nothing to fill in, so it stays hidden.
        mWebView.setVisibility(isCOD ? View.INVISIBLE : View.VISIBLE);
        paymentLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The task posts to the activity's UI thread, where the dialog and WebView must be used.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPaymentTimeout();
                    }
                });
            }
        }, PAYMENT_TIMEOUT_MS);

        // Posted last, after the client, the interfaces and the timer are in place.
        mWebView.postUrl(AppConfig.getCurrentConfiguration().getPayJSPUrl(), getPostData(paymentRequestJson));
    }

    private static byte[] getPostData(String paymentRequestJson) {
        try {
            // The JSON is URL-encoded so that "&" and "=" inside it do not split the form body.
            return ("paymentRequest=" + URLEncoder.encode(paymentRequestJson, "UTF-8")).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available.
            throw new IllegalStateException(e);
        }
    }

    private void onPaymentTimeout() {
        // No dialog is shown over a screen that is already closing.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mWebView.stopLoading();
        mWebView.clearCache(true);
        final CustomAlertDialog alertDialog = new CustomAlertDialog(mContext);
        alertDialog.setTitle("Error !");
        alertDialog.setDialogMessage(mContext.getString(R.string.payment_error));
        // Closing the dialog also finishes the payment screen.
        alertDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ((Activity) mContext).finish();
            }
        });
        alertDialog.showDialog();
    }

    /**
     * Takes the progress dialog away once the page of an online payment is up, so the shopper can
     * fill it in; for cash on delivery the dialog stays until the page reports back.
     */
    private class PaymentWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // For cash on delivery the dialog stays up until a callback object takes it down or
            // the timeout does.
            if (!mIsCOD && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
