/*
 * Seller id and name read from JSON. It implements Serializable, so instances can go through Java
 * serialization.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SellerDetails implements Serializable {
    public String getSellerId() {
        return sellerId;
    }

    @SerializedName("sellerId")
    private String sellerId;

    public String getSellerName() {
        return sellerName;
    }

    @SerializedName("sellerName")
    private String sellerName;

    /**
     * Empty strings keep both getters non-null when the JSON omits the keys.
     */
    public SellerDetails() {
        this.sellerId = "";
        this.sellerName = "";
    }

    public SellerDetails(String sellerId, String sellerName) {

        this.sellerId = sellerId;
        this.sellerName = sellerName;
    }
}
