/*
 * Drives the product page's pincode delivery check across an input field, a check button, an
 * availability text and a progress bar. `setup` registers the listeners and picks the starting
 * mode from the pincode the `PincodeProvider` has stored. A check validates the typed pincode,
 * keeps it in the provider, asks `ProductController` for stock info and shows the progress bar.
 * The result comes back through `mPincodeCheckCallback` on the UI thread; on success the product
 * is kept, the pincode is persisted and `updateDeliveryInfo` shows the delivery message for the
 * selected option. That outcome is then forwarded to the shipping charges callback.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductItem;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.ProductController;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;

public class PdpPincodeHandler implements View.OnClickListener {
    /**
     * Marker for no option chosen; `updateDeliveryInfo` then falls back to item index 0.
     */
    private static final int NO_OPTION_SELECTED = -1;
    /**
     * Only a minimum length is checked: "12345" is rejected, while "1234567" is accepted and sent
     * as is.
     */
    private static final int PINCODE_VALID_LENGTH = 6;
    private PincodeProvider mProvider;
    /**
     * Remembers which layout `updateViewVisibility(true)` restores; set to false once delivery
     * info has been shown.
     */
    private boolean isInputMode = true;
    private Activity mActivity;
    private PincodeView mView;
    private Product mProductDetail;
    private String mProductId;
    private int mSelectedOption;
    /**
     * Only `IME_NULL` starts a check; other editor actions return false so the field's default
     * handling still runs.
     */
    private TextView.OnEditorActionListener mInputEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_NULL) {
                onPincodeCheckClick();
                handled = true;
            }
            return handled;
        }
    };
    private InputMethodManager mInputMethodManager;
    private ProductController mController;
    /**
     * Both branches post to the UI thread, so the controller may call them from any thread.
     * Success hides the progress bar and stores the product before `onPincodeCheckSuccess` reads
     * it. On failure, `onPincodeCheckFailure` hides the progress bar itself.
     */
    private ICallback<Product, String> mPincodeCheckCallback = new ICallback<Product, String>() {
        @Override
        public void success(final Product productDetail) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    PdpPincodeHandler.this.mView.progressBar.setVisibility(View.GONE);
                    PdpPincodeHandler.this.mProductDetail = productDetail;
                    PdpPincodeHandler.this.onPincodeCheckSuccess();
                }
            });
        }

        @Override
        public void failure(String result) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    PdpPincodeHandler.this.onPincodeCheckFailure();
                }
            });
        }
    };
    /**
     * Gets the shown `ProductItem` on success, or a text reason on failure, from
     * `updateDeliveryInfo`.
     */
    private ICallback mShippingChargesCallback;

    public PdpPincodeHandler(Activity context, View fragmentView, ProductController productDetailController, String productId,
                             int selectedOption, ICallback shippingChargesCallback) {
        // The provider reads the saved pincode here, so `setIntialPincodeView` can prefill it
        // later.
        mProvider = new PincodeProvider(context);
        mActivity = context;
        mView = getPincodeView(fragmentView);
        mInputMethodManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mController = productDetailController;
        mProductId = productId;
        mSelectedOption = selectedOption;
        mShippingChargesCallback = shippingChargesCallback;
    }

    /**
     * `fragmentView` must contain all four ids; the views are cast to their widget types without
     * checks.
     */
    private PincodeView getPincodeView(View fragmentView) {
        PincodeView pincodeView = new PincodeView();
        pincodeView.inputEt = (EditText)fragmentView.findViewById(R.id.et_pdp_pin_code);
        pincodeView.checkButton = (Button)fragmentView.findViewById(R.id.button_pdp_pin_code);
        pincodeView.availabilityTv = (TextView)fragmentView.findViewById(R.id.tv_pdp_pin_code);
        pincodeView.progressBar = (ProgressBar)fragmentView.findViewById(R.id.pb_pdp_pincode);
        return pincodeView;
    }

    /**
     * Must be called after construction; until then clicks and editor actions are not handled.
     */
    public void setup() {
        mView.checkButton.setOnClickListener(this);
        mView.availabilityTv.setOnClickListener(this);
        mView.inputEt.setOnEditorActionListener(mInputEditorActionListener);
        setIntialPincodeView();
    }

    private void setIntialPincodeView() {
        // An empty stored pincode means input mode with a hint. Otherwise the field is prefilled
        // and no check is started.
        if (TextUtils.isEmpty(mProvider.getPincode())) {
            isInputMode = true;
            mView.inputEt.setHint(mActivity.getString(R.string.enter_zip_code_hint));
        } else {
            isInputMode = false;
            mView.inputEt.setText(mProvider.getPincode());
        }
    }

    private void onPincodeCheckClick() {
        // The text is trimmed before the length test, so "  123456 " passes as "123456".
        String pincode = mView.inputEt.getText().toString().trim();
        if (pincode.length() < PINCODE_VALID_LENGTH) {
            UiHelper.showToastMessage(mActivity, mActivity.getString(R.string.a_6_digit_pincode_is_required));
        } else {
            // This only changes the in-memory value; it is written to storage only after a
            // successful check.
            mProvider.setPincode(pincode);
            checkPincodeAvailability();
            mInputMethodManager.hideSoftInputFromWindow(mView.inputEt.getWindowToken(), 0);
            mView.progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void checkPincodeAvailability() {
        // Sends the pincode just set on the provider, so a check always uses the latest typed
        // value.
        mController.getStockInfoForPincode(mPincodeCheckCallback, mProductId, mProvider.getPincode());
        TrackingFeature.getInstance().publishEvent("PDP", "CheckAvailability",
                mProvider.getPincode(), 0L);
    }

    private void onPincodeCheckFailure() {
        String messageToShow = mActivity.getString(R.string.could_not_get_delivery_status);
        mView.progressBar.setVisibility(View.GONE);
        Utils.showSnackBar(mView.inputEt, messageToShow);
    }

    private void onPincodeCheckSuccess() {
        // Persists the pincode only on success, so a failed check leaves the stored value
        // unchanged.
        mProvider.setPincodePreference();
        updateDeliveryInfo();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_pdp_pin_code:
                onPincodeCheckClick();
                break;
            case R.id.tv_pdp_pin_code:
                toggleToPincodeEditMode();
                break;
        }
    }

    /**
     * Lets the page report a new option choice and redraw the info from the last fetched product
     * without a new request.
     */
    public void updateDeliveryInfo(int selectedOption) {
        mSelectedOption = selectedOption;
        updateDeliveryInfo();
    }

    void updateDeliveryInfo() {
        // Does nothing until a check has succeeded, a pincode exists and the product has at least
        // one item.
        if (mProductDetail == null || TextUtils.isEmpty(mProvider.getPincode()) || mProductDetail.getItems().size() <= 0) {
            return;
        }

        int optionToShowInfoFor;

        // For example, -1 shows item 0 and 2 shows item 2; any other value must be a valid index
        // into `getItems()`.
        if (mSelectedOption == NO_OPTION_SELECTED) {
            optionToShowInfoFor = 0;
        } else {
            optionToShowInfoFor = mSelectedOption;
        }

        final ProductItem productItemDetail = mProductDetail.getItems().get(optionToShowInfoFor);
        isInputMode = false;
        showResultMode();

        String deliveryMessage = productItemDetail.getDeliveryMessage();

        // An empty message shows fallback text and makes the text unclickable, so tapping it no
        // longer reopens edit mode.
        if (TextUtils.isEmpty(deliveryMessage)) {
            setNoDeliveryInfoAvailable();
            mShippingChargesCallback.failure("No delivery information available");
        } else {
            mView.availabilityTv.setText(deliveryMessage);

            // Failure is reported only when the item is both undeliverable and has charges above
            // 0. An undeliverable item with 0 charges still goes to `success`.
            if (!productItemDetail.isDeliverable() && productItemDetail.getShippingCharges() > 0) {
                mShippingChargesCallback.failure("Item is not deliverable");
            } else {
                mShippingChargesCallback.success(productItemDetail);
            }
        }
    }

    private void setNoDeliveryInfoAvailable() {
        mView.availabilityTv.setText(R.string.no_delivery_information_available);
        mView.availabilityTv.setClickable(false);
    }

    /**
     * Focuses the field, raises the keyboard and resets the button label before switching to input
     * mode.
     */
    private void toggleToPincodeEditMode() {
        mView.inputEt.requestFocus();
        mInputMethodManager.showSoftInput(mView.inputEt, 0);
        mView.checkButton.setText(mActivity.getString(R.string.check));
        showInputMode();
    }

    /**
     * Hiding affects three views but not the progress bar, which keeps its own visibility.
     */
    public void updateViewVisibility(boolean visible) {
        if (visible) {
            if (isInputMode) {
                showInputMode();
            } else {
                showResultMode();
            }
        } else {
            mView.inputEt.setVisibility(View.GONE);
            mView.checkButton.setVisibility(View.GONE);
            mView.availabilityTv.setVisibility(View.GONE);
        }
    }

    private void showInputMode() {
        mView.inputEt.setVisibility(View.VISIBLE);
        mView.checkButton.setVisibility(View.VISIBLE);
        mView.availabilityTv.setVisibility(View.GONE);
    }

    private void showResultMode() {
        mView.inputEt.setVisibility(View.VISIBLE);
        mView.checkButton.setVisibility(View.VISIBLE);
        mView.availabilityTv.setVisibility(View.VISIBLE);
    }

    public String getPincode() {
        return mProvider.getPincode();
    }

    public ICallback<Product, String> getPincodeCheckCallback() {
        return mPincodeCheckCallback;
    }

    /**
     * Holder for the four widgets looked up once in `getPincodeView`.
     */
    public static class PincodeView {
        EditText inputEt;
        Button checkButton;
        TextView availabilityTv;
        ProgressBar progressBar;
    }
}
