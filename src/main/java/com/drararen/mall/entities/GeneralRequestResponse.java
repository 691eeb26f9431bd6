/*
 * Gson-mapped reply that holds the "result" string, which stays empty when the key is absent.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class GeneralRequestResponse extends BaseEntity {

    @SerializedName("result")
    private String mResponseStatus = "";

    public String getResponseStatus() {
        return mResponseStatus;
    }
}
