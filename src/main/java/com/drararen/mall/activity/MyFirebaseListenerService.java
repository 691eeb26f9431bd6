/*
 * Receives Firebase Cloud Messaging data messages and routes each payload by origin. Payloads from
 * MoEngage go to MoEngage's push handler with the application context. Other payloads become a
 * PushMessage type and NotificationContent, which are shown through NotificationFeature's
 * notifier. Until SCJApplication.sAppReady is true, those other payloads are parked on an
 * app-ready callback and shown once onReady fires.
 */
package com.drararen.mall.activity;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.push.PushManager;
import com.moengage.pushbase.push.MoEngageNotificationUtils;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.features.NotificationFeature;
import com.drararen.mall.notifications.NotificationContent;
import com.drararen.mall.notifications.PushMessage;

import java.util.Map;

public class MyFirebaseListenerService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseListenerService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom() + " data:: " + remoteMessage.getData());

        if (remoteMessage != null) {

            // Only the data map of the message is used, and its notification fields are ignored.
            final Map<String, String> pushPayload = remoteMessage.getData();

            if (MoEngageNotificationUtils.isFromMoEngagePlatform(pushPayload)) {
                Context context = getApplicationContext();
                PushManager.getInstance().getPushHandler().handlePushPayload(context, pushPayload);
            } else {

                if (SCJApplication.sAppReady)
                    processNotification(pushPayload);
                else
                    attachOnReadyCallback(pushPayload);
            }
        }

    }

    /**
     * Derives the push type through a static lookup and the content through a new PushMessage,
     * both from the same raw payload.
     */
    private void processNotification(Map<String, String> pushPayload) {

        PushMessage pushMessage = new PushMessage();
        PushMessage.PushMessageType pushMessageType = PushMessage.getPushType(pushPayload);
        NotificationContent notificationContent = pushMessage.getNotificationContent(pushPayload);
        NotificationFeature.getInstance().getAppNotifier().showNotification(pushMessageType, notificationContent);
    }

    /**
     * The payload is final so the anonymous callback can still process it after this service call
     * has returned.
     */
    private void attachOnReadyCallback(final Map<String, String> pushPayload) {

        SCJApplication.getInstance().attachCallback(new SCJApplication.AppReadyCallBack() {

            @Override
            public void onReady() {
                processNotification(pushPayload);
            }
        });

    }

}
