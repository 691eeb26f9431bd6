/*
 * Holds one payment discount message with its subject condition and a map of image placeholders,
 * in which each string key points to a list of ImageProperty entries. The message and the
 * condition start empty.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class PaymentDiscountData {
    @SerializedName("message") private String mDiscountMessage;
    @SerializedName("subjectCondition") private String mSubjectCondition;
    /**
     * The constructor leaves this null, so getImageUrlMap returns null when the JSON has no
     * imgPlaceholders.
     */
    @SerializedName("imgPlaceholders") private HashMap<String, List<ImageProperty>> mImageMap;

    public PaymentDiscountData() {
        mDiscountMessage="";
        mSubjectCondition="";
    }

    public HashMap<String, List<ImageProperty>> getImageUrlMap() {
        return mImageMap;
    }

    public String getDiscountMessage() {
        return mDiscountMessage;
    }

    public String getSubjectCondition() {
        return mSubjectCondition;
    }
}
