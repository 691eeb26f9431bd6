/*
 * Stand-in for com.google.analytics.tracking.android.CampaignTrackingReceiver (Google Analytics v3
 * SDK for Android), which no registry serves. Only what the app uses: the receiver of the Play
 * Store's INSTALL_REFERRER broadcast. The real one stores the campaign for the next hit; here the
 * referrer is written to the log, as hits are.
 */
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    private static final String TAG = "GAv3StandIn";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer != null) {
            Log.d(TAG, "install campaign " + referrer);
        }
    }
}
