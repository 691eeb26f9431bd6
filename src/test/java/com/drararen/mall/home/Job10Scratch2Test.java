package com.drararen.mall.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.drararen.mall.AppDriver;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.storage.filesystem.PreferencesProvider;
import com.drararen.mall.ui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Job10Scratch2Test {

    static void net(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        i.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on);
        app.sendBroadcast(i);
        AppDriver.idle();
        System.out.println("net now " + SCJApplication.getNetworkStateManager().getNetworkState());
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = AppDriver.startHome();
        AppDriver.until(() -> Job10ScratchTest.find(home.getWindow().getDecorView(), "Best sellers") != null);
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("pending " + new PreferencesProvider(app).isStartupUpdatePending() + " last " + SCJApplication.getKeyValueTable().get("last_update_time_key"));
        net(false);
        View best = Job10ScratchTest.find(home.getWindow().getDecorView(), "Volt X5 Smartphone 64 GB");
        Job10ScratchTest.click(best);
        AppDriver.idle(); AppDriver.idle(); AppDriver.idle();
        Job10ScratchTest.dump(home, "pdp offline");
        home.onBackPressed();
        AppDriver.idle();
        ShadowAlarmManager sam = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        System.out.println("alarms " + sam.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = sam.peekNextScheduledAlarm();
        System.out.println("alarm " + alarm + " interval " + (alarm == null ? 0 : alarm.getIntervalMs()));
        alarm.operation.send();
        AppDriver.idle();
        System.out.println("pending after alarm offline " + new PreferencesProvider(app).isStartupUpdatePending());
        long before = System.currentTimeMillis();
        Thread.sleep(5);
        net(true);
        AppDriver.until(() -> !new PreferencesProvider(app).isStartupUpdatePending());
        System.out.println("pending after reconnect " + new PreferencesProvider(app).isStartupUpdatePending() + " last " + SCJApplication.getKeyValueTable().get("last_update_time_key") + " before " + before);
    }
}
