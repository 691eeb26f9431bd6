/*
 * Groups the deals of one channel with its display label, display order, lead-source code and
 * cache refresh interval, as read from JSON.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelsDeal {
    @SerializedName("leadSourceCode")
    private String leadSourceCode;

    @SerializedName("dealsList")
    private List<Deal> mDeals ;

    @SerializedName("channel")
    private String channel;

    @SerializedName("displayLabel")
    private String displayLabel;

    @SerializedName("cacheRefreshTimeInterval")
    private int mRefreshIntervalMins;

    /**
     * A value of -1 means no cacheRefreshTimeInterval key was read, because the constructor sets
     * it before Gson fills the fields.
     */
    private final int REFRESH_INTERVAL_NA = -1;

    @SerializedName("displayOrder")
    private String displayOrder;

    /**
     * mDeals and leadSourceCode stay null here, so getDeals returns null when JSON lacks
     * dealsList. displayOrder defaults to the string "1".
     */
    public ChannelsDeal() {
        channel = "";
        displayLabel = "";
        displayOrder = "1";
        mRefreshIntervalMins = REFRESH_INTERVAL_NA;
    }

    public String getChannel() {
        return channel;
    }

    public List<Deal> getDeals() {
        return mDeals ;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public String getLeadSourceCode() {
        return leadSourceCode;
    }

    public int getRefreshIntervalMins() {
        return mRefreshIntervalMins;
    }
}
