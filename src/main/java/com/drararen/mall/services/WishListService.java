/*
 * Keeps the wish list in step between an in-memory copy, a saved file and the server.
 * storeWishList replaces the in-memory WishList and schedules a save through an EventLimiter whose
 * task writes the copy current at that moment to the file. getWishListResponse loads the file copy
 * on first use; when the user is logged in and connected it either pushes items flagged as needing
 * sync to the add endpoint or fetches the server view, otherwise it wraps the local copy. Add,
 * remove and cart moves post to an endpoint chosen by operation type and parse the reply with
 * ParserService.
 */
package com.drararen.mall.services;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.common.NetworkStateManager;
import com.drararen.mall.common.WishListOperationType;
import com.drararen.mall.entities.WishList;
import com.drararen.mall.entities.WishListItem;
import com.drararen.mall.entities.WishListResponse;
import com.drararen.mall.entities.WishlistCartCollectionWrapper;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;
import com.drararen.mall.services.scheduler.EventLimiter;
import com.drararen.mall.storage.filesystem.FileSystem;
import com.drararen.mall.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListService {

    private static final String LOG_TAG = "WISH_LIST_DATA_SERVICE";
    private static WishListService sInstance;
    /**
     * Firing rate given to the EventLimiter that runs the file save.
     */
    private final long EventFiringRate = 1000;
    /**
     * File name used both to save and to read back the wish list.
     */
    private final String DATA_FILE_NAME = "SCJWishListData";
    private final IConfiguration mConfiguration;
    private final HttpService mHttpService;
    private final ParserService mParserService;
    private final FileSystem mFileSystem;
    private final EventLimiter mStoreDataEventLimiter;
    /**
     * Shared copy read by getWishListResponse and written by storeWishList and saveIntoFile.
     */
    private WishList mWishListResponseForStorage;

    public static WishListService getInstance() {
        if (sInstance == null) {
            sInstance = new WishListService();
        }
        return sInstance;
    }

    private WishListService() {
        mConfiguration = AppConfig.getCurrentConfiguration();
        mHttpService = HttpService.getInstance();
        mParserService = ParserService.getInstance();
        mFileSystem = SCJApplication.getFileSystem();

        // The task reads the field when it runs, not when it is scheduled, so it saves whichever
        // copy is current at that moment.
        mStoreDataEventLimiter = new EventLimiter(new Runnable() {
            @Override
            public void run() {
                saveIntoFile(mWishListResponseForStorage);
            }
        }, EventFiringRate);
    }

    /**
     * Returns the server's answer when online and logged in, otherwise a response wrapping the
     * locally held list; the local copy is loaded first either way because the unsynced-item scan
     * reads it.
     */
    public WishListResponse getWishListResponse(boolean isLoggedIn) {
        WishListResponse wishListResponse;
        // The local copy is read from the saved file only while none is held in memory, so what
        // storeWishList set earlier is kept.
        if (mWishListResponseForStorage == null) {
            mWishListResponseForStorage = getStoredWishList();
        }

        // Both conditions are needed; failing either one skips the network and uses the local
        // copy.
        if (isLoggedIn && SCJApplication.getNetworkStateManager().getNetworkState().equals(NetworkStateManager.NetworkState.CONNECTED)) {

            /*making List<WishListItem> from nonSynced Items*/
            List<WishListItem> nonSyncList = getNonSyncWishListItemList();

            // Unsynced items are pushed in one ADD request, and that reply is returned in place of
            // a separate view fetch.
            if (nonSyncList.size() > 0) {
                wishListResponse = getUpdateResponse(nonSyncList, WishListOperationType.ADD);

            } else {
                /*Api call to create Wish List response from Server*/
                HttpResponse httpCustomResponse = mHttpService.get(mConfiguration.getWishListViewUrl());
                wishListResponse = mParserService.getWishListViewResponse(httpCustomResponse);
            }

        } else {

            /*RETURNING THE LOCALLY HELD RESPONSE WHEN NOT LOGGED IN OR NO NETWORK AVAILABLE. */
            wishListResponse = new WishListResponse(mWishListResponseForStorage);
        }
        return wishListResponse;
    }

    /**
     * Needs the local copy to be non-null, which getWishListResponse ensures before calling.
     */
    private List<WishListItem> getNonSyncWishListItemList() {
        List<WishListItem> nonSyncList = new ArrayList<WishListItem>();
        for (WishListItem item : mWishListResponseForStorage.getWishListItems()) {
            if (item.IsSyncNeeded()) {
                nonSyncList.add(item);
            }
        }
        return nonSyncList;
    }

    /**
     * Wraps the single item in a list so the same request path serves one or many items.
     */
    public WishListResponse performAddOrRemove(WishListItem wishListItem, WishListOperationType operationType) {
        List<WishListItem> wishListItems = new ArrayList<WishListItem>();
        wishListItems.add(wishListItem);
        return getUpdateResponse(wishListItems, operationType);
    }

    private WishListResponse getUpdateResponse(List<WishListItem> wishListItems, WishListOperationType operationType) {
        WishListResponse response;
        Map<String, String> inputParams = getInputParams(wishListItems, operationType);
        HttpResponse httpCustomResponse = mHttpService.post(getWishListApiUrl(operationType), inputParams);
        response = mParserService.getWishListViewResponse(httpCustomResponse);
        return response;
    }

    /**
     * ADD and REMOVE send a JSON array under different keys; any other type sends only the first
     * item's trimmed product id, so the list must not be empty. Example: ids "A" and "B" for ADD
     * give productItemInput = [{"productId":"A"},{"productId":"B"}].
     */
    private Map<String, String> getInputParams(List<WishListItem> items, WishListOperationType operationType) {
        Map<String, String> inputParams = new HashMap<String, String> ();
        if (operationType.equals(WishListOperationType.ADD)) {
            String json = convertToJson(items);
            inputParams.put(KEY_PRODUCT_ITEM_INPUT, json);
        } else if (operationType.equals(WishListOperationType.REMOVE)) {
            String json = convertToJson(items);
            inputParams.put(PRODUCT_INPUT, json);
        } else {
            inputParams.put(KEY_PRODUCT_ID, items.get(0).getProductId().trim());
        }
        return inputParams;
    }

    private String convertToJson(List<WishListItem> items) {
        JSONArray array = new JSONArray();

        for (WishListItem wishListItem : items) {
            JSONObject obj = new JSONObject();

            // An item that fails to serialize is logged and left out of the array, while the rest
            // are still sent.
            try {
                obj.put(KEY_PRODUCT_ID, wishListItem.getProductId());
                array.put(obj);
            } catch (JSONException e) {
                LogUtil.getInstance().logE(LOG_TAG, "Error in getItemsJson()", e);
            }
        }

        return array.toString();
    }

    /**
     * Sends product id, item id, selling price and a quantity of 1 to the endpoint for the given
     * type.
     */
    public WishlistCartCollectionWrapper moveToAndFromCart(WishListItem wishListItem, WishListOperationType operationType) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put(KEY_PRODUCT_ID, wishListItem.getProductId());
        dataMap.put(KEY_ITEM_ID, wishListItem.getItemId());
        dataMap.put(KEY_PRICE, String.valueOf(wishListItem.getWishListProduct().getSellingPrice()));
        dataMap.put(KEY_ITEM_QTY, DEFAULT_QUANTITY);

        HttpResponse httpCustomResponse = mHttpService.post(getWishListApiUrl(operationType), dataMap);
        WishlistCartCollectionWrapper wishListMoveResponse = mParserService.parseMoveToCartItem(httpCustomResponse);
        // Copies the outer parse status onto the nested wish-list data, so callers reading only
        // that object see whether the request worked.
        wishListMoveResponse.getWishlistCartCollection().getWishListResponseData().setStatus(wishListMoveResponse.getStatus());
        return wishListMoveResponse;
    }

    /**
     * Each item becomes an object with its cart item id and cart line item id, all posted together
     * in one request to the multiple-move endpoint.
     */
    public WishlistCartCollectionWrapper moveToAndFromCartMultiple(List<WishListItem> wishListItems) {

        List<JSONObject> list = new ArrayList<JSONObject>();
        for (WishListItem item : wishListItems) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("cartItemId", item.getItemId());
                obj.put("cartLineItemId", item.getCartLineItemId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.add(obj);
        }

        JSONArray array = new JSONArray(list);

        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("cartLineItems", array.toString());

        HttpResponse httpCustomResponse = mHttpService.post(getWishListApiUrl(WishListOperationType.MOVE_FROM_CART_MULTIPLE), dataMap);
        WishlistCartCollectionWrapper wishListMoveResponse = mParserService.parseMoveToCartItem(httpCustomResponse);
        wishListMoveResponse.getWishlistCartCollection().getWishListResponseData().setStatus(wishListMoveResponse.getStatus());
        return wishListMoveResponse;

    }

    /**
     * Returns at once; the file write happens later, when the limiter fires.
     */
    public void storeWishList(WishList responseData) {
        mWishListResponseForStorage = responseData;
        mStoreDataEventLimiter.schedule();
    }

    private WishList getStoredWishList() {
        // The copy saveIntoFile wrote; no file or unreadable content gives an empty WishList.
        return mParserService.getWishListResponseData(mFileSystem.readFile(DATA_FILE_NAME));
    }

    /**
     * Any type without a case leaves the empty string as the URL.
     */
    private String getWishListApiUrl(WishListOperationType operationType) {
        String wishListAddUrl = "";
        switch (operationType) {
            case ADD:
                wishListAddUrl = mConfiguration.getWishListAddUrl();
                break;

            case REMOVE:
                wishListAddUrl = mConfiguration.getWishListRemoveUrl();
                break;
            case MOVE_TO_CART:
                wishListAddUrl = mConfiguration.getWishListMoveToCartUrl();
                break;
            case MOVE_FROM_CART:
                wishListAddUrl = mConfiguration.getWishListMoveFromCartUrl();
                break;
            case MOVE_FROM_CART_MULTIPLE:
                wishListAddUrl = mConfiguration.getWishListMoveMultipleFromCartUrl();
                break;
        }
        return wishListAddUrl;
    }

    /**
     * Also replaces the in-memory copy, then writes the Gson form on the calling thread.
     */
    public void saveIntoFile(WishList wishlist) {
        mWishListResponseForStorage = wishlist;
        String convertedText = mParserService.convertToGson(wishlist);
        mFileSystem.saveFile(DATA_FILE_NAME, convertedText);
    }

    /**
     * Quantity sent as itemQty for single-item cart moves.
     */
    private static final String DEFAULT_QUANTITY = "1";
    private static final String KEY_PRODUCT_ITEM_INPUT = "productItemInput";
    private static final String PRODUCT_INPUT = "productInput";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_ITEM_ID = "itemId";
    private static final String KEY_PRICE = "price";
    private static final String KEY_ITEM_QTY = "itemQty";
}
