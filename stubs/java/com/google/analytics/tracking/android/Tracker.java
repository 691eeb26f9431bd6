/*
 * Stand-in for com.google.analytics.tracking.android.Tracker (Google Analytics v3 SDK for
 * Android), which no registry serves. Only what the app calls: values set on the tracker go with
 * every later hit; a hit is written to the log (dropped in dry run) instead of being sent.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv3StandIn";

    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mFields = new HashMap<>();

    Tracker(GoogleAnalytics analytics) {
        mAnalytics = analytics;
    }

    public synchronized void set(String key, String value) {
        mFields.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> fullHit;
        synchronized (this) {
            fullHit = new HashMap<>(mFields);
        }
        fullHit.putAll(hit);
        if (!mAnalytics.isDryRun()) {
            Log.d(TAG, "hit " + fullHit);
        }
    }
}
