package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The order count arrives as a string; the cancel reasons are raw string maps, one per entry.
 */
public class MyOrders extends BaseEntity {

    @SerializedName("orders")
    private List<Order> mOrders = new ArrayList<>();

    @SerializedName("totalNumOfOrders")
    private String mTotalNumOfOrders = "";

    @SerializedName("cancelReasons")
    private List<HashMap<String, String>> mCancelReasons = new ArrayList<>();

    /**
     * Returns totalnumber of orders.
     *
     * @return String
     */
    public String getTotalNumOfOrders() {
        return mTotalNumOfOrders;
    }

    /**
     * Returns ordered item list in MyOrders screen.
     *
     * @return order list
     */
    public List<Order> getOrderItemList() {
        return mOrders;
    }

    /**
     * Returns list of hashmap for cancel reasons.
     *
     * @return cancel reason list
     */
    public List<HashMap<String, String>> getCancelReasonList() {
        return mCancelReasons;
    }
}
