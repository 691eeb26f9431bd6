/*
 * A banner or event record filled by Gson from the SerializedName keys. Every field except
 * eventName starts as an empty string or an empty list, so when the JSON omits a key the getters
 * return those defaults; an explicit JSON null still overrides them. Dates and times stay raw
 * strings and are never parsed here, and each getter returns its field as it is.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BannerEvent {

    @SerializedName("dispNo")
    private String dispNo = "";
    /**
     * This is the only field without an initializer, so it is null rather than "" when the key is
     * missing.
     */
    @SerializedName("eventName")
    private String eventName;
    @SerializedName("type")
    private String type = "";
    /**
     * The two image URLs are kept separately, and neither getter falls back to the other when its
     * own value is empty.
     */
    @SerializedName("imageURL")
    private String imageURL = "";

    @SerializedName("mobileImageURL")
    private String mobileImageURL = "";

    @SerializedName("bannerURL")
    private String bannerURL = "";
    @SerializedName("htmlPageToDisp")
    private String htmlPageToDisp = "";
    @SerializedName("dispYn")
    private String dispYn = "";
    @SerializedName("eventYn")
    private String eventYn = "";
    /**
     * Start and end are split into separate date and time strings; any combining or comparing is
     * left to the caller.
     */
    @SerializedName("applyStartDate")
    private String applyStartDate = "";
    @SerializedName("applyEndDate")
    private String applyEndDate = "";
    @SerializedName("applyStartTime")
    private String applyStartTime = "";
    @SerializedName("applyEndTime")
    private String applyEndTime = "";
    @SerializedName("insertDate")
    private String insertDate = "";
    @SerializedName("insertId")
    private String insertId = "";
    @SerializedName("modifyDate")
    private String modifyDate = "";
    @SerializedName("modifyId")
    private String modifyId = "";
    @SerializedName("applyPeriodDate")
    private String applyPeriodDate = "";
    @SerializedName("typeName")
    private String typeName = "";

    /**
     * Starts empty so iterating it is safe when the key is absent.
     */
    @SerializedName("imageURLList")
    private List<String> imageURLList = new ArrayList<>();

    public String getDispNo() {
        return dispNo;
    }

    public String getType() {
        return type;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getMobileImageURL() {
        return mobileImageURL;
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public String getHtmlPageToDisp() {
        return htmlPageToDisp;
    }

    public String getDispYn() {
        return dispYn;
    }

    public String getEventYn() {
        return eventYn;
    }

    public String getApplyStartDate() {
        return applyStartDate;
    }

    public String getApplyEndDate() {
        return applyEndDate;
    }

    public String getApplyStartTime() {
        return applyStartTime;
    }

    public String getApplyEndTime() {
        return applyEndTime;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public String getInsertId() {
        return insertId;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public String getModifyId() {
        return modifyId;
    }

    public String getApplyPeriodDate() {
        return applyPeriodDate;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Gets the image url list
     *
     * @return image url list
     */
    public List<String> getImageURLList() {
        // Returns the held list itself, so a caller that changes it also changes this object.
        return imageURLList;
    }

    /**
     * Can return null, unlike the other getters.
     */
    public String getEventName() {
        return eventName;
    }
}
