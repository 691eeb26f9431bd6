/*
 * Gson-mapped configuration of one promotion: its code, title, type, images, search and display
 * settings, time window, tracker and cache refresh interval. The type is stored as a string and
 * resolved on each getType call. A product promo whose code is the flash sale name is reported as
 * FLASHSALE. Both constructors stamp mLastSyncTime with the current clock in milliseconds, and
 * setmLastSyncTime can later replace it.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;
import com.drararen.mall.common.PromoType;
import com.drararen.mall.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PromoConfig implements Cloneable {

    @SerializedName("promoCode") private String promoCode = "";
    @SerializedName("promoTitle") private String promoTitle = "";
    /**
     * Raw type name from the JSON. getType converts it with PromoType.valueOf, so it must match an
     * enum constant name exactly, including case.
     */
    @SerializedName("promoType") private String promoTypeString = "";
    @SerializedName("searchConfig") private SearchConfig searchConfig = new SearchConfig();
    @SerializedName("images")
    private List<ImageProperty> imageList = new ArrayList<>();
    @SerializedName("offerName") private String offerName = "";
    @SerializedName("displayTitle") private boolean isDisplayTitle;
    @SerializedName("timeBoxed") private boolean isTimeBoxed;

    @SerializedName("categoryId") private String categoryId = "";
    @SerializedName("keyword") private String keyword = "";

    @SerializedName("elementsToShow") private int elementsToShow;

    @SerializedName("parent") private boolean isParent;
    /**
     * Has no initializer. The no-arg constructor sets it to "", while the five-argument
     * constructor leaves it null.
     */
    @SerializedName("parentPromoCode") private String parentPromoCode;
    @SerializedName("endTime") private long endTime = 0;
    @SerializedName("startTime") private long startTime = 0;
    @SerializedName("isPromoClickable") private boolean ispromoClickable;
    @SerializedName("promoStaticUrl") private String pageURL = "";
    @SerializedName("isTSV") private boolean isTSV;
    @SerializedName("tracker") private PromotionTacker promotionTackers = new PromotionTacker();

    @SerializedName("displayConfig")
    private PromotionDisplayConfig mDisplayConfig = new PromotionDisplayConfig();
    @SerializedName("cacheRefreshTimeInterval")
    private int mRefreshIntervalMins = PromoConfig.REFRESH_INTERVAL_NA;
    /**
     * Epoch milliseconds taken from Calendar in the constructors, or the value passed to
     * setmLastSyncTime.
     */
    private long mLastSyncTime = 0;

    @SerializedName("webPromoType")
    private String webPromoType = "";

    /**
     * Sentinel for mRefreshIntervalMins meaning no refresh interval was configured.
     */
    public static final int REFRESH_INTERVAL_NA = -1;

    /**
     * Used by Gson before it fills fields. It sets parentPromoCode to "" and records the creation
     * time as the sync time.
     */
    public PromoConfig(){
        parentPromoCode = "";
        mLastSyncTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Builds a config in code. promoType must be non-null because its name is stored. offerName is
     * reset to "", and parentPromoCode is left null.
     */
    public PromoConfig(String promoCode, String categoryId, String promoTitle, PromoType promoType, boolean isParent) {
        this.promoCode = promoCode;
        this.promoTitle = promoTitle;
        this.categoryId = categoryId;
        this.offerName = "";
        this.promoTypeString = promoType.name();
        this.isParent = isParent;
        mLastSyncTime = Calendar.getInstance().getTimeInMillis();
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getPromoTitle() {
        // Treats the literal text "null" as an empty title.
        return promoTitle.equals("null") ? "" : promoTitle;
    }

    public PromoType getType() {
        PromoType promoType = PromoType.NOT_PROMO;
        try {
            // An empty type string keeps NOT_PROMO. An unknown name makes valueOf throw, and that
            // is caught and logged, so NOT_PROMO is kept in that case too.
            if (promoTypeString.length() > 0) {
                promoType = PromoType.valueOf(promoTypeString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getInstance().logW("PromoConfig-getPromoType", "Invalid promoType: " + promoTypeString);
        }
        // A code equal to FLASHSALE ignoring case, combined with a PRODUCTS type, is reported as
        // FLASHSALE. For example, code "flashsale" with type "PRODUCTS" returns FLASHSALE, while
        // the same code with any other type keeps that type.
        if(promoCode.equalsIgnoreCase(PromoType.FLASHSALE.name()) && promoType.equals(PromoType.PRODUCTS))
            return PromoType.FLASHSALE;
        return promoType;
    }

    public boolean isDisplayTitle() {
        return isDisplayTitle;
    }

    public boolean isTimeBoxed() {
        return isTimeBoxed;
    }

    public void setTimeBoxed(boolean timeBoxed) {
        isTimeBoxed = timeBoxed;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getParentPromoCode() {
        return parentPromoCode;
    }

    /**
     * Returns the live list, so changes made by callers alter this config.
     */
    public List<ImageProperty> getImages() {
        return imageList;
    }

    public String getOfferName() {
        return offerName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getCategoryId() {
        return categoryId;
    }

    public SearchConfig getSearchConfig() { return searchConfig; }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPageURL() {
        return pageURL;
    }

    public boolean isPromoClickable() {
        return ispromoClickable;
    }

    public boolean isTSV() {
        return isTSV;
    }

    public PromotionTacker getPromotionTacker() {
        return promotionTackers;
    }

    public PromotionDisplayConfig getDisplayConfig() {
        return mDisplayConfig;
    }

    /**
     * Minutes, or -1 (REFRESH_INTERVAL_NA) when no interval was configured.
     */
    public int getRefreshIntervalMins() {
        return mRefreshIntervalMins;
    }

    public long getLastSyncTime() {
        return mLastSyncTime;
    }

    /**
     * Replaces the timestamp recorded at construction.
     */
    public void setmLastSyncTime(long lastSyncTime) {
        this.mLastSyncTime = lastSyncTime;
    }

    public String getWebPromoType() {
        return webPromoType;
    }

    public int getElementsToShow() {
        return elementsToShow;
    }
}
