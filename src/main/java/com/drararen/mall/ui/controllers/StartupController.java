package com.drararen.mall.ui.controllers;

import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.entities.StartUpDetails;
import com.drararen.mall.entities.TvChannelData;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.IUpdateCallBack;

/**
 * Serves cached home data first, then signals whether a fresh fetch is needed.
 */
public class StartupController {
    /**
     * Written by the cache thread and read by the update thread without synchronization.
     */
    private boolean mCachedDataServed;
    private StartupFeature mFeature;

    public StartupController() {
        mFeature = StartupFeature.getInstance();
    }

    /**
     * This method get the cached data and pass it to the ICALLBACK object. and also check whether data needs to be updated or not.
     * If data needs to be updated then pass this info to the ICALLBACK object.
     */
    public void getCachedData(final IUpdateCallBack<HomeItems, String, String> callback) {
        Thread cachedDataTask = new Thread(new Runnable() {
            @Override
            public void run() {
                StartUpDetails startUpDetails = mFeature.getCachedData();
                if (startUpDetails.getStatus().equals(BaseEntity.Status.OKAY)) {
                    HomeItems homeItems = new HomeItems(startUpDetails.getCategories(), startUpDetails.getPromotions());
                    // Set before the callbacks so a later failed refresh does not report an error
                    // over data already shown.
                    mCachedDataServed = true;
                    callback.success(homeItems);
                    // update("") tells the caller to call updateData; the same signal is sent when
                    // there is no cache.
                    if (shouldRefresh()) { // check for data refresh.
                        callback.update("");
                    }
                } else {
                    mCachedDataServed = false;
                    callback.update(""); // we need to fetch startup data from the server. as cache sata is not available.
                }
            }
        });
        cachedDataTask.start();
    }

    /**
     * this method update data and pass it to the ICALLBACK object.
     */
    public void updateData(final ICallback<HomeItems, String> callback) {
        Thread updateTask = new Thread(new Runnable() {
            @Override
            public void run() {
                // Locks on the Runnable, which is new on every call, so concurrent updates are not
                // serialized.
                synchronized (this) {
                    getFreshData(callback);
                }
            }
        });
        updateTask.start();
    }

    public String getSavedCardsUrl() {
        return mFeature.getManageCardsUrl();
    }

    public boolean shouldRefresh() {
        return mFeature.shouldRefresh();
    }

    private void getFreshData(final ICallback<HomeItems, String> callback) {
        StartUpDetails startUpDetails = mFeature.getFreshData();
        if (startUpDetails.getStatus().equals(BaseEntity.Status.OKAY)) {
            HomeItems homeItems = new HomeItems(startUpDetails.getCategories(), startUpDetails.getPromotions());
            callback.success(homeItems);
        } else {
            // A failed refresh is silent when cached data was already shown; failure is reported
            // only when nothing was shown.
            if (!mCachedDataServed) {
                callback.failure(startUpDetails.getStatus().name()); // getting fresh data is also failed. So inform failure to ICALLBACK
            }
        }
    }

    public TvChannelData getHomeLiveTvData() {
        return mFeature.getHomeLiveTvData();
    }
}
