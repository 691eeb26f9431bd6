/*
 * Holds purchase statistics for one product and formats the count and last-sold date for display.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;
import com.drararen.mall.utils.DateUtils;

import java.io.Serializable;

public class ProductBoughtStats implements Serializable {

    @SerializedName("productId")
    private String mProductId = "";

    @SerializedName("productBoughtCount")
    private String mProductBoughtCount = "";

    @SerializedName("productSoldCity")
    private String mProductLastSoldCity = "";

    @SerializedName("productSoldState")
    private String mProductLastSoldState = "";

    @SerializedName("productSoldCountry")
    private String mProductLastSoldCountry = "";

    @SerializedName("productSoldDate")
    private String mProductLastSoldDate = "";

    public String getProductId() {
        return mProductId;
    }

    /**
     * Hides a zero count: "0" gives "" while "12" stays "12".
     */
    public String getProductBoughtCount() {
        return (mProductBoughtCount.equals("0")) ? "" : mProductBoughtCount;
    }

    public String getProductLastSoldCity() {
        return mProductLastSoldCity;
    }

    public String getProductLastSoldState() {
        return mProductLastSoldState;
    }

    public String getProductLastSoldCountry() {
        return mProductLastSoldCountry;
    }

    /**
     * Converts the stored date string to a long with DateUtils, then formats that value as
     * last-sold text.
     */
    public String getProductLastSoldDate() {
        long longDate = DateUtils.getLongDate(mProductLastSoldDate);
        return DateUtils.getLastSoldTimeInString(longDate);
    }

}
