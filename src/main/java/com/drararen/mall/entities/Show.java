/*
 * One scheduled show: date, start and end times as longs, type, name and the products in it. The
 * constructor sets the name and type to empty, and the product list starts empty.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Show {

    /**
     * Raw long values. No unit or time zone is applied in this class.
     */
    @SerializedName("date")
    private long date;

    @SerializedName("startTime")
    private long startTime;

    @SerializedName("endTime")
    private long endTime;

    /**
     * Read from the products key and returned by getProducts.
     */
    @SerializedName("products")
    private List<Product> tVProducts = new ArrayList<>();

    @SerializedName("showType")
    private String showType;

    @SerializedName("showName")
    private String showName;

    public Show(){
        this.showName = "";
        this.showType = "";
    }

    public long getDate() {
        return date;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<Product> getProducts() {
        return tVProducts;
    }

    public String getShowType() {
        return showType;
    }

    public String getShowName() {
        return showName;
    }
}
