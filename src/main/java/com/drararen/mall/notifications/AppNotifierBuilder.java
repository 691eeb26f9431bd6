/*
 * Builds the notification and its tap targets for AppNotifier. getNotificationBuilder fills in
 * title, text, icons, style, lights, and the user's sound and vibration choices read from
 * PreferencesProvider. The getPendingIntent overloads wrap a StartupActivity intent that carries
 * the start view name, view value, push type and text as extras. getPendingIntentForAction targets
 * NotificationBroadcastReceiver instead and backs the button on picture notifications.
 * getPendingIntentForUpdateRequired opens a store URL.
 */
package com.drararen.mall.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.drararen.mall.R;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.receivers.NotificationBroadcastReceiver;
import com.drararen.mall.storage.filesystem.PreferencesProvider;
import com.drararen.mall.ui.activities.StartupActivity;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.ResourceUtils;

class AppNotifierBuilder {

    private final Context mContext;

    public AppNotifierBuilder(Context context) {
        mContext = context;
    }

    public NotificationCompat.Builder getNotificationBuilder(NotificationContent notificationContent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentTitle(notificationContent.getTitle());
        builder.setContentText(notificationContent.getBody());
        // Auto cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        builder.setLargeIcon(ResourceUtils.getNotificationDefaultBigIcon(mContext));
        builder.setSmallIcon(ResourceUtils.getNotificationSmallHintIcon());
        // A bitmap is present only after an image download succeeded in AppNotifier; then the big
        // picture style and a button that fires the offer broadcast are added.
        if (notificationContent.getPromoImage() != null) {
            builder.setStyle(getBigPictureNotificationStyle(notificationContent));
            // Icon 0 gives the button no icon resource; its label is the app's full name string.
            builder.addAction(0, mContext.getString(R.string.app_full_name),
                    getPendingIntentForAction("promotion_view",
                            notificationContent.getPromoCode(),
                            PushMessage.PushMessageType.OFFER,
                            notificationContent.getBody(), "notification_offer_broadcast"));
        } else {
            builder.setStyle(getBigTextNotificationStyle(notificationContent));
        }
        PreferencesProvider prefKeys = new PreferencesProvider(mContext);
        // The badge text shows as content info only when it is not empty and not "0": "3" is
        // shown, while "" and "0" are not.
        if (notificationContent.getContentInfo().length() > 0
                && !notificationContent.getContentInfo().equals("0")) {
            builder.setContentInfo(notificationContent.getContentInfo());
        }

        builder.setTicker(notificationContent.getTicker());
        // Blue LED, on for 100 ms and off for 3000 ms.
        builder.setLights(Color.BLUE, 100, 3000);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        String ringToneUri = prefKeys.getSoundPreference();
        // An empty sound preference leaves no sound set on the builder.
        if (!ringToneUri.equals("")) {
            builder.setSound(Uri.parse(ringToneUri));
        }

        if (vibrateDevice(prefKeys.getVibratePreference(), ringToneUri)) {
            // The pattern alternates off and on times in ms: start at once, buzz 500, pause 200,
            // buzz 300, pause 200, buzz 100.
            builder.setVibrate(new long[] {0, 500, 200, 300, 200, 100});
        }
        return builder;
    }

    private NotificationCompat.BigTextStyle getBigTextNotificationStyle(NotificationContent
                                                                                notificationContent) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // getMessageDetail falls back to the message when no detail was sent.
        bigTextStyle.bigText(notificationContent.getMessageDetail());
        bigTextStyle.setBigContentTitle(notificationContent.getTitle());
        bigTextStyle.setSummaryText(notificationContent.getSummary());
        return bigTextStyle;
    }

    private NotificationCompat.BigPictureStyle getBigPictureNotificationStyle(NotificationContent
                                                                                      notificationContent) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(notificationContent.getPromoImage());
        bigPictureStyle.setBigContentTitle(notificationContent.getTitle());
        bigPictureStyle.setSummaryText(notificationContent.getSummary());
        return bigPictureStyle;
    }

    public PendingIntent getPendingIntent(String viewName, String viewValue,
                                          PushMessage.PushMessageType pushMessageType,
                                          String pushMessageContent) {
        Intent intent = new Intent(mContext, StartupActivity.class);
        intent.putExtra("home_start_view_name", viewName);
        intent.putExtra("home_start_view_value", viewValue);
        intent.putExtra("PushNotificationActionKey", pushMessageType.name());
        intent.putExtra("PushNotificationLabelKey", pushMessageContent);
        // A request code of its own for each start view and text, so FLAG_CANCEL_CURRENT does not
        // cancel the intent of an older notification that is still shown.
        int requestCode = (viewName + viewValue + pushMessageType.name() + pushMessageContent).hashCode();
        // FLAG_CANCEL_CURRENT replaces a PendingIntent with the same request code and matching
        // intent, so a repeated push carries fresh extras.
        return PendingIntent.getActivity(mContext, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    PendingIntent getPendingIntentForAction(String viewName, String viewValue,
                                            PushMessage.PushMessageType pushMessageType,
                                            String pushMessageContent, String action) {
        Intent intent = new Intent(mContext, NotificationBroadcastReceiver.class);
        intent.putExtra("home_start_view_name", viewName);
        intent.putExtra("home_start_view_value", viewValue);
        intent.putExtra("PushNotificationActionKey", pushMessageType.name());
        intent.putExtra("PushNotificationLabelKey", pushMessageContent);
        // The action string takes part in intent matching. Unlike getPendingIntent, the request
        // code here leaves out the push type name.
        intent.setAction(action);
        return PendingIntent.getBroadcast(mContext, (viewName + viewValue + pushMessageContent).hashCode(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public PendingIntent getPendingIntent(String viewName, String viewValue,
                                          PushMessage.PushMessageType pushMessageType) {
        // Pushes with no text of their own pass an empty label.
        return getPendingIntent(viewName, viewValue, pushMessageType, "");
    }

    /**
     * Opens the store listing for the device's store type. It uses request code 0, but with an
     * ACTION_VIEW intent, so it does not match the StartupActivity intent.
     */
    public PendingIntent getPendingIntentForUpdateRequired() {
        String storeUrl = DeviceUtils.getStoreUrl(SCJApplication.getDeviceStoreType());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
        return PendingIntent.getActivity(mContext, 0, intent, 0);
    }

    /**
     * Returns false whenever the ringer is silent. Otherwise the "always" option vibrates, and the
     * "silent" option vibrates only when no ringtone is chosen: with "silent" and a ringtone of ""
     * it vibrates, but with a ringtone set it does not. Any other preference value gives false.
     */
    private boolean vibrateDevice(String vibratePref, String ringToneUri) {
        boolean vibrate = false;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            if (vibratePref
                    .equals(mContext.getString(R.string.settings_notification_vibrate_option_always))) {
                vibrate = true;
            } else if (vibratePref
                    .equals(mContext.getString(R.string.settings_notification_vibrate_option_silent))
                    && ringToneUri.equals("")) {
                vibrate = true;
            }
        }
        return vibrate;
    }
}
