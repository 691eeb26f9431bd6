/*
 * Mutable holder for the state a category or search listing is opened with: ids, names, keywords,
 * sort choices, search and promotion settings, and a saved list position. The constructor gives
 * all thirteen fields a value (empty strings, new objects, false, NOT_PROMO or -1), so readers
 * need no null checks unless a caller later assigns null.
 */
package com.drararen.mall.ui.controllers;

import com.drararen.mall.common.PromoType;
import com.drararen.mall.entities.PromoConfig;
import com.drararen.mall.entities.SearchConfig;
import com.drararen.mall.entities.SortConfigs;

import java.util.ArrayList;
import java.util.List;

public class CategoryArguments
{
    public String            mCategoryId;

    public String            mCategoryName;

    public String            mSuggestedKeywords;

    public List<SortConfigs> mSortConfigsList;

    public SortConfigs       mSelectedSortConfig;

    public int               mListViewSelectedPosition;

    public SearchConfig      mSearchConfig;

    public String            mTypeFilter;

    public boolean           mIsGroupPromotion;

    public boolean           mIsTypePromotion;

    public PromoType         mPromotionType;

    private PromoConfig      mPromoConfig;

    private String           mTitle;

    public CategoryArguments()
    {
        mCategoryId = "";
        mCategoryName = "";
        mSuggestedKeywords = "";
        mSortConfigsList = new ArrayList<SortConfigs>();
        mSelectedSortConfig = new SortConfigs();
        // -1 lies outside valid list positions, which start at 0, so it marks that no position has
        // been selected.
        mListViewSelectedPosition = -1;
        mSearchConfig = new SearchConfig();
        mTypeFilter = "";
        // Stays NOT_PROMO until a caller marks these arguments as a promotion.
        mPromotionType = PromoType.NOT_PROMO;
        setPromoConfig(new PromoConfig());
        mIsGroupPromotion = false;
        mIsTypePromotion = false;
        setTitle("");
    }

    public PromoConfig getPromoConfig()
    {
        return mPromoConfig;
    }

    public void setPromoConfig(PromoConfig mPromoConfig)
    {
        this.mPromoConfig = mPromoConfig;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String mTitle)
    {
        this.mTitle = mTitle;
    }

}
