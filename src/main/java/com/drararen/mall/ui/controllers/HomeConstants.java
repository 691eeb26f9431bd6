/*
 * String keys and values shared by the home screens. HomeBundle reads ITEM_TYPE_PROMOTION and
 * SUGGESTED_KEYWORD_KEY from its argument bundle, so changing either value stops it from reading
 * bundles written with the old key.
 */
package com.drararen.mall.ui.controllers;

public class HomeConstants
{
    public final static String ITEM_TYPE_PROMOTION          = "promotion";
    public final static String IS_FROM_CUSTOM_VIEW          = "isFromCustomView";
    public final static String HOME_ITEM                    = "homeItem";
    public final static String PRODUCT_ID_KEY               = "productId";
    public final static String PDP_VIEW_TYPE_KEY            = "pdpViewType";
    public final static String SUGGESTED_KEYWORD_KEY        = "suggestedKey";
    public final static String SEARCH_BAR_ACTIVITY          = "SearchBarActivity";
    public final static String CHECK_FOR_EMAIL_POPUP        = "CheckEmailPopup";

    /**
     * These values travel as plain strings, so each must match exactly wherever it is written and
     * read.
     */
    public static final String EXTRA_START_VIEW_NAME        = "home_start_view_name";
    public static final String EXTRA_START_VIEW_VALUE       = "home_start_view_value";
    public static final String WISH_LIST_VIEW_NAME          = "wishListView";
    public static final String PRODUCT_DETAIL               = "product_detail";
    public static final String DEEP_LINKING_VIEW_NAME       = "deepLinkingView";
    public static final String NOTIFICATION_PROMOTION_VIEW = "promotion_view";
    public static final String LIVE_ON_TV                  = "live_on_tv";
    public static final String LIVE_ON_TV_VIEW             = "live_on_tv_view";
    public static final String CART_VIEW                   = "cart_view";
}
