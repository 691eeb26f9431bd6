/*
 * Gson-mapped record for one item in a home page offer section, with item, brand, group, price and
 * link fields read from JSON keys of the same names. Every field starts as an empty string or
 * zero, so a getter returns that value when its key is missing. An explicit JSON null still
 * overwrites the default. There are no setters, so values change only through deserialization.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class HomePageOfferIndex  {

    @SerializedName("sitemCode")
    private String sitemCode="";
    @SerializedName("itemCode")
    private String itemCode="";
    @SerializedName("itemName")
    private String itemName="";
    @SerializedName("brandName")
    private String brandName="";
    @SerializedName("brandCode")
    private String brandCode="";
    /**
     * These three amounts are whole numbers, so the JSON must supply integral values for them to
     * parse.
     */
    @SerializedName("rsalePrice")
    private int rsalePrice=0;
    @SerializedName("mrp")
    private int mrp=0;
    @SerializedName("imageUrl")
    private String imageUrl="";
    @SerializedName("discount")
    private int discount=0;
    @SerializedName("wlGroup")
    private String wlGroup="";
    @SerializedName("wlGroupName")
    private String wlGroupName="";
    @SerializedName("wmGroup")
    private String wmGroup="";
    @SerializedName("wmGroupName")
    private String wmGroupName="";

    /**
     * Code fields are kept as the raw strings from the payload; nothing here checks or interprets
     * them.
     */
    @SerializedName("hotOfferCode")
    private String hotOfferCode="";
    @SerializedName("newArrivalCode")
    private String newArrivalCode="";
    @SerializedName("topCategoryCode")
    private String topCategoryCode="";
    @SerializedName("tvShowCode")
    private String tvShowCode="";
    @SerializedName("useYN")
    private String useYN="";
    @SerializedName("mode")
    private String mode="";
    @SerializedName("videoLnk")
    private String videoLnk="";
    /**
     * Unlike the integer amounts above, these price fields are strings, so callers must parse them
     * before doing arithmetic.
     */
    @SerializedName("lowPrice")
    private String lowPrice="";
    @SerializedName("highPrice")
    private String highPrice="";

    /**
     * Also a string, and separate from the integer rsalePrice; the two come from independent keys
     * and nothing here keeps them consistent.
     */
    @SerializedName("salePrice")
    private String salePrice="";

    public String getSalePrice() {
        return salePrice;
    }

    public String getSitemCode() {
        return sitemCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public int getRsalePrice() {
        return rsalePrice;
    }

    public int getMrp() {
        return mrp;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getDiscount() {
        return discount;
    }

    public String getWlGroup() {
        return wlGroup;
    }

    public String getWlGroupName() {
        return wlGroupName;
    }

    public String getWmGroup() {
        return wmGroup;
    }

    public String getWmGroupName() {
        return wmGroupName;
    }

    public String getHotOfferCode() {
        return hotOfferCode;
    }

    public String getNewArrivalCode() {
        return newArrivalCode;
    }

    public String getTopCategoryCode() {
        return topCategoryCode;
    }

    public String getTvShowCode() {
        return tvShowCode;
    }

    public String getUseYN() {
        return useYN;
    }

    public String getMode() {
        return mode;
    }

    public String getVideoLnk() {
        return videoLnk;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public String getHighPrice() {
        return highPrice;
    }

}
