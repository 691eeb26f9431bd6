/*
 * Wraps the purchase statistics list returned by the server and hands out its first entry.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductBoughtDetail implements Serializable {

    @SerializedName("statistics")
    private List<ProductBoughtStats> mProductBoughtStats = new ArrayList<>();

    @SerializedName("isMobile")
    private boolean mIsMobile = false;

    /**
     * An empty list yields a fresh ProductBoughtStats with empty strings, so callers never receive
     * null.
     */
    public ProductBoughtStats getProductBoughtStats() {
        if (mProductBoughtStats.size() > 0) {
            return mProductBoughtStats.get(0);
        }
        return new ProductBoughtStats();
    }

}
