/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Instance ID), which no
 * registry serves in a version that has this class. Only what the app uses: a service that calls
 * onTokenRefresh when it is started, as Firebase starts it when the token changes.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * Called when a (new) token is available; subclasses read it from FirebaseInstanceId.
     */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
