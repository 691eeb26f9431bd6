/*
 * Gson-mapped summary of a product's reviews: the number of reviews and the average rating as a
 * float. Both read as zero when the JSON omits them.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RatingDetails implements Serializable {

    @SerializedName("numberOfReviews")              private int reviewCount;
    @SerializedName("averageRating")                private float ratingValue;

    public RatingDetails() {
        ratingValue = 0.0f;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public float getRatingValue() {
        return ratingValue;
    }

}
