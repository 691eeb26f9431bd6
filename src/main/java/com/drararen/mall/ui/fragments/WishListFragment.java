/*
 * Shows the user's wish list and lets each row be opened, removed, shared or moved to the cart.
 * The list is requested on every resume, from the network for a logged-in user and through
 * getWishist otherwise. Load and remove results both arrive on one shared callback, which refills
 * the adapter and switches between the list and the empty view. Moving to the cart and guest
 * sharing first fetch full product detail, then branch on the operation type. Every async result
 * is posted to the UI thread with runOnUiThread before views are touched. The shared progress
 * dialog is shown before each request and dismissed in the result handlers.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.EventPublisher;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.cart.CartFeature;
import com.drararen.mall.common.WishListOperationType;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductItem;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.WishListItem;
import com.drararen.mall.entities.WishListResponse;
import com.drararen.mall.entities.WishlistCartCollectionWrapper;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.adapters.CategoryItemAdapter;
import com.drararen.mall.ui.adapters.WishListAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.ICustomClickCallBack;
import com.drararen.mall.ui.components.PincodeProvider;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.components.SelectOptionDialog;
import com.drararen.mall.ui.components.SingleButtonCustomDialog;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.controllers.ProductController;
import com.drararen.mall.ui.controllers.WishListController;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.SessionHelper;
import com.drararen.mall.utils.StringUtils;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity is cast to HomeActivity in several places, so this fragment only works when
 * attached to one.
 */
public class WishListFragment extends Fragment {

    private View mFragmentView;
    private ListView mListView;
    private View mEmptyView;
    private TextView mEmptyTextView;
    private View mProgressBar;
    /**
     * Set in onAttach and used afterwards for strings, dialogs, intents and posting results to the
     * UI thread.
     */
    private Activity mActivity;
    private WishListAdapter mWishListAdapter;
    private WishListController mWishListController;
    private ProgressDialog mProgressDialog;
    /**
     * Holds -1 until a row's popup opens. The popup menu listener, which only receives the
     * MenuItem, reads it to find the row.
     */
    private int mMenuClickedPosition = -1;
    private View mSignInMsgHeaderView;
    private View mSeparatorView;
    /**
     * A new dialog is created for each move-to-cart failure with error code 60008. The button
     * listeners dismiss whichever instance is current.
     */
    private SingleButtonCustomDialog mErrorAddToCartDialog;
    /**
     * Read once in onCreateView and passed to every moveToCart call, so a pincode changed later is
     * seen only after the view is rebuilt.
     */
    private String mPincode;

    /**
     * Click callback for using pop_up menu instead of context menus
     **/
    private ICustomClickCallBack<WishListItem> mContextMenuClickCallBack = new ICustomClickCallBack<WishListItem>() {

        @Override
        public void onClicked(WishListItem entity, View view) {

            // The row view's tag is expected to be an Integer row position. It must be stored
            // before the menu is shown, because mPopupMenuItemClickListener resolves the item from
            // it.
            mMenuClickedPosition = (Integer) view.getTag();

            // The popup is anchored to the clicked row view and aligned to its end edge.
            PopupMenu mPopupMenu = new PopupMenu(getActivity(), view, Gravity.END);

            mPopupMenu.setOnMenuItemClickListener(mPopupMenuItemClickListener);

            mPopupMenu.getMenuInflater().inflate(R.menu.wishlist_view_context_menu, mPopupMenu.getMenu());

            mPopupMenu.show();
        }
    };

    private PopupMenu.OnMenuItemClickListener mPopupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            boolean consumed = true;


            // The item is looked up before the switch, so mMenuClickedPosition must already point
            // at a valid row.
            WishListItem wishListItem = (WishListItem) mWishListAdapter.getItem(mMenuClickedPosition);

            switch (item.getItemId()) {


                case R.id.menu_cart_remove_product:

                    removeProduct(wishListItem);
                    break;

                case R.id.menu_move_to_cart:

                    // Moving needs a sellable item id, which only the product detail provides, so
                    // the detail is fetched first.
                    getProductDetailAndPerformOperation(wishListItem.getProductId(),
                            WishListOperationType.MOVE_TO_CART);
                    break;

                case R.id.menu_cart_share_product:

                    shareProduct(wishListItem);

                    break;

                default:

                    // Returning false leaves unhandled menu ids to other handlers.
                    consumed = false;

            }


            return consumed;
        }
    };

    /**
     * Both loading and removing report here, so a successful remove refreshes the list through the
     * same path as a fresh load.
     */
    public ICallback<WishListResponse, String> mWishListViewCallBack = new ICallback<WishListResponse, String>() {

        @Override
        public void success(WishListResponse wishListResponseWrapper) {


            fetchWishListOnSuccess(wishListResponseWrapper);
        }

        @Override
        public void failure(String result) {

            fetchWishListOnFailure(result);
        }
    };

    private AdapterView.OnItemClickListener mItemClickListenerToShowPDP = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            WishListItem wishListItem = (WishListItem) adapterView.getAdapter().getItem(i);

            ((HomeActivity) mActivity).showPdp(wishListItem.getProductId(), null, CategoryItemAdapter.CategoryType.HIDE_LIST_ON_PDP);
        }
    };

    /**
     * Opens HomeActivity on its home screen when the empty view's start-shopping text is tapped.
     */
    private View.OnClickListener mStartShoppingTextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Intent intent = new Intent(mActivity, HomeActivity.class);

            // The fragment type is passed as its enum name string.
            intent.putExtra("home_start_view_name", HomeHelper.FragmentType.HOME.name());

            startActivity(intent);
        }
    };

    @Override
    public void onAttach(final Activity activity) {

        super.onAttach(activity);

        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        // The view is not attached to the container here; the fragment manager attaches the
        // returned view.
        mFragmentView = inflater.inflate(R.layout.wishlist_view_fragment, viewGroup, false);

        mSignInMsgHeaderView = mFragmentView.findViewById(R.id.wish_list_sign_in_message_container);

        mListView = (ListView) mFragmentView.findViewById(R.id.lv_wish_list_view);

        mSeparatorView = mFragmentView.findViewById(R.id.separator_line);

        mProgressBar = mFragmentView.findViewById(R.id.progress_bar_animated);

        ((TextView) mFragmentView.findViewById(R.id.progress_bar_animated_text)).setText(mActivity.getString(R.string.loading_wishlist_products));

        mProgressDialog = new ProgressDialog(mActivity, mActivity.getString(R.string.default_progress_bar_msg), false);

        mEmptyView = mFragmentView.findViewById(R.id.sv_wishlist_empty_view);

        // The adapter gets the popup callback, so each row's menu trigger routes back to
        // mContextMenuClickCallBack.
        mWishListAdapter = new WishListAdapter(mActivity, mContextMenuClickCallBack);

        mListView.setAdapter(mWishListAdapter);

        mWishListController = new WishListController();

        mListView.setOnItemClickListener(mItemClickListenerToShowPDP);

        // A long press opens the same menu resource, but onContextItemSelected handles only remove
        // and share. Any other id goes to the superclass.
        registerForContextMenu(mListView);

        // for GA tracking
        TrackingFeature.getInstance().sendViewEvent("WishListView");

        // The pincode is captured once per view creation.
        mPincode = new PincodeProvider(mActivity).getPincode();

        return mFragmentView;
    }

    @Override
    public void onStart() {

        // On the first start the adapter is empty, so the sign-in header stays hidden until data
        // arrives.
        showHideSignInMessageContainer(mWishListAdapter.getCount());

        // The progress bar is shown and the empty view hidden before onResume starts the load. The
        // load callbacks hide the bar again.
        mProgressBar.setVisibility(View.VISIBLE);

        mEmptyView.setVisibility(View.GONE);

        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();

        ((HomeActivity) mActivity).setCurrentFragment(HomeHelper.FragmentType.WISH_LIST);

        // Both branches report to mWishListViewCallBack, so the display logic is the same for
        // logged-in users and guests.
        if (ProfileFeature.getInstance().isUserLoggedIn()) {

            mWishListController.getWishListFromNetwork(mWishListViewCallBack);
        } else {

            mWishListController.getWishist(mWishListViewCallBack);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        mActivity.getMenuInflater().inflate(R.menu.wishlist_view_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // For a ListView context menu the menu info carries the long-pressed row's adapter
        // position.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        int index = menuInfo.position;

        WishListItem wishListItem = (WishListItem) mWishListAdapter.getItem(index);

        boolean consumed = true;

        switch (item.getItemId()) {

            case R.id.menu_cart_remove_product:

                removeProduct(wishListItem);
                break;

            case R.id.menu_cart_share_product:

                shareProduct(wishListItem);

                break;

            default:

                // Unhandled ids, including move to cart, fall through to the default Fragment
                // handling.
                consumed = super.onContextItemSelected(item);
        }

        return consumed;
    }

    private void removeProduct(WishListItem wishListItem) {

        // The remove request is issued before the dialog is shown. Its result arrives on
        // mWishListViewCallBack, which dismisses the dialog and refreshes the list.
        mWishListController.removeItem(mWishListViewCallBack, wishListItem, WishListOperationType.REMOVE);

        showProgressDialog(WishListOperationType.REMOVE);
    }

    private void shareProduct(WishListItem wishListItem) {

        // A logged-in user's item already carries the product metadata used for sharing. For a
        // guest the product detail is fetched first, and the share runs in its callback.
        if (ProfileFeature.getInstance().isUserLoggedIn()) {

            String productUrl = wishListItem.getWishListProduct().getProductMetaData().getVanityUrl();

            String sharingMsg = UiHelper.getInstance().getSocialSharingTemplate(wishListItem.getProductId(), wishListItem.getWishListProduct().getProductTitle(), productUrl);

            DeviceUtils.startProductSharingIntent(mActivity, wishListItem.getProductId(), sharingMsg);
        } else {

            getProductDetailAndPerformOperation(wishListItem.getProductId(), WishListOperationType.SHARE);
        }
    }

    private void getProductDetailAndPerformOperation(String productId, WishListOperationType operationType) {


        ProductController productDetailController = new ProductController();


        // The dialog message depends on the operation. The dialog stays up until the matching
        // callback dismisses it.
        showProgressDialog(operationType);

        productDetailController.getProductDetailAsync(getProductDetailCallback(operationType), productId, null);
    }

    /**
     * Builds the detail callback for one operation type. Both the success and failure paths post
     * their work to the UI thread.
     */
    private ICallback<Product, String> getProductDetailCallback(final WishListOperationType operationType) {

        return new ICallback<Product, String>() {

            @Override
            public void success(final Product productDetail) {

                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (operationType.equals(WishListOperationType.MOVE_TO_CART)) {

                         // The number of sellable items decides the flow. With none, the product
                         // is moved with an empty item id. With exactly one, that item is used
                         // without asking. With two or more, the user picks one in a dialog first,
                         // unless this screen has gone meanwhile (its activity was re-created).
                         if(productDetail.getItems().size()==0)
                         {
                             // The progress dialog is left open in this branch and the single-item
                             // branch; the move-to-cart callback dismisses it.
                             moveToCart(productDetail,"",mPincode);
                         }
                         else if(productDetail.getItems().size()==1) {
                             ProductItem productItemDetail = productDetail.getItems().get(0);
                             moveToCart(productDetail, productItemDetail.getId(), mPincode);
                         }
                         else if (isAdded()) {

                                // The progress dialog is dismissed so the picker is visible. The
                                // selection listener shows it again once a choice is made.
                                mProgressDialog.dismiss();

                                SelectOptionDialog.newInstance(productDetail.getItemTypeValueList(),
                                        productDetail, productDetail.getItemType(),
                                        getProductItemSelectedListener(productDetail), -1).show(getChildFragmentManager(), "");

                            }

                        } else if (operationType.equals(WishListOperationType.SHARE)) {

                            // The dialog is dismissed before the share chooser starts, since no
                            // further request follows.
                            mProgressDialog.dismiss();

                            String productUrl = productDetail.getMetaData().getVanityUrl();

                            String sharingMsg = UiHelper.getInstance().getSocialSharingTemplate(productDetail.getId(), productDetail.getTitle(), productUrl);

                            DeviceUtils.startProductSharingIntent(mActivity, productDetail.getId(), sharingMsg);
                        }
                    }
                });

            }

            @Override
            public void failure(final String result) {

                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {


                        // onFailure dismisses the dialog too and shows the error in a snackbar,
                        // unless the result is empty.
                        mProgressDialog.dismiss();

                        onFailure(result);
                    }
                });

            }
        };
    }

    private SelectOptionDialog.OnTypeOptionSelectListener getProductItemSelectedListener(final Product productDetail) {
        return new SelectOptionDialog.OnTypeOptionSelectListener() {

            @Override
            public void onTypeOptionSelected(int position) {

                // The picked position is used directly as an index into productDetail.getItems().
                ProductItem productItemDetail = productDetail.getItems().get(position);

                moveToCart(productDetail, productItemDetail.getId(), mPincode);

                // The dialog is shown again to cover the move request; its callback dismisses it.
                mProgressDialog.show();
            }
        };
    }

    /**
     * Builds a new WishListItem from the product detail with the chosen item id, then sends it to
     * the controller with the current pincode.
     */
    private void moveToCart(Product product, String productItemId, String pincode) {

        WishListItem wishListItem = new WishListItem(product.getId(), productItemId,
                product.getTitle(), product.getImageUrl(), product.getSellingPrice());

        mWishListController.moveToCart(wishListItem,
                mMoveToCartResponseCallback(product.getId(), product.getCategoryId(),wishListItem), pincode);

        // Analytics events
        EventPublisher.getInstance().removedFromWishList(product.getId());
        // These analytics events fire as soon as the request is sent, before its result is known,
        // with quantity 1.
        EventPublisher.getInstance().addedToCart(product, "Cart", 1, productItemId);
    }

    /**
     * The captured product and category ids feed the GA events on success. The item's title is
     * used in the sold-out error message.
     */
    private ICallback<WishlistCartCollectionWrapper, List<ResponseError>> mMoveToCartResponseCallback(final String productId, final String categoryId,final WishListItem wishListItem) {


        return new ICallback<WishlistCartCollectionWrapper, List<ResponseError>>() {

            @Override
            public void success(final WishlistCartCollectionWrapper wishListMoveResponse) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mProgressDialog.dismiss();

                        // The response carries both the updated wish list and the cart, so one
                        // call refreshes the list and the cart badge.
                        List<WishListItem> wishListItems = wishListMoveResponse.getWishlistCartCollection().getWishListResponseData().getWishListItems();

                        mWishListAdapter.updateData(wishListItems);

                        // The cart count is the number of returned cart items. With 3 items,
                        // setCartCount(3) runs and listeners are fired with 3.
                        int cartSize = wishListMoveResponse.getWishlistCartCollection().getCart().getItems().size();
                        CartFeature.getInstance().setCartCount(cartSize);
                        CartFeature.getInstance().fireCartSizeChangeListener(cartSize);

                        // Once the last item leaves the wish list, the screen switches to the cart
                        // instead of showing the empty view.
                        if (mWishListAdapter.getCount() == 0) {

                            ((HomeActivity) mActivity).getHomeFragmentHelper().startCartFragment();
                        }

                        trackGAEvents(productId, categoryId);
                    }
                });

            }

            @Override
            public void failure(final List<ResponseError> errors) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mProgressDialog.dismiss();

                        // Only the first error's code is checked. Code 60008 opens a dialog whose
                        // positive button leads to the cart; any other failure shows a snackbar.
                        if (errors.get(0).getErrorCode().equals("60008")) {
                            mErrorAddToCartDialog = new SingleButtonCustomDialog(mActivity);
                            errorAddtoCart(UiHelper.convertEntityStatusCodeToMsg(getErrorMessage(wishListItem,errors)));
                        } else {

                            onFailure(getErrorMessage(wishListItem,errors));
                        }
                    }});
            }
        };
    }

    /**
     * Returns an empty string for an empty list. If any error has code 60006 (trimmed,
     * case-insensitive), a fixed message naming the item's title is returned; otherwise
     * StringUtils joins the errors. For example, errors with codes 10 and 60006 give the title
     * message.
     */
    private String getErrorMessage(WishListItem wishListItem,List<ResponseError> responseErrorList)
    {
        String message="";

        if(responseErrorList.size()>0) {
            for (ResponseError responseError : responseErrorList) {
                if (responseError.getErrorCode().trim().equalsIgnoreCase("60006")) {
                    message= "Following product is sold out, can not be added to cart: "+wishListItem.getTitle();
                    break;
                }
            }
            if(TextUtils.isEmpty(message))
            {
                message=StringUtils.getErrorMessage(responseErrorList);
            }
        }

        return message;
    }

    /**
     * Two GA events are sent, one keyed by product id and one by category id, each with value 0.
     */
    private void trackGAEvents(String productId, String categoryId) {
        //for GA tracking
        TrackingFeature.getInstance().publishGAEvent("Wishlist",
                "MoveToCartSuccess", productId, 0L);

        TrackingFeature.getInstance().publishGAEvent("Wishlist",
                "MoveToCartForCategory", categoryId, 0L);
    }

    private void fetchWishListOnSuccess(final WishListResponse wishListResponse) {

        // Results that arrive after the fragment is detached are dropped, because getActivity() is
        // then null.
        if (getActivity() != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    List<WishListItem> wishListItems = wishListResponse.getWishList().getWishListItems();

                    mProgressBar.setVisibility(View.GONE);

                    mProgressDialog.dismiss();

                    mWishListAdapter.updateData(wishListItems);

                    // The empty view and sign-in header follow the new item count.
                    handleEmptyView(wishListItems.size());
                }
            });
        }
    }

    private void fetchWishListOnFailure(final String error) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    mProgressBar.setVisibility(View.GONE);

                    mProgressDialog.dismiss();

                    // "EMPTY_WISHLIST" is treated as an empty list rather than an error: the
                    // adapter is cleared and the empty view is shown.
                    if (error.equals("EMPTY_WISHLIST")) {

                        handleEmptyView(0);

                        mWishListAdapter.updateData(new ArrayList<WishListItem>());
                    } else {
                        onFailure(error);
                    }

                }
            });
        }
    }

    /**
     * A size of 0 shows the empty view; any other size shows the list. Both cases then recompute
     * the sign-in header.
     */
    private void handleEmptyView(int size) {

        if (size == 0) {

            showEmptyView();

        } else {
            mEmptyView.setVisibility(View.GONE);

            mListView.setVisibility(View.VISIBLE);
        }

        showHideSignInMessageContainer(size);
    }

    private void showEmptyView() {

        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        // The text view is looked up and its listener set again on every call; setting the same
        // listener twice has no extra effect.
        mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.tv_wishlist_start_shopping);

        mEmptyTextView.setOnClickListener(mStartShoppingTextClickListener);

        mSeparatorView.setVisibility(View.GONE);
    }

    private void onFailure(final String result) {
        // The session is checked against the failure result before anything is shown to the user.
        SessionHelper.validateSession(mActivity,result);
        mProgressBar.setVisibility(View.GONE);

        mProgressDialog.dismiss();

        if (!TextUtils.isEmpty(result)) {

            Utils.showSnackBar(getView(), UiHelper.convertEntityStatusCodeToMsg(result));
        }

        // The header is recomputed from the adapter's current contents, because a failure leaves
        // the last loaded list in place.
        showHideSignInMessageContainer(mWishListAdapter.getCount());
    }

    private void showHideSignInMessageContainer(int listSize) {

        // The header appears only for a guest with a non-empty list. A guest with 2 items sees it;
        // a logged-in user or an empty list hides it.
        if (!ProfileFeature.getInstance().isUserLoggedIn() && listSize != 0) {

            mSignInMsgHeaderView.setVisibility(View.VISIBLE);

            TextView textView = (TextView) mSignInMsgHeaderView.findViewById(R.id.wish_list_sign_in_message_text);

            // The message resource is parsed as HTML, so markup in it is rendered.
            textView.setText(Html.fromHtml(mActivity.getString(R.string.wishlist_sign_in_message)));

            mSignInMsgHeaderView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mActivity, LoginActivity.class);

                    // Tells LoginActivity that it was opened from the wish list, as the enum name
                    // string.
                    intent.putExtra("started_from_class_key", LoginActivity.STARTED_FROM_CLASS_VALUES.Wish_List.name());

                    startActivity(intent);
                }
            });

        } else {

            mSignInMsgHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the message for the given operation, then shows the dialog. A type with no case keeps
     * the previous message.
     */
    private void showProgressDialog(WishListOperationType operationType) {

        switch (operationType) {

            case MOVE_TO_CART:

                mProgressDialog.setDialogMessage(mActivity.getString(R.string.move_to_cart_msg));
                break;

            case SHARE:

                mProgressDialog.setDialogMessage(mActivity.getString(R.string.sharing_product_msg));

                break;

            case REMOVE:

                mProgressDialog.setDialogMessage(mActivity.getString(R.string.removing_from_wish_list));
                break;
        }

        mProgressDialog.show();
    }

    private View.OnClickListener positiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the error dialog and opens the cart, where the user can see the items already
            // there.
            mErrorAddToCartDialog.dismiss();
            ((HomeActivity) mActivity).getHomeFragmentHelper().startCartFragment();
        }
    };

    private View.OnClickListener negativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mErrorAddToCartDialog.dismiss();
        }
    };

    /**
     * mErrorAddToCartDialog must be created before this call, as the 60008 branch does. Only the
     * positive button's text and listener are set here.
     */
    private void errorAddtoCart(String errorMsg) {
        mErrorAddToCartDialog.setDialogMessage(errorMsg);
        mErrorAddToCartDialog.setPositiveButtonText(mActivity.getResources().getString(R.string.yes));
        mErrorAddToCartDialog.setPositiveButtonListener(positiveListener);
        mErrorAddToCartDialog.showDialog();
    }

}
