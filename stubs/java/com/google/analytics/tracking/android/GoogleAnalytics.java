/*
 * Stand-in for com.google.analytics.tracking.android.GoogleAnalytics (Google Analytics v3 SDK for
 * Android), which no registry serves. Only what the app calls. No hit leaves the device: a tracker
 * writes each hit to the log instead, and in dry run it drops the hit, as the real SDK does.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Map<String, Tracker> mTrackers = new HashMap<>();
    private volatile boolean mDryRun;
    private Tracker mDefaultTracker;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    boolean isDryRun() {
        return mDryRun;
    }

    /**
     * One tracker per tracking id; asking again for an id gives the same tracker.
     */
    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(this);
            tracker.set(Fields.TRACKING_ID, trackingId);
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public synchronized void setDefaultTracker(Tracker tracker) {
        mDefaultTracker = tracker;
    }

    /**
     * Hit parameter names of the measurement protocol used by the trackers and MapBuilder.
     */
    static final class Fields {
        static final String TRACKING_ID = "&tid";
        static final String HIT_TYPE = "&t";
    }
}
