/*
 * Runs on the IntentService worker thread for each reminder intent: it shows a TV_REMINDER
 * notification for the show named in the extra, then removes that show's stored reminder.
 */
package com.drararen.mall.receivers;

import android.app.IntentService;
import android.content.Intent;

import com.drararen.mall.features.NotificationFeature;
import com.drararen.mall.notifications.NotificationContent;
import com.drararen.mall.notifications.PushMessage;

/**
 * Reminder service class to show notification for a tv show reminder
 * <p/>
 */
public class ReminderService extends IntentService {

    public static String TV_SHOW_TIME_KEY = "tv_show_time_key";

    public ReminderService() {
        super("ReminderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String tvShowName = intent.getStringExtra(TV_SHOW_TIME_KEY);

        // An intent without the extra does nothing; the same show name is both the notification
        // text and the key for removing the reminder.
        if (tvShowName != null) {
            NotificationContent content = new NotificationContent("TV OnAir Show", tvShowName);

            NotificationFeature.getInstance().getAppNotifier().showNotification(PushMessage.PushMessageType.TV_REMINDER, content);
            NotificationFeature.getInstance().getAppNotifier().removeTVShowReminder(tvShowName);
        }
    }
}
