/*
 * Keeps its own HomeDataFlags, rebuilt by copying each field of the object passed to setHomeData.
 * Only the top-level object is new: the HomeItems and IntermediateProduct references are shared
 * with the source, so changes inside them show up in both. getHomeDataFlags returns null until
 * setHomeData has been called.
 */
package com.drararen.mall.ui.controllers;

public class HomeDataFlagsHelper {

    private HomeDataFlags mHomeData;

    public void setHomeData(HomeDataFlags homeData) {
        mHomeData = new HomeDataFlags();
        mHomeData.setBrowseItemList(homeData.getBrowseItemList());
        mHomeData.setDataFetched(homeData.isDataFetched());
        mHomeData.setFromDeepLinking(homeData.isFromDeepLinking());
        mHomeData.setHomeItems(homeData.getHomeItems());
        mHomeData.setIntermediateProductDetail(homeData.getIntermediateProductDetail());
        mHomeData.setProductID(homeData.getProductID());
        mHomeData.setPromoCode(homeData.getPromoCode());
        mHomeData.setPromotionItemList(homeData.getPromotionItemList());
        mHomeData.setPromotionWithSearch(homeData.isPromotionWithSearch());
        mHomeData.setSearchKeyword(homeData.getSearchKeyword());
    }

    public HomeDataFlags getHomeDataFlags() {
        return mHomeData;
    }

}
