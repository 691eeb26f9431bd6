/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, Google Play
 * services), which no registry serves in a version that has this class. Only what the app calls.
 * The token is made on this device (a random id, kept for the life of the process) instead of
 * being issued by Firebase; the app registers it with the store server like a real one.
 */
package com.google.firebase.iid;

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
            mToken = UUID.randomUUID().toString();
        }
        return mToken;
    }
}
