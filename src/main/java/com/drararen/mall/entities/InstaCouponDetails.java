package com.drararen.mall.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Coupon details with product IDs sent as one comma-separated string; the products attached
 * locally have no JSON key.
 */
public class InstaCouponDetails extends BaseEntity {

    @SerializedName("couponCode")
    private String mCouponCode = "";

    @SerializedName("productIds")
    private String mProductIds = "";

    @SerializedName("couponHelpText")
    private String mCouponHelpText = "";

    /**
     * Filled only through the add methods, never by deserialization.
     */
    private List<Product> mInstaProducts = new ArrayList<>();

    /**
     * Return promo code.
     *
     * @return couponCode
     */
    public String getCouponCode() {
        return mCouponCode;
    }

    /**
     * Return coupon help text.
     *
     * @return couponHelpText
     */
    public String getCouponHelpText() {
        return mCouponHelpText;
    }

    /**
     * Return list of product IDs using instaCoupon.
     *
     * @return productList
     */
    public List<String> getProductIds() {
        // An empty or null ID string gives an empty modifiable list; otherwise Arrays.asList
        // returns a fixed-size list, so add or remove throws. Example: "12,34" gives ["12", "34"];
        // spaces around commas are kept, and trailing empty entries are dropped by split.
        List<String> productIdsList = new ArrayList<>();

        if(!TextUtils.isEmpty(mProductIds)){
            String[] productIdsArray = mProductIds.split(",");
            productIdsList = Arrays.asList(productIdsArray);
        }

        return productIdsList;
    }

    /**
     * Return product IDs using instaCoupon.
     *
     * @return productList
     */
    public String getProductIdsString() {
        return mProductIds;
    }

    /**
     * Add product in list.
     */
    public void addProductInList(Product instaCouponProducts) {
        mInstaProducts.add(instaCouponProducts);
    }

    /**
     * Add products in list.
     */
    public void addProductsInList(List<Product> instaCouponProducts) {
        mInstaProducts.addAll(instaCouponProducts);
    }

    /**
     * Return insta coupon products as list.
     *
     * @return instaCoupon Products List
     */
    public List<Product> getProductsList() {
        return mInstaProducts;
    }
}
