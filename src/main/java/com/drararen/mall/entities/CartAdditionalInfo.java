package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;
import com.drararen.mall.utils.DateUtils;

/**
 * Contains additional cart item details.
 */
public class CartAdditionalInfo {

    /**
     * Times are raw server strings; getIsSaleExpired converts the end time with DateUtils.
     */
    @SerializedName("startTime")
    private String mSaleStartTime = "";
    @SerializedName("endTime")
    private String mSaleEndTime = "";

    /** Item is part of the flash sale */
    @SerializedName("isFlashProduct")
    private boolean mIsFlashSale = false;

    /**
     * Gets the sale start date
     *
     * @return sale start date
     */
    public String getSaleStartTime() {
        return mSaleStartTime;
    }

    /**
     * Gets the sale end date
     *
     * @return sale end date
     */
    public String getSaleEndTime() {
        return mSaleEndTime;
    }

    /**
     * Gets whether this item is a part of the flash sale
     *
     * @return true - if the item is part of the flash sale
     */
    public boolean getIsFlashSale() {
        return mIsFlashSale;
    }

    /**
     * Checks whether this item's sale is expired.
     *
     * @return true - if the sale is expired
     */
    public boolean getIsSaleExpired() {
        // Expiry depends only on the end time; the start time is never checked.
        return DateUtils.IsTimeExpired(DateUtils.getLongDate(mSaleEndTime));
    }
}
