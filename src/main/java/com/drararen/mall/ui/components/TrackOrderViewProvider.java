/*
 * Home-page tile that lets the user type an order id and opens the order screen for it. The button
 * handler checks the text, shows a progress dialog and asks OrderController for the order. The
 * returned callback moves back to the UI thread to either start OrdersActivity or show the error,
 * and it dismisses the dialog in both cases. prepare() and updateView do nothing, so the
 * constructor sets up the whole tile.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.Order;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.adapters.HomeAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.ui.controllers.OrderController;
import com.drararen.mall.utils.UiHelper;

import java.util.HashMap;

public class TrackOrderViewProvider implements HomePageViewProvider {

    private Activity mActivity;
    private View mView;
    private OrderController mOrderController;
    private EditText mEditTextOrderView;
    private TextView mTrackOrderButton;
    private HomeController mHomeController;
    private ProgressDialog mProgressDialog;

    public TrackOrderViewProvider(Activity activity, ViewGroup layout) {
        mActivity = activity;
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mView = inflater.inflate(R.layout.track_order, layout, false);
        mOrderController = new OrderController(mActivity);
        mProgressDialog = new ProgressDialog(activity, "Updating...", false);
        mEditTextOrderView = (EditText) mView.findViewById(R.id.track_order_edit_tv);
        mTrackOrderButton = (TextView) mView.findViewById(R.id.track_order_bttn);
        mTrackOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed: only an empty field is rejected, and whitespace is
                // not trimmed.
                final String orderId = mEditTextOrderView.getText().toString();
                if (!TextUtils.isEmpty(orderId)) {
                    showProgressDialog();
                    mOrderController.getOrderByOrderId(getOrderItemCallback(), orderId);
                } else {
                    UiHelper.showToastMessage(mActivity, "Please enter Order Id");
                }
            }
        });
    }

    @Override
    public void prepare() {

    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void updateView(HashMap<HomeAdapter.viewTileType, Object> output) {
    }

    private void showProgressDialog() {
        // The two guards keep show() from running twice while a lookup is pending, and keep
        // dismiss() from running on a hidden dialog.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A new callback is created for each request; its methods may be called off the UI thread, so
     * each one posts its work through runOnUiThread.
     */
    private ICallback<Order, String> getOrderItemCallback() {
        return new ICallback<Order, String>() {
            @Override
            public void success(final Order orderItem) {
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mActivity, OrdersActivity.class);
                            // OrdersActivity receives the id from the returned order under the
                            // "extra_order_id" key, not the raw text the user entered.
                            intent.putExtra("extra_order_id", orderItem.getOrderId());
                            mActivity.startActivity(intent);
                            dismissProgressDialog();

                        }
                    });
                }
            }

            @Override
            public void failure(final String result) {
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure string is shown to the user unchanged, as a toast.
                            UiHelper.showToastMessage(mActivity, result);
                            dismissProgressDialog();
                        }
                    });
                }
            }
        };
    }
}
