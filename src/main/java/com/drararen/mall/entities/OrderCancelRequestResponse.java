/*
 * Carries the reply to an order cancel request: a result string from the JSON key result, plus
 * success and refund messages. The constructor makes all three empty, so each getter returns an
 * empty string rather than null for any key the reply omits.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class OrderCancelRequestResponse extends BaseEntity{
    @SerializedName("result")private String mResponseStatus;
    @SerializedName("successMsg")private String mSuccessMsg;
    @SerializedName("refundMsg")private String mRefundMsg;

    public OrderCancelRequestResponse(){
        mResponseStatus="";
        mSuccessMsg="";
        mRefundMsg="";
    }

    public String getResponseStatus() {
        return mResponseStatus;
    }

    public String getSuccessMsg() {
        return mSuccessMsg;
    }

    public String getRefundMsg() {
        return mRefundMsg;
    }
}
