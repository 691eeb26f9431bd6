/*
 * In-memory record of a recently viewed product with id, image URL, title and integer prices. The
 * image and title are final, while the original price, selling price and discount can be changed
 * through setters.
 */
package com.drararen.mall.entities;

public class RecentViewed {

    private String mProductId;
    private final String mImageUrl;
    private final String mProductTitle;
    private int mMRP;
    private int mSellingPrice;
    private int mDiscount;

    /**
     * The bundleId argument becomes the product id. mrp is stored as the original price that
     * getOriginalPrice returns.
     */
    public RecentViewed(String bundleId,String productImage, String productTitle, int mrp, int sellingPrice, int discount) {
        this.mProductId = bundleId;
        this.mImageUrl = productImage;
        this.mProductTitle = productTitle;
        this.mMRP = mrp;
        this.mSellingPrice = sellingPrice;
        this.mDiscount = discount;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getImageUrl(){
        return mImageUrl;
    }

    public String getProductTitle() {
        return mProductTitle;
    }

    public int getSellingPrice() {
        return mSellingPrice;
    }

    public void setSellingPrice(int mSellingPrice) {
        this.mSellingPrice = mSellingPrice;
    }

    /**
     * Returns the mrp given to the constructor or the last value passed to setOriginalPrice.
     */
    public int getOriginalPrice() {
        return mMRP;
    }

    public void setOriginalPrice(int mMRP) {
        this.mMRP = mMRP;
    }

    public int getDiscount() {
        return mDiscount;
    }

    public void setDiscount(int mDiscount) {
        this.mDiscount = mDiscount;
    }

}
