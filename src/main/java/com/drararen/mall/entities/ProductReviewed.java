/*
 * Gson-mapped flag, read through isReview, saying whether a product has been reviewed. It stays
 * false when the key is absent.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class ProductReviewed extends BaseEntity {

    @SerializedName("isReviewed") private boolean isReviewed;

    public ProductReviewed(){}

    public ProductReviewed(boolean isReviewed) {
        this.isReviewed = isReviewed;
    }

    public boolean isReview() {
        return isReviewed;
    }
}
