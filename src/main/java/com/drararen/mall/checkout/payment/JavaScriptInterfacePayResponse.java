/*
 * Receives the final payment result from page JavaScript and routes it on the UI thread. A payload
 * that decodes into an Order with no errors opens the order-complete screen, stores the order in a
 * CheckoutController, finishes the payment activity and then sends purchase analytics. An Order
 * carrying errors, or a payload that is not an Order at all, ends in an error dialog whose OK
 * button clears the controller's cart-changed flag and finishes the activity. Item-related error
 * codes have their product ids rewritten with titles from the order passed to the constructor, not
 * from the response.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.drararen.mall.R;
import com.drararen.mall.analytics.EventPublisher;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.checkout.CheckoutController;
import com.drararen.mall.entities.ErrorList;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.SubOrder;
import com.drararen.mall.ui.activities.OrderCompleteActivity;
import com.drararen.mall.ui.components.CustomAlertDialog;

import java.util.List;
import java.util.ListIterator;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Class for JavaScriptInterface used in the payment response callback
 */

class JavaScriptInterfacePayResponse {

    private CustomAlertDialog mAlert;
    private Context mContext;
    private Order mOrderItem;
    /**
     * Created per instance; it receives the completed order and the cart-changed flag updates from
     * this class.
     */
    private CheckoutController mController;
    private ProgressDialog mProgressDialog;
    private Timer mTimer;

    public JavaScriptInterfacePayResponse(Context context, ProgressDialog progressDialog, WebView wv,
                                          Timer timer, Order orderItem) {

        mContext = context;
        mTimer = timer;
        mProgressDialog = progressDialog;
        mOrderItem = orderItem;
        mController = new CheckoutController();
    }

    /**
     * Called from page JavaScript with the payment result, on the page's bridge thread, so it is
     * handled on the UI thread; any parse failure is passed on to HandleFailureErrors as an error
     * list.
     */
    @JavascriptInterface
    public void paymentResponse(final String responseString) {

        // Cancelled before anything else so the timer's pending tasks cannot run after a result
        // has arrived.
        if (mTimer != null) mTimer.cancel();

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // JSONObject form of response string
                    Log.i("TAG_RESPONE", responseString.toString());
                    JSONObject jsonObject = new JSONObject(responseString);
                    Gson gson = new Gson();
                    // new object of item pojo object.
                    Order orderItem = new Order();
                    // isNull is true both when responseData is absent and when it is JSON null;
                    // the order is then read from the nested "order" object, and a missing "order"
                    // throws JSONException into the failure path. Otherwise the whole payload is
                    // taken as the Order.
                    if (jsonObject.isNull("responseData")) {
                        String responsestr = jsonObject.getJSONObject("order").toString();
                        orderItem = gson.fromJson(responsestr, Order.class);
                    } else {
                        orderItem = gson.fromJson(jsonObject.toString(), Order.class);
                    }
                    HandlePaymentResponse(orderItem);
                } catch (Exception e) {
                    // Any failure above, such as bad JSON or an exception inside
                    // HandlePaymentResponse, hands the raw string to HandleFailureErrors; if that
                    // also throws, the generic payment_error dialog is shown.
                    e.printStackTrace();
                    try {
                        HandleFailureErrors(responseString);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mAlert = new CustomAlertDialog(mContext);
                        mAlert.setDialogMessage(mContext.getResources().getString(R.string.payment_error));
                        mAlert.setTitle("Error !");
                        mAlert.setPositiveButtonListener(positiveListener);
                        mAlert.showDialog();
                    }
                }
                // Closed after every branch, including the nested fallback dialog.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    private void HandlePaymentResponse(Order orderItem) {
        // An empty error list means success. The order-complete screen is started and this
        // activity finished before analytics run, and the analytics calls sit in their own try so
        // a failure there cannot block the completion.
        if (orderItem.getErrors().size() < 1) {
            startActivity(orderItem.getOrderId());
            mController.setOrderItem(orderItem);
            ((Activity) mContext).finish();
            try {
                TrackingFeature.getInstance().publishGAEvent("Orders",
                        orderItem.getPaymentMode(), orderItem.getShippingAddress().getCity().getDescription(),
                        orderItem.getPricing().getPayablePrice());
                TrackingFeature.getInstance().publishPurchaseEvent(orderItem);
                EventPublisher.getInstance().checkoutSuccess(orderItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            HandlingSuccessErrors(orderItem);
        }
    }

    private void HandlingSuccessErrors(Order orderItem) {
        ListIterator<ResponseError> iterator = orderItem.getErrors().listIterator();

        // replace the product ids in errors 60006 and 60011 with the matching item titles
        while (iterator.hasNext()) {
            final ResponseError currentError = iterator.next();
            if (currentError.getErrorCode().equals("60006") || currentError.getErrorCode().equals("60011")) {
                // Item-related errors clear the controller's cart-changed flag before the message
                // is rewritten.
                mController.setCartChanged(false);
                // "text:101,102" becomes "text:" followed by the title of each matching sub-order
                // on its own line, looked up in mOrderItem rather than in the response order.
                // Codes other than these two stay in the list unchanged.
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
            }
        }
        // Any exception from analytics is swallowed so the error dialog below is still shown.
        try {
            TrackingFeature.getInstance().publishGAEvent("Checkout",
                    "PaymentError", setDialogMessage(orderItem.getErrors()),
                    orderItem.getPricing().getPayablePrice());
        } catch (Exception e) {
        }
        mAlert = new CustomAlertDialog(mContext);
        mAlert.setDialogMessage(orderItem.getErrors());
        mAlert.setTitle("Error !");
        mAlert.setPositiveButtonListener(positiveListener);
        mAlert.showDialog();
    }

    /**
     * Failure path, also reached for non-JSON input; if the parse throws or returns null,
     * paymentResponse catches the exception and shows the generic payment_error string.
     */
    private void HandleFailureErrors(String responseString) {
        Gson gson = new Gson();
        ErrorList errorItem = gson.fromJson(responseString, ErrorList.class);
        ListIterator<ResponseError> iterator = errorItem.getErrors().listIterator();
        while (iterator.hasNext()) {
            ResponseError error = iterator.next();
            // Codes are compared ignoring case; these three get the item-detail rewrite of
            // setOutOfStockError, and other errors are shown unchanged.
            if (error.getErrorCode().equalsIgnoreCase("60010".trim())
                    || error.getErrorCode().equalsIgnoreCase("60011".trim())
                    || error.getErrorCode().equalsIgnoreCase("60006".trim())) {
                error = setOutOfStockError(error);
                iterator.set(error);
            }
        }
        mAlert = new CustomAlertDialog(mContext);
        // An empty error list still shows a dialog, with the generic payment_error text instead.
        if (errorItem.getErrors().size() > 0) {
            mAlert.setDialogMessage(errorItem.getErrors());
        } else {
            mAlert.setDialogMessage(mContext.getResources().getString(R.string.payment_error));
        }
        mAlert.setTitle("Error !");
        mAlert.setPositiveButtonListener(positiveListener);
        mAlert.showDialog();
    }

    private ResponseError setOutOfStockError(ResponseError error) {
        // For "text:101" with a matching cart item titled Shirt, type Size and value M, the
        // message becomes "text:" followed by a line "Shirt Size M"; a type of NOITEM (case and
        // surrounding spaces ignored) is left out, giving "Shirt  M" with two spaces. Ids are
        // trimmed before comparison, and text after a second colon is dropped.
        String[] productIdList = error.getErrorMessage().split(":")[1].split(",");
        String[] errorMgs = error.getErrorMessage().split(":");
        errorMgs[1] = ":";
        for (SubOrder item : mOrderItem.getSubOrdersList()) {
            for (int i = 0; i < productIdList.length; i++) {
                if (item.getCartItem().getCartItemId().trim().equals(productIdList[i].trim())) {
                    errorMgs[1] = errorMgs[1].concat(new StringBuilder().append("\n")
                            .append(item.getCartItem().getTitle())
                            .append(" ")
                            .append(!item.getCartItem()
                                    .getType()
                                    .trim()
                                    .toString()
                                    .equalsIgnoreCase("NOITEM") ?
                                    item.getCartItem().getType() :
                                    "")
                            .append(" ")
                            .append(item.getCartItem().getValue()).toString());
                }
            }
        }
        // A new ResponseError is returned rather than the argument being changed; the caller swaps
        // it into the list with iterator.set.
        ResponseError err = new ResponseError();
        err.setErrorCode(error.getErrorCode());
        err.setErrorMessage((errorMgs[0] + errorMgs[1]).toString());
        return err;
    }

    /**
     * Shared by every error dialog in this class.
     */
    private View.OnClickListener positiveListener = new View.OnClickListener() {
        public void onClick(View v) {
            mController.setCartChanged(false);
            ((Activity) mContext).finish();
        }
    };

    /**
     * Comma-joins the messages for the analytics label: ["A","B"] gives "A,B".
     */
    private String setDialogMessage(List<ResponseError> responseErrorList) {
        String errMgs = "";
        for (ResponseError error : responseErrorList) {
            errMgs = errMgs.concat("," + error.getErrorMessage());
        }
        return errMgs.substring(1);
    }

    private void startActivity(String orderId) {
        Intent myIntent = new Intent(mContext, OrderCompleteActivity.class);
        // setFlags replaces any existing flags, leaving only no-animation; the order id travels
        // under the "orderId" extra key.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        myIntent.putExtra("orderId", orderId);
        mContext.startActivity(myIntent);
    }
}
