/*
 * Describes one payment mode as it arrives in JSON: its id, name, description, image, help text
 * and the discount and charges attached to it. All of these default to empty values, so callers
 * can read them without null checks when a key is absent.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class SubPaymentOption {
    @SerializedName("imageUrl")
    private String mImageUrl = "";
    @SerializedName("paymentModeDesc")
        private String mPaymentModeDesc = "";
    @SerializedName("paymentModeId")
        private String mPaymentModeId = "";
    @SerializedName("paymentModeName")
        private String mPaymentModeName = "";
    @SerializedName("helpText")
        private String mHelpText = "";
    /**
     * Starts as a new instance, so getPaymentModeDiscAndCharges returns an object even when the
     * payload has no such key.
     */
    @SerializedName("paymentModeDiscountAndCharges")
    private PaymentModeDiscAndCharges mPaymentModeDiscAndCharges = new PaymentModeDiscAndCharges();

    public String getPaymentModeName() {
        return mPaymentModeName;
    }

    public String getPaymentModeId() {
        return mPaymentModeId;
    }

    public String getPaymentModeDesc() {
        return mPaymentModeDesc;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getHelpText() {
        return mHelpText;
    }

    public PaymentModeDiscAndCharges getPaymentModeDiscAndCharges() {
        return mPaymentModeDiscAndCharges;
    }

}
