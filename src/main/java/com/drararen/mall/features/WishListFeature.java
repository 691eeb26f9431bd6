/*
 * Keeps an in-memory copy of the wish list and keeps it in step with WishListService, local
 * storage and the cart, telling one registered listener whenever the item count is recomputed.
 * Reads go through getWishlist, which serves the cache while its status is OKAY and otherwise
 * fetches synchronously, raising WishlistObserver.sRequestInProgress around the fetch. Add and
 * remove edit the cache first; for a logged-in user the change is then sent to the service and
 * undone on most failures, while a guest's change is only stored locally. Cart moves copy the wish
 * list returned in the wrapper into the cache and storage when the move succeeds.
 */
package com.drararen.mall.features;

import com.drararen.mall.cart.CartFeature;
import com.drararen.mall.common.WishListOperationType;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.WishList;
import com.drararen.mall.entities.WishListItem;
import com.drararen.mall.entities.WishListResponse;
import com.drararen.mall.entities.WishlistCartCollectionWrapper;
import com.drararen.mall.services.WishListService;
import com.drararen.mall.ui.callbacks.IWishListCountChangeCallback;
import com.drararen.mall.ui.controllers.WishlistObserver;

import java.util.List;

public class WishListFeature {

    /**
     * Created lazily by getInstance; the constructor is public, so other instances can exist, and
     * each one starts its own background fetch.
     */
    private static WishListFeature sInstance;
    /**
     * Last count sent to the listener; getWishListCount recomputes it from the cache, so between
     * updates it can differ from the cache size.
     */
    private int mWishListCount;

    public static WishListFeature getInstance() {
        if (sInstance == null)
            sInstance = new WishListFeature();
        return sInstance;
    }

    public WishListFeature() {
        // Because of this call, the first getInstance call starts a background fetch unless a
        // fetch is already flagged as running.
        getWishListAsync();
    }


    public WishListResponse getWishlist() {
        return getWishlist(false);
    }

    /**
     * The cache is edited before any network call, so readers see the change at once. For a guest
     * the whole cached list is stored and its size reported; adding to a 2-item guest list stores
     * 3 items and notifies 3.
     */
    public WishListResponse performAddRemove(WishListItem item, WishListOperationType type) {
        WishListResponse response;
        updateCache(item,type);

        if(ProfileFeature.getInstance().isUserLoggedIn()) {
            response = updateOnRemote(item, type);
        }
        else {
            updateResponseInDB(mCachedWishlist);
            mWishListCount = mCachedWishlist.getWishListItems().size();
            notifySizeChanged(mWishListCount);
            response = new WishListResponse(mCachedWishlist);
        }
        return response;
    }

    /**
     * Only OKAY replaces the cache with the server's list and persists it. SERVER_ERROR reports
     * the size of the returned list but keeps the cache edit, and every other status undoes the
     * edit. Both OKAY and SERVER_ERROR need a non-null wish list in the response.
     */
    private WishListResponse updateOnRemote(WishListItem item, WishListOperationType type) {
        WishListResponse response = WishListService.getInstance().performAddOrRemove(item, type);
        if(response.getStatus().equals(BaseEntity.Status.OKAY)) {
            mWishListCount = response.getWishList().getWishListItems().size();
            notifySizeChanged(mWishListCount);
            updateCache(response.getWishList());
            updateResponseInDB(mCachedWishlist);
        }
        else if(response.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
            mWishListCount = response.getWishList().getWishListItems().size();
            notifySizeChanged(mWishListCount);
            for(ResponseError error : response.getErrors()) {
                if(error.getErrorCode().equals("EMPTY_WISHLIST")) {
                    break;
                }
            }
        }
        else {
            revertAddRemoveItemInCache(item, type);
        }

        return response;
    }

    /**
     * A logged-in user's move is done by the service and the returned cart is pushed into
     * CartFeature; a guest's move changes the cart locally. Either way the wish list cache and
     * storage are replaced only when the wrapper status is OKAY.
     */
    public WishlistCartCollectionWrapper moveToFromCart(WishListItem item, WishListOperationType type, String pincode) {
        WishlistCartCollectionWrapper wrapper;
        if(ProfileFeature.getInstance().isUserLoggedIn()) {
            wrapper = WishListService.getInstance().moveToAndFromCart(item, type);
            //Update the cart response in cart feature too
            CartFeature.getInstance().updateCartResponse(wrapper.getWishlistCartCollection().getCartResponse(wrapper.getAuthKey()));
        }
        else {
            wrapper = addRemoveItemFromCart(item, type, pincode);
        }

        if(wrapper.getStatus().equals(BaseEntity.Status.OKAY)) {

            updateCache(wrapper.getWishlistCartCollection().getWishListResponseData());
            updateResponseInDB(wrapper.getWishlistCartCollection().getWishListResponseData());
            mWishListCount = wrapper.getWishlistCartCollection().getWishListResponseData().getWishListItems().size();
            notifySizeChanged(mWishListCount);
        }

        return wrapper;
    }

    /**
     * Goes through the service whatever the login state, and pushes the cart response to
     * CartFeature even when the status is not OKAY.
     */
    public WishlistCartCollectionWrapper moveFromCartMultiple(List<WishListItem> items) {
        WishlistCartCollectionWrapper wrapper = WishListService.getInstance().
                moveToAndFromCartMultiple(items);
        CartFeature.getInstance().
                updateCartResponse(wrapper.getWishlistCartCollection().getCartResponse(wrapper.getAuthKey()));

        if(wrapper.getStatus().equals(BaseEntity.Status.OKAY)) {
            updateCache(wrapper.getWishlistCartCollection().getWishListResponseData());
            updateResponseInDB(wrapper.getWishlistCartCollection().getWishListResponseData());
            mWishListCount = wrapper.getWishlistCartCollection().getWishListResponseData().
                    getWishListItems().size();
            notifySizeChanged(mWishListCount);
        }

        return wrapper;
    }

    /**
     * Linear scan comparing product ids with equals; it shares the instance lock with the
     * cache-editing methods. Each cached item needs a non-null product id.
     */
    public synchronized boolean IsProductExists(String productId) {
        for (WishListItem item : mCachedWishlist.getWishListItems()) {
            if(item.getProductId().equals(productId))
                return true;
        }
        return false;
    }

    public void getWishListAsync() {
        // The flag is read here but set only inside getWishlist on the new thread.
        if(!WishlistObserver.sRequestInProgress) {
            Thread performWishListSyncInBackgroundThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Forces a fetch even when the cache is valid; the response is passed to
                    // notifySuccess whatever its status.
                    WishListResponse response = getWishlist(true);
                    WishlistObserver.notifySuccess(response);
                }
            });
            performWishListSyncInBackgroundThread.start();
        }
    }

    public void resetWishListCacheAndDatabase() {
        // A new WishList object replaces the cache, so its starting status decides whether the
        // next getWishlist call fetches again. It is written with saveIntoFile, not storeWishList.
        mCachedWishlist = new WishList();
        updateStoredDataSync(mCachedWishlist);
        mWishListCount = mCachedWishlist.getWishListItems().size();
        notifySizeChanged(mWishListCount);
    }

    private void updateStoredDataSync(WishList response) {
        WishListService.getInstance().saveIntoFile(response);
    }


    /**
     * On a failed fetch the cache and count stay as they were; the in-progress flag is cleared
     * either way.
     */
    public WishListResponse getWishListFromNetwork() {
        WishlistObserver.sRequestInProgress = true;
        WishListResponse response = getWishlistFromNetworkSync();
        if(response.getStatus().equals(BaseEntity.Status.OKAY)) {
            mWishListCount = response.getWishList().getWishListItems().size();
            notifySizeChanged(mWishListCount);
            updateCache(response.getWishList());
        }
        WishlistObserver.sRequestInProgress = false;
        return response;
    }


    /**
     * Its status being OKAY is what marks the cache as usable; every updateCache and revert call
     * sets it.
     */
    private WishList mCachedWishlist = new WishList();


    private WishListResponse getWishlist(boolean shouldRefresh) {
        WishListResponse result;
        // Fetches when the cache status is not OKAY, which holds until some update sets it, or
        // when the caller forces a refresh.
        if(!mCachedWishlist.getStatus().equals(BaseEntity.Status.OKAY)
                || shouldRefresh) {
            WishlistObserver.sRequestInProgress = true;
            result = getWishlistFromNetworkSync();
            if(result.getStatus().equals(BaseEntity.Status.OKAY)) {
                mWishListCount = result.getWishList().getWishListItems().size();
                notifySizeChanged(mWishListCount);
                updateCache(result.getWishList());
            }
            WishlistObserver.sRequestInProgress = false;
        }
        else {
            // A cache hit still notifies the listener, with the cached size.
            mWishListCount = mCachedWishlist.getWishListItems().size();
            notifySizeChanged(mWishListCount);
            result = new WishListResponse(mCachedWishlist);
        }
        return result;
    }



    /**
     * Passes the current login state to the service on every call.
     */
    private WishListResponse getWishlistFromNetworkSync() {
        return WishListService.getInstance()
                .getWishListResponse(ProfileFeature.getInstance().isUserLoggedIn());
    }

    /**
     * Guest cart move: changes the cart through CartFeature using the item id and selling price,
     * edits the wish list cache only if the cart call returned OKAY, then copies the cart's status
     * and errors into both the wrapper and its wish list data. The cached list is attached even on
     * failure, so the caller gets the unchanged list.
     */
    private WishlistCartCollectionWrapper addRemoveItemFromCart(WishListItem item,
                                                                WishListOperationType operation,
                                                                String pincode) {
        WishlistCartCollectionWrapper wishListCartCollectionResponse = new WishlistCartCollectionWrapper();
        CartResponse cartResponse =
                CartFeature.getInstance()
                        .addRemoveFromCart(item.getItemId(),
                                item.getWishListProduct().getSellingPrice(), operation, pincode);
        if(cartResponse.getStatus().equals(BaseEntity.Status.OKAY)) {
            updateCache(item, operation);
        }
        wishListCartCollectionResponse.getWishlistCartCollection().setCart(cartResponse);
        wishListCartCollectionResponse.getWishlistCartCollection().updateWishlist(mCachedWishlist);
        wishListCartCollectionResponse.getWishlistCartCollection().getWishListResponseData().setStatus(
                cartResponse.getStatus());
        wishListCartCollectionResponse.setStatus(cartResponse.getStatus());
        wishListCartCollectionResponse.setErrors(cartResponse.getErrors());
        return wishListCartCollectionResponse;
    }



    /**
     * Clears and refills the existing list instead of replacing it, so the cached WishList object
     * stays the same one.
     */
    private synchronized void updateCache(WishList response) {
        mCachedWishlist.getWishListItems().clear();
        mCachedWishlist.getWishListItems().addAll(response.getWishListItems());
        mCachedWishlist.setStatus(BaseEntity.Status.OKAY);
    }

    private void updateResponseInDB(WishList response) {
        WishListService.getInstance().storeWishList(response);
    }

    private synchronized void updateCache(WishListItem item, WishListOperationType operation) {
        // ADD and MOVE_FROM_CART add the item; every other operation type removes it.
        if(operation.equals(WishListOperationType.ADD) ||
                operation.equals(WishListOperationType.MOVE_FROM_CART)) {

            mCachedWishlist.addItem(item);
        }
        else {
            mCachedWishlist.removeItem(item);
        }

        mCachedWishlist.setStatus(BaseEntity.Status.OKAY);
    }

    private synchronized void revertAddRemoveItemInCache(WishListItem item, WishListOperationType operation) {
        // Does the opposite of updateCache for the same item and type, so it must get exactly the
        // values that updateCache got; the status is still set to OKAY.
        if(operation.equals(WishListOperationType.ADD) ||
                operation.equals(WishListOperationType.MOVE_FROM_CART)) {

            //the operation failed, so remove the item.
            mCachedWishlist.removeItem(item);
        }
        else {
            mCachedWishlist.addItem(item);
        }

        mCachedWishlist.setStatus(BaseEntity.Status.OKAY);
    }

    /**
     * Only one listener is kept; a new registration replaces the previous one.
     */
    private IWishListCountChangeCallback mWishListCountChangeCallBack;

    public void registerWishListSizeChangeListener(IWishListCountChangeCallback callback) {
        mWishListCountChangeCallBack = callback;
    }

    /**
     * Drops the listener only if it is still the registered one, so a newer registration stays.
     */
    public void unregisterWishListSizeChangeListener(IWishListCountChangeCallback callback) {
        if (mWishListCountChangeCallBack == callback) {
            mWishListCountChangeCallBack = null;
        }
    }

    /**
     * The count is not checked against the cache; the next getWishListCount call overwrites it
     * with the cache size.
     */
    public void setWishListCountAndNotify(int count) {
        mWishListCount = count;
        notifySizeChanged(mWishListCount);
    }

    public void notifySizeChanged() {
        notifySizeChanged(getWishListCount());
    }

    /**
     * Does nothing when no listener is set; runs on whichever thread changed the count, including
     * the background fetch thread.
     */
    private void notifySizeChanged(int wishListCount) {
        if( mWishListCountChangeCallBack != null) {
            mWishListCountChangeCallBack.wishListSize(wishListCount);
        }
    }

    public synchronized int getWishListCount() {
        mWishListCount = mCachedWishlist.getWishListItems().size();
        return mWishListCount;
    }
}
