/*
 * Gson-mapped holder for two ProductBoughtDetail blocks, one for the overall bought count and one
 * for recent orders by geo location. The no-arg constructor pre-fills both, so the getters return
 * objects even when the JSON omits those keys.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductPersuasionDetail implements Serializable {

    @SerializedName("allProductBoughtCount") private ProductBoughtDetail mAllProductBoughtCount;
    @SerializedName("recentOrdersByGeoLocation") private ProductBoughtDetail mRecentOrderStats;

    public ProductPersuasionDetail(){
        mAllProductBoughtCount = new ProductBoughtDetail();
        mRecentOrderStats = new ProductBoughtDetail();
    }

    public ProductBoughtDetail getAllProductBoughtCount() {
        return mAllProductBoughtCount;
    }

    public ProductBoughtDetail getRecentOrderStats() {
        return mRecentOrderStats;
    }
}
