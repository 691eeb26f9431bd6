/*
 * Sends analytics hits through the Google Analytics library: events, screen views, crash reports
 * and purchases. The single instance is built on first use from the application context and the
 * current AppConfig, which sets dry-run mode, creates a tracker for the configured tracking id,
 * gives the same id to EasyTracker and makes the tracker the default. Crash reports go through
 * EasyTracker; every other hit goes through the tracker.
 */
package com.drararen.mall.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.cart.CartItem;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.SubOrder;
import com.drararen.mall.utils.MathUtils;

import java.util.List;

public class TrackingFeature {
    private static TrackingFeature sInstance;
    private final String mCurrency = "Rs";
    private Tracker mGATracker;
    private final GoogleAnalytics mGoogleAnalytics;
    private EasyTracker mEasyTracker;

    private TrackingFeature() {
        Context context = SCJApplication.getInstance();
        mGoogleAnalytics = GoogleAnalytics.getInstance(context);

        // Configurations with local logging on (debug builds) are dry runs: hits are built but not
        // sent. Production sends them.
        mGoogleAnalytics.setDryRun(AppConfig.getCurrentConfiguration().isLoggingEnabled());
        mGATracker = mGoogleAnalytics.getTracker(AppConfig
                .getCurrentConfiguration().getGATrackingId());

        mEasyTracker = EasyTracker.getInstance(context);
        // &tid is the tracking id parameter, so EasyTracker hits carry the same property as the
        // main tracker.
        mEasyTracker.set("&tid",
                AppConfig.getCurrentConfiguration().getGATrackingId());

        mGoogleAnalytics.setDefaultTracker(mGATracker);
    }

    /**
     * Configuration is read only on this first construction, so a later change to the current
     * configuration does not reach the tracker.
     */
    public static TrackingFeature getInstance() {
        if (sInstance == null) {
            sInstance = new TrackingFeature();
        }
        return sInstance;
    }

    public void publishGAEvent(String category, String action, String label, long value) {
        mGATracker.send(MapBuilder.createEvent(category, action, label, value).build());
    }

    /**
     * Sends the same event hit as publishGAEvent.
     */
    public void publishEvent(String category, String action, String label, long value) {
        mGATracker.send(MapBuilder.createEvent(category, action, label, value).build());
    }

    public void publishPurchaseEvent(Order orderItem) {
        Double totalPrice = MathUtils.getParsedValue(orderItem.getPricing().getPayablePrice());
        publishPurchaseTransaction(orderItem.getSubOrdersList(),
                orderItem.getOrderId(), orderItem.getPaymentMode(), totalPrice);
    }

    public void sendCrashReport(String crashReport) {
        mEasyTracker.send(MapBuilder.createException(crashReport, false).build());
    }

    public void sendViewEvent(String sceneName) {
        // The screen name is set on the tracker itself, so it stays set for later hits from this
        // tracker, not just this view.
        mGATracker.set("&cd", sceneName);
        mGATracker.send(MapBuilder.createAppView().build());
    }


    /**
     * The category argument receives the order's payment mode and lands in the transaction's
     * affiliation slot. An order with two sub-orders sends three hits: one item per sub-order,
     * then the transaction with tax and shipping fixed at 0.0.
     */
    private void publishPurchaseTransaction(List<SubOrder> checkoutItemList, String orderId,
                                            String category, Double totalPrice) {

        for (SubOrder checkoutItem : checkoutItemList) {
            CartItem cartItem = checkoutItem.getCartItem();
            Double price = MathUtils.getParsedValue(checkoutItem.getPricing().getPayablePrice());
            long quantity = cartItem.getQuantity();
            mGATracker.send(MapBuilder
                    .createItem(orderId, cartItem.getTitle(),
                            cartItem.getProductId(), cartItem.getCategoryId(),
                            price, quantity, mCurrency).build()
            );
        }

        mGATracker.send(MapBuilder
                .createTransaction(orderId, category, totalPrice,
                        0.0, 0.0, mCurrency).build());

    }
}
