/*
 * Wraps the list of payment options that the JSON gives under paymentOptions. It starts from an
 * empty list, so the getter does not return null when the key is missing.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PDPPaymentOptions extends BaseEntity {
    @SerializedName("paymentOptions") private List<PaymentOption> paymentOptionList;

    public PDPPaymentOptions() {
        paymentOptionList=new ArrayList<>();
    }

    public List<PaymentOption> getPaymentOptionList() {
        return paymentOptionList;
    }

}
