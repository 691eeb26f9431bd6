/*
 * Reads the boolean result key of an app id check; if the key is absent the result stays false.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class CheckAppIdResponse extends BaseEntity{

    @SerializedName("result")
    private Boolean mResult = false;

    public boolean getAppIdResponse(){
        return mResult ;
    }
}
