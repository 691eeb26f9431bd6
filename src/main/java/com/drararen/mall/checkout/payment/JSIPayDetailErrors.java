/*
 * Handles the page's payment-details error callback. The raw payload is checked as JSON on the UI
 * thread and decoded with Gson into an ErrorList. Errors about specific cart items have their
 * product ids replaced with item titles taken from the order given at construction. The rewritten
 * errors are sent to analytics and shown in a dialog whose OK button finishes the activity.
 * Payloads that do not parse, or whose handling throws, fall back to a generic payment_error
 * dialog, and either way the progress dialog is then closed and the WebView cache cleared.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.entities.ErrorList;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.SubOrder;
import com.drararen.mall.ui.components.CustomAlertDialog;

import java.util.List;
import java.util.ListIterator;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Class to handle the JSI callback method for payment details errors
 */
class JSIPayDetailErrors {
    private CustomAlertDialog mAlert;
    private Context context;
    private ProgressDialog mProgressDialog;
    private Timer mTimer;
    private WebView mWebView;
    private Order mOrderItem;

    public JSIPayDetailErrors(Context c, ProgressDialog progressDialog, WebView wv, Timer myTimer, Order orderItem) {
        context = c;
        mWebView = wv;
        mTimer = myTimer;
        mProgressDialog = progressDialog;
        mOrderItem = orderItem;
    }

    /**
     * Called from page JavaScript with an error payload, on the page's bridge thread; the timer is
     * cancelled first so it cannot act after the error has been handled, and the rest runs on the UI
     * thread.
     */
    @JavascriptInterface
    public void onPaymentDetailsError(final String responseString) {

        if (mTimer != null) mTimer.cancel();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // JSONObject form of response string
                    Log.i("TAG_ERROR_LIST", responseString.toString());
                    // Building a JSONObject checks that the payload is a JSON object; a
                    // JSONException lands in the catch below and shows the generic error dialog.
                    // Gson then reads the object's toString.
                    JSONObject jsonObject = new JSONObject(responseString);
                    handleResponseErrors(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    mAlert = new CustomAlertDialog(context);
                    String errorTitle = "Error !";
                    String errorMessage = context.getResources().getString(R.string.payment_error);
                    mAlert.setDialogMessage(errorMessage);
                    mAlert.setTitle(errorTitle);
                    mAlert.setPositiveButtonListener(positiveListner);
                    mAlert.showDialog();
                }

                // Runs after both the normal and the fallback path, so the spinner is closed
                // whichever dialog was shown.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mWebView.clearCache(true);
            }
        });
    }

    private void handleResponseErrors(String jsonObject) {
        Gson gson = new Gson();
        ErrorList errorItem = new ErrorList();
        String errorTitle = "";
        // Gson returns null for an empty payload; the null check below then skips the dialog,
        // leaving only spinner dismissal and cache clearing in run.
        errorItem = gson.fromJson(jsonObject, ErrorList.class);

        if (errorItem != null) {
            ListIterator<ResponseError> iterator = errorItem.getErrors().listIterator();

            // replace the product ids in errors 60006 and 60011 with the matching item titles
            while (iterator.hasNext()) {
                final ResponseError currentError = iterator.next();
                Log.d("TAG_CURRENT_ERROR",
                        " :: current error is :: " + currentError.getErrorMessage() + " :: error code ::"
                                + currentError.getErrorCode());
                if (currentError.getErrorCode().equals("60006") || currentError.getErrorCode().equals("60011")) {

                    // Expects a message of the form text:id1,id2. For example "Unavailable:101,
                    // 102" gives ids "101" and " 102", which are trimmed when compared;
                    // errorMgs[1] is reset to ":" and each sub-order whose cart item id matches
                    // appends a line break and its title, giving "Unavailable:" followed by each
                    // title on its own line. Text after a second colon is dropped.
                    String[] productIdList = currentError.getErrorMessage().split(":")[1].split(",");
                    String[] errorMgs = currentError.getErrorMessage().split(":");
                    errorMgs[1] = ":";
                    for (SubOrder item : mOrderItem.getSubOrdersList()) {
                        for (int i = 0; i < productIdList.length; i++) {
                            if (item.getCartItem().getCartItemId().trim().equals(productIdList[i].trim())) {
                                errorMgs[1] = errorMgs[1].concat("\n" + item.getCartItem().getTitle());
                            }
                        }
                    }
                    String errorMessageout = errorMgs[0] + errorMgs[1];

                    ResponseError error = new ResponseError(currentError.getErrorCode(), errorMessageout);
                    iterator.set(error);

                } else {
                    // Other codes are copied unchanged into new ResponseError objects.
                    ResponseError error = new ResponseError(currentError.getErrorCode(), currentError.getErrorMessage());
                    iterator.set(error);
                }
            }
            // The event label is all messages joined by commas and the value is the order's
            // payable price; an empty error list makes setDialogMessage throw, which run catches
            // and turns into the generic dialog.
            TrackingFeature.getInstance().publishGAEvent("Checkout",
                    "PaymentError", setDialogMessage(errorItem.getErrors()),
                    mOrderItem.getPricing().getPayablePrice());
            mAlert = new CustomAlertDialog(context);
            mAlert.setDialogMessage(errorItem.getErrors());
            errorTitle = "Error !";
            mAlert.setTitle(errorTitle);
            mAlert.setPositiveButtonListener(positiveListner);
            mAlert.showDialog();
        }
    }

    /**
     * Both error dialogs here use this listener, so acknowledging any error finishes the host
     * activity.
     */
    private View.OnClickListener positiveListner = new View.OnClickListener() {
        public void onClick(View v) {
            ((Activity) context).finish();
        }
    };

    /**
     * Joins messages by prefixing each with a comma and dropping the first character: ["A","B"]
     * builds ",A,B" and returns "A,B".
     */
    private String setDialogMessage(List<ResponseError> responseErrorList) {
        String errMgs = "";
        for (ResponseError error : responseErrorList) {
            errMgs = errMgs.concat("," + error.getErrorMessage());
        }
        return errMgs.substring(1);
    }

}
