/*
 * Relaunches any notification broadcast that carries an action as a launch of StartupActivity,
 * reusing the same intent so its action and extras reach that activity; an intent that is null or
 * has no action is dropped.
 */
package com.drararen.mall.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drararen.mall.ui.activities.StartupActivity;

/**
 * Forwards notification intents to the startup activity.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String OFFER_BROADCAST = "notification_offer_broadcast";

    public static final String SETTINGS_ACTIVITY = "notification_settings_broadcast";

    public NotificationBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!validateIntentData(intent)) {
            return;
        }

        // A receiver's context is not an activity, so starting one from it needs
        // FLAG_ACTIVITY_NEW_TASK; setFlags also replaces any flags the intent already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, StartupActivity.class);
        context.startActivity(intent);
    }

    private boolean validateIntentData(final Intent intent) {

        return intent != null && intent.getAction() != null;

    }
}
