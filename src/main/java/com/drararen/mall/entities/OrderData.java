/*
 * Describes one ordered item with an image URL, a product title and the sub-order details that the
 * JSON gives under the key suborderId. The image URL starts empty and the details start as a new
 * VerifySubOrderDetails, while the title stays null if the JSON omits it.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class OrderData extends BaseEntity {
    @SerializedName("itemImageUrl") private String mItemImageUrl;
    @SerializedName("suborderId") private VerifySubOrderDetails mSubOrderDetails;
    @SerializedName("productTitle") private String mProductTitle;

    public OrderData(){
        mItemImageUrl="";
        mSubOrderDetails=new VerifySubOrderDetails();
    }
    public String getItemImageUrl() {
        return mItemImageUrl;
    }

    public VerifySubOrderDetails getSubOrderDetails() {
        return mSubOrderDetails;
    }

    public String getProductTitle() {
        return mProductTitle;
    }
}
