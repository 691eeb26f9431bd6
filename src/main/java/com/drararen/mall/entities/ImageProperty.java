/*
 * Serializable image descriptor with height, width, type and url, mapped from JSON by Gson. The
 * default size is 1 by 1 with empty strings.
 */
package com.drararen.mall.entities;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageProperty implements Serializable {


    @SerializedName("height")
    private double height;
    @SerializedName("width")
    private double width;
    @SerializedName("imageType")
    private String imageType;
    @SerializedName("url")
    private String url;

    public ImageProperty() {
        this.imageType = "";
        this.url = "";
        this.height = 1;
        this.width = 1;
        this.imageType = "";
        this.url = "";
    }

    public ImageProperty(int height, int width, String imageType, String url) {
        this.height = height;
        this.width = width;
        this.imageType = imageType;
        this.url = url;
    }

    /**
     * Reads height and width as ints, then url before imageType. The writer must put values in
     * exactly this order and with these types, or the fields receive the wrong data.
     */
    public ImageProperty(Parcel in) {
        height = in.readInt();
        width = in.readInt();
        url = in.readString();
        imageType = in.readString();
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }

    public String getImageType() {
        return imageType;
    }

    public String getUrl() {
        return url;
    }
}
