/*
 * Holds a timed image banner read from JSON: its start and end times, enabled flag, images and
 * refresh interval. The started and expired checks compare Calendar's current milliseconds with
 * those times. The object records its own creation time as its last sync time.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FancyBanner extends BaseEntity {

    @SerializedName("startTime")
    private long mStartTime;

    @SerializedName("endTime")
    private long mEndTime;

    @SerializedName("enabled")
    private boolean isEnabled;

    @SerializedName("images")
    private List<ImageProperty> imageList;

    @SerializedName("cacheRefreshTimeInterval")
    private int mRefreshIntervalMins;

    /**
     * A value of -1 means no cacheRefreshTimeInterval key was read.
     */
    private final int REFRESH_INTERVAL_NA = -1;

    private long mLastSyncTime;

    public FancyBanner(){
        imageList = new ArrayList<>();
        mRefreshIntervalMins = REFRESH_INTERVAL_NA;
        // Records the creation time in milliseconds; no method here updates it.
        mLastSyncTime = Calendar.getInstance().getTimeInMillis();
    }

    public long getStartTime(){
        return mStartTime;
    }

    public long getEndTime(){
        return mEndTime;
    }

    public List<ImageProperty> getImages(){
        return imageList;
    }

    public boolean isBannerEnabled(){
        return isEnabled;
    }

    /**
     * Expired only when strictly past mEndTime, while started includes mStartTime itself. With a
     * start of 1000 and an end of 2000, a current time of 2000 is started and not yet expired, and
     * 2001 is expired.
     */
    public boolean isFancyBannerExpired(){
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        if(currentTime > mEndTime)
            return true;
        return false;
    }

    public boolean isFancyBannerStarted(){
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        if(currentTime >= mStartTime)
            return true;
        return false;
    }

    public int getRefreshIntervalMins() {
        return mRefreshIntervalMins;
    }

    public long getLastSyncTime() {
        return mLastSyncTime;
    }
}
