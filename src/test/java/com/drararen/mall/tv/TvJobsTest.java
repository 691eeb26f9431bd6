/*
 * Drives live TV, its day-by-day schedule and show reminders through the real home screen, and
 * checks what shows against JSON fetched straight from the server at SERVER. Which show is on air
 * changes with the time of day, so the expected titles are read from the server's schedule at run
 * time and never fixed. Screens are reached by clicks and waits through AppDriver; waitShown, tile
 * and page find the views, and swipeLeft and popupList imitate a swipe and find an open pop-up
 * menu. The reminder test follows an alarm into ReminderService, then its notification back into
 * the app.
 */
package com.drararen.mall.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.entities.IntermediateProduct;
import com.drararen.mall.features.NotificationFeature;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.notifications.AppNotifier;
import com.drararen.mall.receivers.ReminderService;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.StartupActivity;
import com.drararen.mall.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Live TV, its schedule and show reminders, from the launcher against the store server stand-in.
 * What is on air depends on the time of day, so the expected shows come from the server's schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class TvJobsTest {

    /**
     * Base URL of the server the app talks to; used here only to fetch schedules and the
     * watched-time record directly.
     */
    private static final String SERVER = "http://api.store.example";
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void liveTv() throws Exception {
        HomeActivity home = AppDriver.startHome();
        // Up to nine digits that differ from run to run, so the new user's e-mail and phone are
        // unused.
        long n = System.nanoTime() % 1000000000L;
        String email = "tv" + n + "@mail.example";
        // The phone is "8" then n padded to nine digits, so it is always ten digits.
        assertEquals("OKAY", ProfileFeature.getInstance()
                .signUpUserWithEmail(email, "8" + String.format("%09d", n), "secret12").getStatus().name());
        // An empty date asks for today; the first on-air entry is what the tile and pager should
        // show.
        JSONObject onAir = schedule("", "SCJ").getJSONArray("onAir").getJSONObject(0);
        String product = onAir.getJSONArray("products").getJSONObject(0).getString("productTitle");

        // the home page's TV tile: the channels and what is on air
        assertTrue(AppDriver.texts(tile(home)).containsAll(List.of("SCJ Live", "SCJ Plus", product)));

        // Opens the live TV section from the bottom bar.
        home.findViewById(R.id.home_bottom_live_tv).performClick();
        ViewPager channels = (ViewPager) waitShown(home, R.id.tv_on_air_pager);
        // The product can load after the page shows, so it is waited for; the show name is checked
        // once it has.
        assertTrue(AppDriver.until(() -> AppDriver.texts(page(channels)).contains(product)));
        assertTrue(String.join("|", AppDriver.texts(page(channels))).contains(onAir.getString("showName")));

        // the stream goes to the YouTube player with the video the startup data names for SCJ
        Intent player = new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START")
                .setPackage("com.google.android.youtube");
        // Registers an activity for the player intent, so the app finds the YouTube player
        // installed and starts it.
        ResolveInfo youtube = new ResolveInfo();
        youtube.activityInfo = new ActivityInfo();
        youtube.activityInfo.packageName = "com.google.android.youtube";
        youtube.activityInfo.name = "StandalonePlayerActivity";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(player, youtube);
        page(channels).findViewById(R.id.tv_fragment_youtube_button).performClick();
        // The video id comes from the startup data for the SCJ channel.
        assertEquals("scjLiveTv01", shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("video_id"));

        // full screen: the products give way and the channels can't be swiped; Back leaves the TV
        TextView fullScreen = (TextView) page(channels).findViewById(R.id.tv_fragment_full_screen_button);
        // In full screen the button turns into an exit button and the product list is hidden.
        fullScreen.performClick();
        assertEquals("Exit full screen", fullScreen.getText().toString());
        assertFalse(page(channels).findViewById(R.id.tv_fragment_products_container).isShown());
        // Swiping is locked in full screen, so the pager stays on the first channel.
        swipeLeft(channels);
        assertEquals(0, channels.getCurrentItem());
        // More than a second passes before Back, ahead of the check that the server's timeViewed
        // is at least 1.
        Thread.sleep(1100);
        home.onBackPressed();
        AppDriver.idle();
        assertTrue(AppDriver.texts(tile(home)).contains(product));

        // the time watched reaches the server
        assertTrue(AppDriver.until(() -> get(SERVER + "/_stub/tvtime?user=" + email).optLong("timeViewed") >= 1));

        // a product on air opens from the tile, and back on the home page the tile shows them again
        View item = ((ViewGroup) tile(home).findViewById(R.id.horizontal_items_list_view)).getChildAt(0);
        // The name is read from the tile before the click, to match it against the product page
        // title.
        String name = ((TextView) item.findViewById(R.id.item_name)).getText().toString();
        item.performClick();
        TextView title = (TextView) waitShown(home, R.id.tv_pdp_product_title);
        assertTrue(AppDriver.until(() -> title.getText().toString().equals(name)));
        home.onBackPressed();
        assertTrue(AppDriver.until(() -> AppDriver.texts(tile(home)).contains(product)));

        // fresh startup data builds the home page again as a product page opens (a link on a cold start)
        home.getHomeFragmentHelper().updateCacheData(StartupFeature.getInstance().getCachedData());
        // No listed product is passed, so the page must load product 1005 from the server after
        // the cache update.
        home.showPdp("1005", (IntermediateProduct) null, null);
        TextView linked = (TextView) waitShown(home, R.id.tv_pdp_product_title);
        assertTrue(AppDriver.until(() -> linked.getText().toString().startsWith("Kitchenova Air Fryer")));
    }

    @Test
    public void scheduleByDayAndChannel() throws Exception {
        HomeActivity home = AppDriver.startHome();
        home.findViewById(R.id.home_bottom_live_tv).performClick();
        TabLayout tabs = (TabLayout) waitShown(home, R.id.tv_parent_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        // The first tab's click opens the recently aired pager, one page per channel.
        ViewPager channels = (ViewPager) waitShown(home, R.id.tv_recently_aired_pager);
        // Only the date of yesterday is used, both for the label and for the schedule request.
        long yesterday = System.currentTimeMillis() - DAY;
        String[] codes = {"SCJ", "SCJPLUS"};
        for (int i = 0; i < codes.length; i++) {
            // Switching without animation, then idling, so page returns the new channel's page.
            channels.setCurrentItem(i, false);
            AppDriver.idle();
            View page = page(channels);
            TextView date = (TextView) page.findViewById(R.id.schdule_date);
            AppDriver.until(date::isShown);
            // The day label starts at today, formatted dd-MMM.
            assertEquals(new SimpleDateFormat("dd-MMM").format(System.currentTimeMillis()), date.getText().toString());
            // the day menu: today, then the days before it; the second entry is yesterday
            page.findViewById(R.id.past_thrashHold_layout).performClick();
            // The day menu opens in its own window, which popupList finds.
            ListView days = popupList();
            // Position 1 is the second entry, yesterday.
            days.performItemClick(days.getChildAt(1), 1, 1);
            assertEquals(new SimpleDateFormat("dd-MMM").format(yesterday), date.getText().toString());
            // the last show aired comes first, with its last product
            JSONArray aired = schedule(String.valueOf(yesterday), codes[i]).getJSONArray("pastShowSchedules")
                    .getJSONObject(0).getJSONArray("schedule");
            // The page lists the last aired show first and that show's last product first, so the
            // expected title is the last of each array.
            JSONArray last = aired.getJSONObject(aired.length() - 1).getJSONArray("products");
            String expected = last.getJSONObject(last.length() - 1).getString("productTitle");
            assertTrue(codes[i], AppDriver.until(() -> AppDriver.texts(page).contains(expected)));
        }
    }

    @Test
    public void reminderForAShow() throws Exception {
        HomeActivity home = AppDriver.startHome();
        Context app = RuntimeEnvironment.getApplication();
        AppNotifier notifier = NotificationFeature.getInstance().getAppNotifier();
        // The show starts an hour from now and runs an hour; that pair gives the label the
        // reminder is keyed on.
        long start = System.currentTimeMillis() + 3600 * 1000L;
        String showTime = DateUtils.getFormattedTVShowTime(start, start + 3600 * 1000L);

        notifier.setTVShowReminder(start, showTime);
        assertEquals("You will be notified for the " + showTime + " show.", ShadowToast.getTextOfLatestToast());
        assertTrue(notifier.isTVReminderSet(showTime));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only alarms aimed at ReminderService count, and exactly one must be set for the show's
        // start time.
        List<ShadowAlarmManager.ScheduledAlarm> set = reminderAlarms(alarms);
        assertEquals(1, set.size());
        ShadowAlarmManager.ScheduledAlarm alarm = set.get(0);
        assertEquals(start, alarm.getTriggerAtMs());

        // at its time the alarm starts the reminder service, which shows the notice
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // services the start began
        }
        // The loop above has drained the services started so far, so the next started service is
        // the one this alarm starts.
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ReminderService.class.getName(), started.getComponent().getClassName());
        // The service is created and handed the intent directly, since Robolectric does not run
        // started services by itself.
        Robolectric.buildIntentService(ReminderService.class, started).create().handleIntent();
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(showTime, shadowOf(notice).getContentText().toString());
        // Once the notice has shown, the reminder for that show is no longer marked as set.
        assertFalse(notifier.isTVReminderSet(showTime));

        // tapping it opens the live TV
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        // The tap goes to StartupActivity, which then starts HomeActivity on the live TV tabs.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, tap).setup().get();
        HomeActivity tv = Robolectric.buildActivity(HomeActivity.class, AppDriver.nextStarted(startup)).setup().get();
        assertTrue(waitShown(tv, R.id.tv_parent_tabs).isShown());
    }

    /** The alarms set for ReminderService. */
    static List<ShadowAlarmManager.ScheduledAlarm> reminderAlarms(ShadowAlarmManager alarms) {
        // An alarm with no pending intent, or whose intent names no component, is skipped.
        List<ShadowAlarmManager.ScheduledAlarm> reminders = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(ReminderService.class.getName())) {
                reminders.add(alarm);
            }
        }
        return reminders;
    }

    /** The schedule the server gives for a day ("" for today) and channel. */
    static JSONObject schedule(String date, String channel) {
        return get(SERVER + "/services/livetv/schedule?date=" + date + "&isDetRequired=true&channelName=" + channel);
    }

    static JSONObject get(String url) {
        // The \A delimiter makes next() return the whole body as one string.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        } catch (Exception e) {
            // Any network or JSON failure fails the test with the URL attached.
            throw new AssertionError(url, e);
        }
    }

    static View waitShown(HomeActivity activity, int id) {
        // A one-slot array, since the lambda can't assign a local; if the wait ends without the
        // view shown, what is returned is the last lookup, possibly null.
        final View[] view = new View[1];
        AppDriver.until(() -> (view[0] = activity.findViewById(id)) != null && view[0].isShown());
        return view[0];
    }

    /** The home page's TV tile on screen. */
    static View tile(HomeActivity home) {
        // The tile is the pager's parent, which holds the product list as well.
        return (View) waitShown(home, R.id.home_tv_viewpager).getParent();
    }

    /** The page of the pager that is on screen. */
    static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page in view is the child whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Starts at 90% of the width; ten moves of x/12 every 10 ms bring the finger to x/6, and
        // it lifts at x/12 at 110 ms.
        float x = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 12, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x / 12, y, 0));
        AppDriver.idle();
    }

    /** The list of the pop-up menu on screen. */
    @SuppressWarnings("unchecked")
    static ListView popupList() throws Exception {
        AppDriver.idle();
        // Reads the platform's private list of window root views by reflection; the last root is
        // the newest window, the pop-up.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        ListView list = roots.isEmpty() ? null : find(roots.get(roots.size() - 1));
        if (list == null) {
            throw new AssertionError("no pop-up menu");
        }
        return list;
    }

    private static ListView find(View view) {
        // Depth first, in child order; the first ListView found is returned, or null if there is
        // none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = find(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
