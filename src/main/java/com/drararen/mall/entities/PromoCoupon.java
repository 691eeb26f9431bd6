/*
 * Gson-mapped coupon with a code and freebie images. Both are pre-filled, so a coupon built from
 * JSON lacking these keys has an empty code and an empty FreebieImages object. The setters replace
 * the values directly.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromoCoupon implements Serializable {

    @SerializedName("freebieImage") private FreebieImages mFreebieImage = new FreebieImages();
    @SerializedName("couponCode") private String mCouponCode = "";

    public PromoCoupon() {
    }

    public String getCouponCode() {
        return mCouponCode;
    }

    public void setCouponCode(String mCouponCode) {
        this.mCouponCode = mCouponCode;
    }

    public FreebieImages getFreebieImage() {
        return mFreebieImage;
    }

    public void setFreebieImage(FreebieImages mFreebieImage) {
        this.mFreebieImage = mFreebieImage;
    }
}
