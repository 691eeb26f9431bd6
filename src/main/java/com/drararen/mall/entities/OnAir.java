/*
 * Gson-mapped broadcast slot with its date and its start and end times as strings, its show name
 * and type, and its list of TV products from the "tVProduct" key. No field has a default, so any
 * missing key leaves its getter returning null.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnAir {

    @SerializedName("startTime")
    private String startTime;

    @SerializedName("endTime")
    private String endTime;

    @SerializedName("date")
    private String date;

    @SerializedName("showType")
    private String showType;

    @SerializedName("tVProduct")
    private List<TVProduct> tVProduct;

    @SerializedName("showName")
    private String showName;

    public String getDate() {
        return date;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<TVProduct> getProduct() {
        return tVProduct;
    }

    public String getShowType() {
        return showType;
    }

    public String getShowName() {
        return showName;
    }
}
