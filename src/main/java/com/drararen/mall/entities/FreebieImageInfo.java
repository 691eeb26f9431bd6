/*
 * A serializable pair of image URL and image type, read from the url and imageType keys and empty
 * by default. Being Serializable matters because FreebieImages, also Serializable, holds a list of
 * these.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FreebieImageInfo implements Serializable{

    @SerializedName("url")
    private String mUrl;

    @SerializedName("imageType")
    private String mImageType;

    public FreebieImageInfo() {
        mUrl = "";
        mImageType = "";
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getImageType() {
        return mImageType;
    }

    public void setImageType(String imageType) {
        this.mImageType = imageType;
    }
}
