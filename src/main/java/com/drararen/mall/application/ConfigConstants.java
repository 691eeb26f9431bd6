/*
 * Holds app-wide constant strings: the FB app id, separate GA tracking ids for production and
 * staging, a storefront URL and the app's Play Store listing.
 */
package com.drararen.mall.application;

public class ConfigConstants {

    public static final String FB_APP_ID = "YOUR_FB_APP_ID";
    public static final String GA_TACKING_ID_PRODUCTION = "YOUR_GA_TRACKING_ID_PRODUCTION";
    public static final String GA_TACKING_ID_STAGING = "YOUR_GA_TRACKING_ID_STAGING";
    public static final String HS18URL = "http://storefront.example/";
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.drararen.mall";
}
