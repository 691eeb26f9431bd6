/*
 * Wraps the status name of an order, which stays empty until the JSON supplies the name key.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class OrderStatus {
    @SerializedName("name") private String name;

    public OrderStatus() {
        name="";
    }

    public String getName() {
        return name;
    }
}
