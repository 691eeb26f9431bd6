/*
 * Wraps the checkout endpoints as blocking methods that each build a map of form fields, POST it
 * through the shared HttpService to a URL taken from the current AppConfig configuration, and
 * parse the response into an Order with ParserService. Every public method follows the same three
 * steps and returns only after post has returned. Most requests add the fixed "submit"="submit"
 * field; the two address-form methods, updateAddress and setAddress, do not. The service and its
 * three collaborators are fetched once in the private constructor and shared by all callers
 * through getInstance.
 */
package com.drararen.mall.checkout;

import android.text.TextUtils;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.entities.Address;
import com.drararen.mall.entities.Order;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckoutService {
  private static final String CARTID = "cartId";
  private static final String PROMO_CODE = "promoCode";
  private static final String COUPON_CODE = "couponCode";
  private static final String SUBMIT = "submit";
  /**
   * Created lazily on the first getInstance call and reused afterwards; the constructor is
   * private, so this is the only way to obtain the service.
   */
  private static CheckoutService sInstance = null;
  private static final String ADDRESS_ID = "addressId";
  /**
   * A dotted key, sent as the form field name "country.id" as written.
   */
  private static final String COUNTRY_ID = "country.id";
  private static final String ZIPCODE = "zipCode";
  private static final String ORDER_ID = "orderId";
  /**
   * Its value is the id:quantity string that editCarthelper builds.
   */
  private static final String ITEMIDS_WITH_QUANTITY = "itemIdsWithQuantity";
  private static final String ITEMID = "itemId";
  private final ParserService mParserService;
  private final HttpService mHttpService;
  private final IConfiguration mConfiguration;

  public static CheckoutService getInstance() {
    if (sInstance == null) {
      sInstance = new CheckoutService();
    }
    return sInstance;
  }

  private CheckoutService() {
    mParserService = ParserService.getInstance();
    mHttpService = HttpService.getInstance();
    // The configuration is captured once, so URLs come from whichever configuration was current
    // when the singleton was first built.
    mConfiguration = AppConfig.getCurrentConfiguration();
  }

  /**
   * Starts checkout for a cart: posts the cart id and an optional promo code to the checkout URL
   * and returns the parsed order.
   */
  public Order getOrder(String cartShoppingId, String promoCode) {
    String url = mConfiguration.getCheckOutUrl();
    Map<String, String> postValueMap = new HashMap<String, String>();
    postValueMap.put(CARTID, cartShoppingId);
    // A null or empty promo code is left out, but a whitespace-only code such as " " is still
    // sent.
    if (promoCode != null && !promoCode.equals("")) {
      postValueMap.put(PROMO_CODE, promoCode);
    }
    postValueMap.put(SUBMIT, SUBMIT);
    HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);
    return mParserService.parseOrderItem(httpCustomResponse);
  }

  /**
   * Same request as the two-argument overload, plus an optional coupon code.
   */
  public Order getOrder(String cartShoppingId, String promoCode, String couponCode) {
    String url = mConfiguration.getCheckOutUrl();
    Map<String, String> postValueMap = new HashMap<String, String>();
    postValueMap.put(CARTID, cartShoppingId);
    if (promoCode != null && !promoCode.equals("")) {
      postValueMap.put(PROMO_CODE, promoCode);
    }
    // TextUtils.isEmpty treats null and "" alike, so the coupon follows the same inclusion rule as
    // the promo code.
    if (!TextUtils.isEmpty(couponCode)) {
      postValueMap.put(COUPON_CODE, couponCode);
    }
    postValueMap.put(SUBMIT, SUBMIT);
    HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);
    return mParserService.parseOrderItem(httpCustomResponse);
  }

  /**
   * Posts the promo code to the discount URL without any empty check, so the caller decides
   * whether a code is present.
   */
  public Order applyDiscount(String orderId, String promoCode) {
    String url = mConfiguration.getDiscountUrl();
    Map<String, String> parameterMap = new HashMap<String, String>();
    parameterMap.put(ORDER_ID, orderId);
    parameterMap.put(PROMO_CODE, promoCode);
    parameterMap.put(SUBMIT, SUBMIT);
    HttpResponse httpCustomResponse = mHttpService.post(url, parameterMap);
    return mParserService.parseOrderItem(httpCustomResponse);
  }

  /**
   * Removes a discount from the order, using only its order id.
   */
  public Order undoDiscount(String orderId) {
    String url = mConfiguration.getUndoDiscountUrl();
    Map<String, String> parameterMap = new HashMap<String, String>();
    parameterMap.put(ORDER_ID, orderId);
    parameterMap.put(SUBMIT, SUBMIT);
    HttpResponse httpCustomResponse = mHttpService.post(url, parameterMap);
    return mParserService.parseOrderItem(httpCustomResponse);
  }

  /**
   * Only the address id, zip code and first name are read from address, and address must be
   * non-null; promoCode must also be non-null, because trim() is called on it.
   */
  public Order setShippingAddress(String orderId, Address address, String promoCode) {
    String url = mConfiguration.getEditCheckoutShippingAddressUrl();
    Map<String, String> parameterMap = new HashMap<String, String>();
    parameterMap.put(ORDER_ID, orderId);
    parameterMap.put(ADDRESS_ID, address.getAddressId());
    parameterMap.put(ZIPCODE, address.getZipCode());
    parameterMap.put("firstName", address.getFirstName());
    // After trimming, a code of "  " has length 0 and is omitted.
    if (promoCode.trim().length() > 0) {
      parameterMap.put(PROMO_CODE, promoCode);
    }
    // The country id sent here is a fixed literal, not a value read from the address.
    parameterMap.put(COUNTRY_ID, "40108");
    parameterMap.put(SUBMIT, SUBMIT);
    HttpResponse httpCustomResponse = mHttpService.post(url, parameterMap);
    return mParserService.parseOrderItem(httpCustomResponse);
  }

  public Order updateAddress(String orderId, boolean isBillingAddress, String addressId,
    boolean isDefault, String title, String firstName, String lastName,
    String emailId, String mobileNo, String address, String zipCode, String city, String state,
    String country) {
    // Always posts to the edit-billing-address URL.
    String url = mConfiguration.getEditCheckoutBillingAddressUrl();
    Map<String, String> postValueMap = new HashMap<String, String>();
    // Turns the boolean into the string form field: true becomes "true" and false becomes "false".
    if (isDefault) {
      postValueMap.put("isDefault", "true");
    } else {
      postValueMap.put("isDefault", "false");
    }
    postValueMap.put("orderId", orderId);
    postValueMap.put("addressId", addressId);
    postValueMap.put("firstName", firstName);
    postValueMap.put("lastName", lastName);
    // Title, state, city and country are sent as ids under dotted keys, while the other fields go
    // under plain names.
    postValueMap.put("title.id", title);
    postValueMap.put("emailId", emailId);
    postValueMap.put("mobile", mobileNo);
    postValueMap.put("addressLine1", address);
    postValueMap.put("state.id", state);
    postValueMap.put("city.id", city);
    postValueMap.put("zipCode", zipCode);
    postValueMap.put(COUNTRY_ID, country);
    HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);
    return mParserService.parseOrderItem(httpPostResponse);
  }

  /**
   * Adds a new address to the order, posting to the billing URL when isBillingAddress is true and
   * to the shipping URL otherwise.
   */
  public Order setAddress(String orderId, boolean isBillingAddress, String title, String firstName,
    String lastName, String emailId, String mobileNo, String address,
    String zipCode, String city, String state, String country) {
    String url;
    if (isBillingAddress) {
      url = mConfiguration.getAddCheckoutBillingAddressUrl();
    } else {
      url = mConfiguration.getAddCheckoutShippingAddressUrl();
    }
    Map<String, String> postValueMap = new HashMap<String, String>();
    // New addresses added through this method are always sent as non-default.
    postValueMap.put("isDefault", "false");
    postValueMap.put("orderId", orderId);
    postValueMap.put("firstName", firstName);
    postValueMap.put("lastName", lastName);
    postValueMap.put("title.id", title);
    postValueMap.put("emailId", emailId);
    postValueMap.put("mobile", mobileNo);
    postValueMap.put("addressLine1", address);
    postValueMap.put("state.id", state);
    postValueMap.put("city.id", city);
    postValueMap.put("zipCode", zipCode);
    postValueMap.put(COUNTRY_ID, country);
    HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);
    return mParserService.parseOrderItem(httpPostResponse);
  }

  /**
   * Sends new quantities for cart items in one request; the two lists are paired by index.
   */
  public Order edit(String orderId, String cartId, List<String> itemIdList,
    List<String> itemQuantityList) {
    String url = mConfiguration.getEditCheckoutUrl();
    Map<String, String> postValueMap = new HashMap<String, String>();
    postValueMap.put(ORDER_ID, orderId);
    postValueMap.put(CARTID, cartId);
    // For example, ids ["a","b"] with quantities ["1","2"] encode as "a:1##b:2&".
    postValueMap.put(ITEMIDS_WITH_QUANTITY, editCarthelper(itemIdList, itemQuantityList));
    postValueMap.put(SUBMIT, SUBMIT);
    HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);
    return mParserService.parseOrderItem(httpCustomResponse);
  }

  /**
   * Removes a single item, identified by itemId, from both the order and the cart.
   */
  public Order deleteItem(String orderId, String cartId, String itemId) {
    String url = mConfiguration.getRemoveCheckoutItemUrl();
    Map<String, String> postValueMap = new HashMap<String, String>();
    postValueMap.put(ORDER_ID, orderId);
    postValueMap.put(CARTID, cartId);
    postValueMap.put(ITEMID, itemId);
    postValueMap.put(SUBMIT, SUBMIT);
    HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);
    return mParserService.parseOrderItem(httpCustomResponse);
  }

  /**
   * Joins each id with its quantity using ":", puts "##" between pairs and appends "&" after the
   * last pair. An empty id list yields "". itemQuantityList needs at least as many entries as
   * itemIdList, otherwise get(i) throws IndexOutOfBoundsException.
   */
  private String editCarthelper(List<String> itemIdList, List<String> itemQuantityList) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < itemIdList.size(); i++) {
      if (i == itemIdList.size() - 1) {
        builder.append(itemIdList.get(i) + ":" + itemQuantityList.get(i)).append("&");
      } else {
        builder.append(itemIdList.get(i) + ":" + itemQuantityList.get(i)).append("##");
      }
    }
    return builder.toString();
  }
}
