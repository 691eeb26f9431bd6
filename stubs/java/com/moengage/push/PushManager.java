/*
 * Stand-in for com.moengage.push.PushManager (MoEngage marketing push SDK), which no registry
 * serves. Only what the app calls. Nothing is sent to MoEngage: the token handed over and any
 * MoEngage payload are only logged, since MoEngage campaigns need MoEngage's service.
 */
package com.moengage.push;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class PushManager {

    private static final String TAG = "MoEngagePushStandIn";
    private static PushManager sInstance;

    private final PushHandler mPushHandler = new PushHandler();

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void refreshToken(Context context, String token) {
        Log.d(TAG, "push token handed over: " + (token != null));
    }

    public PushHandler getPushHandler() {
        return mPushHandler;
    }

    public static class PushHandler {
        public void handlePushPayload(Context context, Map<String, String> payload) {
            Log.i(TAG, "MoEngage push not shown (no MoEngage service): " + payload);
        }
    }
}
