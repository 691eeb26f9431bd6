/*
 * Wraps the "result" flag, which is false by default; the getter unboxes it, so a JSON null there
 * throws.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class MergeVerifyResponse extends BaseEntity {

    @SerializedName("result")
    private Boolean mResult = false;


    /**
     * Return status of operation
     *
     * @return result
     */
    public boolean getMergeVerifyResponse() {
        return mResult;
    }
}
