/*
 * Runs the checkout screen. It asks CheckoutController for the cart items (skipped for quick buy)
 * and then the order, and shows that order as a RecyclerView of up to six fixed rows: orders,
 * amount, shipping address, billing address, payment and terms. Each row is a provider object that
 * serves as both the ViewHolder and a ViewProvider; providers are cached by row type so later
 * order updates can refresh them directly. Tapping the confirm button runs a chain of checks
 * (network, shipping address, cart contents, payment option and sub-option, unsupported items,
 * terms) before building a PaymentRequest and handing it to PaymentActivity. Server errors and
 * failures appear in alert dialogs.
 */
package com.drararen.mall.checkout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.cart.CartItem;
import com.drararen.mall.checkout.payment.PaymentActivity;
import com.drararen.mall.checkout.payment.PaymentConstants;
import com.drararen.mall.common.NetworkStateManager;
import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.PaymentOption;
import com.drararen.mall.entities.PaymentRequest;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.CustomAlertDialog;
import com.drararen.mall.ui.components.DividerItemDecorations;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.components.SingleButtonCustomDialog;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.ErrorUtils;
import com.drararen.mall.utils.SessionHelper;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CheckoutActivity extends AppCompatActivity {

    /**
     * Intent extra names. This activity reads cart id, promo code and the quick-buy flag, and
     * writes cart id, shipping address id, quick-buy flag and the payment extras when it opens the
     * next screen.
     */
    public static final String KEY_CART_ID = "cart_id";
    public static final String KEY_DISCOUNT_CODE = "discount_code";
    public static final String KEY_PROMO_CODE = "promo_code";
    public static final String KEY_CHECKOUT = "checkout";
    public static final String KEY_SHIPPING_ADDRESS_ID = "shipping_address_id";
    public static final String KEY_BILLING_ADDRESS = "billing_address";
    public static final String KEY_SELECTED_PAYMENT_MODE_NAME = "selected_payment_mode_name";
    public static final String KEY_SELECTED_PAYMENT_CODE = "selected_payment_code";
    public static final String KEY_PAYMENT_REQUEST_JSON_STRING = "payment_request_json_string";
    public static final String KEY_IS_QUICK_BUY = "is_quick_buy";

    /**
     * Fixed rows of the checkout list. Each position value is both the adapter position and the
     * view type of that row, so row order and item view types are defined here alone.
     */
    private enum ViewType {

        ORDERS (0),
        AMOUNT (1),
        SHIPPING_ADDRESS(2),
        BILLING_ADDRESS(3),
        PAYMENT(4),
        TERMS(5);

        private int position;

        ViewType(int i) {
            this.position = i;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Linear search over the six constants; returns null for any value outside 0 to 5, which
         * the switch statements in the adapter would not tolerate.
         */
        public static ViewType fromValue(int i) {
            for (ViewType type: values()) {

                if(i == type.getPosition()) {

                    return type;
                }
            }
            return null;
        }
    }

    private ContentListAdapterRV mAdapter;

    private RecyclerView mContentRv;

    private Button mPaymentButton;

    private List<CartItem> mCartItems;

    private String mCartId;

    /**
     * Row providers keyed by ViewType position, filled as the adapter creates holders. A row that
     * has not been created yet has no entry, so lookups must allow for null.
     */
    private SparseArray<ViewProvider> mViewProviders = new SparseArray<>();

    private CheckoutController mController;

    private ShippingAddressViewProvider mShippingAddressViewProvider;

    private PaymentViewProvider mPaymentViewProvider;

    private Order mOrder;

    private ProgressDialog mProgressDialog;

    private CustomAlertDialog mAlertDialog;

    /**
     * Makes sure the checkout-success analytics event goes out only once per activity instance,
     * however many times the order is reloaded.
     */
    private boolean mAnalyticsEventSent = false;

    private View mAmountHeaderLl;

    private String mDiscountCode;

    private String mPromoCode;

    private TextView mAmountHeader;

    /**
     * Once a failure has been judged a session expiry, later failures skip the session check.
     */
    private boolean mSessionExpired;

    private CheckoutAmountViewProvider mAmountProvider;

    /**
     * Limits the order's checkout toast message to one showing, even though the order is fetched
     * again after every return from another screen.
     */
    private boolean isToastMsgShown;

    private boolean isQuickBuy;

    LinearLayoutManager mLayoutManager;

    private View.OnClickListener mDefaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // For dismissing the dialog
            mAlertDialog.dismiss();
        }
    };

    /**
     * Handed to the amount row, which can produce an updated order (for example after a code is
     * applied); the screen is then refreshed the same way as after a fresh fetch.
     */
    private CheckoutAmountViewProvider.OnOrderUpdateCallback mOrderUpdateCallback =


            new CheckoutAmountViewProvider.OnOrderUpdateCallback() {
                @Override
                public void onOrderUpdate(Order orderItem) {

                    mOrder = orderItem;
                    onOrderContentUpdated();
                }
            };

    /**
     * Result of fetching the order. The callback may arrive off the main thread, so all view work
     * is posted with runOnUiThread.
     */
    private ICallback<Order, String> mCheckoutCallback = new ICallback<Order, String>() {
        @Override
        public void success(Order orderItem) {

            mOrder = orderItem;
            CheckoutActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mProgressDialog.dismiss();
                    onOrderContentUpdated();

                    if (!isToastMsgShown && !TextUtils.isEmpty(mOrder.getCheckoutToastMsg())) {
                        UiHelper.showToastMessage(CheckoutActivity.this, mOrder.getCheckoutToastMsg());
                        isToastMsgShown = true;
                    }
                }
            });
        }

        @Override
        public void failure(final String result) {

            CheckoutActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    TrackingFeature.getInstance().publishGAEvent("Checkout", "InitiateCheckoutError",
                            "", 0L);
                    mProgressDialog.dismiss();
                    onFailure(result);
                }
            });
        }
    };

    /**
     * For the normal cart path the cart items are stored first, because the error and
     * unsupported-item checks match against them; only then is the order requested.
     */
    private ICallback<CartResponse, String> mCartItemsCallback = new ICallback<CartResponse, String>() {
        @Override
        public void success(final CartResponse cartResponse) {

            CheckoutActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mCartItems = cartResponse.getCart().getItems();
                    mController.getOrder(mCheckoutCallback, false);
                }
            });
        }

        @Override
        public void failure(final String result) {

            CheckoutActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mProgressDialog.dismiss();
                    onFailure(result);
                }
            });
        }
    };

    private View.OnClickListener mPaymentClickListener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.button_checkout_confirm_order:

                    proceedToPayment();
                    break;
            }
        }
    };

    /**
     * Shows the sticky amount bar once the first visible row is past the amount row. For example,
     * with first visible position 2 (shipping address) the bar appears, and it hides again when
     * row 0 or 1 is back on top.
     */
    private RecyclerView.OnScrollListener mListScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int position = mLayoutManager.findFirstVisibleItemPosition();
            if (position >= ViewType.AMOUNT.getPosition() + 1) {
                mAmountHeaderLl.setVisibility(View.VISIBLE);
            } else {
                mAmountHeaderLl.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Cart id and promo code are passed to the controller below, and the cart id is forwarded
        // later to the payment screen.
        mCartId = getIntent().getStringExtra(KEY_CART_ID);
        mPromoCode = getIntent().getStringExtra(KEY_PROMO_CODE);

        setContentView(R.layout.checkout_activity_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.logo_scj);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mContentRv = (RecyclerView) findViewById(R.id.rv_checkout_content);
        mPaymentButton = (Button) findViewById(R.id.button_checkout_confirm_order);
        mAmountHeaderLl = findViewById(R.id.ll_checkout_amount_bar);
        mAmountHeader = (TextView) findViewById(R.id.tv_checkout_amount_bar_value);
        // The amount bar starts hidden; only the scroll listener shows it.
        mAmountHeaderLl.setVisibility(View.GONE);
        mPaymentButton.setOnClickListener(mPaymentClickListener);

        mAlertDialog = new CustomAlertDialog(this);

        mCartItems = new ArrayList<>();

        mController = new CheckoutController();

        mController.setCartIdAndPromoCode(mCartId, mPromoCode, "");
        // Flags the cart as changed so the controller treats this as a fresh checkout.
        mController.setCartChanged(true);

        mSessionExpired = false;

        // The listener reads mLayoutManager, which is only assigned once the first order arrives;
        // scrolling cannot happen before the adapter is attached.
        mContentRv.setOnScrollListener(mListScrollListener);

        TrackingFeature.getInstance().sendViewEvent("CheckoutView");

        // The dialog stays up until the first order or failure callback dismisses it.
        mProgressDialog = new ProgressDialog(this, "Updating...", false);
        mProgressDialog.show();

        isQuickBuy = getIntent().getBooleanExtra(KEY_IS_QUICK_BUY, false);

        // Quick buy goes straight to the order; otherwise the cart callback loads the items first
        // and then requests the order itself.
        if (isQuickBuy) {

            mController.getOrder(mCheckoutCallback, false);
        } else {

            mController.getCartItemList(mCartItemsCallback);
        }
    }

    /**
     * Opens the item list for the current shipping address with request code 5. Whatever that
     * screen returns, onActivityResult reloads the order.
     */
    public void goToOrdersScreen() {

        Intent intent = new Intent(this, CheckoutItemsActivity.class);
        intent.putExtra(KEY_SHIPPING_ADDRESS_ID, mOrder.getShippingAddress().getAddressId());
        intent.putExtra(KEY_IS_QUICK_BUY, isQuickBuy);
        startActivityForResult(intent, 5);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    void updateHeaderAmount(int amount) {

        mAmountHeader.setText(String.valueOf(amount));
        // Font is applied after setting the text so the rupee styling covers the new value.
        UiHelper.getInstance().applyRupeeFont(mAmountHeader, true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the sticky bar; the next scroll event decides whether it shows again.
        mAmountHeaderLl.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isToastMsgShown = false;
    }

    /**
     * Common refresh path after each new order. An order with no sub-orders closes the screen, as
     * there is nothing to check out.
     */
    private void onOrderContentUpdated() {

        if (mOrder == null || mOrder.getSubOrdersList() == null || mOrder.getSubOrdersList().size() == 0) {
            finish();
            return;
        }

        // Keeps the controller's shipping address in step with the latest order, so later requests
        // use it.
        mController.setShippingAddress(mOrder.getShippingAddress());

        // Must run before the dialog is shown, because an out-of-stock case installs a
        // finish-on-OK listener that displayErrorDialog then keeps.
        processErrors();

        // Adapter, layout manager and divider are set up only on the first order; later orders
        // just rebind, so decorations are not added again.
        if (mContentRv.getAdapter() == null) {

            mAdapter = new ContentListAdapterRV(CheckoutActivity.this);
            mContentRv.setAdapter(mAdapter);

            mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            mContentRv.setLayoutManager(mLayoutManager);

            Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.recycler_divider);
            mContentRv.addItemDecoration
                    (new DividerItemDecorations(dividerDrawable));
        }

        mAdapter.notifyDataSetChanged();

        // With errors present the rows are only rebound by notifyDataSetChanged; the header amount
        // and the direct provider refresh are skipped.
        if (mOrder.getErrors().size() > 0) {

            displayErrorDialog();
        } else {

            updateAllViews();
        }

        pushEvent();
    }

    private void pushEvent() {

        if (!mAnalyticsEventSent) {

            TrackingFeature.getInstance().publishGAEvent("Checkout", "InitiateCheckoutSuccess",
                    String.valueOf(mOrder.getSubOrdersList().size()), mOrder.getPricing().getPayablePrice());
            mAnalyticsEventSent = true;
        }
    }

    /**
     * On the quick-buy path no cart items were fetched, so they are taken from the controller for
     * error matching.
     */
    private void processErrors() {

        if (mCartItems.isEmpty()) {

            mCartItems = mController.getCartItemList();
        }

        boolean outOfStock = ErrorUtils.processErrors(mOrder.getErrors(), mCartItems);

        // Stock problems make the error dialog close the whole checkout, and block cancelling it
        // by back press or outside touch so the user cannot carry on.
        if (outOfStock) {

            mAlertDialog.setPositiveButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CheckoutActivity.this.finish();
                }
            });

            mAlertDialog.setCancelable(false);
            mAlertDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Maps a position to itself through ViewType, because position and view type share the same
     * numbering.
     */
    private int getViewType(int position) {

        ViewType type = ViewType.fromValue(position);

        return type.getPosition();
    }

    private void updateAllViews() {

        if(mOrder == null) {
            return;
        }

        // Updating header amount

        if (mOrder.isShippingDiscountApplicable() && mPaymentViewProvider != null &&
                mPaymentViewProvider.getSelectedOption() != null && mPaymentViewProvider.
                getSelectedOption().option != null && !mPaymentViewProvider.getSelectedOption().
                option.getCode().equals("COD")) {
            updateHeaderAmount(mOrder.getPricing().getPrepaidShippingDiscountPayblePrice());
        } else{
            updateHeaderAmount(mOrder.getPricing().getPayablePrice());
        }

        // Updating each view one by one

        for (int i = 0; i < ViewType.values().length; i++) {

            ViewProvider provider = mViewProviders.get(i);

            if (provider != null) {

                provider.updateView(mOrder);
            }
        }
    }

    private void displayErrorDialog() {

        // Avoids stacking a second message while the shared dialog is still on screen.
        if (mAlertDialog.isShowing()) {
            return;
        }

        mAlertDialog.setDialogMessage(mOrder.getErrors());

        // Keeps any listener already installed (such as the finish listener for out-of-stock) and
        // otherwise only dismisses.
        if (mAlertDialog.getPositiveListener() == null) {
            mAlertDialog.setPositiveButtonListener(mDefaultListener);
        }
        mAlertDialog.showDialog();
    }

    /**
     * Each failure gets its own dialog, unlike order errors, which reuse mAlertDialog. The raw
     * result is passed to the session check before being turned into a readable message.
     */
    private void onFailure(String result) {

        if (!mSessionExpired) {

            mSessionExpired = SessionHelper.validateSession(this, result);
        }

        CustomAlertDialog alertDialog = new CustomAlertDialog(CheckoutActivity.this);

        result = UiHelper.convertEntityStatusCodeToMsg(result);

        alertDialog.setDialogMessage(result);
        alertDialog.setPositiveButtonListener(alertDialog.mDefaultListener);
        alertDialog.showDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow simply closes checkout.
        if (id == android.R.id.home) {

            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        mController.getIsCartChanged();
        finish();
    }

    /**
     * Builds the request from the order, then for a non-COD option with a shipping discount
     * replaces ship charges and total with the prepaid discounted values. EMI is handed to the
     * payment provider; any other type is decorated, serialized to JSON with Gson and passed to
     * PaymentActivity, and checkout finishes.
     */
    private void startPaymentScreen() {

        PaymentRequest request = mController.getPaymentRequest(mOrder);

        PaymentOption option = mPaymentViewProvider.getSelectedOption().option;

        if (mOrder.isShippingDiscountApplicable() && !option.getCode().equals("COD")) {

            request.mShipCharges = mOrder.getPrepaidShippingDiscountedAmount();
            request.mOrderTotal = mOrder.getPricing().getPrepaidShippingDiscountPayblePrice();
        }

        if (mPaymentViewProvider.getSelectedOption().option.getType().equals(PaymentConstants
                .PaymentType.EMI.getValue())) {
            mPaymentViewProvider.handleEmiOptionSeparately(request, mCartId);
        }else {
            mPaymentViewProvider.decoratePaymentRequest(request);
            Gson gson = new Gson();
            String paymentDetails = gson.toJson(request);
            Intent intent = new Intent(CheckoutActivity.this, PaymentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra(KEY_CART_ID, mCartId);
            intent.putExtra(KEY_SELECTED_PAYMENT_MODE_NAME, request.mName);
            intent.putExtra(KEY_SELECTED_PAYMENT_CODE, request.mCode);
            intent.putExtra(KEY_PAYMENT_REQUEST_JSON_STRING, paymentDetails);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Order of checks: network first, then shipping address, then payment details. Without an
     * address, the address row is asked directly if it is on screen; otherwise the list scrolls to
     * it.
     */
    private void proceedToPayment() {

        if (!SCJApplication.getNetworkStateManager().getNetworkState().equals(NetworkStateManager.NetworkState.CONNECTED)) {
            CustomAlertDialog alertDialog = new CustomAlertDialog(CheckoutActivity.this);
            alertDialog.setDialogMessage(getString(R.string.network_error));
            alertDialog.setPositiveButtonListener(alertDialog.mDefaultListener);
            alertDialog.showDialog();
        } else if (isShippingAddressSelected()) {

            checkForPaymentOption();
        } else if (ViewType.SHIPPING_ADDRESS.position < mLayoutManager.findLastVisibleItemPosition() &&
                ViewType.SHIPPING_ADDRESS.position >= mLayoutManager.findFirstVisibleItemPosition()) {

            mShippingAddressViewProvider.askForShippingAddress();
        } else {

            mContentRv.smoothScrollToPosition(ViewType.SHIPPING_ADDRESS.position);
        }
    }

    /**
     * An address counts as selected when its id is non-empty. This also decides whether the
     * payment and terms rows exist at all.
     */
    private boolean isShippingAddressSelected() {

        boolean selected = false;

        if (!mOrder.getShippingAddress().getAddressId().isEmpty()) {

            selected = true;
        }

        return selected;
    }

    /**
     * An empty cart stops normal checkout but not quick buy, which has no cart list. A required
     * sub-option still at -1 means none was picked. Only a supported option goes on to the terms
     * check; an unsupported one has already shown its own dialog.
     */
    private void checkForPaymentOption() {
        if (!isQuickBuy && mCartItems.size() <= 0)
            Utils.showSnackBar(CheckoutActivity.this.mAmountHeaderLl, "No Items available in cart.");
        else if (mPaymentViewProvider != null && mPaymentViewProvider.getSelectedOption() != null
                && mPaymentViewProvider.getSelectedOption().option != null) {
            PaymentViewProvider.SelectedOptionInfo selectedOptionInfo = mPaymentViewProvider.getSelectedOption();
            if (selectedOptionInfo.option.isSubOptionRequired() && selectedOptionInfo.subOption == -1) {
                getPaymentSubOptionInFocus();
            } else if (isPaymentOptionSupported(selectedOptionInfo.option)) {
                checkForTermsAndPolicy();
            }
        } else {
            askForPaymentOption();
        }
    }

    /**
     * Without a terms row provider (the row has not been created) the payment screen opens without
     * asking for acceptance.
     */
    private void checkForTermsAndPolicy() {

        TermsAndPolicyViewProvider termsProvider = (TermsAndPolicyViewProvider) mViewProviders.get(ViewType.TERMS.position);

        if (termsProvider != null) {

            if (termsProvider.isAccepted()) {

                startPaymentScreen();
            } else {

                mContentRv.smoothScrollToPosition(ViewType.TERMS.position);
                termsProvider.askToAccept();
            }
        } else {

            startPaymentScreen();
        }
    }

    /**
     * Collects the titles of cart items whose ids appear in the option's not-supported list,
     * numbered by their place in that list. For example, blocked ids [a, b] with only b in the
     * cart, titled Shoes, give "2. Shoes". With no ids but a non-empty reason, the option is
     * blocked without names. When blocked, a dialog shows the reason followed by the names.
     */
    public boolean isPaymentOptionSupported(PaymentOption option) {
        int size = option.getNotSupported() != null ? option.getNotSupported().getItemIds().size() : 0;
        boolean isPaymentOptionSupported = true;
        String productNames = "";
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String blockItemId = option.getNotSupported().getItemIds().get(i);
                for (CartItem cartItem : mCartItems) {
                    if (blockItemId.equals(cartItem.getCartItemId())) {
                        isPaymentOptionSupported = false;
                        productNames = productNames + (i + 1) + ". " + cartItem.getTitle() + "\n";
                        break;
                    }
                }
            }
        } else if (option.getNotSupported() != null && !TextUtils.isEmpty(option.getNotSupported().
                getReason())) {
            isPaymentOptionSupported = false;
        }
        if (!isPaymentOptionSupported) {
            SingleButtonCustomDialog dialog = new SingleButtonCustomDialog
                    (this, option.getNotSupported().getReason() + "\n\n" + productNames, false);
            dialog.setPositiveButtonText("OK");
            dialog.showDialog();
        }
        return isPaymentOptionSupported;
    }

    private void askForPaymentOption() {

        // If the payment row is on screen it is scrolled to and prompted; otherwise it is only
        // brought into focus. The toast is shown in both cases.
        if (ViewType.PAYMENT.position < mLayoutManager.findLastVisibleItemPosition() &&
                ViewType.PAYMENT.position >= mLayoutManager.findFirstVisibleItemPosition()) {

            mContentRv.scrollToPosition(ViewType.PAYMENT.position);
            mPaymentViewProvider.askForPaymentOption();
        } else {

            getPaymentOptionsInFocus();
        }
        UiHelper.showToastMessage(this, getString(R.string.select_payment_option_message));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getPaymentOptionsInFocus() {
        // On SDK levels above 10, scrolls so the payment row sits 30 pixels below the top; this
        // offset is used as raw pixels, unlike the dp-converted offset for sub-options. Older
        // levels use a smooth scroll.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mLayoutManager.scrollToPositionWithOffset(ViewType.PAYMENT.position, 30);
        } else {
            mContentRv.smoothScrollToPosition(ViewType.PAYMENT.position);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getPaymentSubOptionInFocus() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mLayoutManager.scrollToPositionWithOffset(ViewType.PAYMENT.position, DeviceUtils.dpToPixels(this, 30));
        } else {
            mContentRv.smoothScrollToPosition(ViewType.PAYMENT.position);
        }

        // Posted so the prompt and the final zero-offset scroll run after the first scroll has
        // been laid out.
        mContentRv.post(new Runnable() {
            @Override
            public void run() {
                UiHelper.showToastMessage(CheckoutActivity.this, getString(R.string.select_payment_option_message));
                mPaymentViewProvider.askForPaymentSubOption();
                mLayoutManager.scrollToPositionWithOffset(ViewType.PAYMENT.position, DeviceUtils.dpToPixels(CheckoutActivity.this, 0));
            }
        });
    }

    /**
     * Needs the amount row to exist, since mAmountProvider is created only with that row. The
     * header amount follows the same prepaid-versus-payable rule as updateAllViews.
     */
    public void updateCheckOutAmount(boolean isNonCodOrder) {

        mAmountProvider.updateShippingCheckOutAmount(isNonCodOrder);

        int payableAmount;

        if (mOrder.isShippingDiscountApplicable() && isNonCodOrder) {
            payableAmount = mOrder.getPricing().getPrepaidShippingDiscountPayblePrice();
        } else {
            payableAmount = mOrder.getPricing().getPayablePrice();
        }

        updateHeaderAmount(payableAmount);
    }

    /**
     * Contract for a checkout row: give its view, set it up once, and refresh it from a new order.
     */
    interface ViewProvider {

        View getView();

        void prepare();

        void updateView(Order entityNode);
    }

    /**
     * Called by the payment row when the selected option changes the amount. It reads the selected
     * option's type to label the discount, so an option must already be chosen.
     */
    private CheckoutAmountViewProvider.OnAmountUpdatedCallback mAmountCallback =

            new CheckoutAmountViewProvider.OnAmountUpdatedCallback() {

                @Override
                public void onAmountUpdated(int amount, int discount) {

                    mAmountProvider.updateDiscount(discount,
                            mPaymentViewProvider.getSelectedOption().option.getType());

                    mAmountProvider.updatePayableAmount(amount);
                    updateHeaderAmount(amount);
                }
            };

    /**
     * Every return from a started activity reloads, whatever the request or result code, so the
     * screen reflects cart or address changes made elsewhere.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (isQuickBuy) {

            mController.getOrder(mCheckoutCallback, false);
        } else {

            mController.getCartItemList(mCartItemsCallback);
        }

        super.onActivityResult(requestCode, resultCode, data);


    }

    class ContentListAdapterRV extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;

        public ContentListAdapterRV(Context context) {

            this.mContext = context;
        }

        /**
         * View type equals position, so each holder is created for exactly one row.
         */
        @Override
        public int getItemViewType(int position) {

            return getViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            RecyclerView.ViewHolder holder = null;

            ViewProvider provider = null;

            // Each case inflates the row layout, builds a provider that is also the ViewHolder,
            // and calls prepare; the provider is then cached by row type below.
            switch (ViewType.fromValue(i)) {

                case ORDERS:

                    View orderView = LayoutInflater.from(mContext).inflate(R.layout.checkout_orders,
                            viewGroup, false);

                    OrdersViewProvider ordersViewProvider = new OrdersViewProvider(orderView, CheckoutActivity.this);
                    provider = ordersViewProvider;
                    holder = ordersViewProvider;
                    break;

                case AMOUNT:

                    // Passes an applied discount code on to the shipping address row. It relies on
                    // that row's provider existing by the time a code is applied.
                    CheckoutAmountViewProvider.DiscountAppliedObserver discountObserver = new
                            CheckoutAmountViewProvider.DiscountAppliedObserver() {

                                @Override
                                public void onDiscountApplied(String discountCode) {

                                    mDiscountCode = discountCode;
                                    mShippingAddressViewProvider.setDiscountCode(discountCode);
                                }
                            };

                    View amountView = LayoutInflater.from(mContext).inflate(R.layout.checkout_amount_view,
                            viewGroup, false);

                    mAmountProvider = new CheckoutAmountViewProvider(amountView, CheckoutActivity.this,
                            mController, mOrderUpdateCallback);

                    mAmountProvider.registerDiscountObserver(discountObserver);

                    mAmountProvider.prepare();

                    provider = mAmountProvider;
                    holder = mAmountProvider;

                    // The header is set as soon as the amount row is created; this requires mOrder
                    // to be loaded, which holds because the adapter is only attached after an
                    // order arrives.
                    updateHeaderAmount(mOrder.getPricing().getPayablePrice());
                    break;

                case SHIPPING_ADDRESS:

                    View shippingAddressView = LayoutInflater.from(mContext).inflate(R.layout.checkout_address_box,
                            viewGroup, false);

                    mShippingAddressViewProvider = new ShippingAddressViewProvider(shippingAddressView,
                            CheckoutActivity.this);
                    mShippingAddressViewProvider.prepare();

                    provider = mShippingAddressViewProvider;
                    holder = mShippingAddressViewProvider;
                    break;

                case BILLING_ADDRESS:

                    View billingAddressView = LayoutInflater.from(mContext).inflate(R.layout.checkout_address_box,
                            viewGroup, false);

                    BillingAddressViewProvider billingAddressViewProvider = new BillingAddressViewProvider(
                            billingAddressView, CheckoutActivity.this, mController);
                    billingAddressViewProvider.prepare();

                    provider = billingAddressViewProvider;
                    holder = billingAddressViewProvider;
                    break;

                case PAYMENT:

                    View paymentOptionView = LayoutInflater.from(mContext).inflate(R.layout.payment_option_layout,
                            viewGroup, false);

                    mPaymentViewProvider = new PaymentViewProvider(paymentOptionView, CheckoutActivity.this);
                    mPaymentViewProvider.prepare();

                    mPaymentViewProvider.setAmountPayableCallback(mAmountCallback);

                    holder = mPaymentViewProvider;

                    mPaymentViewProvider.prepare();

                    provider = mPaymentViewProvider;
                    break;

                case TERMS:

                    View termsView = LayoutInflater.from(mContext).inflate(R.layout.terms_and_policy,
                            viewGroup, false);

                    TermsAndPolicyViewProvider termsAndPolicyViewProvider = new TermsAndPolicyViewProvider(
                            termsView, CheckoutActivity.this);
                    termsAndPolicyViewProvider.prepare();

                    provider = termsAndPolicyViewProvider;
                    holder = termsAndPolicyViewProvider;
                    break;
            }

            if (provider != null) {

                mViewProviders.put(i, provider);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            // Binding just pushes the current order into the provider held by the holder.
            switch (ViewType.fromValue(i)) {

                case ORDERS:

                    ((OrdersViewProvider) viewHolder).updateView(mOrder);
                    break;

                case AMOUNT:

                    ((CheckoutAmountViewProvider) viewHolder).updateView(mOrder);
                    break;

                case SHIPPING_ADDRESS:

                    ((ShippingAddressViewProvider) viewHolder).updateView(mOrder);
                    break;

                case BILLING_ADDRESS:

                    ((BillingAddressViewProvider) viewHolder).updateView(mOrder);
                    break;

                case PAYMENT:

                    ((PaymentViewProvider) viewHolder).updateView(mOrder);
                    break;

                case TERMS:

                    ((TermsAndPolicyViewProvider) viewHolder).updateView(mOrder);
                    break;
            }
        }

        /**
         * The last two rows (payment and terms) appear only once a shipping address is selected;
         * otherwise only positions 0 to 3 exist. This reads mOrder, which is set before the
         * adapter is attached.
         */
        @Override
        public int getItemCount() {

            if (isShippingAddressSelected()) {

                return 6;
            } else {

                return 4;
            }
        }
    }
}
