/*
 * Wraps the wish list and auth key returned by the server, on top of BaseEntity's status.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class WishListResponse extends BaseEntity {

    @SerializedName("responseData")
    private WishList mWishList;

    @SerializedName("hs18_auth_app")
    private String mAuthKey;

    public WishListResponse() {
        this.mWishList = new WishList();
        this.mAuthKey = "";
    }

    /**
     * Builds a response from a local list and marks it OKAY; the auth key stays null here.
     */
    public WishListResponse(WishList responseData) {
        mWishList = responseData;
        this.setStatus(Status.OKAY);
    }

    public WishList getWishList() {
        return mWishList;
    }

    public void setWishListResponseData(WishList wishListResponseData) {
        this.mWishList = wishListResponseData;
    }
}
