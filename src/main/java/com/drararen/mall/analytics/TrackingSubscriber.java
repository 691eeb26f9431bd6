package com.drararen.mall.analytics;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Subscriber that hands EventPublisher's traffic to Google Analytics through TrackingFeature.
 * Each event becomes a GA event whose action is the event name and whose label lists the
 * properties in key order; a numeric "Amount" property is sent as the value. Campaign referrers
 * and push registration ids are sent as events of their own categories.
 */
public class TrackingSubscriber implements Subscriber {
    private static final String CATEGORY_EVENT = "AppEvent";
    private static final String CATEGORY_IDENTITY = "Identity";
    private static final String CATEGORY_CAMPAIGN = "Campaign";
    private static final String CATEGORY_PUSH = "Push";
    private static final String ACTION_INSTALL_REFERRER = "InstallReferrer";
    private static final String ACTION_REGISTRATION_ID = "RegistrationId";
    private static final String EXTRA_REFERRER = "referrer";
    /**
     * EventPublisher.identity sends type 13; every other named event is type 12.
     */
    private static final int TYPE_IDENTITY = 13;

    @Override
    public void postEvent(Event event) {
        HashMap<String, Object> properties = event.getProperties();
        // The TreeMap sorts keys, so the same properties always give the same label, for example
        // "{Amount=250, Sku=A1}".
        String label = properties == null ? "" : new TreeMap<String, Object>(properties).toString();
        Object amount = properties == null ? null : properties.get(AnalyticsConstants.Properties.AMOUNT);
        // A missing or non-numeric Amount sends 0. A fraction is cut off, so 249.99 sends 249.
        long value = amount instanceof Number ? ((Number) amount).longValue() : 0L;
        String category = event.getType() == TYPE_IDENTITY ? CATEGORY_IDENTITY : CATEGORY_EVENT;
        TrackingFeature.getInstance().publishEvent(category, event.getName(), label, value);
    }

    @Override
    public void trackCampaign(Context context, Intent intent) {
        String referrer = intent.getStringExtra(EXTRA_REFERRER);
        // A missing referrer is sent as an empty label.
        TrackingFeature.getInstance().publishEvent(CATEGORY_CAMPAIGN, ACTION_INSTALL_REFERRER,
                referrer == null ? "" : referrer, 0L);
    }

    @Override
    public void setRegistrationId(Context context, String registrationId) {
        TrackingFeature.getInstance().publishEvent(CATEGORY_PUSH, ACTION_REGISTRATION_ID,
                registrationId == null ? "" : registrationId, 0L);
    }
}
