/*
 * Reads raw push data in three ways: the payload map becomes a NotificationContent, the type
 * string becomes a PushMessageType, and a launch intent's extras become a start view name and
 * value pair. Type matching ignores case; a missing or empty type gives IGNORE, and an unknown one
 * gives OTHER. Both getPushType overloads check the same strings in the same order, so the same
 * text gives the same type from either source.
 */
package com.drararen.mall.notifications;

import android.content.Intent;
import android.os.Bundle;

import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.fragments.ProductDetailFragment;

import java.util.HashMap;
import java.util.Map;

public class PushMessage {

    /**
     * Payload keys; getPushNotificationParameters reads the same keys back from intent extras.
     */
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String SUMMARY = "summary";
    private static final String DETAIL = "detail";
    private static final String BADGE = "badge";
    private static final String TYPE = "type";
    private static final String ORDER_ID = "orderId";
    private static final String OFFER_PROMO_CODE = "promoCode";
    private static final String OFFER_PROMO_IMAGE_URL = "imageUrl";
    private static final String PRODUCT_ID = "productId";

    /**
     * Type values compared without regard to case, so "PDP" and "pdp" both give PDP.
     */
    private static final String OFFER_PAGE_TYPE = "offer_page";
    private static final String CART_PAGE_TYPE = "cart_page";
    private static final String LIVE_ON_TV_PAGE_TYPE = "live_tv";
    private static final String ORDER_STATUS = "order_status";
    private static final String VALUE_APP_UPDATE = "app_update";
    private static final String VALUE_OFFER = "offer";
    private static final String PDP_TYPE = "pdp";

    public NotificationContent getNotificationContent(Map<String, String> notificationContentMap) {
        // Missing keys become empty strings, which meets NotificationContent's need for a non-null
        // message and detail.
        String title = getValueFromMap(TITLE, notificationContentMap);
        String message = getValueFromMap(MESSAGE, notificationContentMap);
        String summary = getValueFromMap(SUMMARY, notificationContentMap);
        String detail = getValueFromMap(DETAIL, notificationContentMap);
        String badgeCountText = getValueFromMap(BADGE, notificationContentMap);
        String orderId = getValueFromMap(ORDER_ID, notificationContentMap);
        String offerPromoCode = getValueFromMap(OFFER_PROMO_CODE, notificationContentMap);
        String offerPromoImageUrl = getValueFromMap(OFFER_PROMO_IMAGE_URL, notificationContentMap);
        String productId = getValueFromMap(PRODUCT_ID, notificationContentMap);

        NotificationContent notificationContent = new NotificationContent(title, message,
                summary, detail, badgeCountText);
        notificationContent.setOrderId(orderId);
        notificationContent.setPromoCode(offerPromoCode);
        notificationContent.setPromoImageUrl(offerPromoImageUrl);
        notificationContent.setProductId(productId);
        return notificationContent;
    }

    public static PushMessageType getPushType(Intent intent) {
        String pushType = intent.getStringExtra(TYPE);
        if (pushType == null || pushType.length() == 0) {
            return PushMessageType.IGNORE;
        }
        if (pushType.equalsIgnoreCase(ORDER_STATUS)) {
            return PushMessageType.ORDER_STATUS;
        }
        if (pushType.equalsIgnoreCase(VALUE_APP_UPDATE)) {
            return PushMessageType.APP_UPDATE;
        }
        if (pushType.equalsIgnoreCase(VALUE_OFFER)) {
            return PushMessageType.OFFER;
        }
        if (pushType.equalsIgnoreCase(PDP_TYPE)) {
            return PushMessageType.PDP;
        }
        if (pushType.equalsIgnoreCase(OFFER_PAGE_TYPE)) {
            return PushMessageType.OFFER_PAGE;
        }
        if (pushType.equalsIgnoreCase(CART_PAGE_TYPE)) {
            return PushMessageType.CART;
        }
        if (pushType.equalsIgnoreCase(LIVE_ON_TV_PAGE_TYPE)) {
            return PushMessageType.LIVE_ON_TV;
        }
        // Neither overload ever returns TV_REMINDER; any text not listed above becomes OTHER.
        return PushMessageType.OTHER;
    }

    public static PushMessageType getPushType(Map<String, String> payload) {
        String pushType = payload.get(TYPE);
        if (pushType == null || pushType.length() == 0) {
            return PushMessageType.IGNORE;
        }
        if (pushType.equalsIgnoreCase(ORDER_STATUS)) {
            return PushMessageType.ORDER_STATUS;
        }
        if (pushType.equalsIgnoreCase(VALUE_APP_UPDATE)) {
            return PushMessageType.APP_UPDATE;
        }
        if (pushType.equalsIgnoreCase(VALUE_OFFER)) {
            return PushMessageType.OFFER;
        }
        if (pushType.equalsIgnoreCase(PDP_TYPE)) {
            return PushMessageType.PDP;
        }
        if (pushType.equalsIgnoreCase(OFFER_PAGE_TYPE)) {
            return PushMessageType.OFFER_PAGE;
        }
        if (pushType.equalsIgnoreCase(CART_PAGE_TYPE)) {
            return PushMessageType.CART;
        }
        if (pushType.equalsIgnoreCase(LIVE_ON_TV_PAGE_TYPE)) {
            return PushMessageType.LIVE_ON_TV;
        }
        return PushMessageType.OTHER;
    }

    private String getValueFromIntent(String key, Intent intent) {
        String message = intent.getStringExtra(key);
        if (message == null) {
            message = "";
        }
        return message;
    }

    private String getValueFromMap(String key, Map<String, String> notificationContentMap) {
        String message = notificationContentMap.get(key);
        if (message == null) {
            message = "";
        }
        return message;
    }

    public enum PushMessageType {
        OFFER,
        ORDER_STATUS,
        APP_UPDATE,
        TV_REMINDER,
        IGNORE,
        OTHER,
        PDP,
        OFFER_PAGE,
        CART,
        LIVE_ON_TV
    }

    public static Map<String, String> getPushNotificationParameters(Intent intent) {
        Map<String, String> startViewNameValuePair = new HashMap<String, String>();
        // With no extras at all, the map comes back empty.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            PushMessage.PushMessageType pushMessageType = getPushType(intent);
            switch (pushMessageType) {
                case OFFER_PAGE:
                case OFFER: {
                    // bundle.getString gives null for a missing key, so "value" can be null.
                    // "promotion_view" is the same view name AppNotifier uses for offer taps.
                    startViewNameValuePair.put("value",
                            bundle.getString(OFFER_PROMO_CODE));
                    startViewNameValuePair.put("name",
                            "promotion_view");
                    break;
                }
                case PDP: {
                    startViewNameValuePair.put("value",
                            bundle.getString(PRODUCT_ID));
                    startViewNameValuePair.put("name",
                            ProductDetailFragment.class.getName());
                    break;
                }
                case ORDER_STATUS: {
                    startViewNameValuePair.put("value",
                            bundle.getString(ORDER_ID));
                    startViewNameValuePair.put("name",
                            OrdersActivity.class.getName());
                    break;
                }
                case CART: {
                    // Cart and live TV need no parameter, so name and value hold the same literal.
                    startViewNameValuePair.put("value",
                            "cart_view");
                    startViewNameValuePair.put("name",
                            "cart_view");
                    break;
                }
                case LIVE_ON_TV: {
                    startViewNameValuePair.put("value",
                            "live_on_tv_view");
                    startViewNameValuePair.put("name",
                            "live_on_tv_view");
                    break;
                }
                // APP_UPDATE, TV_REMINDER, IGNORE and OTHER leave the map empty.
                default: {
                    break;
                }
            }
        }
        return startViewNameValuePair;
    }
}
