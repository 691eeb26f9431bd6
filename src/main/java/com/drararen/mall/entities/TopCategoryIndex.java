/*
 * Holds one top-category index row, with its two group codes and their names, image and banner
 * URLs, a use flag, insert and modify records, and sort and list positions. Every field is a
 * string that defaults to empty, so absent keys never produce null from the getters. The JSON key
 * spellings differ from the field names in places, so a renamed field must keep its SerializedName
 * value.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class TopCategoryIndex {

    /**
     * wlgroup pairs with wlGroupName and wmgroup pairs with wmGroupName; the codes and their names
     * come from separate keys.
     */
    @SerializedName("wlgroup")
    private String wlgroup = "";

    @SerializedName("wmgroup")
    private String wmgroup = "";

    @SerializedName("imageUrl")
    private String imageUrl = "";

    @SerializedName("bannerUrl")
    private String bannerUrl = "";

    @SerializedName("useYn")
    private String useYn = "";

    @SerializedName("insertId")
    private String insertId = "";

    /**
     * Dates are kept as the raw strings sent, not parsed into date types.
     */
    @SerializedName("insertdate")
    private String insertdate = "";

    @SerializedName("modifyId")
    private String modifyId = "";

    @SerializedName("modifydate")
    private String modifydate = "";

    /**
     * Because this is text, ordering by it as a string puts "10" before "9", so numeric ordering
     * needs parsing first.
     */
    @SerializedName("sortIdx")
    private String sortIdx = "";

    /**
     * The JSON key is listSNO, in upper case, and its getter keeps that spelling as getListSNO.
     */
    @SerializedName("listSNO")
    private String listSNO = "";

    @SerializedName("wlGroupName")
    private String wlGroupName = "";

    @SerializedName("wmGroupName")
    private String wmGroupName = "";

    public String getWlgroup() {
        return wlgroup;
    }

    public String getWmgroup() {
        return wmgroup;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getUseYn() {
        return useYn;
    }

    public String getInsertId() {
        return insertId;
    }

    public String getInsertdate() {
        return insertdate;
    }

    public String getModifyId() {
        return modifyId;
    }

    public String getModifydate() {
        return modifydate;
    }

    public String getSortIdx() {
        return sortIdx;
    }

    public String getListSNO() {
        return listSNO;
    }

    public String getWlGroupName() {
        return wlGroupName;
    }

    public String getWmGroupName() {
        return wmGroupName;
    }
}
