/*
 * Fixed texts for analytics reporting, grouped by the prefixes GA_C_, GA_A_, GA_L_ and GA_V_, plus
 * a few keys at the end. Several constants with different names hold the same text, so a text seen
 * in a report does not by itself tell which constant sent it, and changing one constant leaves its
 * twins untouched. The texts are plain identifiers with no spaces, unlike the readable names in
 * AnalyticsConstants.
 */
package com.drararen.mall.analytics;

public class GAConstants {
    /**
     * Browse-and-search group: one GA_C_ value followed by the GA_A_ values that share its name
     * part.
     */
    public static final String GA_C_BROWSEANDSEARCH = "BrowseAndSearch";
    public static final String GA_A_BROWSEANDSEARCH_SCROLLTOTOP = "ScrollToTop";
    public static final String GA_A_BROWSEANDSEARCH_SEARCHBYKEYWORD = "SearchByKeyword";
    public static final String GA_A_BROWSEANDSEARCH_BROWSECATEGORY = "BrowseCategory";
    public static final String GA_A_BROWSEANDSEARCH_BROWSESUBCATEGORY = "BrowseSubcategory";
    public static final String GA_C_MYORDERS = "MyOrders";
    public static final String GA_C_ORDERS = "Orders";
    public static final String GA_C_FILTERS = "Filters";
    public static final String GA_C_SORT = "Sort";
    public static final String GA_A_ORDERID_SEARCH = "SearchByOrderId";
    public static final String GA_A_ORDER_DETAILS = "OrderDetails";
    public static final String GA_A_REMOVE = "Remove";
    /**
     * These GA_L_ texts name an id field ("productId", "orderId") rather than holding an id.
     */
    public static final String GA_L_REMOVE = "productId";
    public static final String GA_L_ORDER_DETAILS = "orderId";
    /**
     * GA_C_PDP and GA_C_TV share their texts with GA_L_CART_ADDTOCARTPDP and
     * GA_L_CART_ADDTOCARTTV, so "PDP" and "TV" can appear under either prefix.
     */
    public static final String GA_C_PDP = "PDP";
    public static final String GA_C_CART = "Cart";
    public static final String GA_C_CHECKOUT = "Checkout";
    public static final String GA_C_USER = "User";
    public static final String GA_C_WISH_LIST = "Wishlist";
    public static final String GA_C_CUSTSUPPORT = "Support";
    public static final String GA_C_TV = "TV";
    public static final String GA_A_PDP_VIEWPDP = "ViewPDP";
    public static final String GA_A_PDP_PDPFETCHFAILED = "PDPFetchFailed";
    public static final String GA_A_PDP_VIEWSIZECHART = "ViewSizeChart";
    /**
     * Same text, "OrderByPhone", as GA_A_TV_PHONEORDER further down.
     */
    public static final String GA_A_PDP_ORDERBYPHONE = "OrderByPhone";
    public static final String GA_A_PDP_CHECKAVAILABILITY = "CheckAvailability";
    public static final String GA_A_PDP_VIDEOPLAYBACK = "Video";
    public static final String GA_A_PDP_VIEWPAYMENTOPTIONS = "ViewPaymentOptions";
    public static final String GA_A_PDP_SOCIAL_SHARE = "SocialShare";
    public static final String GA_A_CART_ADDTOCART = "AddToCart";
    public static final String GA_A_CART_ADDTOCARTSUCCESS = "AddToCartSuccess";
    public static final String GA_A_CART_ADDTOCARTFAILED = "AddToCartFailed";
    public static final String GA_L_CART_ADDTOCARTLIST = "List";
    public static final String GA_L_CART_ADDTOCARTPDP = "PDP";
    public static final String GA_L_CART_ADDTOCARTTV = "TV";
    public static final String GA_A_CART_BUYNOWSUCCESS = "BuyNowSuccess";
    public static final String GA_A_CART_BUYNOWFAILED = "BuyNowFailed";
    /**
     * The CART and CHECKOUT edit constants share texts: both EDITQUANTITY values are
     * "EditQuantity" and both EDITREMOVE values are "EditRemove", so the text alone cannot tell
     * cart from checkout.
     */
    public static final String GA_A_CART_EDITQUANTITY = "EditQuantity";
    public static final String GA_A_CART_NOTIFYME = "NotifyMe";
    public static final String GA_A_CART_EDITREMOVE = "EditRemove";
    public static final String GA_A_CHECKOUT_EDITQUANTITY = "EditQuantity";
    public static final String GA_A_CHECKOUT_EDITREMOVE = "EditRemove";
    public static final String GA_A_CHECKOUT_CONFIRMORDER = "ConfirmOrder";
    public static final String GA_A_CHECKOUT_INITIATECHECKOUTSUCCESS = "InitiateCheckoutSuccess";
    public static final String GA_A_CHECKOUT_INITIATECHECKOUTERROR = "InitiateCheckoutError";
    public static final String GA_A_CHECKOUT_PAYMENTERROR = "PaymentError";
    public static final String GA_A_CHECKOUT_PAYMENTCANCELLED = "PaymentCancelled";
    public static final String GA_A_CHECKOUT_APPLYCOUPONSUCCESS = "ApplyCouponSuccess";
    public static final String GA_A_CHECKOUT_APPLYCOUPONFAILED = "ApplyCouponFailed";
    /**
     * Four constants pair add or update with SA or BA, and each text matches its name part letter
     * for letter, as in "UpdateOrderBAFailed".
     */
    public static final String GA_A_CHECKOUT_ADDORDERSAFAILED = "AddOrderSAFailed";
    public static final String GA_A_CHECKOUT_UPDATEORDERSAFAILED = "UpdateOrderSAFailed";
    public static final String GA_A_CHECKOUT_ADDORDERBAFAILED = "AddOrderBAFailed";
    public static final String GA_A_CHECKOUT_UPDATEORDERBAFAILED = "UpdateOrderBAFailed";
    /**
     * User actions; sign-up has separate success and failure texts, while sign-in and profile
     * update have one each.
     */
    public static final String GA_A_USER_SIGNIN = "SignIn";
    public static final String GA_A_USER_UPDATEPROFILE = "UpdateProfile";
    public static final String GA_A_USER_SIGNUPSUCCESS = "SignUpSuccess";
    public static final String GA_A_USER_SIGNUPFAILED = "SignUpFailed";
    /**
     * Support actions, one per contact channel: call, email, tweet and SMS.
     */
    public static final String GA_A_CUSTSUPPORT_CALL = "Call";
    public static final String GA_A_CUSTSUPPORT_EMAIL = "Email";
    public static final String GA_A_CUSTSUPPORT_TWEET = "Tweet";
    public static final String GA_A_CUSTSUPPORT_SMS = "SMS";
    /**
     * The TV action texts do not repeat their name parts: SESSION sends "SessionDuration" and
     * PHONEORDER sends "OrderByPhone".
     */
    public static final String GA_A_TV_SESSION = "SessionDuration";
    public static final String GA_A_TV_PHONEORDER = "OrderByPhone";

    /**
     * Each GA_A_ text below comes with a GA_L_ partner that names the id field it refers to:
     * "categoryId" for the ForCategory actions and "productId" for the Success actions.
     */
    public static final String GA_A_FOR_CATEGORY_ADD_TO_WISH_LIST = "AddToWishlistForCategory";
    public static final String GA_L_FOR_CATEGORY_ADD_TO_WISH_LIST = "categoryId";

    public static final String GA_A_SUCCESS_ADD_TO_WISH_LIST = "AddToWishlistSuccess";
    public static final String GA_L_SUCCESS_ADD_TO_WISH_LIST = "productId";

    public static final String GA_A_FOR_CATEGORY_MOVE_TO_WISH_LIST = "MoveToWishlistForCategory";
    public static final String GA_L_FOR_CATEGORY_MOVE_TO_WISH_LIST = "categoryId";

    public static final String GA_A_FOR_CATEGORY_MOVE_TO_CART = "MoveToCartForCategory";
    public static final String GA_L_FOR_CATEGORY_MOVE_TO_CART = "categoryId";

    public static final String GA_A_SUCCESS_MOVE_TO_CART = "MoveToCartSuccess";
    public static final String GA_L_SUCCESS_MOVE_TO_CART = "productId";

    public static final String GA_A_MOVE_TO_WISH_LIST_SUCCESS = "MoveToWishlistSuccess";
    public static final String GA_L_MOVE_TO_WISH_LIST_SUCCESS = "productId";

    /**
     * Screen names; most end in "View", but GA_V_CHANGE_PWD is "ChangePassword", and some texts
     * differ from their constant names, e.g. GA_V_ABOUT_POLICY is "PrivacyPolicyView" and
     * GA_V_ORDER_COMPELETE is "OrderPlacedView".
     */
    public static final String GA_V_CUSTOMIZE_HOME = "CustomizeHomeView";
    public static final String GA_V_HOME_VIEW = "HomeView";
    public static final String GA_V_TV_VIEW = "TVView";
    public static final String GA_V_TV_ONAIR_VIEW = "TVOnAirView";
    public static final String GA_V_TV_UPCOMING_VIEW = "TVUpcomingView";
    public static final String GA_V_TV_RECENT_VIEW = "TVRecentView";
    public static final String GA_V_WISH_LIST_VIEW = "WishListView";
    public static final String GA_V_PRODUCT_DETAIL_VIEW = "ProductDetailView";
    public static final String GA_V_SIGNUP_VIEW = "SignUpView";
    public static final String GA_V_SIGNIN_VIEW = "SignInView";
    public static final String GA_V_CART_VIEW = "CartView";
    public static final String GA_V_CANCEL_ORDER_VIEW = "CancelOrderView";
    public static final String GA_V_CHECKOUT_VIEW = "CheckoutView";
    public static final String GA_V_ORDER_ADDRESS_VIEW = "OrderAddressView";
    public static final String GA_V_MYPROFILE_VIEW = "MyProfileView";
    public static final String GA_V_EDIT_PROFILE_VIEW = "EditProfileView";
    public static final String GA_V_CHANGE_PWD = "ChangePassword";
    public static final String GA_V_CUSTOMER_SUPPORT_VIEW = "CustomerSupportView";
    public static final String GA_V_ABOUT_POLICY = "PrivacyPolicyView";
    public static final String GA_V_ABOUT_TERMS = "TermsOfUseView";
    public static final String GA_V_ABOUT_REFUND = "RefundPolicyView";
    public static final String GA_V_ABOUT_RETURN = "ReturnPolicyView";
    public static final String GA_V_STATIC_PROMO = "StaticPromotionView";
    public static final String GA_V_ORDER_COMPELETE = "OrderPlacedView";
    public static final String GA_V_MYORDER_VIEW = "MyOrdersView";
    public static final String GA_V_ORDER_DETAIL_VIEW = "OrderDetailsView";
    public static final String GA_V_FILTER_VIEW = "FilterView";

    /**
     * Notification keys: the GA_A_ and GA_L_ texts end in "Key", unlike the other action and label
     * texts.
     */
    public static final String GA_A_NOTIFICATION_KEY = "PushNotificationActionKey";
    public static final String GA_L_NOTIFICATION_KEY = "PushNotificationLabelKey";
    public static final String GA_C_NOTIFICATION = "PushNotification";

    /**
     * Two more screen names kept apart from the main GA_V_ block; both end in "View".
     */
    public static final String GA_V_USER_ADDRESS_VIEW = "UserAddressView";
    public static final String GA_V_USERALL_SHIPPING_ADDRESS_VIEW = "UserAllShippingAddressView";

    /**
     * A GA_A_ constant whose text, "paymentModeName", is a field name in the style of the GA_L_
     * labels.
     */
    public static final String GA_A_PAYMENT_MODE = "paymentModeName";

}
