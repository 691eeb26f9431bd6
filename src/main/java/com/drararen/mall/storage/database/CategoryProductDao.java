/*
 * Data holder for one row of the category product table; it has no setters, so its fields can only
 * be read once the full constructor has set them. Some getter names differ from the columns they
 * map to: getMrp holds original_price, getImgUrl prod_img_url, getShippingInterval
 * delivery_interval and getFreeBie freebie.
 */
package com.drararen.mall.storage.database;

public class CategoryProductDao {

    private String categoryId;
    private int discount;
    private String productId;
    private String productTitle;
    private String imgUrl;
    /**
     * Maps to the original_price column and sits beside sellingPrice; both are stored as integer
     * columns.
     */
    private int mrp;
    private int sellingPrice;
    private String shippingInterval;
    private boolean isMobileImgAvailable;
    private boolean isMobileVideoAvailable;
    private boolean isProductInStock;
    private long timeStamp;
    private String rootCategoryId;
    private String freeBie;

    public String getFreeBie() {
        return freeBie;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getDiscount() {
        return discount;
    }

    public String getProductId() {
        return productId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getMrp() {
        return mrp;
    }

    public int getSellingPrice() {
        return sellingPrice;
    }

    public String getShippingInterval() {
        return shippingInterval;
    }

    public boolean isMobileImgAvailable() {
        return isMobileImgAvailable;
    }

    public boolean isMobileVideoAvailable() {
        return isMobileVideoAvailable;
    }

    public boolean isProductInStock() {
        return isProductInStock;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getRootCategoryId() {
        return rootCategoryId;
    }

    /**
     * Leaves every field at its Java default: null strings, zero numbers and false flags.
     */
    public CategoryProductDao(){};

    /**
     * Parameter order differs from the field order, since discount comes after imgUrl here, and it
     * matches the order CategoryProdTable reads cursor columns in. The four leading String and
     * three int parameters would accept a swapped argument without a compile error.
     */
    public CategoryProductDao(String categoryId,
                              String productId,
                              String productTitle,
                              String imgUrl,
                              int discount,
                              int mrp,
                              int sellingPrice,
                              String shippingInterval,
                              boolean isMobileImgAvailable,
                              boolean isMobileVideoAvailable,
                              boolean isProductInStock,
                              long timeStamp,
                              String rootCategory,
                              String freebie) {
        this.categoryId = categoryId;
        this.discount = discount;
        this.productId = productId;
        this.productTitle = productTitle;
        this.imgUrl = imgUrl;
        this.mrp = mrp;
        this.sellingPrice = sellingPrice;
        this.shippingInterval = shippingInterval;
        this.isMobileImgAvailable = isMobileImgAvailable;
        this.isMobileVideoAvailable = isMobileVideoAvailable;
        this.isProductInStock = isProductInStock;
        this.timeStamp = timeStamp;
        // The rootCategory parameter fills rootCategoryId; CategoryProdTable passes the stored
        // root_category_id column here.
        this.rootCategoryId = rootCategory;
        this.freeBie = freebie;
    }
}
