package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The count comes from the server and may exceed the size of the returned list.
 */
public class MyReviews extends BaseEntity {

    @SerializedName("numberOfResults")
    private int mNumberOfResults = 0;

    @SerializedName("reviews")
    private List<ReviewDetails> mReviewList = new ArrayList<>();

    /**
     * Returns total number of reviews
     *
     * @return int
     */
    public int getTotalNumOfResults() {
        return mNumberOfResults;
    }

    /**
     * Returns review list
     *
     * @return list of ReviewDetails objects.
     */
    public List<ReviewDetails> getReviewList(){
        return mReviewList;
    }

}
