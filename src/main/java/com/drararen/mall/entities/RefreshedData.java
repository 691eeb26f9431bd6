/*
 * Gson-mapped refresh payload carrying child promotions, TV channel data, a shop-by grid,
 * merchandise categories and a fancy banner. The constructor fills each one with an empty object
 * or list, so the getters return values even when the JSON leaves a section out.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RefreshedData extends BaseEntity {

    @SerializedName("childPromotions") private List<Promotion> promotionItems;
    /**
     * Holds a single TvChannelData object, which getChannelDataList returns.
     */
    @SerializedName("tvChannelsData") private TvChannelData channelDataList;
    @SerializedName("shopByGrid") private ShopByGrid shopByGrid;
    @SerializedName("merchandiseCategory") private List<MerchandiseCategory> merchandiseCategory;
    @SerializedName("fancyBanner") private FancyBanner fancyBanner;

    public RefreshedData() {
        promotionItems = new ArrayList<>();
        channelDataList = new TvChannelData();
        shopByGrid = new ShopByGrid();
        merchandiseCategory = new ArrayList<>();
        fancyBanner = new FancyBanner();
    }

    public List<Promotion> getPromotions() {
        return promotionItems;
    }

    public TvChannelData getChannelDataList() {
        return channelDataList;
    }

    public List<MerchandiseCategory> getMerchandiseCategory() {
        return merchandiseCategory;
    }

    public ShopByGrid getShopByGridData() {
        return shopByGrid;
    }

    public FancyBanner getFancyBanner() {
        return fancyBanner;
    }
}
