/*
 * Maps the JSON value key to an order id, which defaults to "" when the key is absent.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class VerifySubOrderDetails{

    @SerializedName("value")
    private String mOrderId;

    public VerifySubOrderDetails(){
        mOrderId = "";
    }

    public String getOrderId() {
        return mOrderId;
    }
}
