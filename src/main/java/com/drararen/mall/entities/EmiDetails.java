/*
 * One EMI option for a bank: its period, payment mode id and description, extra charges, and
 * payment-mode discount data.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class EmiDetails {

    /**
     * Not set by the constructor, so getPaymentModeDiscAndCharges returns null unless JSON has
     * paymentModeDiscountAndCharges.
     */
    @SerializedName("paymentModeDiscountAndCharges")
    private PaymentModeDiscAndCharges mPaymentModeDiscAndCharges;

    @SerializedName("emiPeriod")
    private String mPeriod;

    @SerializedName("paymentModeId")
    private String mPaymentModeId;

    /**
     * Bound to a JSON key spelled mExtraCharges; defaults to an empty ExtraCharges.
     */
    @SerializedName("mExtraCharges")
    private ExtraCharges mExtraCharges;

    @SerializedName("paymentModeDesc")
    private String mPaymentModeDesc;

    public EmiDetails() {
        mPeriod = "";
        mPaymentModeId = "";
        mExtraCharges = new ExtraCharges();
        mPaymentModeDesc = "";
    }

    public String getPeriod() {
        return mPeriod;
    }

    public String getPaymentModeId() {
        return mPaymentModeId;
    }

    public ExtraCharges getExtraCharges() {
        return mExtraCharges;
    }

    public String getPaymentModeDesc() {
        return mPaymentModeDesc;
    }

    public PaymentModeDiscAndCharges getPaymentModeDiscAndCharges() {
        return mPaymentModeDiscAndCharges;
    }


}
