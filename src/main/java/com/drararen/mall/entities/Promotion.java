/*
 * Gson-mapped promotion made of its PromoConfig, three deal lists (current, upcoming and expired)
 * and the unique categories. Both constructors create empty lists, so the getters return lists
 * even when the JSON omits them. hasDeals inspects all three deal lists but not the categories.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Promotion extends BaseEntity {

    @SerializedName("promoConfig") private PromoConfig mPromoConfig;
    @SerializedName("deals")
    private List<Deal> mDeals;
    @SerializedName("upcomingDeals")
    private List<Deal> mUpcomingDeals;
    @SerializedName("expiredDeals")
    private List<Deal> mExpiredDeals;
    @SerializedName("uniqueCategories") private List<Category> mUniqueCategories;

    public Promotion() {
        mPromoConfig = new PromoConfig();
        mDeals = new ArrayList<>();
        mUpcomingDeals = new ArrayList<>();
        mExpiredDeals = new ArrayList<>();
        mUniqueCategories = new ArrayList<>();
    }

    /**
     * Stores the given config by reference, so this promotion and the caller share the same
     * object.
     */
    public Promotion(PromoConfig promoConfig) {
        this.mPromoConfig = promoConfig;
        mDeals = new ArrayList<>();
        mUpcomingDeals = new ArrayList<>();
        mExpiredDeals = new ArrayList<>();
        mUniqueCategories = new ArrayList<>();
    }

    public PromoConfig getConfig() {
        return mPromoConfig;
    }

    public List<Deal> getDeals() {
        return mDeals;
    }

    public List<Deal> getUpcomingDealsList() {
        return mUpcomingDeals;
    }

    public List<Deal> getExpiredDealsList() {
        return mExpiredDeals;
    }

    public List<Category> getUniqueCategoryList() {
        return mUniqueCategories;
    }

    /**
     * hasDeals calls size on each deal list, so these setters need non-null lists.
     */
    public void setDealsList(List<Deal> dealsList) {
        mDeals = dealsList;
    }

    public void setUpcomingDealsList(List<Deal> dealsList) {
        mUpcomingDeals = dealsList;
    }

    public void setExpiredDealsList(List<Deal> dealsList) {
        mExpiredDeals = dealsList;
    }

    public boolean hasDeals() {
        // True if any of the three deal lists is non-empty. For example, empty current and expired
        // lists with one upcoming deal give true.
        return (getDeals().size() > 0 || getUpcomingDealsList().size() > 0 || getExpiredDealsList().size() > 0);
    }
}
