/*
 * Holds one product review as Gson maps it from JSON keys such as createDate, rating and
 * productDetails. The product id has no key annotation, so Gson matches it by its own field name.
 * The no-arg constructor sets every string to empty and creates an empty ReviewedProduct, so keys
 * absent from the JSON leave non-null values. Equality and hashing both go through the review id,
 * so two reviews with the same id count as the same entry.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class ReviewDetails extends BaseEntity {

    @SerializedName("createDate")
    private long mCreationDate;

    @SerializedName("userName")
    private String mUserName;
    @SerializedName("reviewId")
    private String mReviewId;
    @SerializedName("comment")
    private String mReviewComment;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("rating")
    private float mUserRating;

    @SerializedName("isVerified")
    private boolean mVerified;

    @SerializedName("userId")
    private String mUserId;

    @SerializedName("abuseFlag")
    private boolean mReportedAbuse;

    @SerializedName("yesFlagCount")
    private int mYesFlagCount;

    @SerializedName("noFlagCount")
    private int mNoFlagCount;

    /**
     * With no SerializedName, Gson reads and writes this under the field name itself.
     */
    private String mProductId;

    @SerializedName("modifiedDate")
    private long mModifiedDate;

    @SerializedName("productDetails")
    private ReviewedProduct mReviewedProduct;

    @SerializedName("firstReview")
    private boolean mFirstReview;

    public ReviewDetails() {
        mReviewId = "";
        mUserName = "";
        mReviewComment = "";
        mTitle = "";
        mUserId = "";
        mProductId = "";
        mReviewedProduct = new ReviewedProduct();
    }

    /**
     * Builds a review from user input. Dates, flags and counts stay zero or false, and
     * mReviewedProduct stays null, unlike with the no-arg constructor.
     */
    public ReviewDetails(String reviewComment, String userName, String title, float userRating, String productId) {

        mReviewComment = reviewComment;
        mUserName = userName;
        mUserId = "";
        mTitle = title;
        mUserRating = userRating;
        mProductId = productId;
        mReviewId = "";
    }

    /**
     * Returns the same field as getUserName.
     */
    public String getNameOfUsers() {
        return mUserName;
    }


    public long getCreationDate() {
        return mCreationDate;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getReviewId() {
        return mReviewId;
    }

    public String getReview() {
        return mReviewComment;
    }

    public String getTitle() {
        return mTitle;
    }

    public float getUserRating() {
        return mUserRating;
    }

    public boolean isVerified() {
        return mVerified;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isReportedAbuse() {
        return mReportedAbuse;
    }

    /**
     * This is the only setter here, so the abuse flag is the one value that can change after
     * parsing.
     */
    public void setReportedAbuse(boolean pReportAbuse) {
        this.mReportedAbuse = pReportAbuse;
    }

    public int getNoFlagCount() {
        return mNoFlagCount;
    }

    public int getYesFlagCount() {
        return mYesFlagCount;
    }

    public String getProductId() {
        return mProductId;
    }

    /**
     * Hashes the id string, so an empty id, which both constructors set, or any non-numeric id
     * is accepted.
     */
    @Override
    public int hashCode() {
        return mReviewId == null ? 0 : mReviewId.hashCode();
    }

    public boolean isFirstReview() {
        return mFirstReview;
    }

    public long getModifiedDate() {
        return mModifiedDate;
    }

    public ReviewedProduct getReviewedProduct() {
        return mReviewedProduct;
    }

    @Override
    public boolean equals(Object o) {
        // Matches only when the other object is a ReviewDetails whose id is non-null and equal to
        // this id: ids "r1" and "r1" return true at once. Otherwise the superclass decides.
        if (o instanceof ReviewDetails && ((ReviewDetails) o).getReviewId() != null) {

            if (((ReviewDetails) o).getReviewId().equals(mReviewId)) {
                return true;
            }
        }
        return super.equals(o);
    }

}
