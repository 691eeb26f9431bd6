/*
 * Manages app startup data by asking the startup service for cached or freshly fetched details.
 * After a successful fresh fetch it copies the helpline numbers, the app-version notice and the
 * card-management link into the shared key-value table, along with the fetch time. The getters
 * read those values back, so they return whatever the last successful fresh fetch stored. The
 * stored time drives shouldRefresh. Other methods rewrite the cached startup data to file after a
 * promotion refresh or a live TV update, and an in-memory deep-link flag decides whether help
 * dialogs may show.
 */
package com.drararen.mall.features;

import com.google.gson.Gson;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.entities.AppVersionStatus;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.Deal;
import com.drararen.mall.entities.DealDetail;
import com.drararen.mall.entities.DealVariants;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.entities.StartUpDetails;
import com.drararen.mall.entities.StartupDataWrapper;
import com.drararen.mall.entities.TvChannelData;
import com.drararen.mall.services.StartUpService;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.storage.database.SqlKeyValueTable;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.HomeTvViewProvider;
import com.drararen.mall.utils.DateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Feature class of getting Startup details
 */
public class StartupFeature {

    private static StartupFeature sInstance = null;

    private final String PDP_TV_CALL_NUMBER_DISPLAY = "pdp_tv_call_number_display";
    private final String LIVE_TV_CALL_NUMBER_DISPLAY = "live_tv_call_number_display";
    private final String SUPPORT_CALL_NUMBER_DISPLAY = "support_call_number_display";
    private final String PDP_TV_CALL_NUMBER = "pdp_tv_call_number";
    private final String LIVE_TV_CALL_NUMBER = "live_tv_call_number";
    private final String SUPPORT_CALL_NUMBER = "support_call_number";
    private final String LAST_UPDATE_TIME_KEY = "last_update_time_key";
    private final String APP_VERSION_STATUS_TYPE = "app_version_status";
    private final String APP_VERSION_STATUS_MGS = "app_version_status_mgs";
    private final String MANAGE_CARDS_URL = "manage_cards_url";
    /**
     * Minimum minutes after the last successful fresh fetch before shouldRefresh returns true; it
     * also serves as that method's fallback stored time.
     */
    private final int MIN_INTERVAL_MINUTES = 25;

    /**
     * Kept only in memory, so it is false in a new instance until set and is never written to the
     * table.
     */
    private boolean mDeepLinkingView;
    /**
     * Every value this class stores or reads goes through this table, taken from the application
     * once at construction.
     */
    private final SqlKeyValueTable mKeyValueTable;

    private StartupFeature() {
        mKeyValueTable = SCJApplication.getKeyValueTable();
    }

    /**
     * get singleton instance for {@link StartupFeature}
     */
    public static StartupFeature getInstance() {
        if (sInstance == null)
            sInstance = new StartupFeature();
        return sInstance;
    }

    /**
     * get Startup data as cached first
     *
     * @return startupDetails
     */
    public StartUpDetails getCachedData() {
        StartupDataWrapper details = StartUpService.getInstance().getCachedData();
        if (details.getStatus().equals(BaseEntity.Status.OKAY)) {
            return details.getStartUpDetails();
        }
        // A cache whose status is not OKAY falls through to getFreshData, which may also rewrite
        // the stored helpline and version values.
        return getFreshData();
    }


    public TvChannelData getTvCachedData() {
        StartupDataWrapper details = StartUpService.getInstance().getCachedData();
        if (details.getStatus().equals(BaseEntity.Status.OKAY)) {
            return details.getStartUpDetails().getChannelDataList();
        }
        // Unlike getCachedData, this gives null instead of fetching again when the cache is not
        // OKAY.
        return null;
    }

    /**
     * get startup data again
     */
    public StartUpDetails getFreshData() {
        StartupDataWrapper details = StartUpService.getInstance().getFreshData();
        if (details.getStatus().equals(BaseEntity.Status.OKAY)) {
            // Only a successful fetch updates the table; a failed fetch leaves the previously
            // stored values in place.
            updateDetails(details);
            details.getStartUpDetails().setStatus(BaseEntity.Status.OKAY);
            // This timestamp is what shouldRefresh later compares against.
            mKeyValueTable.set(LAST_UPDATE_TIME_KEY, String.valueOf(System.currentTimeMillis()));

        } else {
            // Copies the wrapper's failure status and errors onto the details, so callers check
            // the status of a single returned object.
            details.getStartUpDetails().setStatus(details.getStatus());
            details.getStartUpDetails().setErrors(details.getErrors());
        }
        return details.getStartUpDetails();
    }

    /**
     * update app version and helpline details
     */
    private void updateDetails(StartupDataWrapper details) {
        // Must run first: it may swap the version status for an empty one, and
        // updateCustomerSupportData then stores whichever status remains.
        updateAppUpdateMessage(details);
        updateCustomerSupportData(details);
    }

    /**
     * Check whether we should re-calculate data or not
     *
     * @return refresh or not
     */
    public boolean shouldRefresh() {
        // If no time is stored, the fallback is MIN_INTERVAL_MINUTES read as epoch milliseconds, a
        // point far in the past; a non-numeric stored value makes parseLong throw.
        long lastUpdatedTime = Long.parseLong(mKeyValueTable.get(LAST_UPDATE_TIME_KEY, String.valueOf(MIN_INTERVAL_MINUTES)));
        long minutesPassed = DateUtils.getDifferenceTimeInMinFromNow(lastUpdatedTime);
        // For example, a fetch 30 minutes ago gives 30 >= 25, so this returns true; 10 minutes ago
        // gives false unless the day has changed.
        return DateUtils.isDayChanged(lastUpdatedTime) || minutesPassed >= MIN_INTERVAL_MINUTES ;
    }


    /**
     * get PDP Call number
     *
     * @return call no
     */
    public String getPDPCallNo() {
        return mKeyValueTable.get(PDP_TV_CALL_NUMBER);
    }

    public String getPDPDisplayCallNo() {
        return mKeyValueTable.get(PDP_TV_CALL_NUMBER_DISPLAY);
    }

    /**
     * get Live TV Call number
     *
     * @return call no
     */
    public String getLiveTVCallNo() {
        return mKeyValueTable.get(LIVE_TV_CALL_NUMBER);
    }

    public String getLiveTVDisplayCallNo() {
        return mKeyValueTable.get(LIVE_TV_CALL_NUMBER_DISPLAY);
    }

    /**
     * get Customer support call number
     *
     * @return call no
     */
    public String getSupportCallNo() {
        return mKeyValueTable.get(SUPPORT_CALL_NUMBER);
    }

    public String getSupportDisplayCallNo() {
        return mKeyValueTable.get(SUPPORT_CALL_NUMBER_DISPLAY);
    }


    /**
     * Method to show app version status type
     */
    public AppVersionStatus.AppVersionType getAppVersionStatus() {
        String versionType = mKeyValueTable.get(APP_VERSION_STATUS_TYPE);
        // The stored string is the enum name written by updateCustomerSupportData, and it is
        // converted back into a type here.
        return AppVersionStatus.getMessageType(versionType);
    }

    /**
     * Method to show app version status message
     */
    public String getAppVersionMessage() {
        return mKeyValueTable.get(APP_VERSION_STATUS_MGS);
    }

    /**
     * method to save if the home/product dialog has been shown already
     */
    public void setHelpDialogShown(String keyName) {
        // Any non-empty value counts as shown, because showHelpDialog only tests for emptiness.
        mKeyValueTable.set(keyName, "true");
    }

    /**
     * method to find whether the help dialog should be shown,
     * i.e. it was not shown yet and no deep linking view is open
     */
    public boolean showHelpDialog(String keyName) {
        String value = mKeyValueTable.get(keyName);
        // trim is called on the result directly, so get must return a non-null string for keys
        // that were never set; a value of only whitespace counts as not shown.
        return value.trim().isEmpty() && !getDeepLinkingView();
    }

    /**
     * set deep linking status
     */
    public void setDeepLinkingView(boolean value) {
        mDeepLinkingView = value;
    }

    /**
     * get deep linking status
     */
    public boolean getDeepLinkingView() {
        return mDeepLinkingView;
    }

    public String getManageCardsUrl() {
        String mangeCardsUrl = mKeyValueTable.get(MANAGE_CARDS_URL);
        // Surrounding whitespace is removed before the URL is returned, and this call also relies
        // on a non-null result from get.
        return mangeCardsUrl.trim();
    }

    /**
     * method to get Application header
     */
    public Map<String, String> getApplicationHeaders() {
        return HttpService.getInstance().getApplicationHeaders();
    }


    /**
     * Update deal details
     */
    private void updateDeals(Promotion promotion) {
        String promoCode = promotion.getConfig().getPromoCode();
        DealDetail dealDetail = new DealDetail();
        dealDetail.setCurrentDealsList(promotion.getDeals());
        dealDetail.setUpcomingDealsList(promotion.getUpcomingDealsList());
        dealDetail.setExpiredDealsList(promotion.getExpiredDealsList());
        dealDetail.setStatus(BaseEntity.Status.OKAY);
        // Stores the new detail under the promotion's code, passing 0 as the third argument.
        PromotionFeature.getInstance().setDealDetails(promoCode, dealDetail, 0);
    }

    private void updateProductDetails(Promotion promotion) {
        // Marks each variant's product OKAY before caching it by its id, so a product that appears
        // in several variants is saved once for each of them.
        for (Deal deal : promotion.getDeals()) {
            for (DealVariants dealVariants : deal.getVariants()) {
                Product productDetail = dealVariants.getProduct();
                productDetail.setStatus(BaseEntity.Status.OKAY);
                CategoryFeature.getInstance().saveProduct(productDetail.getId(), productDetail);
            }
        }
    }

    /**
     * Update Customer support details
     */
    private void updateCustomerSupportData(StartupDataWrapper startupData) {
        StartUpDetails startUpDetails = startupData.getStartUpDetails();
        AppVersionStatus versionStatus = startupData.getAppVersionStatus();

        // The chained calls expect the helpline details, each call-detail entry, the version
        // status and the card display data to be present in the response.
        mKeyValueTable.set(PDP_TV_CALL_NUMBER, startUpDetails.getHelpLineDetails().getPdpTvCallDetails().getCallNumber());
        mKeyValueTable.set(PDP_TV_CALL_NUMBER_DISPLAY, startUpDetails.getHelpLineDetails().getPdpTvCallDetails().getDisplayNumber());
        mKeyValueTable.set(LIVE_TV_CALL_NUMBER, startUpDetails.getHelpLineDetails().getLiveTvCallDetails().getCallNumber());
        mKeyValueTable.set(LIVE_TV_CALL_NUMBER_DISPLAY, startUpDetails.getHelpLineDetails().getLiveTvCallDetails().getDisplayNumber());
        mKeyValueTable.set(SUPPORT_CALL_NUMBER, startUpDetails.getHelpLineDetails().getSupportCallDetails().getCallNumber());
        mKeyValueTable.set(SUPPORT_CALL_NUMBER_DISPLAY, startUpDetails.getHelpLineDetails().getSupportCallDetails().getDisplayNumber());
        mKeyValueTable.set(APP_VERSION_STATUS_TYPE, versionStatus.getMessageType().name());
        mKeyValueTable.set(APP_VERSION_STATUS_MGS, versionStatus.getMessage());
        // Records the display time under the message's own id; updateAppUpdateMessage reads this
        // key on later fetches to decide whether to suppress the message.
        mKeyValueTable.set(versionStatus.getMessageId(),String.valueOf(Calendar.getInstance().getTimeInMillis()));
        mKeyValueTable.set(MANAGE_CARDS_URL, startUpDetails.getManageCardDisplayData().getWebUrl());
    }

    /**
     * Clear App Version Information if it was displayed already within the frequency duration
     */
    private void updateAppUpdateMessage(StartupDataWrapper startUpDetailWithMgs) {
        // A message with no stored time falls back to 0, which skips suppression so the message is
        // kept.
        long lastDisplayedTime = Long.parseLong(mKeyValueTable.get(startUpDetailWithMgs.getAppVersionStatus().getMessageId(), "0"));
        // A frequency of -1 never suppresses the message, 0 suppresses it for good after its first
        // display, and a positive value is the number of hours between showings.
        if (lastDisplayedTime > 0 && startUpDetailWithMgs.getAppVersionStatus().getFrequency() != -1) {
            if (startUpDetailWithMgs.getAppVersionStatus().getFrequency() == 0) {
                startUpDetailWithMgs.setAppVersionStatus(new AppVersionStatus());
            } else {
                //Compare minutes elapsed since last display with the frequency given in hours
                if (((Calendar.getInstance().getTimeInMillis() - lastDisplayedTime) / 60000) <= (startUpDetailWithMgs.getAppVersionStatus().getFrequency() * 60)) {
                    // For example, a frequency of 2 allows 120 minutes: a message shown 90 minutes
                    // ago gives 90 <= 120 and is replaced by an empty status, while one shown 150
                    // minutes ago is kept.
                    startUpDetailWithMgs.setAppVersionStatus(new AppVersionStatus());
                }
            }
        }
    }


    /**
     * Method to load cached data in background and report it on success
     */
    public void scheduleCachedDataRefresh(final ICallback<StartUpDetails, String> callback) {
        // Runs getCachedData on a new plain thread, so the callback runs on that thread and not
        // the caller's; if the data is not OKAY, the callback is never called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StartUpDetails startupDetails = getCachedData();
                if (startupDetails != null && startupDetails.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(startupDetails);
                }
            }
        }).start();
    }

    /**
     * method to find whether cached data has to be refreshed
     */
    private StartUpDetails scheduleRefreshPromotion(Promotion promotionItem) {
        boolean isParentRefreshed = false;
        StartUpDetails startUpDetails = null;
        // Converts the interval from minutes to milliseconds; for example, 15 minutes becomes
        // 900000.
        long refreshTime = (promotionItem.getConfig().getRefreshIntervalMins() * 60 * 1000);
        //Do not refresh, if it is a parent promotion or ON_AIR
        if (!promotionItem.getConfig().isParent() && !promotionItem.getConfig().getPromoCode().equals("ON_AIR")) {
            // For example, a last sync at 1000000 with a 900000 interval becomes due once the
            // clock passes 1900000.
            if (promotionItem.getConfig().getLastSyncTime() + refreshTime < Calendar.getInstance().getTimeInMillis()) {
                // Refreshing the whole parent promotion makes the deal-expiry check below
                // unnecessary.
                startUpDetails = updateCachedData(promotionItem.getConfig().getParentPromoCode());
                isParentRefreshed = true;
                HomeTvViewProvider.mExpanded = false;
            }
            if (!isParentRefreshed) {
                startUpDetails = scheduleRefreshDeal(promotionItem.getDeals(), promotionItem.getConfig().getParentPromoCode());
                // The static flag is cleared on this path even when no deal has expired and
                // nothing was refreshed.
                HomeTvViewProvider.mExpanded = false;
            }

        }

        // Returns null for a parent or ON_AIR promotion, or when neither the sync interval nor any
        // deal expiry called for a refresh.
        return startUpDetails;
    }

    /**
     * method to check whether cached deal data has to be refreshed
     */
    private StartUpDetails scheduleRefreshDeal(List<Deal> dealList, String parentPromoCode) {
        StartUpDetails startUpDetails = null;
        for (Deal deal : dealList) {
            // Stops at the first expired deal, because a single refresh of the parent covers all
            // of its deals.
            if (deal.isDealExpired()) {
                startUpDetails = updateCachedData(parentPromoCode);
                break;
            }
        }
        return startUpDetails;
    }

    /**
     * method to get the refreshed data
     */
    public StartUpDetails updateCachedData(String parentPromo) {
        StartUpService.getInstance().getRefreshableData(parentPromo);
        // Reads the cache back only after the refresh call, whose return value is ignored, so the
        // data written to file as JSON is the refreshed state.
        StartupDataWrapper startupData = StartUpService.getInstance().getCachedData();
        Gson gson = new Gson();
        StartUpService.getInstance().storeInFile(gson.toJson(startupData));
        return startupData.getStartUpDetails();
    }


    public StartUpDetails updateLiveTvCachedData(TvChannelData tvChannelData) {
        StartupDataWrapper startupData = StartUpService.getInstance().getCachedData();
        // Only the channel data is replaced; the whole wrapper is then written back as JSON, so
        // the other cached sections are kept.
        startupData.getStartUpDetails().setChannelDataList(tvChannelData);
        Gson gson = new Gson();
        StartUpService.getInstance().storeInFile(gson.toJson(startupData));
        return startupData.getStartUpDetails();

    }

    public TvChannelData getHomeLiveTvData() {
        return StartUpService.getInstance().getHomeLiveTvData();
    }

}
