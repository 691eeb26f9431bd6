/*
 * Reads a fragment's argument bundle to decide whether home, promotion or browse content is shown,
 * and picks the matching HomeItems from HomeDataFlags. The browse flag takes precedence over the
 * promotion flag when both are set. A null bundle acts as an empty one and so gives the plain home
 * type. The category id and suggested keyword are also read from the bundle and stay empty strings
 * when absent.
 */
package com.drararen.mall.ui.controllers;

import android.os.Bundle;

import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.entities.Promotion;

public class HomeBundle
{
    private boolean mIsPromotion;
    private boolean mIsFromBrowse;

    private String  mSelectedCategoryId = "";
    private String  mSuggestedKeyword   = "";

    public HomeBundle(Bundle bundle)
    {
        parseBundle(bundle);
    }

    public HomeHelper.FragmentType getFragmentType()
    {
        // Promotion and browse both map to BROWSE; only a bundle with neither flag gives HOME.
        return !mIsPromotion && !mIsFromBrowse ? HomeHelper.FragmentType.HOME : HomeHelper.FragmentType.BROWSE;
    }

    public HomeItems getRelevantList(HomeDataFlags homeDataFlags, final String tagName)
    {

        HomeItems homeItemList;
        if (mIsFromBrowse)
        {
            homeItemList = homeDataFlags.getBrowseItemList();
        }
        else if (mIsPromotion)
        {
            homeItemList = homeDataFlags.getPromotionItemList();
        }
        else
        {
            homeItemList = homeDataFlags.getHomeItems();
        }

        // Filtering depends on the tag name, not on the parsed flags: a HOME tag keeps only locked
        // categories even when the browse or promotion list was chosen.
        if(tagName.equals(HomeHelper.FragmentType.HOME.toString()))
        {
            homeItemList = getPreferredItemForHomeView(homeItemList);
        }

        return homeItemList;
    }

    public String getSelectedCategoryId()
    {
        return mSelectedCategoryId;
    }

    public String getSuggestedKeyWord()
    {
        return mSuggestedKeyword;
    }
    public void setSearchKeyWord(String searchKeyWord){
        mSuggestedKeyword = searchKeyWord;
    }

    /**
     * Copies into a new HomeItems every promotion but only the categories whose isLocked is true.
     * For example, categories A (locked) and B (unlocked) give a result holding just A.
     */
    private HomeItems getPreferredItemForHomeView(HomeItems homeItems)
    {
        HomeItems prefHomeItems = new HomeItems();

        for(Category category : homeItems.getCategoryList())
        {
            if(category.isLocked())
            {
                prefHomeItems.getCategoryList().add(category);
            }
        }
        for(Promotion promotion : homeItems.getPromotions())
        {
            prefHomeItems.getPromotions().add(promotion);
        }

        return prefHomeItems;
    }

    private void parseBundle(Bundle savedInstanceState)
    {
        Bundle bundleArguments = getBundleArguments(savedInstanceState);

        if (bundleArguments.get("isFromBrowse") != null
                && bundleArguments.getBoolean("isFromBrowse", false))
        {
            mIsFromBrowse = true;
        }
        else if (bundleArguments.get(HomeConstants.ITEM_TYPE_PROMOTION) != null
                && bundleArguments.getBoolean(HomeConstants.ITEM_TYPE_PROMOTION, false))
        {
            mIsPromotion = true;
        }

        // The category id is stored under the key selectedPagePosition and must be a String, since
        // any other type makes the cast throw.
        if (bundleArguments.get("selectedPagePosition") != null)
        {
            mSelectedCategoryId = (String) bundleArguments.get("selectedPagePosition");
        }

        if (bundleArguments.get(HomeConstants.SUGGESTED_KEYWORD_KEY) != null)
        {
            mSuggestedKeyword = (String) bundleArguments.get(HomeConstants.SUGGESTED_KEYWORD_KEY);
        }
    }

    private Bundle getBundleArguments(Bundle savedInstanceState)
    {
        return savedInstanceState == null ? new Bundle() : savedInstanceState;
    }
}
