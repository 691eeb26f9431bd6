/*
 * Holds a deals response split into current, upcoming and expired lists, plus a total count read
 * from JSON and a deal id that has no JSON annotation.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DealDetail extends BaseEntity{

    @SerializedName("numOfResults")
    private int mTotalDealsCount ;

    /**
     * Each list starts empty through its initializer, so a response missing one of these keys
     * yields an empty list rather than null.
     */
    @SerializedName("deals")
    private List<Deal> mCurrentDealsList = new ArrayList<Deal>();

    @SerializedName("upcomingDeals")
    private List<Deal> mUpcomingDealsList = new ArrayList<Deal>();

    @SerializedName("expiredDeals")
    private List<Deal> mExpiredDealsList = new ArrayList<Deal>();

    /**
     * With no annotation, Gson binds this field only to a key named exactly mDealId; otherwise it
     * is set through setDealId.
     */
    private String mDealId = "";

    /**
     * Server-reported count, stored apart from the lists and not computed from their sizes.
     */
    public int getTotalDealsCount() {
        return mTotalDealsCount;
    }

    public String getDealId() {
        return mDealId;
    }

    public void setDealId(String dealId) {
        this.mDealId = dealId;
    }

    public void setTotalDealsCount(int mTotalDealsCount) {
        this.mTotalDealsCount = mTotalDealsCount;
    }

    public List<Deal> getCurrentDealsList() {
        return mCurrentDealsList;
    }

    public List<Deal> getUpcomingDealsList() {
        return mUpcomingDealsList;
    }

    public List<Deal> getExpiredDealsList() {
        return mExpiredDealsList;
    }

    public void setCurrentDealsList(List<Deal> currentDealsList) {
        this.mCurrentDealsList = currentDealsList;
    }

    public void setUpcomingDealsList(List<Deal> upcomingDealsList) {
        this.mUpcomingDealsList = upcomingDealsList;
    }

    public void setExpiredDealsList(List<Deal> expiredDealsList) {
        this.mExpiredDealsList = expiredDealsList;
    }
}
