/*
 * Product summary nested in a review under productDetails. The constructor sets the id, title and
 * image URL to empty strings, so keys absent from the JSON leave non-null values.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class ReviewedProduct {

    @SerializedName("productId")
    private String mProductId;

    @SerializedName("productTitle")
    private String mTitle;

    @SerializedName("imageUrl")
    private String mImageUrl;

    public ReviewedProduct() {
        mProductId = "";
        mTitle = "";
        mImageUrl = "";
    }

    public String getProductId() {
        return mProductId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
