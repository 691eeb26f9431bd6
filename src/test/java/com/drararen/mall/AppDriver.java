package com.drararen.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.StartupActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the app the way a device would: the launcher activity first, then each screen it starts.
 * The app's controllers work on their own threads and report to the main looper, so waiting means
 * running the main looper until a condition holds.
 */
public final class AppDriver {

    private static final long WAIT_MILLIS = 30000;

    private AppDriver() {
    }

    /** Starts the app from its launcher and returns the home screen it opens. */
    public static HomeActivity startHome() throws Exception {
        return startHomeController().get();
    }

    /** Starts the app from its launcher; the home screen's controller can pause or re-create it. */
    public static ActivityController<HomeActivity> startHomeController() throws Exception {
        StoreServerRule.ensureStarted();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent home = nextStarted(startup);
        if (home == null || !HomeActivity.class.getName().equals(home.getComponent().getClassName())) {
            throw new AssertionError("the launcher did not open the home screen: " + home);
        }
        ActivityController<HomeActivity> activity = Robolectric.buildActivity(HomeActivity.class, home).setup();
        idle();
        return activity;
    }

    /** Waits for the next activity that the given one starts and returns its intent, or null. */
    public static Intent nextStarted(Activity from) {
        final Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds or the wait runs out; returns the condition. */
    public static boolean until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            // The app's clock follows: work it delays (Volley hands loaded images on late) runs too.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper for a short while so that pending work and replies are handled. */
    public static void idle() {
        long end = System.currentTimeMillis() + 300;
        until(() -> System.currentTimeMillis() > end);
    }

    /** The texts of the shown text views below the given view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
