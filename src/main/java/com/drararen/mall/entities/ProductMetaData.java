/*
 * Holds page metadata for a product, with empty-string defaults, and exposes the vanity URL and
 * meta description.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductMetaData implements Serializable {

    @SerializedName("vanityUrl")
    private String mVanityUrl = "";

    @SerializedName("metaDescription")
    private String mMetaDescription = "";

    @SerializedName("metaKeywords")
    private String mMetaKeywords = "";

    @SerializedName("metaTitle")
    private String mMetaTitle = "";

    public String getVanityUrl() {
        return mVanityUrl;
    }

    public String getMetaDescription() {
        return mMetaDescription;
    }

}
