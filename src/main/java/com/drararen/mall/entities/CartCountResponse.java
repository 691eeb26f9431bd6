/*
 * Wraps the cart count sent under "responseData"; getCartCount reads through to that inner object.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class CartCountResponse extends BaseEntity {

    @SerializedName("responseData")
    private CartCount mCartCountObject = new CartCount();

    @SerializedName("hs18_auth_app")
    private String hs18_auth_app;

    /**
     * The inner object defaults to a new CartCount, so a missing key gives 0.
     */
    public int getCartCount() {
        return mCartCountObject.getCartCount();
    }

}
