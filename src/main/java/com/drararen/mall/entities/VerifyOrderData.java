/*
 * Gson entity holding merge verification data and a flag, read from the verificationRequired key,
 * for whether verification is required. Both have defaults, an empty MergeVerificationData and
 * false, so a payload without them reports no verification needed.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class VerifyOrderData extends BaseEntity{
    @SerializedName("mergeVerificationData")
    private MergeVerificationData mergeVerificationData;

    @SerializedName("verificationRequired")
    private boolean isVerficationRequired;

    public VerifyOrderData(){
        mergeVerificationData = new MergeVerificationData();
        isVerficationRequired = false;
    }

    public boolean isVerficationRequired() {
        return isVerficationRequired;
    }

    public MergeVerificationData getMergeVerificationData() {
        return mergeVerificationData;
    }
}
