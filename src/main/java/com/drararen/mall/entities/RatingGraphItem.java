/*
 * Gson-mapped bar of a rating graph: one rating value and how many users gave it. Both fields read
 * as zero when absent.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RatingGraphItem implements Serializable {

    @SerializedName("numberOfUsers")                private int mNoOfUsers;
    @SerializedName("rating")                   private int mRating;

    public int getRating() {
        return mRating;
    }

    public int getNoOfUsers() {
        return mNoOfUsers;
    }
}
