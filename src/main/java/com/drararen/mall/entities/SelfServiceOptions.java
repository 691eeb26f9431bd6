/*
 * Key/value pair mapping a self-service option key to its details. The constructor creates empty
 * details, so a JSON entry without a value key still yields a details object.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class SelfServiceOptions extends BaseEntity {

    @SerializedName("key")
    private String mSelfServiceOptionKey;

    @SerializedName("value")
    private SelfServiceOptionDetails mSelfServiceOptionDetails;

    public SelfServiceOptions(){
        mSelfServiceOptionKey = "";
        mSelfServiceOptionDetails = new SelfServiceOptionDetails();
    }

    public String getSelfServiceOptionKey() {
        return mSelfServiceOptionKey;
    }

    public SelfServiceOptionDetails getSelfServiceOptionDetails() {
        return mSelfServiceOptionDetails;
    }
}
