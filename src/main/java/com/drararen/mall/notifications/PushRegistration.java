/*
 * Starts token registration by launching RegistrationIntentService, and later forwards the token
 * it gets to push, analytics and app code. sendRegistrationToServer sends at once when
 * SCJApplication.sAppReady is set, and otherwise attaches a callback so the token is sent from
 * onReady.
 */
package com.drararen.mall.notifications;

import android.content.Context;
import android.content.Intent;

import com.moengage.push.PushManager;
import com.drararen.mall.activity.RegistrationIntentService;
import com.drararen.mall.analytics.EventPublisher;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.ui.controllers.NotificationController;
import com.drararen.mall.utils.LogUtil;

public class PushRegistration {
    private static final String LOG_TAG = "PUSH_REGISTRATION";

    public void registerPush(Context context) {
        initGCM(context);
    }

    private void initGCM(Context context) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        context.startService(intent);
    }

    /**
     * The parameters are final so the anonymous callback can keep them until onReady runs.
     */
    public static void sendRegistrationToServer(final String registrationID, final Context context) {
        if (SCJApplication.sAppReady) {
            sendRegTokenToServer(registrationID, context);
        } else {
            attachOnReadyCallback(registrationID, context);
        }
    }

    private static void attachOnReadyCallback(final String registrationID, final Context context) {
        SCJApplication.AppReadyCallBack onReadyCallback = new SCJApplication.AppReadyCallBack() {

            @Override
            public void onReady() {
                sendRegTokenToServer(registrationID, context);
            }
        };
        SCJApplication.getInstance().attachCallback(onReadyCallback);
    }

    /**
     * Hands the token to the MoEngage PushManager, to the analytics subscribers and to the app's
     * own controller.
     */
    private static void sendRegTokenToServer(String token, Context context) {
        LogUtil logUtil = LogUtil.getInstance();
        logUtil.logI(LOG_TAG, "sendRegTokenToServer()");
        PushManager pushManager = PushManager.getInstance();
        pushManager.refreshToken(context, token);
        EventPublisher.getInstance().registerForPush(context, token);
        // A new controller is created for each token; nothing is kept here between calls.
        NotificationController controller = new NotificationController();
        controller.registerGCMToken(token);
    }

}
