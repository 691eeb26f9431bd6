/*
 * Gson-mapped size, type and url of an icon image. The default constructor, which Gson also uses
 * when it builds instances, starts at 48 by 48 with empty strings. The four-argument constructor
 * takes whole-number sizes that widen into the double fields.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class ImageIconProperty {

    @SerializedName("height")
    private double height;
    @SerializedName("width")
    private double width;
    @SerializedName("imageType")
    private String imageType;
    @SerializedName("url")
    private String url;

    public ImageIconProperty() {
        this.imageType = "";
        this.url = "";
        this.height = 48;
        this.width = 48;
        this.imageType = "";
        this.url = "";
    }

    public ImageIconProperty(int height, int width, String imageType, String url) {
        this.height = height;
        this.width = width;
        this.imageType = imageType;
        this.url = url;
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
