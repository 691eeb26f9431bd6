/*
 * Holds the home screen's state in one mutable object: search and promo selection, deep-link and
 * fetched flags, the loaded home items, and the browse and promotion lists. Besides plain
 * accessors it derives views of the home items: categories reordered with locked ones first, and a
 * flat list of HomeItem entries built from promotions and then categories. Looking up a promotion
 * by code also replaces the promotion item list with just that promotion, so getPromotionItemList
 * reflects the last successful lookup.
 */
package com.drararen.mall.ui.controllers;

import android.content.Context;

import com.drararen.mall.common.PromoType;
import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.HomeItem;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.entities.ImageProperty;
import com.drararen.mall.entities.IntermediateProduct;
import com.drararen.mall.entities.PromoConfig;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeDataFlags {
    private boolean mPromotionWithSearch;
    /**
     * These strings start empty rather than null, so callers can compare them without a null
     * check.
     */
    private String mSearchKeyword = "";
    private String mProductID = "";
    private String mPromoCode = "";
    private boolean isFromDeepLinking;
    private HomeItems mHomeItems = new HomeItems();
    private HomeItems mBrowseItemList = new HomeItems();
    private HomeItems mPromotionItemList = new HomeItems();
    private boolean mDataFetched;
    private IntermediateProduct mIntProductDetail = new IntermediateProduct();

    public boolean isPromotionWithSearch() {
        return mPromotionWithSearch;
    }

    public void setPromotionWithSearch(boolean promotionWithSearch) {
        mPromotionWithSearch = promotionWithSearch;
    }

    public String getSearchKeyword() {
        return mSearchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        mSearchKeyword = searchKeyword;
    }

    public String getProductID() {
        return mProductID;
    }

    public void setProductID(String productID) {
        mProductID = productID;
    }

    public String getPromoCode() {
        return mPromoCode;
    }

    public void setPromoCode(String promoCode) {
        mPromoCode = promoCode;
    }

    public HomeItems getHomeItems() {
        return mHomeItems;
    }

    /**
     * Puts locked categories before unlocked ones, each group keeping its original order; e.g. [A
     * unlocked, B locked, C unlocked] becomes [B, A, C]. The result is a new HomeItems with an
     * empty promotion list, and mHomeItems itself is not reordered.
     */
    public HomeItems getSortedCategoryItemList() {
        List<Category> unlockedSortedList = new ArrayList<>();
        List<Category> lockedSortedList = new ArrayList<>();
        for (Category category : mHomeItems.getCategoryList()) {
            if (!category.isLocked()) {
                unlockedSortedList.add(category);
            } else {
                lockedSortedList.add(category);
            }
        }
        lockedSortedList.addAll(unlockedSortedList);
        HomeItems homeItemList = new HomeItems(lockedSortedList, new ArrayList<Promotion>());
        return homeItemList;
    }

    public void setHomeItems(HomeItems homeItems) {
        mHomeItems = homeItems;
    }

    public HomeItems getBrowseItemList() {
        return mBrowseItemList;
    }

    public void setBrowseItemList(HomeItems browseItemList) {
        mBrowseItemList = browseItemList;
    }

    public HomeItems getPromotionItemList() {
        return mPromotionItemList;
    }

    public void setPromotionItemList(HomeItems promotionItemList) {
        mPromotionItemList = promotionItemList;
    }

    public boolean isDataFetched() {
        return mDataFetched;
    }

    public void setDataFetched(boolean dataFetched) {
        mDataFetched = dataFetched;
    }

    public IntermediateProduct getIntermediateProductDetail() {
        return mIntProductDetail;
    }

    public void setIntermediateProductDetail(IntermediateProduct tempProductDetail) {
        this.mIntProductDetail = tempProductDetail;
    }

    /**
     * Compares promoCode with the ids of the converted items, which include category ids as well
     * as promo codes, and parent GROUP promotions are left out so they can never match. On a match
     * the promotion item list is replaced; null is returned when nothing matches.
     */
    public HomeItem getPromotionHomeItem(String promoCode, Context context) {
        for (HomeItem item : convertToHomeItem(mHomeItems, context)) {
            if (item.getId().equals(promoCode)) {
                setPromotionItemListForPromoCode(item);
                return item;
            }
        }
        return null;
    }

    private void setPromotionItemListForPromoCode(HomeItem homeItem) {
        // Marks the home item's config as parent before converting, so the single stored promotion
        // carries that flag; this changes the config object the item holds.
        homeItem.getPromoConfig().setParent(true);
        HomeItems homeItemList = new HomeItems();
        List<Promotion> promotionList = new ArrayList<>();
        promotionList.add(homeItem.convertToPromotionItem());
        homeItemList.setPromotions(promotionList);
        setPromotionItemList(homeItemList);
    }


    //converting home items to a list of home item

    public List<HomeItem> convertToHomeItem(HomeItems homeItemList, Context context) {
        // Promotions are added first and categories after them; promotion items get the flag true
        // and their config, category items use the three-argument constructor.
        List<HomeItem> homeItems = new ArrayList<>();
        for (Promotion promotion : homeItemList.getPromotions()) {
            PromoConfig promoConfig = promotion.getConfig();
            // DeviceUtils picks one image from the config's images for the given context.
            ImageProperty imageProperty = DeviceUtils.getRelevantImage(promoConfig.getImages(), context);
            HomeItem homeItem = new HomeItem(promoConfig.getPromoCode(), promoConfig.getPromoTitle(), imageProperty, true, promoConfig);
            // The HomeItem is built before this check even when skipped; e.g. a GROUP promotion
            // whose config is parent is dropped, while a GROUP promotion that is not parent is
            // kept.
            if (promoConfig.isParent() && promoConfig.getType().equals(PromoType.GROUP)) {
                continue;//parent group promotions are skipped
            } else {
                homeItems.add(homeItem);
            }
        }
        for (Category category : homeItemList.getCategoryList()) {
            HomeItem homeItem = new HomeItem(category.getCategoryId(), category.getCategoryName(), DeviceUtils.getRelevantImage(category.getCategoryImg(), context));
            homeItems.add(homeItem);
        }
        return homeItems;
    }

    public boolean isFromDeepLinking() {
        return isFromDeepLinking;
    }

    public void setFromDeepLinking(boolean fromDeepLinking) {
        this.isFromDeepLinking = fromDeepLinking;
    }
}
