/*
 * Holds one top-category item with exactly the same JSON keys and defaults as TopCategoryDto: list
 * and sort position, category, item code, name, price, MRP, image, link and discount. The two
 * classes share no code, so a change to one payload shape must be made in both.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class TopCategoryItem {

    /**
     * As in TopCategoryDto, these values arrive as strings and must be parsed before numeric use.
     */
    @SerializedName("listNo")
    private String listNo = "";

    @SerializedName("categoryName")
    private String categoryName = "";

    @SerializedName("sortOrder")
    private String sortOrder = "";

    @SerializedName("display")
    private String display = "";

    @SerializedName("itemCode")
    private String itemCode = "";

    @SerializedName("itemName")
    private String itemName = "";

    @SerializedName("itemPrice")
    private String itemPrice = "";

    @SerializedName("mrp")
    private String mrp = "";

    @SerializedName("imageURL")
    private String imageURL = "";

    /**
     * Stored exactly as sent; nothing here reads or checks its value.
     */
    @SerializedName("newItemYn")
    private String newItemYn = "";

    @SerializedName("linkURL")
    private String linkURL = "";

    /**
     * Defaults to 0 when the key is absent, unlike the string fields, which default to empty.
     */
    @SerializedName("discount")
    private int discount = 0;

    public String getListNo() {
        return listNo;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getDisplay() {
        return display;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getMrp() {
        return mrp;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getNewItemYn() {
        return newItemYn;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public int getDiscount() {
        return discount;
    }
}
