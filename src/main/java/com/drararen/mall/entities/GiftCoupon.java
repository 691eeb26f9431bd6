package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Coupon entry mapped from server JSON; string fields default to empty so callers can skip null
 * checks when keys are absent.
 */
public class GiftCoupon extends BaseEntity {

    /**
     * <code>String</code> representing name associated with the gift coupon.
     */
    @SerializedName("couponCodeName")
    private String mName = "";

    /**
     * Left at 0 when "couponValue" is missing.
     */
    @SerializedName("couponValue")
    private int mValue;

    @SerializedName("status")
    private String mCouponStatus = "";

    /**
     * -1 stays in place when the reply omits "minCartValue", so it can be told apart from a real
     * minimum of 0.
     */
    @SerializedName("minCartValue")
    private int mMinCartValue = -1;

    @SerializedName("couponCategory")
    private String mCouponCategory = "";

    @SerializedName("expiryDateText")
    private String mExpiryDate = "";

    @SerializedName("minCartUIText")
    private String mMinCartUIValue = "";

    @SerializedName("valUIText")
    private String mCouponValueUIText = "";

    @SerializedName("termsAndConditions")
    private String mTermsAndConditions = "";

    /**
     * This enum contains the type of Refund Coupon Category.
     */
    public enum RefundCouponCategory {
        REFUND_PRODUCT_PARTIAL, REFUND_PRODUCT_FULL, REFUND_FREIGHT
    }

    /**
     * This enum contains the type of Gift Coupon Category.
     */
    public enum GiftCouponCategory {
        PROMO_FREEBIE, PROMO_OFFER
    }

    /**
     * Return coupon name for respective order detail.
     *
     * @return couponName
     */
    public String getName() {
        return mName;
    }

    /**
     * Return gift coupon value for respective order detail.
     *
     * @return couponValue
     */
    public int getValue() {
        return mValue;
    }

    /**
     * Return coupon expiry date for respective order detail.
     *
     * @return expiryDate
     */
    public String getExpiryDate() {
        return mExpiryDate;
    }

    /**
     * Return coupon status.
     *
     * @return CouponStatus
     */
    public String getCouponStatus() {
        return mCouponStatus;
    }

    /**
     * Return minimum order value required for coupon to apply.
     *
     * @return MinOrderValue
     */
    public int getMinCartValue() {
        return mMinCartValue;
    }

    /**
     * Return coupon category for respective order detail.
     *
     * @return couponCategory
     */
    public String getCouponCateory() {
        return mCouponCategory;
    }

    /**
     * Return minimum order value in the text value such as - Min order Rs. 1000.
     *
     * @return MinOrderValueText
     */
    public String getMinCartUIValue() {
        return mMinCartUIValue;
    }

    /**
     * Return coupon value in text value for respective order detail.
     *
     * @return couponValueText
     */
    public String getCouponUIValue() {
        return mCouponValueUIText;
    }

    /**
     * Return terms and conditions applicable to the respective coupon.
     */
    public String getTermsAndConditions() {
        return mTermsAndConditions;
    }

    /**
     * Verify refund coupon category.
     */
    public boolean isRefundCoupon(String couponCategory) {
        boolean isValidCoupon = false;
        // Matches by exact, case-sensitive enum name, so "refund_freight" or a padded value is not
        // a refund coupon; a null argument throws NullPointerException.
        for (RefundCouponCategory category : RefundCouponCategory.values()) {
            if (couponCategory.equals(category.name())) {
                isValidCoupon = true;
                break;
            }else {
                isValidCoupon = false;
            }
        }
        return isValidCoupon;
    }

    /**
     * Verify Gift coupon category.
     */
    public boolean isGiftCoupon(String couponCategory) {
        boolean isValidCoupon = false;
        // Same exact-name match against the gift categories; the check uses only the argument,
        // never this coupon's own category field.
        for (GiftCouponCategory category : GiftCouponCategory.values()) {
            if (couponCategory.equals(category.name())) {
                isValidCoupon = true;
                break;
            }else {
                isValidCoupon = false;
            }
        }
        return isValidCoupon;
    }

}
