/*
 * A serializable holder for a list of FreebieImageInfo, read from the images key and empty by
 * default.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FreebieImages implements Serializable{

    @SerializedName("images")
    private List<FreebieImageInfo> mImages;

    public FreebieImages() {
        mImages = new ArrayList<>();
    }

    public List<FreebieImageInfo> getImages() {
        return mImages;
    }

    /**
     * Replaces the list with the one given, sharing the caller's reference.
     */
    public void setImages(List<FreebieImageInfo> categoryProductList) {
        mImages = categoryProductList;
    }
}
