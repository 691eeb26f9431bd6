/*
 * Gson-mapped list of orders under the "orderData" key, which is empty rather than null when the
 * key is absent.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MergeVerificationData extends BaseEntity {

    @SerializedName("orderData")
    private List<OrderData> mOrderData = new ArrayList<>();

    /**
     * Return list of orders
     *
     * @return orderlist
     */
    public List<OrderData> getOrderData() {
        return mOrderData;
    }

}
