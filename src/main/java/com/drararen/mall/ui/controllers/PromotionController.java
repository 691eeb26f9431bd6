/*
 * Keeps a list of views that want periodic promotion refreshes and drives an EventLimiter built
 * with a 40-second interval. Registering a view schedules the limiter. Each run fires the
 * feature's update callbacks over the current list and then force-schedules the next run, so the
 * cycle stops by itself once the list is empty.
 */
package com.drararen.mall.ui.controllers;

import com.drararen.mall.features.PromotionFeature;
import com.drararen.mall.services.scheduler.EventLimiter;
import com.drararen.mall.ui.callbacks.IUpdateViewCallback;

import java.util.ArrayList;
import java.util.List;

public class PromotionController {

    private static final long PROMOTION_UPDATE_TIME = 40 * 1000; // 40 SECONDS
    private List<IUpdateViewCallback> mUpdateViewCallbacks;
    private EventLimiter mUpdatePromotionEventLimiter;


    public PromotionController() {
        mUpdateViewCallbacks = new ArrayList<>();
        mUpdatePromotionEventLimiter = new EventLimiter(getPromotionUpdateRunnable(), PROMOTION_UPDATE_TIME);
    }


    public void registerUpdateViewCallback(IUpdateViewCallback callback) {
        // Removing the callback first keeps a view that registers again from appearing twice in
        // the list.
        removeUpdateViewCallback(callback);
        mUpdateViewCallbacks.add(callback);
        mUpdatePromotionEventLimiter.schedule();
    }

    public void removeUpdateViewCallback(IUpdateViewCallback callback) {
        if (mUpdateViewCallbacks.size() > 0) {
            mUpdateViewCallbacks.remove(callback);
        }
    }

    private Runnable getPromotionUpdateRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (mUpdateViewCallbacks.size() > 0) {
                    PromotionFeature promotionFeature = PromotionFeature.getInstance();
                    promotionFeature.firePromotionUpdateViewCallbacks(mUpdateViewCallbacks);

                    mUpdatePromotionEventLimiter.forceSchedule();
                }
            }
        };
    }
}
