/*
 * Holds an order's price totals, tax, payment mode discount, and the coupon and shipping pass
 * codes with their redemption amounts. isDiscountApplied, getDiscountAmount and
 * getDiscountCouponCode work out the discount state from which codes are non-empty.
 * TextUtils.isEmpty treats a null code the same as an empty one.
 */
package com.drararen.mall.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Pricing {
    @SerializedName("orderGrossPrice") private int orderGrossPrice;
    @SerializedName("payablePrice") private int payablePrice;
    @SerializedName("prepaidShippingDiscountPayblePrice") private int prepaidShippingDiscountPayblePrice;
    @SerializedName("totalTax") private int mTotalTax;
    @SerializedName("totalBasePrice") private int mTotalBasePrice;
    @SerializedName("discountCoupon") private String discountCoupon;
    @SerializedName("discountCouponRedemptionAmount") private int discountCouponRedemptionAmount;
    @SerializedName("giftCoupon") private String giftCoupon;
    @SerializedName("giftCouponRedemptionAmount") private int giftCouponRedemptionAmount;
    @SerializedName("paymentModeDiscount") private int mPaymentModeDiscount;
    @SerializedName("shippingPassCode") private String mShippingPassCode;
    /**
     * Has no SerializedName. isDiscountApplied overwrites it on every call, so the stored value
     * only reflects the most recent call.
     */
    private boolean isDiscountApplied;

    public Pricing() {
        discountCoupon = "";
        giftCoupon = "";
        isDiscountApplied = false;
    }

    public int getOrderGrossPrice() {
        return orderGrossPrice;
    }

    public int getPayablePrice() {
        return payablePrice;
    }

    public int getPrepaidShippingDiscountPayblePrice() {
        return prepaidShippingDiscountPayblePrice;
    }

    public int getTotalTax() {
        return mTotalTax;
    }

    public int getTotalBasePrice() {
        return mTotalBasePrice;
    }

    public int getPaymentModeDiscount() {
        return mPaymentModeDiscount;
    }

    /**
     * True when at least one of the gift coupon, the discount coupon and the shipping pass code is
     * non-empty.
     */
    public boolean isDiscountApplied() {
        if (TextUtils.isEmpty(giftCoupon) && TextUtils.isEmpty(discountCoupon) && TextUtils.isEmpty(mShippingPassCode))
            isDiscountApplied = false;
        else
            isDiscountApplied = true;
        return isDiscountApplied;
    }

    /**
     * When any code is present, the discount coupon amount is used if it is non-zero, and
     * otherwise the gift coupon amount. For example, a discount amount of 0 with a gift amount of
     * 50 gives 50, and 30 with 50 gives 30. A shipping pass code alone, with both amounts at 0,
     * gives 0.
     */
    public int getDiscountAmount() {
        if (isDiscountApplied()) {
            return discountCouponRedemptionAmount != 0 ? discountCouponRedemptionAmount : giftCouponRedemptionAmount;
        } else {
            return 0;
        }
    }

    /**
     * Checks the gift coupon first, then the discount coupon, then the shipping pass code, and
     * returns the first non-empty one or else an empty string. This order differs from
     * getDiscountAmount, which prefers the discount coupon amount.
     */
    public String getDiscountCouponCode() {
        if (!TextUtils.isEmpty(giftCoupon)) {
            return giftCoupon;
        } else if(!TextUtils.isEmpty(discountCoupon)){
            return discountCoupon;
        }else if(!TextUtils.isEmpty(mShippingPassCode)){
            return mShippingPassCode;
        }
        else{
            return "";
        }
    }
}
