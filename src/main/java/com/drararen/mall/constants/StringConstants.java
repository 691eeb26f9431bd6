/*
 * Holds fixed strings shared across the app: screen titles, shared-preference keys, delivery
 * messages, promo and offer type codes, SMS template names and OTP type codes. Each is a public
 * static final String with a literal value, so Java inlines it as a compile-time constant wherever
 * it is used.
 */
package com.drararen.mall.constants;

/**
 * String Constants class
 */
public class StringConstants {

    /**
     * Sign Up String
     */
    public static final String SIGN_UP_TITLE = "New User";

    /**
     * Login String
     */
    public static final String SIGN_IN_TITLE = "Existing User";

    /**
     * SharedPref String
     */
    public static final String IS_APP_LAUNCHED = "isAppLaunched";

    /**
     * Changing the text of any preference key makes later lookups miss values already saved under
     * the old text.
     */
    public static final String CPN_CODE_SHARED_PREF_KEY = "Coupon_Code_Key";

    public static final String PRODUCT_IDS_SHARED_PREF_KEY = "Product_Ids_Key";

    public static final String ITEM_NOT_DELIVERABLE = "Item is not deliverable";

    public static final String NO_DELIVERY_INFO_AVAILABLE = "No delivery information available";

    /**
     * The value text is not the constant name here, so search by value when tracing where this
     * code is matched.
     */
    public static final String TSO_WEB_PROMO_TYPE = "TSV";

    public static final String MOB_SLIDER_WEB_PROMO_TYPE = "MOBILE_SLIDER";

    public static final String SDEALS_WEB_PROMO_TYPE = "SUPERDEALS";

    public static final String TV_PROMO_CODE = "ON_AIR";

    public static final String HIDE_CATEGORY_TITLE_BAR = "Category_title_bar";

    /**
     * The SMS template names and the OTP type codes below are sent as plain text, so their exact
     * spelling matters.
     */
    public static final String SIGN_UP_SMS_TEMPLATE = "OTP_SMS_TEMPLATE_SCJ";

    public static final String FORGOT_PASSWORD_SMS_TEMPLATE = "FORGOT_PASSWORD_SMS_TEMPLATE_SCJ";

    public static final String UPDATE_PHONE_OTP_SMS_TEMPLATE = "UPDATE_PHONE_OTP_SMS_TEMPLATE_SCJ";

    public static final String MOB_PROMO_OFFER_TYPE = "MOB_OFFERS";

    public static final String IDENTITY = "IDENTITY";

    public static final String MOBILE_NUMBER = "MOBILE_NUMBER";

    public static final String UPDATE_PHONE_NUMBER_OTP_TYPE = "SET_DEFAULT_PHONE_OTP";

    public static final String UPDATE_PHONE_EMAIL_KEY = "UPDATE PHONE EMAIL KEY";

    public static final String SIGN_UP_OTP_TYPE = "SIGNUP_OTP";

    public static final String OFFERS_TITLE = "Offers";
}
