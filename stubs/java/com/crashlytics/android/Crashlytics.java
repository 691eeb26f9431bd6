/*
 * Stand-in for com.crashlytics.android.Crashlytics (crash reporting), which no registry serves.
 * Only what the app calls. Nothing is uploaded: a logged exception goes to the device log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "CrashlyticsStandIn";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception", throwable);
    }
}
