/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, Google Play
 * services), which no registry serves in a version that has this class. Only what the app calls,
 * and deleteInstanceId, with which a run changes the token. The token is made on this device (a
 * random id, kept for the life of the process or until deleteInstanceId) instead of being issued
 * by Firebase; the app registers it with the store server like a real one. As with Firebase, a
 * new token is announced by starting the app's FirebaseInstanceIdService (INSTANCE_ID_EVENT);
 * here whoever changes the token starts it.
 */
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;
    private String mToken;

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public synchronized String getToken() {
        if (mToken == null) {
            // Never null here; the real getToken gives null until Firebase issues one.
            mToken = UUID.randomUUID().toString();
        }
        return mToken;
    }

    /**
     * Deletes the instance id and its token; the next getToken makes a new one.
     */
    public synchronized void deleteInstanceId() throws IOException {
        mToken = null;
    }
}
