/*
 * Handles a refreshed Firebase instance token by resetting the GCM token flag on the shared
 * NotificationFeature and then handing the new token to PushRegistration to be sent to the server.
 */
package com.drararen.mall.activity;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.drararen.mall.features.NotificationFeature;
import com.drararen.mall.notifications.PushRegistration;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "TokenRegistration";

    @Override
    public void onTokenRefresh() {

        // getToken can return null when no token has been generated yet, and the value is passed
        // on without a check.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");
        sendRegistrationToServer(refreshedToken);


    }

    /**
     * PushRegistration defers the send until the application reports ready, so a token refreshed
     * during startup is sent too.
     */
    private void sendRegistrationToServer(String refreshedToken) {

        // The flag is set false before the send starts.
        NotificationFeature.getInstance().setGCMTokenFlag(false);
        PushRegistration.sendRegistrationToServer(refreshedToken, this);

    }

}
