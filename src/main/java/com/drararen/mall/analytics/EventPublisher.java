/*
 * Turns shop actions such as logins, cart and wishlist changes, product views and checkouts into
 * Event objects and hands each one to every registered Subscriber. Each tracking method builds a
 * fresh HashMap keyed by AnalyticsConstants.Properties, wraps it in an Event with a name and, in
 * most methods, type 12, then calls onEvent, which loops over the subscribers in registration
 * order. The single shared instance owns the subscriber list, so a subscriber receives only events
 * raised after it registers. Campaign intents and push registration ids skip Event building and go
 * straight to each subscriber.
 */
package com.drararen.mall.analytics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drararen.mall.entities.Address;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductItem;
import com.drararen.mall.entities.UserProfile;
import com.drararen.mall.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventPublisher {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static EventPublisher sInstance = new EventPublisher();

    private List<Subscriber> mSubscribers;

    private EventPublisher() {
        mSubscribers = new ArrayList<Subscriber>();
    }

    public static EventPublisher getInstance() {
        return sInstance;
    }

    /**
     * No duplicate check: registering the same subscriber twice makes it receive each event twice.
     */
    public void register(Subscriber subscriber) {
        mSubscribers.add(subscriber);
    }

    /**
     * Delivery is synchronous and in registration order; an exception thrown by one subscriber
     * leaves the ones after it without the event.
     */
    void onEvent(Event event) {
        for (Subscriber subscriber : mSubscribers) {
            subscriber.postEvent(event);
        }
    }

    /**
     * Unlike most methods here, no type is set, so the event keeps whatever type Event starts
     * with; the amount is boxed as an Integer.
     */
    public void checkoutInitiatedEvent(int amount) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put(AnalyticsConstants.Properties.AMOUNT, amount);
        final Event event = new Event();
        event.setName(AnalyticsConstants.Events.CHECKOUT_INITIATED);
        event.setProperties(properties);
        onEvent(event);
    }

    public void identity(UserProfile profile) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put(AnalyticsConstants.Properties.USER_ID, profile.getUserId());
        try {
            // The date of birth is read as epoch milliseconds in text; null or empty skips the
            // age, and non-numeric text throws NumberFormatException, which is logged below while
            // the event still goes out without AGE.
            if (!TextUtils.isEmpty(profile.getDateOfBirth())) {
                // Age in years from elapsed milliseconds over 365-day years; 31,536,000,000 ms
                // elapsed gives 1.
                properties.put(AnalyticsConstants.Properties.AGE,
                        (System.currentTimeMillis() - Long.valueOf(profile.getDateOfBirth())) / (1000L * 60 * 60 * 24 * 365));
            }
        } catch (NumberFormatException e) {
            LogUtil.getInstance().logE("PUBLISHER", "error in logging age", e);
        }
        // The event is named after the user rather than an Events constant; a null first or last
        // name becomes the text "null" through string concatenation.
        final Event event = new Event(profile.getFirstName() + " " + profile.getLastName());
        // Type 13, where the other named events use 12.
        event.setType(13);
        event.setProperties(properties);
        onEvent(event);
    }

    public void addedToCart(Product product, String source, int quantity, String variantId) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put(AnalyticsConstants.Properties.CATEGORY_ID, product.getCategoryId());
        properties.put(AnalyticsConstants.Properties.CATEGORY_NAME, product.getBaseCategory());
        properties.put(AnalyticsConstants.Properties.PRODUCT_ID, product.getId());
        properties.put(AnalyticsConstants.Properties.PRODUCT_NAME, product.getTitle());
        // AMOUNT is the MRP of one unit: adding 3 units of a product with MRP 500 sends 500 with
        // QUANTITY 3.
        properties.put(AnalyticsConstants.Properties.AMOUNT, product.getMrp());
        properties.put(AnalyticsConstants.Properties.QUANTITY, quantity);
        properties.put(AnalyticsConstants.Properties.SOURCE, source);
        // ITEM_ID carries the variant id passed in, kept apart from PRODUCT_ID.
        properties.put(AnalyticsConstants.Properties.ITEM_ID, variantId);

        final Event event = new Event();
        event.setName(AnalyticsConstants.Events.ADD_TO_CART);
        event.setProperties(properties);
        onEvent(event);
    }

    public void notifyMeClicked(ProductItem productVariant, Product product) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        // A variant, when given, wins: its id and name are sent and product is not read, so
        // product may be null then; with no variant, product must be non-null.
        if (null != productVariant) {
            properties.put(AnalyticsConstants.Properties.PRODUCT_ID, productVariant.getId());
            properties.put(AnalyticsConstants.Properties.PRODUCT_NAME, productVariant.getName());
        } else {
            properties.put(AnalyticsConstants.Properties.PRODUCT_ID, product.getId());
            properties.put(AnalyticsConstants.Properties.PRODUCT_NAME, product.getTitle());
        }
        final Event event = new Event(AnalyticsConstants.Events.NOTIFY_ME_CLICKED);
        event.setType(12);
        event.setProperties(properties);
        onEvent(event);

    }

    public void loggedIn(UserProfile profile, String loginSource) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put(AnalyticsConstants.Properties.USER_ID, profile.getUserId());
        properties.put(AnalyticsConstants.Properties.LOGIN_TYPE, loginSource);
        final Event event = new Event(AnalyticsConstants.Events.LOGGED_IN);
        event.setType(12);

        event.setProperties(properties);
        onEvent(event);
    }

    public void loggedOut(String userId) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put(AnalyticsConstants.Properties.USER_ID, userId);
        final Event event = new Event(AnalyticsConstants.Events.LOGGED_OUT);
        event.setType(12);
        event.setProperties(properties);
        onEvent(event);
    }

    public void addedToWishList(String productId, String categoryId) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put(AnalyticsConstants.Properties.PRODUCT_ID, productId);
        properties.put(AnalyticsConstants.Properties.CATEGORY_ID, categoryId);
        final Event event = new Event(AnalyticsConstants.Events.ADDED_TO_WISHLIST);
        event.setType(12);

        event.setProperties(properties);
        onEvent(event);
    }

    public void viewedProduct(Product product) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put(AnalyticsConstants.Properties.CATEGORY_ID, product.getCategoryId());
        properties.put(AnalyticsConstants.Properties.CATEGORY_NAME, product.getBaseCategory());
        properties.put(AnalyticsConstants.Properties.PRODUCT_ID, product.getId());
        final Event event = new Event(AnalyticsConstants.Events.PRODUCT_VIEWED);
        event.setType(12);

        event.setProperties(properties);
        onEvent(event);
    }

    public void checkoutSuccess(Order order) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put(AnalyticsConstants.Properties.ORDER_ID, order.getOrderId());
        // AMOUNT here is the order's payable price from its pricing, not an MRP as in addedToCart.
        properties.put(AnalyticsConstants.Properties.AMOUNT, order.getPricing().getPayablePrice());
        properties.put(AnalyticsConstants.Properties.PAYMENT_MODE, order.getPaymentMode());
        properties.put(AnalyticsConstants.Properties.SHIPPING_CHARGES, order.getTotalShipmentCharges());
        final Address shippingAddress = order.getShippingAddress();
        // Location properties are added only when an address is present, and then its city and
        // state must be non-null or getDescription throws.
        if (null != shippingAddress) {
            properties.put(AnalyticsConstants.Properties.PIN_CODE, shippingAddress.getZipCode());
            properties.put(AnalyticsConstants.Properties.CITY, shippingAddress.getCity().getDescription());
            properties.put(AnalyticsConstants.Properties.STATE, shippingAddress.getState().getDescription());
        }
        final Event event = new Event(AnalyticsConstants.Events.CHECKOUT_SUCCESS);
        event.setType(12);
        event.setProperties(properties);
        onEvent(event);
    }

    public void removedFromWishList(String productId) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put(AnalyticsConstants.Properties.PRODUCT_ID, productId);
        final Event event = new Event(AnalyticsConstants.Events.REMOVED_FROM_WISHLIST);
        event.setType(12);
        event.setProperties(properties);
        onEvent(event);
    }

    public void removedFromCart(String productId, String categoryId) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put(AnalyticsConstants.Properties.PRODUCT_ID, productId);
        properties.put(AnalyticsConstants.Properties.CATEGORY_ID, categoryId);
        final Event event = new Event(AnalyticsConstants.Events.REMOVED_FROM_CART);
        event.setType(12);
        event.setProperties(properties);
        onEvent(event);
    }

    /**
     * Forwards the intent to each subscriber unchanged; no Event is built, so nothing reaches
     * postEvent.
     */
    public void trackCampaign(Context context, Intent intent) {
        for (Subscriber subscriber : mSubscribers) {
            subscriber.trackCampaign(context, intent);
        }
    }

    /**
     * Passes the push registration id to every subscriber in registration order.
     */
    public void registerForPush(Context context, String registrationId) {
        for (Subscriber subscriber : mSubscribers) {
            subscriber.setRegistrationId(context, registrationId);
        }
    }

}
