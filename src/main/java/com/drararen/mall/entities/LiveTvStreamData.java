package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Device streaming capabilities from the server; strings default to empty, except the id, which
 * stays null when absent.
 */
public class LiveTvStreamData extends BaseEntity {

    /**
     * This field specifies the id of device.
     */
    @SerializedName("id")
    private String mID;

    /**
     * This field specifies the brandname of device.
     */
    @SerializedName("brand_name")
    private String mBrandName = "";

    /**
     * This field specifies the modelname of device.
     */
    @SerializedName("model_name")
    private String mModelName = "";

    /**
     * This field specifies the content type as tablet.
     */
    @SerializedName("is_tablet")
    private String mIsTablet = "";

    /**
     * This Field specifies the resolution height of the device.
     */
    @SerializedName("resolution_height")
    private int mResolutionHeight ;

    /**
     * This Field specifies the resolution width of the device.
     */
    @SerializedName("resolution_width")
    private int mResolutionWidth ;

    /**
     * This Field specifies streaming mp4 of the device.
     */
    @SerializedName("streaming_mp4")
    private boolean mMp4Streaming ;

    /**
     * This Field specifies preferred protocol of the device to stream.
     */
    @SerializedName("streaming_preferred_protocol")
    private String mPreferredProtocol = "";

    /**
     * This Field specifies the url to stream.
     */
    @SerializedName("streaming_url")
    private String mStreamingUrl = "";


    /**
     * Return the id of device.
     *
     * @return string representing the id of device.
     */
    public String getID() {
        return mID;
    }

    /**
     * Return the Brand name of the device.
     *
     * @return string representing the brand name of the device.
     */
    public String getBrandName() {
        return mBrandName;
    }

    /**
     * Return model name of the device.
     *
     * @return string representing the model name of the device.
     */
    public String getModelName() {
        return mModelName;
    }

    /**
     * Return the information content as tablet .
     *
     * @return string representing the content as tablet.
     */
    public String getIsTablet() {
        return mIsTablet;
    }


    /**
     * Return height of resolution of the device
     *
     * @return int value representing height of the resolution.
     */
    public int getResolutionHeight() {
        return mResolutionHeight;
    }


    /**
     * Return width of resolution of the device
     *
     * @return int value representing width of the resolution.
     */
    public int getResolutionWidth() {
        return mResolutionWidth;
    }


    /**
     * Return boolean if device supports streaming mp4.
     *
     * @return boolean value representing streaming mp4 availablility .
     */
    public boolean isMp4Streaming() {
        return mMp4Streaming;
    }

    /**
     * Return preferred protocol to stream as string.
     *
     * @return string value specifying protocol to stream on device.
     */
    public String getPreferredProtocol() {
        return mPreferredProtocol;
    }

    /**
     * Return streaming url.
     *
     * @return string value representing the url to stream.
     */
    public String getStreamingUrl() {
        return mStreamingUrl;
    }



}
