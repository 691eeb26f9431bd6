package com.drararen.mall.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;
import com.drararen.mall.analytics.EventPublisher;
import com.drararen.mall.application.SCJApplication;

/**
 * Broadcast receiver to fetch the INSTALL_REFERRER intent during application
 * installation.
 * <p/>
 * The intent provides information about the source of referral and is used for
 * campaigns.
 * <p/>
 * Receives the market extras on the INSTALL_REFERRER intent and registers the
 * campaign both with google analytics and our internal implementation.
 * <p/>
 */
public class InstallBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The referrer is read before anything else so the application stores it even if the
        // tracking calls below fail.
        final String referrer = getReferrer(intent);

        SCJApplication.setInstallReferrer(referrer);
        EventPublisher.getInstance().trackCampaign(context, intent);

        // The same intent is also handed to the analytics library receiver, so both trackers see
        // every install referral.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }

    /**
     * Retrieves the referring URI associated with the passed intent
     *
     * @return The referring URI
     */
    private String getReferrer(Intent intent) {
        // Stays empty only when the intent has no extras or reading them throws; a missing, empty
        // or "gmob"-containing referrer becomes "organic".
        String referrerString = "";

        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                referrerString = extras.getString("referrer");
                if (referrerString == null || referrerString.length() == 0 || referrerString.contains("gmob")) {
                    referrerString = "organic";
                }
            }
        } catch (Exception ignore) {

        }

        return referrerString;

    }
}
