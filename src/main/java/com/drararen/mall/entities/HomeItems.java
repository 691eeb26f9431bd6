/*
 * Groups the home-screen category and promotion lists with an optional banner. Gson fills it from
 * the "categories" and "promotions" keys, or callers build it through the constructors. Only the
 * no-argument constructor sets both lists to empty; the others keep the references they are given
 * and leave unset fields null.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeItems {

    @SerializedName("categories")
    private List<Category> mCategoryList;
    @SerializedName("promotions")
    private List<Promotion> mPromotionList;
    /**
     * Without an annotation, Gson maps this field by its Java name.
     */
    private FancyBanner mFancyBannerInfo;

    public HomeItems() {
        mCategoryList = new ArrayList<>();
        mPromotionList = new ArrayList<>();
    }

    /**
     * Leaves the promotion list and the banner null.
     */
    public HomeItems(List<Category> categoryList) {
        mCategoryList = categoryList;
    }

    public HomeItems(List<Category> categoryList,List<Promotion> promotionList) {
        mCategoryList = categoryList;
        mPromotionList = promotionList;
    }

    public HomeItems(List<Category> categoryList,List<Promotion> promotionList, FancyBanner fancyBannerInfo) {
        mCategoryList = categoryList;
        mPromotionList = promotionList;
        mFancyBannerInfo = fancyBannerInfo;
    }

    public List<Category> getCategoryList() {
        return mCategoryList;
    }

    public List<Promotion> getPromotions() {
        return mPromotionList;
    }

    public FancyBanner getFancyBannerInfo() {
        return mFancyBannerInfo;
    }

    public void setCategoryList(List<Category> categoryList) {
        mCategoryList = categoryList;
    }

    public void setPromotions(List<Promotion> promotionList) {
        mPromotionList = promotionList;
    }
}
