package com.drararen.mall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.StoreServerRule;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.receivers.NetworkStateBroadcastReceiver;
import com.drararen.mall.services.StartUpService;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.StartupActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.IUpdateCallBack;
import com.drararen.mall.ui.controllers.StartupController;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The rules the start rests on: the cached startup data is served first and the fresh data
 * replaces it when StartupFeature.shouldRefresh says so; a failure is shown only when nothing was
 * served.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupRulesTest {

    /**
     * One store server serves every test of the class.
     */
    @ClassRule
    public static final StoreServerRule SERVER = new StoreServerRule();

    /**
     * The name of the file the app keeps the startup data in. newProcess and dataFile both depend
     * on it.
     */
    private static final String DATA_FILE = "SCJStartUpData";
    private static final String LAST_UPDATE_KEY = "last_update_time_key";
    private static final long MINUTE = 60 * 1000;

    @Test
    public void cacheIsServedFirstAndFreshDataOnlyWhenNeeded() throws Exception {
        // The app's singletons are touched only once the application reports ready.
        AppDriver.until(() -> SCJApplication.sAppReady);

        // No copy anywhere and no network: nothing is served and the fresh load fails.
        newProcess(false);
        connectivity(false);
        StartupController controller = new StartupController();
        // With no copy, nothing is served. Only an update is asked for.
        assertEquals(Collections.singletonList("update"), cached(controller));
        // The fresh load is the one that reports the failure when nothing was served.
        assertEquals(Collections.singletonList("failure NETWORK_ERROR"), fresh(controller));

        // Online the first load comes from the server and is written to disk ...
        connectivity(true);
        assertEquals(Collections.singletonList("served"), cached(new StartupController()));
        // The file is written after serving. The wait lasts until it is non-empty, and the idle
        // lets the writing finish.
        assertTrue(AppDriver.until(() -> dataFile().length() > 0));
        AppDriver.idle();

        // ... so that the next process serves it from there without the network.
        newProcess(true);
        connectivity(false);
        assertEquals(Collections.singletonList("served"), cached(new StartupController()));

        // A due refresh is asked for after the cache was served; its failure is not reported.
        lastUpdate(System.currentTimeMillis() - 30 * MINUTE);
        controller = new StartupController();
        // 30 minutes is past the 25-minute interval, so the update is asked for after "served".
        assertEquals(List.of("served", "update"), cached(controller));
        // Offline the due refresh fails, and nothing is reported because the cache was already
        // served.
        assertEquals(Collections.emptyList(), fresh(controller));

        // Online again the refresh is fetched, and then it is no longer due.
        connectivity(true);
        assertEquals(Collections.singletonList("fresh"), fresh(controller));
        assertFalse(StartupFeature.getInstance().shouldRefresh());
    }

    @Test
    public void refreshIsDueAfterTwentyFiveMinutesOrWithoutAnEarlierLoad() {
        AppDriver.until(() -> SCJApplication.sAppReady);
        StartupFeature feature = StartupFeature.getInstance();

        // With no stored time, a refresh is always due.
        SCJApplication.getKeyValueTable().delete(LAST_UPDATE_KEY);
        assertTrue(feature.shouldRefresh());
        lastUpdate(System.currentTimeMillis());
        assertFalse(feature.shouldRefresh());
        // 24 minutes ago is inside the 25-minute interval.
        long twentyFourAgo = System.currentTimeMillis() - 24 * MINUTE;
        lastUpdate(twentyFourAgo);
        // Within the interval only a new calendar day makes it due.
        assertEquals(!sameDay(twentyFourAgo), feature.shouldRefresh());
        // 25 minutes is the point where the interval alone makes a refresh due.
        lastUpdate(System.currentTimeMillis() - 25 * MINUTE);
        assertTrue(feature.shouldRefresh());
    }

    @Test
    public void startShowsTheFailureOnlyWhenNothingWasServed() throws Exception {
        AppDriver.until(() -> SCJApplication.sAppReady);
        newProcess(false);
        connectivity(false);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        View retry = startup.findViewById(R.id.startup_retry_button);
        assertTrue(AppDriver.until(() -> retry.getVisibility() == View.VISIBLE));
        assertEquals(startup.getString(R.string.network_error),
                ((TextView) startup.findViewById(R.id.startup_status_text)).getText().toString());
        // While the start fails, no screen is opened.
        assertNull(shadowOf(startup).getNextStartedActivity());

        connectivity(true);
        retry.performClick();
        assertEquals(HomeActivity.class.getName(), AppDriver.nextStarted(startup).getComponent().getClassName());
        assertTrue(AppDriver.until(() -> dataFile().length() > 0));
        AppDriver.idle();

        // With the disk copy a start without the network opens the home screen, with no message.
        newProcess(true);
        connectivity(false);
        // A refresh is due and there is no network, yet the served cache keeps the failure from
        // showing.
        lastUpdate(System.currentTimeMillis() - 30 * MINUTE);
        StartupActivity again = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), AppDriver.nextStarted(again).getComponent().getClassName());
        assertEquals(View.GONE, again.findViewById(R.id.startup_retry_button).getVisibility());
    }

    @After
    public void reconnect() {
        connectivity(true);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * What a new process of the app holds: the startup service starts empty; the disk copy of the
     * startup data stays when kept.
     */
    private static void newProcess(boolean keepDiskCopy) throws Exception {
        // Clearing the private static instance makes the next start build the service anew, as a
        // new process would.
        Field instance = StartUpService.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (!keepDiskCopy) {
            SCJApplication.getFileSystem().getContext().deleteFile(DATA_FILE);
        }
    }

    private static File dataFile() {
        Context context = SCJApplication.getFileSystem().getContext();
        return new File(context.getFilesDir(), DATA_FILE);
    }

    private static void lastUpdate(long millis) {
        SCJApplication.getKeyValueTable().set(LAST_UPDATE_KEY, String.valueOf(millis));
    }

    private static boolean sameDay(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Only the day of the month is compared. That is enough here, because two times 24 minutes
        // apart that fall in different months also have different day numbers.
        return then.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE);
    }

    /** See HomeJobsTest: the system's connectivity broadcast, handed to the app's receiver. */
    private static void connectivity(boolean connected) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected);
        new NetworkStateBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        AppDriver.idle();
    }

    /** What StartupController.getCachedData reports: "served", then "update" when it asks for one. */
    private static List<String> cached(StartupController controller) {
        // Synchronized because the callbacks may come from the controller's worker thread.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        controller.getCachedData(new IUpdateCallBack<HomeItems, String, String>() {
            @Override
            public void success(HomeItems result) {
                events.add("served");
            }

            @Override
            public void failure(String result) {
                events.add("failure " + result);
            }

            @Override
            public void update(String result) {
                events.add("update");
            }
        });
        return settled(events);
    }

    /** What StartupController.updateData reports: "fresh", a failure, or nothing. */
    private static List<String> fresh(StartupController controller) {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        controller.updateData(new ICallback<HomeItems, String>() {
            @Override
            public void success(HomeItems result) {
                events.add("fresh");
            }

            @Override
            public void failure(String result) {
                events.add("failure " + result);
            }
        });
        return settled(events);
    }

    /** The events once the controller's worker thread has had time to report them all. */
    private static List<String> settled(List<String> events) {
        // A fixed 3000 ms wait rather than waiting for the first event. An empty result and a
        // second event after "served" can only be seen once the time is up.
        long end = System.currentTimeMillis() + 3000;
        AppDriver.until(() -> System.currentTimeMillis() > end);
        // A copy, so events arriving later do not change the list that was returned.
        return new ArrayList<>(events);
    }
}
