/*
 * Gson-mapped rating and review data: a summary rating, per-rating graph counts, the reviews, the
 * available sort options and the applied one. The constructor fills every field with an empty
 * object or list, so the getters return values even when the JSON omits a key.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RatingAndReviewDetail extends BaseEntity implements Serializable{
    @SerializedName("ratingData")                   private RatingDetails mRatingDetails;
    @SerializedName("graphData")                    private List<RatingGraphItem> mRatingGraphItems;
    @SerializedName("reviews")                      private List<ReviewDetails> mReviewlist;
    @SerializedName("sortOptions")                  private List<SortConfigs> mSortOptionList;
    @SerializedName("appliedSortOption")            private SortConfigs mAppliedSortOption;


    public RatingAndReviewDetail() {
        mRatingDetails = new RatingDetails();
        mRatingGraphItems = new ArrayList<>();
        mReviewlist = new ArrayList<>();
        mSortOptionList = new ArrayList<>();
        mAppliedSortOption = new SortConfigs();
    }

    public RatingDetails getRatingDetails() {
        return mRatingDetails;
    }

    public List<RatingGraphItem> getRatingGraphItems() {
        return mRatingGraphItems;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<ReviewDetails> getReviewsList() {
        return mReviewlist;
    }

    public List<SortConfigs> getSortOptionList() {
        return mSortOptionList;
    }

    /**
     * Defaults to an empty SortConfigs, not null, when the JSON gives no applied sort option.
     */
    public SortConfigs getAppliedSortOption() { return mAppliedSortOption; }

}
