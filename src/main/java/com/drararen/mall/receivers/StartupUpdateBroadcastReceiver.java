/*
 * Starts a startup data update when its broadcast arrives: at once if the application reports
 * itself ready, otherwise by registering a callback with the application that runs the update when
 * it becomes ready.
 */
package com.drararen.mall.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.services.scheduler.StartupUpdateHandler;

/**
 * Broadcast receiver for startup update.
 * <p/>
 */
public class StartupUpdateBroadcastReceiver extends BroadcastReceiver {

    private Context mContext;
    private StartupUpdateHandler mUpdateHandler;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        mContext = context;

        // The handler is created before the readiness check so that the deferred callback finds it
        // set.
        mUpdateHandler = new StartupUpdateHandler(mContext);

        if (SCJApplication.sAppReady) {
            mUpdateHandler.updateStartupData();
        } else {
            SCJApplication.getInstance().attachCallback(mAppReadyCallback);
        }

    }

    private SCJApplication.AppReadyCallBack mAppReadyCallback = new SCJApplication.AppReadyCallBack() {

        @Override
        public void onReady() {
            if (mUpdateHandler != null) {
                mUpdateHandler.updateStartupData();
            }
        }
    };

}
