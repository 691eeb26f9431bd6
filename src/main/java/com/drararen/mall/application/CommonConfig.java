/*
 * Builds the endpoint URLs declared in IConfiguration by appending fixed paths, and sometimes
 * query parameters, to one of two bases given at construction: a plain base and a secure base,
 * chosen per endpoint. Subclasses supply the environment's bases and the members left abstract
 * here: the crash-reporting and logging flags, getApiBaseUrl, getApiBaseHttpsUrl and
 * getGATrackingId. They may also override individual URLs. Several methods switch between a bare
 * path and one carrying zipCode or categoryId, depending on whether that argument is empty.
 */
package com.drararen.mall.application;

import android.text.TextUtils;

public abstract class CommonConfig implements IConfiguration {

    public static final String TV_VIEW_TIME = "timeViewed";
    /**
     * Secure base, used by most user, address, checkout and order endpoints.
     */
    private final String mBaseHttpsUrl;
    /**
     * Plain base, used by the catalog, cart, search, review, wishlist, TV and promotion endpoints.
     */
    private String mBaseUrl;

    /**
     * Package-private, so only classes in this package can subclass it. Both bases are stored as
     * given, and every path below begins with a slash, so a base that already ends in one yields a
     * double slash.
     */
    CommonConfig(final String appBaseUrl, final String appBaseHttpsUrl) {
        mBaseUrl = appBaseUrl;
        mBaseHttpsUrl = appBaseHttpsUrl;
    }

    @Override
    public boolean isServerLoggingDisabled() {
        // Server logging stays on for every environment unless a subclass overrides this.
        return false;
    }

    @Override
    public String getCategoryItemsListUrl() {
        return mBaseUrl + "/category/all";
    }

    @Override
    public String getProductListUrl(String categoryId, int offset, int numOfResults) {
        // Example: categoryId 12, offset 20 and numOfResults 10 give plain base +
        // /browse/category?categoryId=12&offset=20&numOfResults=10.
        return mBaseUrl + "/browse/category?categoryId=" + categoryId + "&offset=" +
                offset + "&numOfResults=" + numOfResults;
    }

    @Override
    public String getSignInUrl() {
        return mBaseHttpsUrl + "/user/login";
    }

    @Override
    public String getLogoutUrl() {
        // Logout uses the plain base, although login and signup use the secure one.
        return mBaseUrl + "/user/logout";
    }

    @Override
    public String getSignUpUrl() {
        return mBaseHttpsUrl + "/user/signup";
    }

    @Override
    public String getNoTokenSignUpUrl() {
        return mBaseHttpsUrl + "/user/notoken/signup";
    }

    @Override
    public String getAddDefaultPhoneUrl() {
        return mBaseHttpsUrl + "/user/notoken/add/default/phone";
    }

    @Override
    public String getUpdatePhoneUrl() {
        return mBaseHttpsUrl + "/user/add/default/phone";
    }

    @Override
    public String getUserUpdateEmailUrl() {
        return mBaseHttpsUrl + "/user/update/email";
    }

    @Override
    public String getCheckAppIdUrl() {
        return mBaseHttpsUrl + "/user/check/appid";
    }

    @Override
    public String generateOTPUrl() {
        // OTP generation and verification both go to the secure base.
        return mBaseHttpsUrl + "/user/generate/otp";
    }

    @Override
    public String verifyOTPUrl() {
        return mBaseHttpsUrl + "/user/verify/otp";
    }

    @Override
    public String getAddToCartUrl(String pincode) {
        // A null or empty pincode gives plain base + /cart/add, and pincode 110001 gives
        // /cart/add?zipCode=110001. getQuickBuyUrl, getProductUrl and updateProductUrl use the
        // same empty check.
        return TextUtils.isEmpty(pincode) ? mBaseUrl + "/cart/add" : mBaseUrl + "/cart/add?zipCode=" + pincode;
    }

    @Override
    public String getQuickBuyUrl(String pincode) {
        return TextUtils.isEmpty(pincode) ? mBaseUrl + "/cart/add/quickCart" : mBaseUrl + "/cart/add/quickCart?zipCode=" + pincode;
    }

    @Override
    public String getCartUrl() {
        return mBaseUrl + "/cart/view";
    }

    @Override
    public String getCartCountUrl() {
        return mBaseUrl + "/cart/count";
    }

    @Override
    public String getDiscountUrl() {
        // The discount apply and revert paths end in a trailing slash, unlike the other endpoints.
        return mBaseHttpsUrl + "/checkout/discount/apply/";
    }

    @Override
    public String getUndoDiscountUrl() {
        return mBaseHttpsUrl + "/checkout/discount/revert/";
    }

    @Override
    public String getProductUrl(String productId, String pincode) {
        return TextUtils.isEmpty(pincode) ? mBaseUrl + "/product/desc/pd/" + productId : mBaseUrl + "/product/desc/pd/" + productId + "?zipCode=" + pincode;
    }

    @Override
    public String updateProductUrl(String productId, String pincode) {
        return TextUtils.isEmpty(pincode) ? mBaseUrl + "/product/stock/" + productId : mBaseUrl + "/product/stock/" + productId + "?zipCode=" + pincode;
    }

    @Override
    public String getCheckOutUrl() {
        return mBaseHttpsUrl + "/checkout/initiate";
    }

    @Override
    public String getAllAddressesUrl() {
        return mBaseHttpsUrl + "/user/address/sa/all";
    }

    @Override
    public String updateTVViewTime() {
        return mBaseUrl + "/livetv/view/session";
    }

    @Override
    public String getAddProfileShippingAddressUrl() {
        return mBaseHttpsUrl + "/user/address/sa/add";
    }

    @Override
    public String getEditProfileShippingAddressUrl() {
        return mBaseHttpsUrl + "/user/address/sa/edit";
    }

    @Override
    public String getAddProfileBillingAddressUrl() {
        return mBaseHttpsUrl + "/user/address/ba/add";
    }

    @Override
    public String getAddCheckoutBillingAddressUrl() {
        return mBaseHttpsUrl + "/checkout/address/ba/new";
    }

    @Override
    public String getAddCheckoutShippingAddressUrl() {
        return mBaseHttpsUrl + "/checkout/address/sa/new";
    }

    @Override
    public String getEditProfileBillingAddressUrl() {
        return mBaseHttpsUrl + "/user/address/ba/edit";
    }

    @Override
    public String getEditCheckoutShippingAddressUrl() {
        // Unlike the other checkout address endpoints, this one uses the plain base and has no
        // action suffix.
        return mBaseUrl + "/checkout/address/sa";
    }

    @Override
    public String getEditCheckoutBillingAddressUrl() {
        return mBaseHttpsUrl + "/checkout/address/ba/update";
    }

    @Override
    public String getBillingAddressesUrl() {
        return mBaseHttpsUrl + "/user/address/ba";
    }

    @Override
    public String getGeoLocationUrl() {
        return mBaseUrl + "/masterData/geoInfo/all";
    }

    @Override
    public String getCityListUrl() {
        // Returned with filter= left empty, so any filter value has to be appended to the result.
        return mBaseUrl + "/masterData/groupName/State?filter=";
    }

    @Override
    public String getPaymentOptionsUrl(String productId, String pinCode) {
        // Calls trim() directly, so a null pinCode throws NullPointerException. A blank pinCode
        // gives the URL without the /zcode/ segment, while product P1 with pin 400001 gives
        // /payment/options/product/P1/zcode/400001.
        return pinCode.trim().length() == 0 ? mBaseUrl + "/payment/options/product/" + productId :
                mBaseUrl + "/payment/options/product/" + productId + "/zcode/" + pinCode;
    }

    @Override
    public String getDeleteAddressUrl() {
        return mBaseHttpsUrl + "/user/address/delete";
    }

    @Override
    public String getCustomerCareUrl() {
        return mBaseUrl + "/misc/ccnum";
    }

    @Override
    public String getSearchURLByAutoComplete(String keyword) {
        return mBaseUrl + "/search/autoSuggest/" + keyword;
    }

    @Override
    public String getSearchUrl(String keywords, String categoryId, int offset, int numOfResults) {
        // offset and numOfResults always come first, and categoryId and keyword follow only when
        // non-empty; null for either throws NullPointerException. Example: keywords shoes, empty
        // categoryId, offset 0 and 20 results give ...?offset=0&numOfResults=20&keyword=shoes.
        String url = mBaseUrl + "/search/keyword/category?offset=" + offset + "&numOfResults=" + numOfResults;

        if (!categoryId.isEmpty()) {
            url += "&categoryId=" + categoryId;
        }

        if (!keywords.isEmpty()) {
            url += "&keyword=" + keywords;
        }

        return url;
    }

    @Override
    public String getCheckDeliveryAreaUrl(String productId, String pinCode) {
        // Same path as updateProductUrl, but zipCode is appended even when pinCode is empty, and a
        // null pinCode is appended as the text null.
        return mBaseUrl + "/product/stock/" + productId + "?zipCode=" + pinCode;
    }

    @Override
    public String getEditProfileUrl() {
        return mBaseHttpsUrl + "/user/edit";
    }

    @Override
    public String getAllProfileDataUrl() {
        return mBaseHttpsUrl + "/user/uinfoAddr";
    }

    @Override
    public String getOrdersUrl(int offset, int noOfResult) {
        // Example: offset 10 and noOfResult 5 give secure base +
        // /customer/orders?offset=10&numOfResults=5.
        return mBaseHttpsUrl + "/customer/orders?offset=" + String.valueOf(offset) + "&numOfResults=" + String.valueOf(noOfResult);
    }

    @Override
    public String getOrderItemUrl() {
        return mBaseHttpsUrl + "/customer/order/track";
    }

    @Override
    public String getVerifyUserDataUrl() {
        return mBaseHttpsUrl + "/user/merge/data";
    }

    @Override
    public String getVerifyMergeUrl() {
        return mBaseHttpsUrl + "/user/merge";
    }

    @Override
    public String getEditCartUrl() {
        return mBaseUrl + "/cart/item/update";
    }

    @Override
    public String getRemovecartItem() {
        return mBaseUrl + "/cart/item/remove";
    }

    @Override
    public String getRemoveMultipleCartItems() {
        return mBaseUrl + "/cart/removeMultiple";
    }

    @Override
    public String getStartUpDataUrl() {
        return mBaseUrl + "/startup/scj/app/data/all";
    }

    @Override
    public String getPromotionsUrl(String promoCode, int offset, int noOfResult, String categoryId) {
        // categoryId picks the branch and must be non-null, and promoCode goes into the path.
        // Example: promo SALE, offset 0, 10 results and category 7 give
        // /promotions/deals/SALE?offset=0&numOfResults=10&categoryId=7.
        return !categoryId.isEmpty() ? mBaseUrl + "/promotions/deals/" + promoCode + "?offset=" + offset + "&numOfResults=" + noOfResult + "&categoryId=" + categoryId
                : mBaseUrl + "/promotions/deals/" + promoCode + "?offset=" + offset + "&numOfResults=" + noOfResult;
    }

    @Override
    public String getPayJSPUrl() {
        return mBaseHttpsUrl + "/paymentprocessor";
    }

    @Override
    public String getEditCheckoutUrl() {
        return mBaseHttpsUrl + "/checkout/changeQuantity";
    }

    @Override
    public String getRemoveCheckoutItemUrl() {
        return mBaseHttpsUrl + "/checkout/item/remove";
    }

    @Override
    public String getTvScheduleUrl(String requestDate, String channelName) {
        // isDetRequired=true is always sent. channelName is added only when non-empty, while
        // requestDate is inserted as given.
        return TextUtils.isEmpty(channelName) ? mBaseUrl + "/livetv/schedule?date=" + requestDate + "&isDetRequired=true" :
                mBaseUrl + "/livetv/schedule?date=" + requestDate + "&isDetRequired=true&channelName=" + channelName;
    }

    @Override
    public String getChangePwdURL() {
        return mBaseHttpsUrl + "/user/password/reset";
    }

    @Override
    public String getNotifyMeURL() {
        return mBaseUrl + "/customer/notifyMeOOS";

    }

    @Override
    public String getRegisterGCMTokenUrl() {
        return mBaseHttpsUrl + "/pushNotification/registerToken";

    }

    @Override
    public String getAddPincodeUrl() {
        // Like the city list URL, this ends with an empty zipcode= value that the caller
        // completes.
        return mBaseUrl + "/masterData/zipcode/city/state?zipcode=";

    }

    @Override
    public String getThirdPartySignInUrl() {
        return mBaseHttpsUrl + "/user/login/thirdparty";
    }

    @Override
    public String getDeepLinkingUrl() {
        return mBaseUrl + "/seo/uri";
    }


    @Override
    public String getProductReviewUrl() {
        return mBaseUrl + "/review/product/all";
    }

    @Override
    public String submitProductReview() {
        return mBaseUrl + "/review/product/create";
    }

    @Override
    public String getLikeProductReviewUrl(String reviewId, String liked) {
        // liked is passed through as text for likeFlag, e.g. reviewId r1 and liked true give
        // ?reviewId=r1&likeFlag=true.
        return mBaseUrl + "/review/product/like?reviewId=" + reviewId + "&likeFlag=" + liked;
    }

    @Override
    public String getIsAlreadyReviewedUrl() {
        return mBaseUrl + "/review/product/isReviewed";
    }

    @Override
    public String getReportAbuseUrl(String reviewId) {
        return mBaseUrl + "/review/product/report/abuse?reviewId=" + reviewId;
    }

    @Override
    public String getMyReviewsUrl() {
        return mBaseUrl + "/review/product/myreviews";

    }

    @Override
    public String getWishListViewUrl() {
        return mBaseUrl + "/wishlist/view";
    }

    @Override
    public String getWishListAddUrl() {
        return mBaseUrl + "/wishlist/add";
    }

    @Override
    public String getWishListRemoveUrl() {
        return mBaseUrl + "/wishlist/remove";
    }

    @Override
    public String getWishListMoveToCartUrl() {
        return mBaseUrl + "/wishlist/moveToCart";
    }

    @Override
    public String getWishListMoveFromCartUrl() {
        return mBaseUrl + "/wishlist/moveFromCart";
    }

    @Override
    public String getWishListMoveMultipleFromCartUrl() {
        return  mBaseUrl + "/wishlist/moveMultipleFromCart";
    }

    @Override
    public String getChildPromotions(String parentPromoCode) {
        return mBaseUrl + "/promotions/child/all/" + parentPromoCode;
    }

    @Override
    public String getInstaCouponUrl() {
        return mBaseUrl + "/promotions/insta/coupon";
    }

    @Override
    public String getInstaProductsUrl(String productIds) {
        // productIds is placed into a single path segment as given, so any list formatting is up
        // to the caller.
        return mBaseUrl + "/product/desc/pds/" + productIds;
    }

    @Override
    public String getPhoneNumberUrl() {
        return mBaseHttpsUrl + "/user/phone";
    }

    @Override
    public String getOtpUrl() {
        return mBaseHttpsUrl + "/user/password/forgot";
    }

    @Override
    public String getResetPasswordUrl() {
        return mBaseHttpsUrl + "/user/password/resetByToken";
    }

    @Override
    public String getHomeLiveTvUrl() {
        return mBaseUrl + "/promotions/scjHomeLiveTv";
    }

    @Override
    public String getEmailInvoiceUrl() {
        return mBaseHttpsUrl + "/customer/invoice/send";
    }

    @Override
    public String getOrderCancellationUrl() {
        // The order endpoints, this cancellation URL included, all use the secure base.
        return mBaseHttpsUrl + "/customer/subOrder/cancel";
    }
}
