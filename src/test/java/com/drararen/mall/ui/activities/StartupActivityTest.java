package com.drararen.mall.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.drararen.mall.StoreServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher loads the startup data from the store stand-in server and opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @ClassRule
    public static final StoreServerRule SERVER = new StoreServerRule();

    @Test
    public void startupOpensHome() throws InterruptedException {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();

        // The application's set-up and the startup request run on worker threads and report to
        // the main looper.
        Intent started = null;
        // A 30 s limit makes a stalled startup fail the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 30000;
        while (started == null && System.currentTimeMillis() < deadline) {
            // The sleep gives the worker threads time to finish.
            Thread.sleep(50);
            // Runs whatever they posted to the main looper, which may start the next activity.
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }

        assertNotNull("HomeActivity was not started", started);
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // The launcher finishes itself once home is started.
        assertTrue(activity.isFinishing());
    }
}
