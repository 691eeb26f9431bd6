/*
 * Display data for one self-service option: a button label, the service URL and a web view screen
 * title. All three start empty, so absent keys still give non-null strings.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class SelfServiceOptionDetails extends BaseEntity {

    @SerializedName("label")
    private String mLabel;

    /**
     * Read from the service key and returned by getSelfServiceUrl.
     */
    @SerializedName("service")
    private String mServiceUrl;

    @SerializedName("screenTitle")
    private String mScreenTitle;

    public SelfServiceOptionDetails() {

        mLabel = "";
        mServiceUrl = "";
        mScreenTitle = "";
    }

    public String getButtonLabel() {
        return mLabel;
    }

    public String getSelfServiceUrl() {
        return mServiceUrl;
    }

    public String getWebViewScreenTitle() {
        return mScreenTitle;
    }
}
