/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging), which no
 * registry serves in a version that has this class. Only what the app calls: the sender and the
 * data map of a push message. Like the real one it is read from the bundle of the delivering
 * intent: "from" is the sender, every other string extra is a data entry.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_FROM = "from";

    private final String mFrom;
    private final Map<String, String> mData;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> data = new HashMap<>();
        String from = null;
        if (bundle != null) {
            from = bundle.getString(KEY_FROM);
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Only "from" is dropped; Firebase also drops reserved google. and gcm. keys.
                if (!KEY_FROM.equals(key) && value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        mFrom = from;
        mData = Collections.unmodifiableMap(data);
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
