/*
 * Holds the product details nested inside a wish-list item, filled by Gson from the keys named in
 * each annotation. Only the image url and selling price can be set after parsing, which is how
 * WishListItem builds a local entry.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class WishListProduct {

    @SerializedName("itemType")
    private String mItemType = "";

    @SerializedName("productId")
    private String mProductId = "";

    @SerializedName("productTitle")
    private String mProductTitle = "";

    @SerializedName("imageUrl")
    private String mProductImageUrl = "";

    /**
     * Read from the basePrice key, so getSellingPrice returns the base price sent by the server.
     */
    @SerializedName("basePrice")
    private int mSellingPrice;

    /**
     * These int fields stay 0 when their keys are missing, so 0 can mean either zero or absent.
     */
    @SerializedName("mrp")
    private int mMrp;

    @SerializedName("discount")
    private int mDiscount;

    @SerializedName("availableQuantity")
    private int mProductAvailableQuantity;

    /**
     * Has no default, so getProductlaunchData returns null when the key is missing, unlike
     * metaData which starts as an empty object.
     */
    @SerializedName("mComProductLaunchData")
    private ProductlaunchData mProductlaunchData;

    @SerializedName("metaData")
    private ProductMetaData mProductMetaData = new ProductMetaData();


    public String getItemType() {
        return this.mItemType;
    }

    public String getProductId() {
        return this.mProductId;
    }

    public int getSellingPrice() {
        return this.mSellingPrice;
    }

    public int getMrp() {
        return this.mMrp;
    }

    public int getDiscount() {
        return this.mDiscount;
    }

    public String getProductTitle() {
        return this.mProductTitle;
    }

    public String getProductImageUrl() {
        return this.mProductImageUrl;
    }

    public int getProductAvailableQuantity() {
        return this.mProductAvailableQuantity;
    }

    public ProductlaunchData getProductlaunchData() {
        return this.mProductlaunchData;
    }

    public ProductMetaData getProductMetaData() {
        return this.mProductMetaData;
    }

    public void setImageUrl(String value){
        this.mProductImageUrl = value;
    }

    public void setSellingPrice(int sellingPrice){
        this.mSellingPrice = sellingPrice;
    }

}
