/*
 * Represents one purchasable variant of a product, with its own price, stock, images and delivery
 * data. Items compare equal by id alone, and updateStockDetails refreshes the changeable fields
 * from a newer copy.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("itemId")
    private String mId;

    @SerializedName("mrp")
    private int mMrp;

    @SerializedName("itemName")
    private String mName;

    @SerializedName("basePrice")
    private int mSellingPrice;

    @SerializedName("largeImageList")
    private List<String> mLargeImageUrlList;

    @SerializedName("mediumImageList")
    private List<String> mMediumImageUrlList;

    @SerializedName("stockQuantity")
    private int mStockQuantity;

    @SerializedName("itemValue")
    private String mTypeValue;

    /**
     * Tells Product's image getters to use mMobileImageList first for this item.
     */
    @SerializedName("mobileImage")
    private boolean mMobileImageAvaliable;

    @SerializedName("save")
    private int mDiscount;

    @SerializedName("maxShippingDays")
    private int mMaxShippingDays;

    @SerializedName("minShippingDays")
    private int mMinShippingDays;

    @SerializedName("mobileImageList")
    private List<String> mMobileImageList;

    @SerializedName("itemDeliveryText")
    private String mDeliveryText;

    @SerializedName("itemDeliveryMessage")
    private String mDeliveryMessage;

    @SerializedName("shippingCharge")
    private int mShippingCharges;

    @SerializedName("isItemDeliverable")
    private boolean mDeliverable;


    @SerializedName("maxOrderableQty")
    private int mMaxOrderableQty;

    public String getId() {
        return mId;
    }

    public int getMrp() {
        return mMrp;
    }

    public String getName() {
        return mName;
    }

    public int getSellingPrice() {
        return mSellingPrice;
    }

    public List<String> getLargeImageUrlList() {
        return mLargeImageUrlList;
    }

    public List<String> getMediumImageUrlList() {
        return mMediumImageUrlList;
    }

    public int getStockQuantity() {
        return mStockQuantity;
    }

    public String getTypeValue() {
        return mTypeValue;
    }

    public boolean isMobileImageAvailable() {
        return mMobileImageAvaliable;
    }

    public int getDiscount() {
        return mDiscount;
    }

    int getMaxShippingDays() {
        return mMaxShippingDays;
    }

    int getMinShippingDays() {
        return mMinShippingDays;
    }

    public List<String> getMobileImageList() {
        return mMobileImageList;
    }

    String getDeliveryText() {
        return mDeliveryText;
    }

    public int getMaxOrderableQty() {
        return mMaxOrderableQty;
    }

    public int getShippingCharges() {
        return mShippingCharges;
    }

    /**
     * Gives every string and list a non-null default, so equals, hashCode and the image getters in
     * Product can use them directly.
     */
    public ProductItem() {
        mId = "";
        mName = "";
        mLargeImageUrlList = new ArrayList<>();
        mMediumImageUrlList = new ArrayList<>();
        mTypeValue = "";
        mMobileImageList = new ArrayList<>();
        mDeliveryMessage = "";
        mDeliveryText = "";
    }

    /**
     * Leaves delivery text and message null, the deliverable flag false and shipping charges zero;
     * only updateStockDetails sets them later. The list arguments are kept by reference.
     */
    public ProductItem(String itemId, int mrp, String itemName, int sellingPrice,
                       List<String> largeImageUrlList, List<String> mediumImageUrlList,
                       int stockQuantity, String itemTypeValue, boolean isMobileImageAvaliable,
                       int itemDiscount, int maxShippingDays, int minShippingDays,
                       List<String> mobileImageList, int maxOrderableQuantity) {
        mId = itemId;
        mMrp = mrp;
        mName = itemName;
        mSellingPrice = sellingPrice;
        mLargeImageUrlList = largeImageUrlList;
        mMediumImageUrlList = mediumImageUrlList;
        mStockQuantity = stockQuantity;
        mTypeValue = itemTypeValue;
        mMobileImageAvaliable = isMobileImageAvaliable;
        mDiscount = itemDiscount;
        mMaxShippingDays = maxShippingDays;
        mMinShippingDays = minShippingDays;
        mMobileImageList = mobileImageList;
        mMaxOrderableQty = maxOrderableQuantity;

    }

    public String getDeliveryMessage() {
        return mDeliveryMessage;
    }

    public boolean isDeliverable() {
        return mDeliverable;
    }

    /**
     * Compares ids only, so two items with the same id but different prices or stock count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof ProductItem) && (getId().equals(((ProductItem) o).getId()));
    }

    /**
     * Hashes the id alone to match equals, so equal items land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    /**
     * Copies price, discount, stock, shipping days, delivery text and message, the deliverable
     * flag and shipping charge. Id, name, type value, image lists, the mobile flag and max
     * orderable quantity keep their current values.
     */
    public void updateStockDetails(ProductItem newDetail) {
        mMrp = newDetail.getMrp();
        mSellingPrice = newDetail.getSellingPrice();
        mStockQuantity = newDetail.getStockQuantity();
        mDiscount = newDetail.getDiscount();
        mMaxShippingDays = newDetail.getMaxShippingDays();
        mMinShippingDays = newDetail.getMinShippingDays();
        mDeliveryText = newDetail.getDeliveryText();
        mDeliveryMessage = newDetail.getDeliveryMessage();
        mDeliverable = newDetail.isDeliverable();
        mShippingCharges = newDetail.getShippingCharges();
    }

}
