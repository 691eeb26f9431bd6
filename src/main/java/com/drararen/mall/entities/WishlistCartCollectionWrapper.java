/*
 * Wraps the wish-list cart collection and auth key from a server reply; both start non-null, so
 * missing JSON keys leave an empty collection and an empty key.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class WishlistCartCollectionWrapper extends BaseEntity {

    @SerializedName("hs18_auth_app")
    private String mAuthKey = "";

    @SerializedName("responseData")
    private WishListCartCollection mWishlistCartCollection = new WishListCartCollection();

    public WishListCartCollection getWishlistCartCollection() {
        return this.mWishlistCartCollection;
    }

    public String getAuthKey() {
        return this.mAuthKey;
    }
}
