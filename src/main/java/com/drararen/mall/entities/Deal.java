/*
 * Describes one deal read from JSON: its time window, id, coupon code, price, state text, display
 * flags and product variants. isDealExpired compares endTime with Calendar's current millisecond
 * time, so endTime is read as epoch milliseconds. The no-arg constructor gives an empty id, coupon
 * and variant list. The full constructor takes the variant list as given.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Deal extends BaseEntity {

    /**
     * Holds the startTime value that getStartTime returns.
     */
    @SerializedName("startTime")
    private long stateTime;

    @SerializedName("endTime")
    private long endTime;

    @SerializedName("dealId")
    private String dealId;

    @SerializedName("couponCode")
    private String couponCode;

    @SerializedName("priceHidden")
    private boolean isPriceHidden;

    @SerializedName("mysteryDeal")
    private boolean isDealMystery;

    @SerializedName("dealTimeBoxed")
    private boolean isDealTimeBoxed;

    @SerializedName("dealVariants")
    private List<DealVariants> dealVariants;

    @SerializedName("dealPrice")
    private int dealPrice;

    @SerializedName("dealState")
    private String dealState;

    @SerializedName("endTimeStr")
    private String endTimeStr;

    @SerializedName("startTimeStr")
    private String startTimeStr;

    /**
     * Times, price and flags stay zero or false, and dealState, endTimeStr and startTimeStr stay
     * null unless JSON supplies them.
     */
    public Deal(){
        dealId = "";
        couponCode = "";
        dealVariants = new ArrayList<>();
    }

    public Deal(long startTime, long endTime, String dealId, String couponCode, boolean isPriceHidden, boolean isDealMystery, boolean isDealTimeBoxed, List<DealVariants> dealVariants, int dealPrice) {
        stateTime = startTime;
        this.endTime = endTime;
        this.dealId = dealId;
        this.couponCode = couponCode;
        this.isPriceHidden = isPriceHidden;
        this.isDealMystery = isDealMystery;
        this.isDealTimeBoxed = isDealTimeBoxed;
        this.dealVariants = dealVariants;
        this.dealPrice = dealPrice;
    }

    public long getStartTime() {
        return stateTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public String getDealId() {
        return dealId;
    }
    public String getCouponCode() {
        return couponCode;
    }
    public boolean isPriceHidden() {
        return isPriceHidden;
    }
    public boolean isDealMystery() {
        return isDealMystery;
    }
    public boolean isDealTimeBoxed() {
        return isDealTimeBoxed;
    }
    public List<DealVariants> getVariants() {
        return dealVariants;
    }
    public int getDealPrice() {
        return dealPrice;
    }

    /**
     * True only once the current time is strictly past endTime; at exactly endTime the deal is not
     * expired. If endTime is left at 0, any current time counts as expired.
     */
    public boolean isDealExpired() {
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        if (currentTime > endTime)
            return true;
        else
            return false;
    }

    /**
     * Raw state text from JSON; null when the key is absent.
     */
    public String getDealState(){
        return dealState ;
    }

}
