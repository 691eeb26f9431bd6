/*
 * Turns a parsed push type and its content into a posted system notification, and schedules or
 * cancels TV show reminder alarms. showNotification stores the type in a field and dispatches on
 * it. Each show method asks AppNotifierBuilder for a styled builder and a PendingIntent, then
 * posts it with NotificationManager. Offer and product pushes that carry an image URL first fetch
 * the bitmap through the shared Volley queue, then post from the callback with or without the
 * picture. Reminder state is kept in the key-value table under the reminder key plus the show
 * time, so isTVReminderSet can answer without asking AlarmManager.
 */
package com.drararen.mall.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.receivers.ReminderService;
import com.drararen.mall.storage.database.SqlKeyValueTable;
import com.drararen.mall.storage.filesystem.PreferencesProvider;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.controllers.HomeConstants;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.fragments.ProductDetailFragment;
import com.drararen.mall.utils.UiHelper;

public class AppNotifier {

    /**
     * Each type has a fixed id, so a new notification of the same type replaces the one still
     * shown; offer notifications use a hash of the body instead.
     */
    private static final int ORDER_STATUS_NOTIFICATION_ID = 1;
    private static final int TV_REMINDER_NOTIFICATION_ID = 2;
    private static final int APP_UPDATE_NOTIFICATION_ID = 3;
    private static final int GENERAL_NOTIFICATION_ID = 4;
    private static final int PDP_NOTIFICATION_ID = 5;

    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private final AppNotifierBuilder mAppNotifierBuilder;
    private final SqlKeyValueTable mKeyValueTable;
    /**
     * Set by showNotification and read by the show methods, including the image callbacks, when
     * they build their PendingIntents, so it must be set before any of them runs.
     */
    private PushMessage.PushMessageType mPushMessageType;

    public AppNotifier(Context context, SqlKeyValueTable keyValueTable) {
        mContext = context;
        mKeyValueTable = keyValueTable;
        mAppNotifierBuilder = new AppNotifierBuilder(context);
        mNotificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * pushMessageType must not be null, since equals is called on it. Types without a branch of
     * their own, such as CART, LIVE_ON_TV, OFFER_PAGE, OTHER and IGNORE, go to
     * showGeneralNotification.
     */
    public void showNotification(PushMessage.PushMessageType pushMessageType,
                                 NotificationContent notificationContent) {
        mPushMessageType = pushMessageType;
        if (mPushMessageType.equals(PushMessage.PushMessageType.ORDER_STATUS)) {
            showOrderStatusNotification(notificationContent);
        } else if (mPushMessageType.equals(PushMessage.PushMessageType.APP_UPDATE)) {
            showAppUpdateAvailableNotification(notificationContent);
        } else if (mPushMessageType.equals(PushMessage.PushMessageType.TV_REMINDER)) {
            showTVReminderNotification(notificationContent);
        } else if (mPushMessageType.equals(PushMessage.PushMessageType.OFFER)){
            showOfferNotification(notificationContent);
        } else if (mPushMessageType.equals(PushMessage.PushMessageType.PDP)){
            processPDPNotification(notificationContent);
        } else {
            showGeneralNotification(notificationContent);
        }
    }

    public void cancelAllNotifications() {
        mNotificationManager.cancelAll();
    }

    public void setTVShowReminder(long triggerAt, String showTime) {
        Intent intent = new Intent(mContext, ReminderService.class);
        intent.putExtra(ReminderService.TV_SHOW_TIME_KEY, showTime);
        // The hash of the show time is the request code, so each show time gets its own alarm;
        // removeTVShowReminder rebuilds the same code to find it.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, showTime.hashCode(), intent, 0);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC takes triggerAt as wall clock time in milliseconds and does not wake a sleeping
        // device.
        alarmManager.set(AlarmManager.RTC, triggerAt, pendingIntent);
        // The stored flag lets isTVReminderSet answer later; the key is the reminder key with the
        // show time appended.
        mKeyValueTable.set(ReminderService.TV_SHOW_TIME_KEY + showTime, "true");
        UiHelper.showToastMessage(mContext, "You will be notified for the " +
                showTime + " show.");
    }

    public void removeTVShowReminder(String showTime) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, ReminderService.class);
        // PendingIntent matching ignores extras, so this intent without the show time still
        // matches the one made by setTVShowReminder when the request code is the same.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, showTime.hashCode(), intent, 0);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent as well as the alarm makes it unusable even if something
        // else still holds it.
        pendingIntent.cancel();
        mKeyValueTable.delete(ReminderService.TV_SHOW_TIME_KEY + showTime);
    }

    public boolean isTVReminderSet(String showTime) {
        // Boolean.valueOf gives true only for "true" in any letter case; any other value, and
        // null, gives false.
        return Boolean.valueOf(mKeyValueTable.get(ReminderService.TV_SHOW_TIME_KEY + showTime));
    }

    private void showPdpNotification(NotificationContent notificationContent) {
        NotificationCompat.Builder builder = mAppNotifierBuilder.getNotificationBuilder(notificationContent);
        PendingIntent pendingIntent = mAppNotifierBuilder.getPendingIntent(ProductDetailFragment.class.getName(),
                notificationContent.getProductId(), mPushMessageType);
        builder.setContentIntent(pendingIntent);
        mNotificationManager.notify(PDP_NOTIFICATION_ID, builder.build());
    }

    private void showOrderStatusNotification(NotificationContent notificationContent) {
        NotificationCompat.Builder builder = mAppNotifierBuilder.getNotificationBuilder(notificationContent);
        PendingIntent pendingIntent = mAppNotifierBuilder.getPendingIntent(OrdersActivity.class.getName(),
                notificationContent.getOrderId(), mPushMessageType);
        builder.setContentIntent(pendingIntent);
        mNotificationManager.notify(ORDER_STATUS_NOTIFICATION_ID, builder.build());
    }

    private void showTVReminderNotification(NotificationContent notificationContent) {
        NotificationCompat.Builder builder = mAppNotifierBuilder.getNotificationBuilder(notificationContent);
        // The TV fragment name with an empty value tells the start activity to open the TV screen.
        builder.setContentIntent(mAppNotifierBuilder.getPendingIntent(HomeHelper.FragmentType.TV.name(), "",
                mPushMessageType));
        mNotificationManager.notify(TV_REMINDER_NOTIFICATION_ID, builder.build());
    }

    /**
     * Cart, live TV and offer page pushes open their screen (the start views of
     * PushMessage.getPushNotificationParameters); other types open the home screen.
     */
    private void showGeneralNotification(NotificationContent notificationContent) {
        String viewName = "";
        String viewValue = "";
        if (mPushMessageType.equals(PushMessage.PushMessageType.CART)) {
            viewName = HomeConstants.CART_VIEW;
        } else if (mPushMessageType.equals(PushMessage.PushMessageType.LIVE_ON_TV)) {
            viewName = HomeConstants.LIVE_ON_TV_VIEW;
        } else if (mPushMessageType.equals(PushMessage.PushMessageType.OFFER_PAGE)) {
            viewName = HomeConstants.NOTIFICATION_PROMOTION_VIEW;
            // Only offer page pushes pass a view value, the promo code; cart and live TV need only
            // the view name.
            viewValue = notificationContent.getPromoCode();
        }
        NotificationCompat.Builder builder = mAppNotifierBuilder.getNotificationBuilder(notificationContent);
        builder.setContentIntent(mAppNotifierBuilder.getPendingIntent(viewName, viewValue,
                mPushMessageType, notificationContent.getBody()));
        mNotificationManager.notify(GENERAL_NOTIFICATION_ID, builder.build());
    }

    private void showOfferNotification(final NotificationContent notificationContent) {
        PreferencesProvider preferencesProvider = new PreferencesProvider(mContext);
        // Offer pushes are dropped entirely when the user has turned offer notifications off.
        if (preferencesProvider.getOfferNotificationPreference()) {
            if (notificationContent.getPromoImageUrl().length() > 0) {
                // Width and height 0 ask Volley for the image at its full decoded size.
                ImageRequest imageRequest = new ImageRequest(notificationContent.getPromoImageUrl(),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                // With a picture, the body becomes the big picture summary, so the
                                // message text stays visible when the notification is expanded.
                                notificationContent.setSummary(notificationContent.getBody());
                                notificationContent.setPromoImage(response);
                                showOfferTypeNotification(notificationContent);
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // When the download fails, the offer is still posted without a picture, so
                        // the builder falls back to the big text style.
                        showOfferTypeNotification(notificationContent);
                    }
                });
                VolleyLib.getRequestQueue().add(imageRequest);
            } else {
                showOfferTypeNotification(notificationContent);
            }
        }
    }

    private void processPDPNotification(final NotificationContent notificationContent) {
        // Unlike offers, product pushes skip the preference check and are shown whether or not the
        // image loads.
        if (notificationContent.getPromoImageUrl().length() > 0) {
            ImageRequest imageRequest = new ImageRequest(notificationContent.getPromoImageUrl(),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            notificationContent.setSummary(notificationContent.getBody());
                            notificationContent.setPromoImage(response);
                            showPdpNotification(notificationContent);
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, null, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showPdpNotification(notificationContent);
                }
            });
            VolleyLib.getRequestQueue().add(imageRequest);
        } else {
            showPdpNotification(notificationContent);
        }

    }



    private void showOfferTypeNotification(NotificationContent notificationContent) {
        NotificationCompat.Builder builder = mAppNotifierBuilder.getNotificationBuilder(notificationContent);
        builder.setContentIntent(mAppNotifierBuilder.getPendingIntent("promotion_view",
                notificationContent.getPromoCode(), mPushMessageType, notificationContent.getBody()));
        // Using the hash of the body as the id lets offers with different text stack, while a
        // repeat of the same text replaces the earlier one.
        mNotificationManager.notify(notificationContent.getBody().hashCode(), builder.build());
    }

    private void showAppUpdateAvailableNotification(NotificationContent notificationContent) {
        NotificationCompat.Builder builder = mAppNotifierBuilder.getNotificationBuilder(notificationContent);
        builder.setContentIntent(mAppNotifierBuilder.getPendingIntentForUpdateRequired());
        mNotificationManager.notify(APP_UPDATE_NOTIFICATION_ID, builder.build());
    }
}
