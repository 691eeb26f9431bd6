/*
 * Package-private Gson-mapped pair linking an image type to a tracker label.
 * PromotionTacker.getLabel matches it by image type.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

class PromoTackerLabel {

    @SerializedName("imageType") private String imageType;
    @SerializedName("label") private String label;

    public String getLabel() {
        return label;
    }

    public String getImageType() {
        return imageType;
    }

}
