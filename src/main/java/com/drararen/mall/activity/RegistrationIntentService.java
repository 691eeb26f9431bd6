/*
 * Runs on the IntentService worker thread, fetches the current Firebase instance token and hands
 * it to PushRegistration to be sent to the server. Any exception is logged and the token is
 * dropped.
 */
package com.drararen.mall.activity;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.drararen.mall.notifications.PushRegistration;
import com.drararen.mall.utils.LogUtil;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "TokenRegistration";

    public RegistrationIntentService() {
        // IntentService uses this name for its worker thread.
        super(TAG);

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String token;
        try {
            token = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "token received in RegistrationIntentService");

            PushRegistration.sendRegistrationToServer(token, this);


        } catch (Exception e) {

            LogUtil.getInstance().logE(TAG, "Failed to complete token refresh");

        }

    }

}
