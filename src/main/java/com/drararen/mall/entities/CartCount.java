package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Contains the number of items in the cart
 */
class CartCount extends BaseEntity {

    /**
     * Stays 0 when the response omits the count.
     */
    @SerializedName("cartCount")
    private int mCartCount = 0;

    public CartCount() {
        super();
    }

    /**
     * Gets the number of items in the cart
     *
     * @return number of items in the cart
     */
    public int getCartCount() {
        return mCartCount;
    }
}
