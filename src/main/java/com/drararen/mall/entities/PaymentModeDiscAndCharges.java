/*
 * Gives the charges, merchant payback and discount tied to one payment mode, plus the payable
 * price after the discount. Each of the first three amounts has a matching flag that tells whether
 * the number is a percentage or a plain amount; the payable price has no such flag. Each field
 * keeps Java's default of 0 or false for any key the JSON omits, because the constructor sets
 * nothing.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class PaymentModeDiscAndCharges {
    @SerializedName("paymentModeCharges") private int mPaymentModeCharges;
    @SerializedName("merchantPayback") private int mMerchantPayback;
    @SerializedName("isPaymentModeChargePercentage") private boolean mIsPaymentModeChargePercentage;
    @SerializedName("isMerchantPaybackPercentage") private boolean mIsMerchantPaybackPercentage;
    /**
     * JSON key discountedPayablePrice, read through getDiscountedPayableAmount.
     */
    @SerializedName("discountedPayablePrice") private int mDiscountedPayableAmount;
    @SerializedName("paymentModeDiscount") private int mPaymentModeDiscount;
    @SerializedName("isPaymentModeDiscountPercentage") private boolean mIsPaymentModeDiscPercentage;

    public PaymentModeDiscAndCharges() {
    }

    public int getPaymentModeCharges() {
        return mPaymentModeCharges;
    }

    public boolean isIsPaymentModeChargePercentage() {
        return mIsPaymentModeChargePercentage;
    }

    public boolean isIsMerchantPaybackPercentage() {
        return mIsMerchantPaybackPercentage;
    }

    public boolean isIsPaymentModeDiscPercentage() {
        return mIsPaymentModeDiscPercentage;
    }

    public int getPaymentModeDiscount() {
        return mPaymentModeDiscount;
    }

    public int getMerchantPayback() {
        return mMerchantPayback;
    }

    public int getDiscountedPayableAmount() {
        return mDiscountedPayableAmount;
    }
}
