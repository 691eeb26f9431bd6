/*
 * Key/value pair telling whether a self-service option is available for a sub-order. Availability
 * defaults to false when the value key is absent.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class SelfServiceSubOrderOptions extends BaseEntity {

    @SerializedName("key")
    private String mSelfServiceOptionKey;

    @SerializedName("value")
    private boolean isSelfServiceOptionAvailable;

    public SelfServiceSubOrderOptions() {
        mSelfServiceOptionKey = "";
        isSelfServiceOptionAvailable = false;
    }

    public String getSelfServiceOptionKey() {
        return mSelfServiceOptionKey;
    }

    /**
     * Boxes the primitive field, so the Boolean returned is never null.
     */
    public Boolean isSelfServiceOptionAvailable() {
        return isSelfServiceOptionAvailable;
    }
}
