/*
 * Shows the shopper's cart and runs the first steps of checkout. Each resume clears mCart and asks
 * CartController for the cart, and every response goes through handleCartResponse, which sorts the
 * items, fills the list, tax, shipping and total views, and collects item errors into mOosIds and
 * mOosCartItems for the shared OOSDialog. Checkout asks for login when needed, then fetches an
 * order through CheckoutController and goes on to the address list, CheckoutActivity or a cart
 * reload. Every network callback drops its result when the fragment is detached or hidden and
 * posts its work to the UI thread, so shared fields are only touched there. onAttach, onCreateView
 * and onActivityCreated must all run before onResume, because the refresh uses the views,
 * controllers and adapter they create.
 */
package com.drararen.mall.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.address.AddressListActivity;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.checkout.CheckoutActivity;
import com.drararen.mall.checkout.CheckoutController;
import com.drararen.mall.entities.Cart;
import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.WishListItem;
import com.drararen.mall.storage.database.SharedPreferenceKeyValueTable;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.adapters.CategoryItemAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.IUpdateViewCallback;
import com.drararen.mall.ui.components.OOSDialog;
import com.drararen.mall.ui.components.PincodeProvider;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.controllers.PromotionController;
import com.drararen.mall.ui.controllers.WishListController;
import com.drararen.mall.ui.fragments.BaseHomeFragment;
import com.drararen.mall.utils.ErrorUtils;
import com.drararen.mall.utils.SessionHelper;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Responsible for handling the cart related tasks
 * e.g. deleting items and starting the checkout.
 */
public class CartFragment extends BaseHomeFragment {

    /**
     * Created in onActivityCreated with mUpdateCallback, so changes the adapter starts come back
     * through handleCartResponse and handleCartUpdateError.
     */
    private CartListAdapter mCartItemAdapter;
    private View mView;
    private TextView mErrorTv;
    private TextView mTotalTv;
    private Button mCheckoutButton;
    private Button mEmptyCartButton;
    private ListView mItemsLv;
    private ProgressDialog mProgressDialog;
    private View mErrorView;
    private View mTotalAmountView;
    private CartController mCartController;
    private CheckoutController mCheckoutController;
    private PromotionController mPromotionController;
    /**
     * Null while a refresh is pending, because refreshCartView clears it. It is set from each cart
     * response, and changeViewIfEmpty treats null as an empty cart.
     */
    private Cart mCart;
    /**
     * Passed as the second argument of getCart in refreshCartView and reset to false after each
     * request. It is set back to true on attach, pause, checkout start, failure and a successful
     * login.
     */
    private boolean mRefreshCartView;
    /**
     * Filled by mPromoCodeCallback after each cart response, or set to "" when that lookup fails.
     */
    private String mPromoCode;
    /**
     * Set by hasInstaProductInCart right before checkout and passed to setCartIdAndPromoCode with
     * the cart id and mPromoCode.
     */
    private String mCouponCode = "";
    /**
     * Set by showShippingCharges, then read and cleared by updateView in the same pass.
     */
    private boolean isCartAmountRecalculated;
    /**
     * Replaced with new lists on each cart response and filled by handleCartResponseError. The
     * dialog buttons read these fields at click time, so they act on the latest response.
     */
    private List<String> mOosIds = new ArrayList<String>();
    private ArrayList<CartItem> mOosCartItems = new ArrayList<CartItem>();
    /**
     * One dialog is reused for cart and order errors, so its listeners and cancel settings change
     * with each call that shows it.
     */
    private OOSDialog alertDialog;
    private static int sPaddingLeft;

    /**
     * Registered with PromotionController on each refresh and removed in onPause. When it fires,
     * it reloads the cart on the UI thread with both flags true.
     */
    private IUpdateViewCallback mUpdateViewCallBack = new IUpdateViewCallback() {
        @Override
        public void updateData() {
            mHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCartController.getCart(mResponseCallback, true,true);
                }
            });

        }
    };
    /**
     * Sends the shopper back to HomeActivity and names the HOME fragment as the screen to open.
     */
    private View.OnClickListener mStartShoppingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, HomeActivity.class);
            intent.putExtra("home_start_view_name", HomeHelper.FragmentType.HOME.name());
            startActivity(intent);
        }
    };
    /**
     * The adapter items are CartItem objects, so the clicked row opens that product through
     * showPdp.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CartItem cartItem = (CartItem) parent.getAdapter().getItem(position);
            mHomeActivity.showPdp(cartItem.getProductId(),null,
                    CategoryItemAdapter.CategoryType.HIDE_LIST_ON_PDP);
        }
    };
    /**
     * Only the checkout button uses this listener. Any other id falls through the switch and
     * nothing happens.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            switch (i) {
                case R.id.cart_checkout_button:
                    onProceedCheckout();
                    break;

            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the host must be a HomeActivity, or attach fails with a
        // ClassCastException.
        mHomeActivity = (HomeActivity) activity;
        // The first refresh after attaching passes true to getCart.
        mRefreshCartView = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 12 dp converted to pixels for this device.
        sPaddingLeft = UiHelper.dpToPx(12);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        mView = inflater.inflate(R.layout.cart_fragment, container, false);
        mErrorView = mView.findViewById(R.id.error_view);
        // initViews runs after mView and mErrorView are set, because it looks up the empty-screen
        // text inside mErrorView.
        initViews();

        return mView;
    }

    private void initViews() {
        // The dialog can be cancelled by the user, so a slow request does not lock the screen.
        mProgressDialog = new ProgressDialog(mHomeActivity, getString(R.string.loading), false);
        mProgressDialog.setCancelable(true);
        mTotalTv = (TextView) mView.findViewById(R.id.total_amount_tv);
        mCheckoutButton = (Button) mView.findViewById(R.id.cart_checkout_button);
        mCheckoutButton.setOnClickListener(mOnClickListener);
        mItemsLv = (ListView) mView.findViewById(R.id.cart_fragment_list);
        mErrorTv = (TextView) mErrorView.findViewById(R.id.tv_empty_screen);
        mTotalAmountView = mView.findViewById(R.id.total_amount_layout);

        mItemsLv.setOnItemClickListener(mItemClickListener);
        alertDialog = new OOSDialog(mHomeActivity);

        mEmptyCartButton = (Button) mView.findViewById(R.id.cart_shopping_button_empty_view);
        mEmptyCartButton.setOnClickListener(mStartShoppingClickListener);

    }

    /**
     * Takes in any cart response. A null cart leaves the screen alone. Otherwise it sorts and
     * shows the items, starts the promo code lookup, and rebuilds the error lists. It shows the
     * OOS dialog only when the response carries errors.
     */
    private void handleCartResponse(CartResponse cartResponse) {
        mCart = cartResponse.getCart();
        if (mCart != null) {
            // Sorted in place by CartItem's natural order, so the adapter receives the list in
            // that order.
            Collections.sort(mCart.getItems());
            updateView();
            // The lookup runs on every response, and its callback only stores mPromoCode for later
            // checkout calls.
            mCartController.getPromoCode(mPromoCodeCallback, mCart.getItems());
            // New lists keep ids from an earlier response from being deleted or moved by the
            // dialog buttons.
            mOosIds = new ArrayList<String>();
            mOosCartItems = new ArrayList<CartItem>();
            // This may replace entries of cartResponse.getErrors() in place, so the message built
            // on the next line already uses the rewritten errors.
            List<String> oosItems = handleCartResponseError(cartResponse.getErrors(), mOosIds, mOosCartItems);
            String errorMsg = getErrorMsgFromList(cartResponse.getErrors());
            if (cartResponse.getErrors().size() > 0) {

                // getErrorMsgFromList adds ".\n" for each error. For one error with message "X" it
                // returns "X.\n", of length 3, so this check passes whenever the error list is not
                // empty.
                if (errorMsg.length() > 0) {
                    alertDialog.setOosItems(oosItems);
                    alertDialog.show();
                    alertDialog.setWLButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            moveFromCartMultipleToWishList(mOosCartItems);
                        }
                    });
                    alertDialog.setRemoveButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCartController.deleteMultipleItems(mUpdateCallback, mOosIds);
                        }
                    });
                }
            }
        }
    }

    /**
     * Redraws the cart from mCart. It updates the shared cart count and its listeners, the
     * adapter, the visibility, the tax line, the shipping line and the total, and it closes the
     * progress dialog only when a cart is present.
     */
    private void updateView() {
        if (mCart == null) {
            changeViewIfEmpty();
        } else {
            mCartController.setCartCount(mCart.getItems().size());
            mCartController.fireCartSizeChangeListener();
            mCartItemAdapter.setCartItemList(mCart.getItems());
            // Runs after the adapter update, so the visibility matches the new item count.
            changeViewIfEmpty();

            // Show the tax amount, or the tax free label when there is none
            updateTaxView();

            // Display the shipping charges
            showShippingCharges();

            // For example, with a total of 1200 and shipping of 100, and no pincode stored, the
            // total shows 1100. Clearing the flag means the next redraw shows the full total
            // unless showShippingCharges sets the flag again.
            if (isCartAmountRecalculated){
                // Leave the shipping charges out of the displayed total
                isCartAmountRecalculated = false;
               int recalculatedCartAmount =  mCart.getTotalAmount() - mCart.getTotalShippingCharges();
                mTotalTv.setText(String.valueOf(recalculatedCartAmount));
            }
            else
                mTotalTv.setText(String.valueOf(mCart.getTotalAmount()));

            UiHelper.getInstance().applyRupeeFontBoldStyle(mTotalTv);
            mProgressDialog.dismiss();
        }

    }

    /**
     * Controllers and the adapter are created here, after onCreateView has built mItemsLv, and
     * before onResume uses them for the first refresh.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCartController = new CartController();
        mCheckoutController = new CheckoutController();
        mPromotionController = new PromotionController();
        mCartItemAdapter = new CartListAdapter(getActivity(), mUpdateCallback);
        mItemsLv.setAdapter(mCartItemAdapter);
        trackView();
        // The item list also gets a context menu from the host.
        registerForContextMenu(mItemsLv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches the cart again, so changes made on other screens show up.
        refreshCartView(mResponseCallback);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismiss the dialog if it is still open.
        if(alertDialog.isShowing())
            alertDialog.dismiss();
        // This pairs with the registration in refreshCartView, so promotion updates stop while the
        // fragment is paused.
        mPromotionController.removeUpdateViewCallback(mUpdateViewCallBack);
        // The next refresh after a pause passes true to getCart.
        mRefreshCartView = true;

    }

    /**
     * Resets the screen to a loading state and asks for the cart only when CartController has an
     * auth code. Without one it shows an empty cart without a request.
     */
    private void refreshCartView(ICallback<CartResponse, String> callback) {
        // With mCart cleared, changeViewIfEmpty treats the cart as empty until a response sets it
        // again.
        mCart = null;
        mErrorView.setVisibility(View.GONE);
        mView.findViewById(R.id.cart_list).setVisibility(View.VISIBLE);
        mTotalAmountView.setVisibility(View.GONE);
        if (mCartController.isAuthCodeGenerated()) {
            mProgressDialog.show();
            // The third argument is false here and true in mUpdateViewCallBack.
            mCartController.getCart(callback, mRefreshCartView,false);
        } else {
            mProgressDialog.dismiss();
            // An empty list makes changeViewIfEmpty show the start-shopping state.
            mCartItemAdapter.setCartItemList(new ArrayList<CartItem>());
            changeViewIfEmpty();
        }
        mRefreshCartView = false;
        // The same callback is registered on every refresh, and onPause removes it.
        mPromotionController.registerUpdateViewCallback(mUpdateViewCallBack);
    }

    /**
     * Start the checkout process
     */
    void onProceedCheckout() {
        // The next refresh, for example after returning from checkout, passes true to getCart.
        mRefreshCartView = true;
        // Must run before startCheckoutActivity, because it sets mCouponCode, which that method
        // passes on.
        hasInstaProductInCart();
        if (mCartController.isUserLoggedIn()) {
            startCheckoutActivity();
        } else {
            startLoginActivity();
        }
    }

    /**
     * Request code 1 is matched in onActivityResult, which reloads the cart and may go straight on
     * to checkout.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(mHomeActivity, LoginActivity.class);
        intent.putExtra("started_from_class_key", LoginActivity.STARTED_FROM_CLASS_VALUES.Cart.name());
        intent.putExtra(getString(R.string.cart_id), mCart.getId());
        startActivityForResult(intent, 1);
        UiHelper.showToastMessage(mHomeActivity, getString(R.string.cart_sign_in_help_msg));
    }

    private void startCheckoutActivity() {
        // The progress dialog is closed in mCheckoutCallback, on either success or failure.
        mProgressDialog.show();
        mCheckoutController.setCartIdAndPromoCode(mCart.getId(), mPromoCode, mCouponCode);
        mCheckoutController.getOrder(mCheckoutCallback, true);

    }

    /**
     * Picks the shipping label from the stored pincode and CartController's shipping charges.
     * Positive charges show the charges message, and zero or less shows the free shipping label in
     * green. Only an empty pincode with positive charges sets isCartAmountRecalculated, which
     * takes the shipping out of the displayed total.
     */
    private void showShippingCharges() {
        TextView shippingChargeTv = (TextView) getView().findViewById(R.id.tv_cart_shipping_charges);

        if (new PincodeProvider(mHomeActivity).getPincode().equals("")) {
            if (mCartController.getShippingCharges() > 0) {
                shippingChargeTv.setText(getString(R.string.shipment_charges_message_cart_page));
                shippingChargeTv.setTextColor(getResources().getColor(R.color.pdp_details_group_text_color));
                isCartAmountRecalculated = true;
            } else {
                shippingChargeTv.setText(mActivity.getString(R.string.free_shipping));
                shippingChargeTv.setTextColor(getResources().getColor(R.color.green_free_text_color));
            }
        } else {
            if (mCartController.getShippingCharges() > 0) {
                shippingChargeTv.setText(getString(R.string.shipment_charges_message_cart_page));
                shippingChargeTv.setTextColor(getResources().getColor(R.color.pdp_details_group_text_color));
            }else{
                shippingChargeTv.setText(getResources().getString(R.string.free_shipping));
                shippingChargeTv.setTextColor(getResources().getColor(R.color.green_free_text_color));
            }
        }
    }

    /**
     * A tax amount of 0 shows the tax free label. Any other value, for example 45, is shown as
     * "45" with the rupee font.
     */
    private void updateTaxView() {
        TextView taxAmount = (TextView) getView().findViewById(R.id.tv_cart_tax_amount);
        if(mCart.getTaxAmount()==0){
            taxAmount.setText(getResources().getString(R.string.tax_free));
        }else{
            taxAmount.setText(String.valueOf(mCart.getTaxAmount()));
            UiHelper.getInstance().applyRupeeFont(taxAmount,false);
        }

    }

    /**
     * Does nothing once the fragment has no view. A cart with items shows the list and the total
     * and hides the empty state. A null or empty cart does the reverse.
     */
    private void changeViewIfEmpty() {

        if (getView() != null) {
            if (mCart != null && mCart.getItems().size() != 0) {

                View cartFragmentList = getView().findViewById(R.id.cart_fragment_list);
                if (cartFragmentList != null) {
                    cartFragmentList.setVisibility(View.VISIBLE);
                }
                mTotalAmountView.setVisibility(View.VISIBLE);
                mEmptyCartButton.setVisibility(View.GONE);
                // The empty-state view is looked up before use here, while the empty branch below
                // uses it directly.
                if(mView.findViewById(R.id.empty_list) != null){
                    mView.findViewById(R.id.empty_list).setVisibility(View.GONE);
                }
            } else {

                getView().findViewById(R.id.cart_fragment_list).setVisibility(View.GONE);
                mTotalAmountView.setVisibility(View.GONE);
                mEmptyCartButton.setVisibility(View.VISIBLE);
                mView.findViewById(R.id.empty_list).setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Handles the order fetched at checkout. It closes the progress dialog, logs an analytics
     * event with the sub-order count and the payable price, and passes the order to handleOrder.
     */
    private ICallback<Order, String> mCheckoutCallback = new ICallback<Order, String>() {
        @Override
        public void success(final Order order) {
            if (getActivity() == null || !isVisible()) {
                return;
            }
            mHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    TrackingFeature.getInstance().publishGAEvent("Checkout",
                            "InitiateCheckoutSuccess", String.valueOf(order.getSubOrdersList().size()),
                            order.getPricing().getPayablePrice());
                    mProgressDialog.dismiss();

                    handleOrder(order);
                }
            });
        }

        @Override
        public void failure(final String result) {
            if (getActivity() == null || !isVisible()) {
                return;
            }
            mHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    // A failed checkout logs an event with an empty label and a value of 0, then
                    // shows the error screen.
                    TrackingFeature.getInstance().publishGAEvent("Checkout",
                            "InitiateCheckoutError", "", 0L);
                    onFailure(result);
                }
            });
        }
    };

    /**
     * Used for adapter changes, multiple deletes and moves to the wishlist. Both dialogs are
     * closed before the new cart is handled, so any error dialog that follows belongs to the new
     * response.
     */
    private ICallback<CartResponse, String> mUpdateCallback = new ICallback<CartResponse, String>() {
        @Override
        public void success(final CartResponse cartResponse) {
            if (getActivity() == null || !isVisible()) {
                return;
            }
            mHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // handleCartResponse rewrites the errors and may show the dialog.
                    // handleCartUpdateError then checks the same list again without code 60007,
                    // and its remove button also shows the progress dialog.
                    handleCartResponse(cartResponse);
                    handleCartUpdateError(cartResponse.getErrors());
                }
            });
        }

        @Override
        public void failure(final String result) {
            if (getActivity() == null || !isVisible()) {
                return;
            }
            mHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    onFailure(result);
                }
            });
        }
    };

    /**
     * Rewrites order errors with cart item details, then picks one of three outcomes. If any
     * errors remain, it shows the OOS dialog unless it is already open. If there are sub-orders,
     * it goes to checkout or the address list. Otherwise it reloads the cart.
     */
    private void handleOrder(Order order) {
        ListIterator<ResponseError> iterator = order.getErrors().listIterator();
        while (iterator.hasNext()) {

            ResponseError error = iterator.next();
            // Codes are compared without regard to case. These three codes go through the
            // out-of-stock rewrite, using the current cart items.
            if (error.getErrorCode().equalsIgnoreCase("60010".trim())
                    || error.getErrorCode().equalsIgnoreCase("60011".trim())
                    || error.getErrorCode().equalsIgnoreCase("60006".trim())) {
                iterator.set(ErrorUtils.updateOutOfStockError(error, mCart.getItems()));
            }

                // Error code 60006 also stops the dialog from being dismissed by back or by a
                // touch outside it.
                if (error.getErrorCode().equalsIgnoreCase("60006".trim())) {
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);

                }

            // Code 60007 is trimmed before comparison and rewritten with the cart error helper.
            if (error.getErrorCode().trim().equalsIgnoreCase("60007".trim())) {
                iterator.set(ErrorUtils.updateCartError(error, mCart.getItems()));
            }
        }

        if (!order.getErrors().isEmpty() ) {
            if(!alertDialog.isShowing()){
                alertDialog.show();
                alertDialog.setWLButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveFromCartMultipleToWishList(mOosCartItems);
                    }
                });
                alertDialog.setRemoveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCartController.deleteMultipleItems(mUpdateCallback, mOosIds);
                    }
                });
            }
        } else if (!order.getSubOrdersList().isEmpty()) {
            // Checkout goes ahead only when the shipping address has both a non-empty address id
            // and a non-empty zip code.
            if (order.getShippingAddress() != null && !order.getShippingAddress().getAddressId().equals("")
                    && !order.getShippingAddress().getZipCode().equals("")) {
                goToCheckoutActivity();
            } else {
                Intent intent = new Intent(mActivity, AddressListActivity.class);
                intent.putExtra("billing_address", false);
                intent.putExtra("checkout", true);
                // Request code 4 is handled in onActivityResult, where result code 12 continues to
                // checkout.
                startActivityForResult(intent, 4);
            }
        } else {
            // With no errors and no sub-orders, the cart is loaded again.
            refreshCartView(mResponseCallback);
        }
    }

    /**
     * Passes the cart id and promo code, but not mCouponCode. isAdded stops the start when the
     * fragment is no longer attached to its activity.
     */
    private void goToCheckoutActivity() {
        Intent intent = new Intent(mHomeActivity, CheckoutActivity.class);
        intent.putExtra("cart_id", mCart.getId());
        intent.putExtra("promo_code", mPromoCode);
        if (isAdded()) {
            startActivity(intent);
        }
    }

    /**
     * Lets SessionHelper act on the result first, then swaps the list for the error view with a
     * message built from the status code. The next refresh will pass true to getCart.
     */
    private void onFailure(String result) {
        SessionHelper.validateSession(mHomeActivity, result);
        mErrorView.setVisibility(View.VISIBLE);
        mView.findViewById(R.id.cart_list).setVisibility(View.GONE);
        mProgressDialog.dismiss();
        mErrorTv.setText(UiHelper.convertEntityStatusCodeToMsg(result));
        mRefreshCartView = true;
    }

    /**
     * Default callback for cart loads: results go to handleCartResponse, and failures go to the
     * error view.
     */
    private ICallback<CartResponse, String> mResponseCallback = new ICallback<CartResponse, String>() {
        @Override
        public void success(final CartResponse cartResponse) {
            if (getActivity() == null || !isVisible()) {
                return;
            }
            mHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleCartResponse(cartResponse);
                }
            });
        }

        @Override
        public void failure(final String result) {
            if (getActivity() == null || !isVisible()) {
                return;
            }
            mHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFailure(result);
                }
            });
        }
    };


    /**
     * Used after login. oldCartSize is the item count from before login. Checkout goes ahead only
     * if the reloaded cart has no errors and the same count. For example, 3 items before login and
     * 4 after keeps the shopper on the cart screen.
     */
    private ICallback<CartResponse, String> getCheckoutCallBack(final int oldCartSize) {
        return new ICallback<CartResponse, String>() {
            @Override
            public void success(final CartResponse cartResponse) {
                if (getActivity() == null || !isVisible()) {
                    return;
                }
                mHomeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleCartResponse(cartResponse);

                        // Display CheckOut Activity if Cart Size Remains Unchanged
                        if (cartResponse.getErrors().isEmpty() && (oldCartSize == cartResponse.getCart().getItems().size())){
                            startCheckoutActivity();
                        }
                    }
                });
            }

            @Override
            public void failure(final String result) {
                if (getActivity() == null || !isVisible()) {
                    return;
                }
                mHomeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(result);
                    }
                });
            }
        };
    }

    /**
     * The code is stored on the UI thread like the other fields. A failed lookup sets it to ""
     * rather than leaving an old code.
     */
    private ICallback<String, String> mPromoCodeCallback = new ICallback<String, String>() {
        @Override
        public void success(final String promoCode) {
            if (getActivity() == null || !isVisible()) {
                return;
            }
            mHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPromoCode = promoCode;
                }
            });
        }

        @Override
        public void failure(final String result) {
            if (getActivity() == null || !isVisible()) {
                return;
            }
            mHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPromoCode = "";
                }
            });
        }
    };

    /**
     * Handles results from the login screen (request 1) and from the address list (request 4).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returned from the login screen
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The item count is read as an argument before refreshCartView clears mCart.
                    // Setting the flag again afterwards makes the next refresh also pass true.
                    refreshCartView(getCheckoutCallBack(mCart.getItems().size()));
                    mRefreshCartView = true;
                }
                break;
            // Returned from the shipping address selection
            case 4:
                // Only result code 12 from the address list continues to checkout. Any other
                // result leaves the shopper on the cart.
                if (resultCode == 12) {
                    goToCheckoutActivity();
                }
                break;

        }
    }

    @Override
    public String getScreenName() {
        return "CartView";
    }

    @Override
    public String getLogTag() {
        return "CART_FRAGMENT";
    }

    @Override
    public HomeHelper.FragmentType getType() {
        return HomeHelper.FragmentType.CART;
    }

    /**
     * Drops errors whose code is exactly "60007". This is a case-sensitive match without trim,
     * unlike the other checks. If any errors remain, it shows the OOS dialog. The dialog cannot be
     * cancelled with back but does close on a touch outside. Its remove button shows progress
     * before deleting.
     */
    private void handleCartUpdateError(List<ResponseError> responseErrors) {
        if (responseErrors.size() > 0) {
            List<ResponseError> errors = new ArrayList<ResponseError>();
            String errorMsg;
            for (ResponseError error : responseErrors) {
                if (!error.getErrorCode().equals("60007")) {
                    errors.add(error);
                }
            }

            errorMsg = getErrorMsgFromList(errors);
            if (errors.size() > 0) {

                if (errorMsg.length() > 0) {
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                    alertDialog.setWLButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            moveFromCartMultipleToWishList(mOosCartItems);
                        }
                    });
                    alertDialog.setRemoveButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressDialog.show();
                            mCartController.deleteMultipleItems(mUpdateCallback, mOosIds);
                        }
                    });
                }

            }

        }
    }

    /**
     * Rewrites each error with item details and fills the three lists it is given. Code 60006 goes
     * through the out-of-stock helper, which also fills oosItems, oosIds and oosCartItems. Code
     * 60007 goes through the cart error helper. A rewritten error replaces the original only when
     * its message is not empty.
     */
    private List<String> handleCartResponseError(List<ResponseError> errors, List<String> oosIds, List<CartItem> oosCartItems) {
        ArrayList<String> oosItems = new ArrayList<String>();

        ListIterator<ResponseError> iterator = errors.listIterator();
        while (iterator.hasNext()) {
            ResponseError responseError;
            ResponseError error = iterator.next();
            if (error.getErrorCode().trim().equalsIgnoreCase("60006".trim())) {
                responseError = ErrorUtils.updateOutOfStockError(error, mCart.getItems(), oosItems, oosIds, oosCartItems);
                if (responseError.getErrorMessage().length() > 0) {
                    iterator.set(responseError);
                }

            }
            if (error.getErrorCode().trim().equalsIgnoreCase("60007".trim())) {
                responseError = ErrorUtils.updateCartError(error, mCart.getItems());
                if (responseError.getErrorMessage().length() > 0) {
                    iterator.set(responseError);
                }
            }
        }
        return oosItems;
    }

    /**
     * Joins every error message, each followed by ".\n". For example, errors "A" and "B" give
     * "A.\nB.\n", and an empty list gives "".
     */
    public String getErrorMsgFromList(List<ResponseError> responseErrorList) {
        String errMgs = "";
        for (ResponseError error : responseErrorList) {
            errMgs = errMgs.concat(error.getErrorMessage() + ".\n");
        }
        if (errMgs.split(":").length > 1) {
            String actualMsg=errMgs.split(":")[1];
            if(actualMsg.length()>0){
            }
        }
        return errMgs;
    }

    /**
     * Copies each cart item into a WishListItem, keeping its cart line item id, and moves them all
     * in one call. mUpdateCallback closes the progress dialog and redraws the cart when the move
     * returns.
     */
    public void moveFromCartMultipleToWishList(List<CartItem> items) {
        mProgressDialog.show();
        List<WishListItem> wlItems = new ArrayList<WishListItem>();
        for (CartItem item : items
                ) {
            WishListItem wishListItem = new WishListItem(item.getProductId(),
                    item.getCartItemId(), item.getTitle(), item.getImageUrl(),
                    item.getPrice());
            wishListItem.setCartLineItemId(item.getLineItemId());
            wlItems.add(wishListItem);
        }
        WishListController wishListController = new WishListController();
        wishListController.moveFromCartMultiple(wlItems, mUpdateCallback);
    }

    /*Checking if the Cart has an Insta Product */

    private boolean hasInstaProductInCart() {
        // Looks for any cart item whose product id appears in the stored id string. The match is
        // by substring, so the stored "P12,P34" matches an item "P3". On a match, mCouponCode
        // takes the stored coupon code. Otherwise it is reset to "".
        SharedPreferenceKeyValueTable sharedPreferenceKeyValueTable = new SharedPreferenceKeyValueTable(mActivity);
        String productIds = sharedPreferenceKeyValueTable.get("Product_Ids_Key");
        boolean hasProduct = false;

        if (!TextUtils.isEmpty(productIds)) {
            if(mCart.getItems().size() > 0){
                for (CartItem item : mCart.getItems()
                        ) {
                    if (productIds.contains(item.getProductId())) {
                        hasProduct = true;
                        mCouponCode = sharedPreferenceKeyValueTable.get("Coupon_Code_Key");
                        break;
                    }
                }
            }

        }

        // Clearing the code here keeps a coupon from an earlier checkout from being sent with a
        // cart that no longer qualifies.
        if(!hasProduct)
            mCouponCode = "";

        return hasProduct;
    }


}
