package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;
import com.drararen.mall.cart.CartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains cart details and items in cart
 */
public class Cart {

    // cart id
    @SerializedName("shoppingCartId")
    private String mId;

    // cart line items
    @SerializedName("cartLineItems")
    private List<CartItem> mItems = new ArrayList<>();

    // total cart details
    @SerializedName("totalCartAmount")
    private int mTotalAmount;
    @SerializedName("tax")
    private int mTaxAmount;
    /**
     * Total shipping for the whole cart.
     */
    @SerializedName("totalShipmentCharges")
    private int mTotalShippingCharges;
    /**
     * Raw cart type string, null when absent.
     */
    @SerializedName("cartType")
    private String mCartType;

    /**
     * Gets cart id
     *
     * @return cart id
     */
    public String getId() {
        // Null when the response has no shoppingCartId.
        return mId;
    }

    /**
     * Gets a list of items in the cart
     *
     * @return cart items
     */
    public List<CartItem> getItems() {
        return mItems;
    }

    /**
     * Gets cart total
     *
     * @return cart total
     */
    public int getTotalAmount() {
        return mTotalAmount;
    }

    /**
     * Gets tax total
     *
     * @return tax total
     */
    public int getTaxAmount() {
        return mTaxAmount;
    }

    /**
     * Gets shipping charges
     *
     * @return shipping charges
     */
    public int getTotalShippingCharges() {
        return mTotalShippingCharges;
    }

    /**
     * Gets cart type
     *
     * @return cart type
     */
    public String getCartType() { return mCartType;
    }
}
