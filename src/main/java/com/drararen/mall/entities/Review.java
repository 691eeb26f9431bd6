package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A user's own review, adding first-review flag, modified time and product details to
 * ReviewDetails.
 */
public class Review extends ReviewDetails {

    @SerializedName("firstReview")                  private boolean mFirstReview;
    @SerializedName("modifiedDate")                 private long mModifiedDate;
    @SerializedName("productDetails")               private ReviewedProduct mReviewedProduct;

    /**
     * The product defaults to an empty instance so getReviewedProduct is non-null when the key is
     * absent.
     */
    public Review(){
        mReviewedProduct = new ReviewedProduct();
    }

    @Override
    public boolean isFirstReview() {
        return mFirstReview;
    }

    @Override
    public long getModifiedDate() {
        return mModifiedDate;
    }

    @Override
    public ReviewedProduct getReviewedProduct() {
        return mReviewedProduct;
    }
}
