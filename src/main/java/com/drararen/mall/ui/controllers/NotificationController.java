/*
 * Sends a push token to NotificationFeature on a new thread; nothing reports success or failure
 * back to the caller.
 */
package com.drararen.mall.ui.controllers;

import com.drararen.mall.features.NotificationFeature;

public class NotificationController {

    public void registerGCMToken(final String gcmToken) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                NotificationFeature.getInstance().registerGCMToken(gcmToken);
            }
        });
        thread.start();
    }
}
