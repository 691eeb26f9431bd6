/*
 * Models the home-page startup payload that Gson fills from JSON: some keys map to lists and maps
 * that the getters return as they are, and others map to numbered single-banner slots. Unlike most
 * entities in this package, no field has a default, so any getter returns null (or false for the
 * flag) when its key is missing from the payload. Five assembler methods each read one family of
 * numbered slots in a fixed order, keep only the banners that have a mobile image URL, and return
 * them as a new list.
 */
package com.drararen.mall.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseEntity, so any fields defined there are filled from the same JSON object as these.
 */
public class StartUpDetailsSCJ extends BaseEntity {
    /**
     * Both this and eventBannerList hold BannerEvent lists, but under separate JSON keys, so each
     * gets its own array.
     */
    @SerializedName("brand")
    private List<BannerEvent> brand;

    @SerializedName("topCategoryName")
    private List<TopCategoryDto> topCategoryName;

    /**
     * A single offer index object, unlike the list-valued offer keys further down.
     */
    @SerializedName("homePageOfferDto")
    private HomePageOfferIndex homePageOfferDto;

    @SerializedName("latestLiveTV")
    private List<LatestLiveTV> latestLiveTV;

    @SerializedName("eventBannerList")
    private List<BannerEvent> eventBannerList;

    // Homepage sliders
    @SerializedName("eventBannerList1")
    private BannerEvent eventBannerList1;

    /**
     * Slots one to seven feed getTopSliders; slot eight is exposed only through
     * getEventBannerList8.
     */
    @SerializedName("eventBannerList2")
    private BannerEvent eventBannerList2;

    @SerializedName("eventBannerList3")
    private BannerEvent eventBannerList3;

    @SerializedName("eventBannerList4")
    private BannerEvent eventBannerList4;

    @SerializedName("eventBannerList5")
    private BannerEvent eventBannerList5;

    @SerializedName("eventBannerList6")
    private BannerEvent eventBannerList6;

    @SerializedName("eventBannerList7")
    private BannerEvent eventBannerList7;

    @SerializedName("eventBannerList8")
    private BannerEvent eventBannerList8;

    /**
     * Slots one to four feed getFeaturedSliders.
     */
    @SerializedName("featuredShop1")
    private BannerEvent featuredShop1;

    @SerializedName("featuredShop2")
    private BannerEvent featuredShop2;

    @SerializedName("featuredShop3")
    private BannerEvent featuredShop3;

    @SerializedName("featuredShop4")
    private BannerEvent featuredShop4;

    /**
     * Slots one to three feed getSpecialFeaturesList1 and slots four to six feed
     * getSpecialFeaturesList2.
     */
    @SerializedName("specialFeature1")
    private BannerEvent specialFeature1;

    @SerializedName("specialFeature2")
    private BannerEvent specialFeature2;

    @SerializedName("specialFeature3")
    private BannerEvent specialFeature3;

    @SerializedName("specialFeature4")
    private BannerEvent specialFeature4;

    @SerializedName("specialFeature5")
    private BannerEvent specialFeature5;

    @SerializedName("specialFeature6")
    private BannerEvent specialFeature6;

    /**
     * Slots one to three feed getBrandShopSliders.
     */
    @SerializedName("brandShop1")
    private BannerEvent brandShop1;

    @SerializedName("brandShop2")
    private BannerEvent brandShop2;

    @SerializedName("brandShop3")
    private BannerEvent brandShop3;

    @SerializedName("hotOfferItemList")
    private List<HomePageOfferIndex> hotOfferItemList;

    @SerializedName("nwArrivalItemList")
    private List<HomePageOfferIndex> nwArrivalItemList;

    @SerializedName("topCatItemList")
    private List<TopCategoryIndex> topCatItemList;

    @SerializedName("topCategoryItemList")
    private List<TopCategoryItem> topCategoryItemList;

    @SerializedName("tvShowItemList")
    private List<HomePageOfferIndex> tvShowItemList;

    @SerializedName("tvNowInfo")
    private List<TvInfo> tvNowInfo;

    @SerializedName("akso")
    private BannerEvent akso;

    @SerializedName("staticBanner")
    private BannerEvent staticBanner;

    @SerializedName("promotionalBanner")
    private BannerEvent promotionalBanner;

    /**
     * These group-code maps pair each JSON object key with its parsed index entry; lookups by a
     * key that is not in the payload return null.
     */
    @SerializedName("hotOfferGroupCode")
    private Map<String, HomePageOfferIndex> hotOfferGroupCode;

    @SerializedName("nwArrivalGroupCode")
    private Map<String, HomePageOfferIndex> nwArrivalGroupCode;

    @SerializedName("topCatGroupCode")
    private Map<String, TopCategoryIndex> topCatGroupCode;

    @SerializedName("tvShowGroupCode")
    private Map<String, HomePageOfferIndex> tvShowGroupCode;

    /**
     * Declared as LinkedHashMap, so Gson builds that type and iteration follows the key order of
     * the payload.
     */
    @SerializedName("topCategoryList")
    private LinkedHashMap<String, TopCategoryDto> topCategoryList;

    @SerializedName("bestSellerList")
    private List<HomePageOfferIndex> bestSellerList;

    /**
     * Primitive, so an absent key reads as false rather than null.
     */
    @SerializedName("utmSourceAvailable")
    private boolean utmSourceAvailable;

    /**
     * Returns the parsed list itself, not a copy, so changes made by a caller are visible to every
     * later caller.
     */
    public List<BannerEvent> getBrand() {
        return brand;
    }

    public List<TopCategoryItem> getTopCategoryItemList() {
        return topCategoryItemList;
    }

    public LinkedHashMap<String, TopCategoryDto> getTopCategoryList() {
        return topCategoryList;
    }

    public HomePageOfferIndex getHomePageOfferDto() {
        return homePageOfferDto;
    }

    public List<HomePageOfferIndex> getHotOfferItemList() {
        return hotOfferItemList;
    }

    public List<HomePageOfferIndex> getNwArrivalItemList() {
        return nwArrivalItemList;
    }

    public List<TopCategoryIndex> getTopCatItemList() {
        return topCatItemList;
    }

    public List<LatestLiveTV> getLatestLiveTV() {
        return latestLiveTV;
    }

    public List<TopCategoryDto> getTopCategoryName() {
        return topCategoryName;
    }

    public List<HomePageOfferIndex> getTvShowItemList() {
        return tvShowItemList;
    }

    public List<BannerEvent> getEventBannerList() {
        return eventBannerList;
    }

    public BannerEvent getEventBannerList8() {
        return eventBannerList8;
    }

    public List<TvInfo> getTvNowInfo() {
        return tvNowInfo;
    }

    public BannerEvent getAkso() {
        return akso;
    }

    public BannerEvent getStaticBanner() {
        return staticBanner;
    }

    public BannerEvent getPromotionalBanner() {
        return promotionalBanner;
    }

    public Map<String, HomePageOfferIndex> getHotOfferGroupCode() {
        return hotOfferGroupCode;
    }

    public Map<String, HomePageOfferIndex> getNwArrivalGroupCode() {
        return nwArrivalGroupCode;
    }

    public Map<String, TopCategoryIndex> getTopCatGroupCode() {
        return topCatGroupCode;
    }

    public Map<String, HomePageOfferIndex> getTvShowGroupCode() {
        return tvShowGroupCode;
    }

    public List<HomePageOfferIndex> getBestSellerList() {
        return bestSellerList;
    }

    public boolean isUtmSourceAvailable() {
        return utmSourceAvailable;
    }

    /**
     * Tests slots one to seven in order and skips any slot that is null or whose mobile image URL
     * is null or empty, using TextUtils.isEmpty. For example, if slot 2 is null and slot 3 has an
     * empty URL, the result is slots 1, 4, 5, 6 and 7, with size 5. Each call builds a new list,
     * so the result can be changed freely, but its elements are the entity's own objects.
     */
    public List<BannerEvent> getTopSliders() {
        List<BannerEvent> slidersList = new ArrayList<>();

        if (eventBannerList1 != null && !TextUtils.isEmpty(eventBannerList1.getMobileImageURL())) {
            slidersList.add(eventBannerList1);
        }
        if (eventBannerList2 != null && !TextUtils.isEmpty(eventBannerList2.getMobileImageURL())) {
            slidersList.add(eventBannerList2);
        }

        if (eventBannerList3 != null && !TextUtils.isEmpty(eventBannerList3.getMobileImageURL())) {
            slidersList.add(eventBannerList3);
        }

        if (eventBannerList4 != null && !TextUtils.isEmpty(eventBannerList4.getMobileImageURL())) {
            slidersList.add(eventBannerList4);
        }

        if (eventBannerList5 != null && !TextUtils.isEmpty(eventBannerList5.getMobileImageURL())) {
            slidersList.add(eventBannerList5);
        }

        if (eventBannerList6 != null && !TextUtils.isEmpty(eventBannerList6.getMobileImageURL())) {
            slidersList.add(eventBannerList6);
        }

        if (eventBannerList7 != null && !TextUtils.isEmpty(eventBannerList7.getMobileImageURL())) {
            slidersList.add(eventBannerList7);
        }
        return slidersList;
    }

    /**
     * Uses the same filter as getTopSliders over featured slots one to four, so the result holds
     * between zero and four banners, in slot order.
     */
    public List<BannerEvent> getFeaturedSliders() {
        List<BannerEvent> featuredSlidersList = new ArrayList<>();
        if (featuredShop1 != null && !TextUtils.isEmpty(featuredShop1.getMobileImageURL())) {
            featuredSlidersList.add(featuredShop1);
        }
        if (featuredShop2 != null && !TextUtils.isEmpty(featuredShop2.getMobileImageURL())) {
            featuredSlidersList.add(featuredShop2);
        }
        if (featuredShop3 != null && !TextUtils.isEmpty(featuredShop3.getMobileImageURL())) {
            featuredSlidersList.add(featuredShop3);
        }
        if (featuredShop4 != null && !TextUtils.isEmpty(featuredShop4.getMobileImageURL())) {
            featuredSlidersList.add(featuredShop4);
        }
        return featuredSlidersList;
    }

    /**
     * Covers special-feature slots one to three only; slots four to six go to
     * getSpecialFeaturesList2, so the two results never share a banner.
     */
    public List<BannerEvent> getSpecialFeaturesList1() {
        List<BannerEvent> specialFeaturesList1 = new ArrayList<>();
        if (specialFeature1 != null && !TextUtils.isEmpty(specialFeature1.getMobileImageURL())) {
            specialFeaturesList1.add(specialFeature1);
        }
        if (specialFeature2 != null && !TextUtils.isEmpty(specialFeature2.getMobileImageURL())) {
            specialFeaturesList1.add(specialFeature2);
        }
        if (specialFeature3 != null && !TextUtils.isEmpty(specialFeature3.getMobileImageURL())) {
            specialFeaturesList1.add(specialFeature3);
        }
        return specialFeaturesList1;
    }

    public List<BannerEvent> getSpecialFeaturesList2() {
        List<BannerEvent> specialFeaturesList2 = new ArrayList<>();
        if (specialFeature4 != null && !TextUtils.isEmpty(specialFeature4.getMobileImageURL())) {
            specialFeaturesList2.add(specialFeature4);
        }
        if (specialFeature5 != null && !TextUtils.isEmpty(specialFeature5.getMobileImageURL())) {
            specialFeaturesList2.add(specialFeature5);
        }
        if (specialFeature6 != null && !TextUtils.isEmpty(specialFeature6.getMobileImageURL())) {
            specialFeaturesList2.add(specialFeature6);
        }
        return specialFeaturesList2;
    }

    /**
     * Same null-and-empty-URL filter over brand-shop slots one to three; an empty list, never
     * null, means no slot qualified.
     */
    public List<BannerEvent> getBrandShopSliders() {
        List<BannerEvent> brandShopList = new ArrayList<>();
        if (brandShop1 != null && !TextUtils.isEmpty(brandShop1.getMobileImageURL())) {
            brandShopList.add(brandShop1);
        }
        if (brandShop2 != null && !TextUtils.isEmpty(brandShop2.getMobileImageURL())) {
            brandShopList.add(brandShop2);
        }
        if (brandShop3 != null && !TextUtils.isEmpty(brandShop3.getMobileImageURL())) {
            brandShopList.add(brandShop3);
        }
        return brandShopList;
    }
}
