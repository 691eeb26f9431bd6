/*
 * Holds a Cart under "responseData" and an auth string under "hs18_auth_app".
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Contains cart response data
 */
public class CartResponse extends BaseEntity {

    @SerializedName("responseData")
    private Cart mCart;

    @SerializedName("hs18_auth_app")
    private String mHs18AuthApp;

    /**
     * Gson uses this no-arg constructor, so missing keys leave an empty cart and an empty string
     * rather than nulls.
     */
    public CartResponse() {
        mCart = new Cart();
        mHs18AuthApp = "";
    }

    /**
     * This constructor and the next one store the cart as given, so it can be null.
     */
    public CartResponse(String authKey, Cart cart) {
        mHs18AuthApp = authKey;
        mCart = cart;
    }

    public CartResponse(Cart cart) {
        mCart = cart;
        mHs18AuthApp = "";
    }

    /**
     * Gets the cart information
     * @return cart
     */
    public Cart getCart() {
        return mCart;
    }

}
