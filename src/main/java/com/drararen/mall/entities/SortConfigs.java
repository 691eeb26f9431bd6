/*
 * One sort option pairing a sort field with a display name. It implements Serializable, so it can
 * pass through Java serialization.
 */
package com.drararen.mall.entities;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SortConfigs implements Serializable {

    @SerializedName("sortField")
    private String mSortField;

    @SerializedName("displayName")
    private String mDisplayName;

    public SortConfigs() {
        mSortField = "";
        mDisplayName = "";
    }

    public SortConfigs(String sortField, String displayName){
        mSortField = sortField;
        mDisplayName = displayName;
    }

    /**
     * Reads the field first and the display name second, so the Parcel must have been written in
     * that order. This class itself does not implement Parcelable.
     */
    public SortConfigs(Parcel in){
        this.mSortField = in.readString();
        this.mDisplayName = in.readString();
    }

    public String getSortField() {
        return mSortField;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
