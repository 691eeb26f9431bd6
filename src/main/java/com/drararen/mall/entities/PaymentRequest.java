/*
 * Gathers the data of a payment request as public fields with no constructor or methods: payment
 * code and mode, cart and order totals, shipping charges, tax and discounts, item count, valid
 * modes, session token, provider, bank details, savings and order id.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PaymentRequest  {
    @SerializedName("paymentCode") public String mCode;
    @SerializedName("cartTotal") public int mCartTotal;
    @SerializedName("shipCharges") public int mShipCharges;
    @SerializedName("taxAmount") public int mTaxAmount;
    @SerializedName("couponDiscount") public int mCouponDiscount;
    @SerializedName("paymentModeDiscount") public int mPaymentModeDiscount;
    @SerializedName("orderTotal") public int mOrderTotal;
    @SerializedName("totalItems") public int mTotalItems;
    @SerializedName("validPaymentModes") public Map<String,String> mValidPaymentModes;
    @SerializedName("paymentModeId") public String mId;
    @SerializedName("paymentModeName") public String mName;
    @SerializedName("sessionToken") public String mSessionToken;
    @SerializedName("provider") public String mProvider;
    /**
     * The JSON key is the literal string bank.name with a dot in it, not a nested bank object;
     * bank.code below works the same way.
     */
    @SerializedName("bank.name") public String mBankName;
    @SerializedName("bank.code") public String mBankCode;
    @SerializedName("savings") public String mSavings;
    /**
     * Has no SerializedName, so Gson uses the field name mEmiCharges as its key.
     */
    public Map<String,String> mEmiCharges;
    @SerializedName("orderId") public String mOrderId;
}
