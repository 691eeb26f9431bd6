/*
 * Stand-in for com.google.analytics.tracking.android.EasyTracker (Google Analytics v3 SDK for
 * Android), which no registry serves. Only what the app calls: the app-wide tracker, a Tracker
 * like any other.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {

    private static EasyTracker sInstance;

    private EasyTracker(GoogleAnalytics analytics) {
        super(analytics);
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker(GoogleAnalytics.getInstance(context));
        }
        return sInstance;
    }
}
