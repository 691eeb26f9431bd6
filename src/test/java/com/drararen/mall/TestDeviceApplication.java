package com.drararen.mall;

import android.provider.Settings;

import com.drararen.mall.application.SCJApplication;

/**
 * The app as a device runs it. A device has an ANDROID_ID, which the app sends as its device id;
 * Robolectric has none, so each run gets one of its own before the app starts, and the store server
 * keeps each run's guest cart and push tokens apart (robolectric.properties names this class).
 */
public class TestDeviceApplication extends SCJApplication {

    @Override
    public void onCreate() {
        // This must come before super.onCreate so the app reads this id when it starts; nanoTime
        // makes the id differ between runs.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        super.onCreate();
    }
}
