/*
 * Model for one offer group, holding a promo config, its deals, the owning category, a title, a
 * view type and a single-deal flag. The constructor sets all of these, and they are exposed
 * read-only. References are stored as given, so later changes to the passed deal list show through
 * getDeals.
 */
package com.drararen.mall.entities;

import com.drararen.mall.common.GroupViewType;

import java.util.List;

public class Offer {

    /**
     * Public and not set by the constructor, so it stays zero until assigned directly.
     */
    public int mViewSpan;
    private GroupViewType mViewType;
    private PromoConfig mPromoConfig;
    private List<Deal> mDeals;
    private Category mCategory;
    private String mPromoTitle;
    private boolean mSingleDeal;

    public Offer(PromoConfig config, List<Deal> deals, Category category, String promoTitle, GroupViewType itemType, boolean singleDeal) {
        mPromoConfig = config;
        mDeals = deals;
        mCategory = category;
        mPromoTitle = promoTitle;
        mViewType = itemType;
        mSingleDeal = singleDeal;
    }

    public PromoConfig getPromoConfig() {
        return mPromoConfig;
    }

    public List<Deal> getDeals() {
        return mDeals;
    }

    public Category getCategory() {
        return mCategory;
    }

    public String getPromoTitle() {
        return mPromoTitle;
    }

    public GroupViewType getType() {
        return mViewType;
    }

    public boolean isSingleDeal() {
        return mSingleDeal;
    }
}
