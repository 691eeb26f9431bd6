/*
 * Sends cart requests to server URLs taken from the current app configuration and turns the HTTP
 * replies into cart, order or count objects through the parser service. Add-to-cart and both
 * quick-buy calls parse only when the reply status is OKAY and otherwise return a fresh empty
 * result. Fetch, edit and delete calls pass every reply to the parser, whatever its status. One
 * shared instance is created on first use and keeps the parser, HTTP service and configuration it
 * picked up when it was built.
 */
package com.drararen.mall.cart;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CartCountResponse;
import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.entities.Order;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartService {
    private static CartService sInstance;
    private final ParserService mParserService = ParserService.getInstance();
    private final HttpService mHttpService = HttpService.getInstance();
    /**
     * Read once when the single instance is constructed, so every URL below comes from the
     * configuration that was current at that moment.
     */
    private final IConfiguration mConfiguration = AppConfig.getCurrentConfiguration();

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static CartService getInstance() {
        if (sInstance == null) {
            sInstance = new CartService();
        }

        return sInstance;
    }

    private CartService() {

    }

    /**
     * Posts the item, price, quantity and source as form fields, with a fixed submit field, to a
     * URL that depends on the pin code.
     */
    public CartResponse addToCart(String itemId, int price, int itemQty, String startSource, String pinCode) {
        String url = mConfiguration.getAddToCartUrl(pinCode);
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("itemId", itemId);
        postValueMap.put("price", String.valueOf(price));
        postValueMap.put("itemQty", String.valueOf(itemQty));
        postValueMap.put("dataSource", startSource);
        postValueMap.put("submit", "submit");
        HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);
        // A non-OKAY reply yields a new empty CartResponse instead of a parsed one, so callers get
        // an object rather than null in that case.
        return httpCustomResponse.getStatus().equals(BaseEntity.Status.OKAY)
                ? mParserService.parseCartResponse(httpCustomResponse) : new CartResponse();
    }

    public Order quickBuy(String itemId, int price, int itemQty, String startSource, String pinCode) {
        String url = mConfiguration.getQuickBuyUrl(pinCode);
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("itemId", itemId);
        postValueMap.put("price", String.valueOf(price));
        postValueMap.put("itemQty", String.valueOf(itemQty));
        postValueMap.put("dataSource", startSource);
        HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);
        return httpCustomResponse.getStatus().equals(BaseEntity.Status.OKAY)
                ? mParserService.parseQuickCartResponse(httpCustomResponse) : new Order();
    }

    /**
     * Same request as the overload above, with an extra couponCode form field.
     */
    public Order quickBuy(String itemId, int price, int itemQty,
                          String couponCode, String startSource, String pinCode) {
        String url = mConfiguration.getQuickBuyUrl(pinCode);
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("itemId", itemId);
        postValueMap.put("price", String.valueOf(price));
        postValueMap.put("itemQty", String.valueOf(itemQty));
        postValueMap.put("couponCode", couponCode);
        postValueMap.put("dataSource", startSource);
        HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);
        return httpCustomResponse.getStatus().equals(BaseEntity.Status.OKAY)
                ? mParserService.parseQuickCartResponse(httpCustomResponse) : new Order();
    }

    /**
     * Parses the reply without checking its status, so any error handling depends on the parser.
     */
    public CartResponse getCart() {
        String url = mConfiguration.getCartUrl();
        HttpResponse httpCustomResponse = mHttpService.get(url);
        CartResponse cartResponse = mParserService.parseCartResponse(httpCustomResponse);
        return cartResponse;
    }

    public CartResponse editCart(List<String> itemIdList, List<String> itemQuantityList) {
        String url = mConfiguration.getEditCartUrl();
        Map<String, String> postValueMap = new HashMap<>();
        // The whole edit goes in one form field whose value encodes every id and quantity pair.
        postValueMap.put("itemNewQty", editCarthelper(itemIdList, itemQuantityList));
        HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);
        return mParserService.parseCartResponse(httpCustomResponse);

    }

    // Builds "id:qty##id:qty&" from the parallel id and quantity lists
    private String editCarthelper(List<String> itemIdList, List<String> itemQuantityList) {
        StringBuilder builder = new StringBuilder();
        // The lists are read in parallel by index, so the quantity list must be at least as long
        // as the id list. For ids [a, b] and quantities [1, 2] the result is "a:1##b:2&"; an empty
        // id list gives "".
        for (int i = 0; i < itemIdList.size(); i++) {
            if (i == itemIdList.size() - 1) {
                builder.append(itemIdList.get(i) + ":" + itemQuantityList.get(i)).append("&");
            } else {
                builder.append(itemIdList.get(i) + ":" + itemQuantityList.get(i)).append("##");
            }
        }
        return builder.toString();
    }

    public int getCartCount() {
        HttpResponse httpResponse = mHttpService.get(mConfiguration.getCartCountUrl());
        CartCountResponse cartCountResponse = mParserService.parseCartCountResponse(httpResponse);
        return cartCountResponse.getCartCount();
    }

    public CartResponse deleteCartItem(String itemId) {
        String url = mConfiguration.getRemovecartItem();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("itemId", itemId);
        postValueMap.put("submit", "submit");
        HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);
        return mParserService.parseCartResponse(httpCustomResponse);
    }

    /**
     * Builds a JSON array of objects keyed by cartItemId and posts it as the cartLineItems form
     * field.
     */
    public CartResponse deleteMultipleCartItems(List<String> itemIds) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : itemIds) {
            JSONObject obj = new JSONObject();
            try {
                // Ids are trimmed and parsed as longs, so " 42 " becomes 42.
                obj.put("cartItemId", Long.valueOf(id.trim()));
                list.add(obj);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONArray array = new JSONArray(list);
        String url = mConfiguration.getRemoveMultipleCartItems();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("cartLineItems", array.toString());
        HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);
        return mParserService.parseCartResponse(httpCustomResponse);

    }

    /**
     * Looks up each item's product id in the application key-value table and stops at the first
     * non-empty value. An empty list returns ""; if no lookup is non-empty, the result is whatever
     * the last lookup returned.
     */
    public String getPromoCode(List<CartItem> cartItems) {
        String promoCode = "";
        for (CartItem cartItem : cartItems) {
            promoCode = SCJApplication.getKeyValueTable().get(cartItem.getProductId());
            if (!promoCode.equalsIgnoreCase("")) {
                break;
            }
        }
        return promoCode;
    }

}
