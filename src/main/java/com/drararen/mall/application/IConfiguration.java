/*
 * Declares everything an environment configuration provides: the crash-reporting, server-logging
 * and logging flags, the two API base URLs, the analytics tracking id, and a builder method for
 * each server endpoint. AppConfig hands out one implementation per ConfigTypes value. CommonConfig
 * implements the endpoint builders by joining a path to a plain or secure base.
 */
package com.drararen.mall.application;

public interface IConfiguration {

    /**
     * Left abstract by CommonConfig, like isLoggingEnabled and getGATrackingId.
     */
    boolean isCrashReportingEnabled();

    /**
     * CommonConfig answers false, which keeps server logging on unless a subclass overrides it.
     */
    boolean isServerLoggingDisabled();

    boolean isLoggingEnabled();

    /**
     * DeveloperConfig returns fixed constants here, whatever bases it was constructed with.
     */
    String getApiBaseUrl();

    String getApiBaseHttpsUrl();

    String getCategoryItemsListUrl();

    String getProductListUrl(String categoryId, final int offset, final int numOfResults);

    String getSignInUrl();

    String getLogoutUrl();

    String getSignUpUrl();

    String getNoTokenSignUpUrl();

    String getAddDefaultPhoneUrl();

    String getUpdatePhoneUrl();

    String getUserUpdateEmailUrl();

    String getCheckAppIdUrl();

    String generateOTPUrl();

    String verifyOTPUrl();

    /**
     * In CommonConfig, a null or empty pincode yields the path without a zipCode query.
     */
    String getAddToCartUrl(String pincode);

    String getQuickBuyUrl(String pincode);

    String getCartUrl();

    String getCartCountUrl();

    String getDiscountUrl();

    String getUndoDiscountUrl();

    String getProductUrl(String productId, String pincode);

    String updateProductUrl(String productId, String pincode);

    String getCheckOutUrl();

    String getAllAddressesUrl();

    String updateTVViewTime();

    String getAddProfileShippingAddressUrl();

    String getEditProfileShippingAddressUrl();

    String getAddProfileBillingAddressUrl();

    String getAddCheckoutBillingAddressUrl();

    String getAddCheckoutShippingAddressUrl();

    String getEditProfileBillingAddressUrl();

    String getEditCheckoutShippingAddressUrl();

    String getEditCheckoutBillingAddressUrl();

    String getBillingAddressesUrl();

    String getGeoLocationUrl();

    String getCityListUrl();

    /**
     * pinCode must be non-null in CommonConfig, which trims it before checking its length.
     */
    String getPaymentOptionsUrl(String productId, String pinCode);

    String getDeleteAddressUrl();

    String getCustomerCareUrl();

    String getSearchURLByAutoComplete(String keyword);

    /**
     * Neither keywords nor categoryId may be null in CommonConfig, and empty ones are left out of
     * the query.
     */
    String getSearchUrl(String keywords, String categoryId, int offset, int numOfResults);

    String getCheckDeliveryAreaUrl(String productId, String pinCode);

    String getEditProfileUrl();

    String getAllProfileDataUrl();

    String getOrdersUrl(final int offset, final int noOfResult);

    String getOrderItemUrl();

    String getVerifyUserDataUrl();

    String getVerifyMergeUrl();

    String getEditCartUrl();

    String getRemovecartItem();

    String getRemoveMultipleCartItems();

    String getStartUpDataUrl();

    /**
     * categoryId must be non-null in CommonConfig, and an empty one drops the categoryId
     * parameter.
     */
    String getPromotionsUrl(String promoCode, final int offset, final int noOfResult, String categoryId);

    String getPayJSPUrl();

    String getEditCheckoutUrl();

    String getRemoveCheckoutItemUrl();

    String getTvScheduleUrl(String requestDate, String channelName);

    String getChangePwdURL();

    String getNotifyMeURL();

    String getRegisterGCMTokenUrl();

    String getAddPincodeUrl();

    String getThirdPartySignInUrl();

    String getDeepLinkingUrl();

    String getProductReviewUrl();

    String submitProductReview();

    String getLikeProductReviewUrl(String reviewId, String liked);

    String getIsAlreadyReviewedUrl();

    String getReportAbuseUrl(String reviewId);

    String getMyReviewsUrl();

    /**
     * Not implemented by CommonConfig or DeveloperConfig, so it comes from another implementation.
     */
    String getGATrackingId();

    String getWishListViewUrl();

    String getWishListAddUrl();

    String getWishListRemoveUrl();

    String getWishListMoveToCartUrl();

    String getWishListMoveFromCartUrl();

    String getWishListMoveMultipleFromCartUrl();

    String getChildPromotions(String parentPromoCode);

    String getInstaCouponUrl();

    /**
     * CommonConfig places productIds into one path segment as given.
     */
    String getInstaProductsUrl(String productIds);

    String getPhoneNumberUrl();

    String getOtpUrl();

    String getResetPasswordUrl();

    String getHomeLiveTvUrl();

    /**
     * The invoice and cancellation URLs are built on the secure base in CommonConfig.
     */
    String getEmailInvoiceUrl();

    String getOrderCancellationUrl();
}
