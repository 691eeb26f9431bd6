/*
 * Holds plain mutable fields with a setter for each and getters only for what the product page
 * reads; the category, coupon, deal time, promo, sort, filter and keyword setters store values
 * that no getter here returns. Each object field starts non-null (empty text, NOT_PROMO, a new
 * deal properties object, an empty filter list), so a fresh instance can be read without null
 * checks until a setter passes null. The launch type is kept as the text it was set with and
 * becomes a ProductLaunchType only when read.
 */
package com.drararen.mall.entities;

import com.drararen.mall.common.PromoType;

import java.util.ArrayList;
import java.util.List;

/**
 * The light product shown on the product page while the full product loads: what a list item
 * already knows (title, image, prices, deal, rating) plus the list's context (category, promo,
 * sort, filters, keyword). Product.convertToTempPDPProduct fills one; a new one reads as an empty
 * released product.
 */
public class IntermediateProduct {

    private String mProductTitle = "";
    private String mProductImageUrl = "";
    /**
     * Prices are stored as given, with no range check, so zero also stands for a price never set.
     */
    private int mProductMrp;
    private int mProductPrice;
    private String mDiscount = "";
    private String mCategoryId = "";
    private String mCuponCode = "";
    private String mRemainTime = "";
    private boolean mDealTimeBoxed;
    /**
     * Kept as text so any string can be set; the RELEASED name it starts with reads back as
     * RELEASED, the same result unknown text gives.
     */
    private String mProductLaunchType = ProductlaunchData.ProductLaunchType.RELEASED.name();
    private String mProductLaunchMessage = "";
    /**
     * Starts as a new object rather than null, so getDealProperties on an unfilled instance
     * returns something to read.
     */
    private ProductDealProperties mDealProperties = new ProductDealProperties();
    private PromoType mPromoType = PromoType.NOT_PROMO;
    private String mPromoCode = "";
    private String mSortFieldKey = "";
    /**
     * setFilterList stores the caller's list itself, so later changes the caller makes to that
     * list show here too.
     */
    private List<Filter> mFilterList = new ArrayList<>();
    private String mTypeFilter = "";
    private String mSuggestedKeyword = "";
    /**
     * Zero until set, which reads the same as a product rated zero.
     */
    private float mRating;

    public String getProductTitle() {
        return mProductTitle;
    }

    public void setProductTitle(String productTitle) {
        mProductTitle = productTitle;
    }

    public String getProductImageUrl() {
        return mProductImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        mProductImageUrl = productImageUrl;
    }

    public int getProductMrp() {
        return mProductMrp;
    }

    public void setProductMrp(int productMrp) {
        mProductMrp = productMrp;
    }

    public int getProductPrice() {
        return mProductPrice;
    }

    public void setProductPrice(int productPrice) {
        mProductPrice = productPrice;
    }

    public String getDiscount() {
        return mDiscount;
    }

    public void setDiscount(String discount) {
        mDiscount = discount;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public void setCuponCode(String cuponCode) {
        mCuponCode = cuponCode;
    }

    public void setRemainTime(String remainTime) {
        mRemainTime = remainTime;
    }

    public void setDealTimeBoxed(boolean dealTimeBoxed) {
        mDealTimeBoxed = dealTimeBoxed;
    }

    /**
     * Read back through ProductlaunchData's rule: only FORTH_COMING and PRE_ORDER are kept, any
     * other text (or null) reads as RELEASED.
     */
    public ProductlaunchData.ProductLaunchType getProductLaunchType() {
        // The constant's name is the receiver of equals, and the match is case-sensitive: for
        // example "PRE_ORDER" fails the first test and passes the second, giving PRE_ORDER, while
        // "pre_order" fails both and gives RELEASED.
        return ProductlaunchData.ProductLaunchType.FORTH_COMING.name().equals(mProductLaunchType)
                ? ProductlaunchData.ProductLaunchType.FORTH_COMING
                : ProductlaunchData.ProductLaunchType.PRE_ORDER.name().equals(mProductLaunchType)
                ? ProductlaunchData.ProductLaunchType.PRE_ORDER
                : ProductlaunchData.ProductLaunchType.RELEASED;
    }

    public void setProductLaunchType(String productLaunchType) {
        mProductLaunchType = productLaunchType;
    }

    public String getProductLaunchMessage() {
        return mProductLaunchMessage;
    }

    public void setProductLaunchMessage(String productLaunchMessage) {
        mProductLaunchMessage = productLaunchMessage;
    }

    public ProductDealProperties getDealProperties() {
        return mDealProperties;
    }

    public void setDealProperties(ProductDealProperties dealProperties) {
        mDealProperties = dealProperties;
    }

    public void setPromoType(PromoType promoType) {
        mPromoType = promoType;
    }

    public void setPromoCode(String promoCode) {
        mPromoCode = promoCode;
    }

    public void setSortFieldKey(String sortFieldKey) {
        mSortFieldKey = sortFieldKey;
    }

    public void setFilterList(List<Filter> filterList) {
        mFilterList = filterList;
    }

    public void setTypeFilter(String typeFilter) {
        mTypeFilter = typeFilter;
    }

    public void setSuggestedKeyword(String suggestedKeyword) {
        mSuggestedKeyword = suggestedKeyword;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        mRating = rating;
    }
}
