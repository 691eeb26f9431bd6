package com.drararen.mall.ui.controllers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drararen.mall.analytics.EventPublisher;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.common.WishListOperationType;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.WishListItem;
import com.drararen.mall.entities.WishListResponse;
import com.drararen.mall.entities.WishlistCartCollectionWrapper;
import com.drararen.mall.features.WishListFeature;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.utils.StringUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.List;

/**
 * Handles business logic for wish list.
 *
 */
public class WishListController {

    private final WishListFeature mWishListFeature;

    // Initialization

    public WishListController() {
        mWishListFeature = WishListFeature.getInstance();
    }

    /**
     * Checks is product already made as a wish product.
     *
     * @return true if the product exists in the wish list.
     */
    public boolean IsProductExists(String productId) {
        return mWishListFeature.IsProductExists(productId);
    }

    /**
     * Gets the wish list.
     *
     * @param callback Response callback.
     */
    public void getWishist(final ICallback<WishListResponse, String> callback) {
        // The callback is registered before the request check, so it is notified by whichever
        // request is running at the time.
        WishlistObserver.add(callback);
        // Only one call allowed at a time.
        if (!WishlistObserver.sRequestInProgress) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    WishListResponse response = mWishListFeature.getWishlist();
                    handleResponse(response);
                }
            };
            thread.start();
        }
    }

    /**
     * Get wish list from network
     *
     * @param callback Response callback.
     */
    public void getWishListFromNetwork(final ICallback<WishListResponse, String> callback) {
        // Shares the observer list with getWishist, so a response from either request is sent to
        // callbacks registered by both.
        WishlistObserver.add(callback);
        // Only one call allowed at a time.
        if (!WishlistObserver.sRequestInProgress) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    WishListResponse response = mWishListFeature.getWishListFromNetwork();
                    handleResponse(response);
                }
            };
            thread.start();
        }
    }

    /**
     * Adds the item to or removes it from the wish list, depending on the operation type.
     *
     * @param wishListItem wish list item
     */
    private void updateAsync(final WishListItem wishListItem, final WishListOperationType operationType) {
        // The result is discarded; observers are not notified of an add or remove made through the
        // icon.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mWishListFeature.performAddRemove(wishListItem, operationType);
            }
        });
        thread.start();
    }

    /**
     * Performs the given operation on the wish list item and notifies the observers
     * with the response.
     *
     * @param callback     WishListResponse call back.
     * @param wishListItem Wish list item.
     * @see WishListItem
     */
    public void removeItem(final ICallback<WishListResponse, String> callback, final WishListItem wishListItem, final WishListOperationType operationType) {
        // Despite the name, the operation type is passed through, so this can also perform an add.
        WishlistObserver.add(callback);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                WishListResponse wishListResponse = mWishListFeature.performAddRemove(wishListItem, operationType);
                handleResponse(wishListResponse);
                // The removal event is published whatever operationType was and whether or not the
                // request succeeded.
                EventPublisher.getInstance().removedFromWishList(wishListItem.getProductId());
            }
        });
        thread.start();
    }

    /**
     * Move cart item to wish list.
     *
     * @param wishListItem Wish list item.
     * @param callback     Wishcart callback.
     */
    public void moveFromCart(final WishListItem wishListItem, final ICallback<CartResponse, String> callback, final String pincode) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                WishlistCartCollectionWrapper response = mWishListFeature.moveToFromCart(wishListItem, WishListOperationType.MOVE_FROM_CART, pincode);
                // On failure the cart response is rebuilt with the auth key for each check. The
                // first error message is used if there is one, otherwise the status name.
                if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(response.getWishlistCartCollection().getCartResponse(response.getAuthKey()));
                } else if (response.getWishlistCartCollection().getCartResponse(response.getAuthKey()).getErrors().isEmpty()) {
                    callback.failure(response.getWishlistCartCollection().getCartResponse(response.getAuthKey()).getStatus().name());
                } else {
                    callback.failure(response.getWishlistCartCollection().getCartResponse(response.getAuthKey()).getErrors().get(0).getErrorMessage());
                }
            }
        });
        thread.start();
    }

    /**
     * Move cart items to wish list.
     *
     * @param items    Wish list items.
     * @param callback Wishcart callback.
     */
    public void moveFromCartMultiple(final List<WishListItem> items, final ICallback<CartResponse, String> callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                WishlistCartCollectionWrapper response = mWishListFeature.moveFromCartMultiple(items);
                if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(response.getWishlistCartCollection().getCartResponse(response.getAuthKey()));
                } else if (response.getWishlistCartCollection().getCartResponse(response.getAuthKey()).getErrors().isEmpty()) {
                    callback.failure(response.getWishlistCartCollection().getCartResponse(response.getAuthKey()).getStatus().name());
                } else {
                    callback.failure(response.getWishlistCartCollection().getCartResponse(response.getAuthKey()).getErrors().get(0).getErrorMessage());
                }
            }
        });
        thread.start();
    }

    /**
     * Move wish list item to cart.
     *
     * @param wishListItem Wish item.
     * @param callback     Wishcart callback.
     */
    public void moveToCart(final WishListItem wishListItem, final ICallback<WishlistCartCollectionWrapper, List<ResponseError>> callback, final String pincode) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                WishlistCartCollectionWrapper response = mWishListFeature.moveToFromCart(wishListItem, WishListOperationType.MOVE_TO_CART, pincode);
                if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(response);
                } else {
                    // Ensures the failure list is never empty by adding an error built from the
                    // status name. This changes the response's own error list.
                    if (response.getErrors().isEmpty()) {
                        response.getErrors().add(new ResponseError(response.getStatus().name(), response.getStatus().name()));
                    }
                    callback.failure(response.getErrors());
                }
            }
        });

        thread.start();
    }

    /**
     * Sets click operation for icons. Update icon status and update list of wish list items.
     */
    public void setIconClickOperation(final ImageView wishListView, final WishListItem wishListItem, final Context context, final String categoryId) {
        wishListView.setVisibility(View.VISIBLE);
        // The selected state reflects the wish list at the time of binding; the click listener
        // checks again on every click.
        boolean isProductExists = IsProductExists(wishListItem.getProductId());
        wishListView.setSelected(isProductExists);
        wishListView.setOnClickListener(getIconClickListener(wishListView, wishListItem, context, categoryId));
    }

    // Handles responses
    private void handleResponse(WishListResponse response) {
        if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
            WishlistObserver.notifySuccess(response);
        } else if (response.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
            handleError(response);
        } else {
            String errorMessage = UiHelper.convertEntityStatusCodeToMsg(response.getStatus().name());
            WishlistObserver.notifyFailure(errorMessage);
        }
    }

    // Handles errors
    private void handleError(WishListResponse response) {
        for (ResponseError err : response.getErrors()) {
            // EMPTY_WISHLIST takes priority over any other errors and is passed on as the raw code
            // rather than a message.
            if (err.getErrorCode().equals("EMPTY_WISHLIST")) {
                WishlistObserver.notifyFailure("EMPTY_WISHLIST");
                return;
            }
        }
        WishlistObserver.notifyFailure(StringUtils.getErrorMessage(response.getErrors()));
    }

    // ------------------- Helper -----------------

    // Returns icon click listener.
    private View.OnClickListener getIconClickListener(final View wishListView, final WishListItem wishListItem, final Context context, final String categoryId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When icon is first being selected - It is imp. to show the toast and GA based on previous state.
                // Now update the UI.
                boolean isProductExists = IsProductExists(wishListItem.getProductId());
                wishListView.setSelected(!isProductExists);
                // Update the wish list.
                WishListOperationType operationType = WishListOperationType.ADD;
                if (isProductExists) {
                    operationType = WishListOperationType.REMOVE;
                }
                updateAsync(wishListItem, operationType);
                // Show toast.
                UiHelper.showWishListAddRemoveToast(context, isProductExists);
                // Publish GA notification.
                trackGAEvents(wishListItem, categoryId);
                // The added event is published on every click, including clicks that remove the
                // item.
                EventPublisher.getInstance().addedToWishList(wishListItem.getProductId(), categoryId);
            }
        };
    }
    
    private void trackGAEvents(WishListItem wishListItem, String categoryId){
        // All three events are published on every click, whichever operation took place.
        TrackingFeature.getInstance().publishGAEvent("Wishlist", "AddToWishlistSuccess", wishListItem.getProductId(), 0L);
        TrackingFeature.getInstance().publishGAEvent("Wishlist", "AddToWishlistForCategory", categoryId, 0L);
        TrackingFeature.getInstance().publishGAEvent("Wishlist", "Remove", wishListItem.getProductId(), 0L);
    }
}
