/*
 * Reports whether a response marked itself successful in either its status or its success field.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class SuccessResponse extends BaseEntity {
    @SerializedName("status")
    private String mStatus = "";
    @SerializedName("success")
    private String mSuccess = "";

    /**
     * Lower-cases both fields, so status "SUCCESS" with success "" gives true, and so does status
     * "" with success "Success".
     */
    public boolean isResponseSuccess() {
        return mStatus.toLowerCase().equals("success") ||
                mSuccess.toLowerCase().equals("success");
    }
}
