/*
 * Stand-in for com.google.analytics.tracking.android.MapBuilder (Google Analytics v3 SDK for
 * Android), which no registry serves. Only what the app calls: builds the hit map that
 * Tracker.send takes, with the measurement protocol's parameter names. Null values are left out.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Each factory seeds the hit type and adds its fields as strings: numbers through String.valueOf,
 * and fatal as "1" or "0". build returns a copy, so changing that map leaves the builder's own map
 * unchanged.
 */
public class MapBuilder {

    private final Map<String, String> mMap = new HashMap<>();

    private MapBuilder(String hitType) {
        mMap.put(GoogleAnalytics.Fields.HIT_TYPE, hitType);
    }

    public static MapBuilder createAppView() {
        return new MapBuilder("appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder("event")
                .put("&ec", category)
                .put("&ea", action)
                .put("&el", label)
                .put("&ev", value);
    }

    public static MapBuilder createException(String description, Boolean fatal) {
        return new MapBuilder("exception")
                .put("&exd", description)
                .put("&exf", fatal == null ? null : (fatal ? "1" : "0"));
    }

    public static MapBuilder createItem(String transactionId, String name, String sku,
                                        String category, Double price, Long quantity,
                                        String currencyCode) {
        return new MapBuilder("item")
                .put("&ti", transactionId)
                .put("&in", name)
                .put("&ic", sku)
                .put("&iv", category)
                .put("&ip", price)
                .put("&iq", quantity)
                .put("&cu", currencyCode);
    }

    public static MapBuilder createTransaction(String transactionId, String affiliation,
                                               Double revenue, Double tax, Double shipping,
                                               String currencyCode) {
        return new MapBuilder("transaction")
                .put("&ti", transactionId)
                .put("&ta", affiliation)
                .put("&tr", revenue)
                .put("&tt", tax)
                .put("&ts", shipping)
                .put("&cu", currencyCode);
    }

    public Map<String, String> build() {
        return new HashMap<>(mMap);
    }

    private MapBuilder put(String key, Object value) {
        if (value != null) {
            mMap.put(key, String.valueOf(value));
        }
        return this;
    }
}
