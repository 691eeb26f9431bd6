/*
 * Holds the timing, pricing and display flags of one deal, and turns its start and end times into
 * countdown text through DateUtils. Both constructors set the launch type to NA. isDealRefreshed
 * and getFlashSaleRemainingTime act only after setDealLaunchType has stored CURRENT, UPCOMING or
 * EXPIRED.
 */
package com.drararen.mall.entities;

import com.drararen.mall.common.DealLaunchType;
import com.drararen.mall.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductDealProperties implements Serializable {

    private String dealId;
    private String couponCode;
    private String variantName;
    private String dealDesc;
    private int dealPrice;
    private long startTime;
    private long endTime;
    private boolean isDealTimeBoxed;
    private boolean isDealMystery;
    private boolean isPriceHidden;
    private List<ImageProperty> imagePropertyList;
    private DealLaunchType mDealLaunchType;

    /**
     * Leaves the times, the deal price and every boolean at zero or false, and gives the strings
     * and the image list empty defaults.
     */
    public ProductDealProperties() {
        dealId = "";
        couponCode = "";
        variantName = "";
        dealDesc = "";
        imagePropertyList = new ArrayList<>();
        mDealLaunchType = DealLaunchType.NA;
    }

    /**
     * Stores the dealImages reference as given, so later changes to that list show through
     * getImagePropertyList.
     */
    public ProductDealProperties(long statTime, long endTime, String dealId,
                                 String couponCode, String variantName, boolean isPriceHidden,
                                 boolean isDealMystery, boolean isDealTimeBoxed, int dealPrice,
                                 String dealDesc, List<ImageProperty> dealImages) {
        this.startTime = statTime;
        this.endTime = endTime;
        this.dealId = dealId;
        this.couponCode = couponCode;
        this.variantName = variantName;
        this.isPriceHidden = isPriceHidden;
        this.isDealMystery = isDealMystery;
        this.isDealTimeBoxed = isDealTimeBoxed;
        this.dealPrice = dealPrice;
        this.dealDesc = dealDesc;
        imagePropertyList = dealImages;
        mDealLaunchType = DealLaunchType.NA;
    }

    public long getStatTime() {
        return startTime;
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

    public String getVariantName() {
        return variantName;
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

    /**
     * Checks whether the time the deal is waiting for has passed: the end time when CURRENT, the
     * start time when UPCOMING. Any other launch type gives false.
     */
    public boolean isDealRefreshed() {
        if (mDealLaunchType.equals(DealLaunchType.CURRENT)) {
            return DateUtils.IsTimeExpired(endTime);
        }else if (mDealLaunchType.equals(DealLaunchType.UPCOMING)){
            return DateUtils.IsTimeExpired(startTime);
        }
        return false;
    }

    public int getDealPrice() {
        return dealPrice;
    }

    /**
     * Always counts toward the end time, whatever the launch type.
     */
    public String getRemainingDetailedEndStartTime() {
        return DateUtils.getRemainingDetailedEndTime(endTime);
    }

    /**
     * An UPCOMING deal counts down to its start. CURRENT and EXPIRED deals count to their end. NA
     * returns "".
     */
    public String getFlashSaleRemainingTime() {
        if (mDealLaunchType.equals(DealLaunchType.UPCOMING)) {
            return DateUtils.getRemainingStartTimeForFlashSale(startTime);
        }else if (mDealLaunchType.equals(DealLaunchType.CURRENT) || mDealLaunchType.equals(DealLaunchType.EXPIRED)) {
            return DateUtils.getRemainingEndTimeForFlashSale(endTime);
        }
        return "";
    }

    public String getRemainingTimeInHoursOrMinutes() {
        return DateUtils.getRemainingTimeInHoursOrMinutes(endTime);
    }

    public String getDealDesc() {
        return dealDesc;
    }

    public List<ImageProperty> getImagePropertyList() {
        return imagePropertyList;
    }

    public DealLaunchType getDealLaunchType() {
        return mDealLaunchType;
    }

    public void setDealLaunchType(DealLaunchType mDealLaunchType) {
        this.mDealLaunchType = mDealLaunchType;
    }
}
