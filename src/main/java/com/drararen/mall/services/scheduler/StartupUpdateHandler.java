/*
 * Keeps startup data fresh. A repeating alarm broadcasts a fixed action, and updateStartupData
 * fetches new data when the network is connected; otherwise it records in preferences that an
 * update is still pending. The alarm interval lives in a static field that each register method
 * sets before scheduling, so the last call decides the period.
 */
package com.drararen.mall.services.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.common.NetworkStateManager;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.storage.filesystem.PreferencesProvider;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.StartupController;

public class StartupUpdateHandler {

    /**
     * 6 hours is 1000*60*60*6 = 21,600,000 ms and 30 minutes is 1,800,000 ms; both products fit in
     * int before widening to long.
     */
    public static final long BACKGROUND_UPDATE_INTERVAL_MILLIS = 1000 * 60 * 60 * 6;
    public static final long FOREGROUND_UPDATE_INTERVAL_MILLIS = 1000 * 60 * 30;

    private Context mContext;
    public static final int REQUEST_CODE_ALARM_BROADCAST = 1222;

    private static long sUpdateInterval = BACKGROUND_UPDATE_INTERVAL_MILLIS;

    public StartupUpdateHandler(Context context){
        mContext = context;
    }

    public void updateStartupData() {

        if(SCJApplication.getNetworkStateManager().getNetworkState().equals(NetworkStateManager.NetworkState.CONNECTED)){
            StartupController controller = new StartupController();
            controller.updateData(new ICallback<HomeItems, String>() {
                @Override
                public void success(HomeItems result) {
                    // Only success clears the pending flag; a failure leaves whatever value was
                    // stored before.
                    setUpdatePending(false);
                }

                @Override
                public void failure(String result) {

                }
            });
        }
        else {
            setUpdatePending(true);
        }
    }

    private void setUpdatePending(boolean updateRequired){
        PreferencesProvider preferences = new PreferencesProvider(mContext);
        preferences.setStartupUpdatePending(updateRequired);
    }

    private static void registerUpdates(Context context){
        Intent intent = new Intent("com.hs18.application.HS18Application.ACTION_STARTUP");
        // The same request code and action give an equal PendingIntent, so rescheduling replaces
        // the earlier alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_ALARM_BROADCAST, intent, 0);
        // The first broadcast comes one interval after now and then repeats every interval on the
        // elapsed-realtime clock, which does not wake the device.
        long triggerTimeMillis = SystemClock.elapsedRealtime() + sUpdateInterval;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerTimeMillis, sUpdateInterval, pendingIntent);
    }

    public static void registerBackgroundStartupUpdate(Context context){
        sUpdateInterval = BACKGROUND_UPDATE_INTERVAL_MILLIS;
        registerUpdates(context);
    }

    public static void registerForegroundStartupUpdate(Context context){
        sUpdateInterval = FOREGROUND_UPDATE_INTERVAL_MILLIS;
        registerUpdates(context);
    }
}
