/*
 * Two Robolectric tests drive the TV singletons while the class rule's StoreServerRule is up. The
 * first test calls the channel schedule through TVFeature and builds the day menu with a
 * TVController that gets null as its first argument. It then asks for the recently aired shows of
 * one and two days back on two channels and checks each show's day and the order of the shows. The
 * second test sets, replaces and removes show reminders through the AppNotifier of
 * NotificationFeature. It reads back the alarms that the shadowed AlarmManager holds, filtered by
 * the reminderAlarms helper of TvJobsTest.
 */
package com.drararen.mall.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.drararen.mall.StoreServerRule;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.TvShowProperties;
import com.drararen.mall.features.NotificationFeature;
import com.drararen.mall.notifications.AppNotifier;
import com.drararen.mall.ui.controllers.TVController;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The rules live TV rests on: which day and channel a schedule answers for, and how show reminders
 * are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class TvRulesTest {

    @ClassRule
    public static final StoreServerRule SERVER = new StoreServerRule();

    /**
     * Milliseconds in a day: 24 * 3600 = 86,400 as an int, then times 1000L gives 86,400,000 as a
     * long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void scheduleAnswersForTheDayAndChannelAsked() {
        TVFeature feature = TVFeature.getInstance();
        // Called before the controller is built and before getPastThrashHolds is read; its return
        // value is not used here.
        feature.getChannelScheduleList();
        // the day menu: today, then as many days before it as the server keeps, newest first
        List<String> dates = new TVController(null, feature).getPastDates();
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM");
        // The menu holds today plus the number of past days that getPastThrashHolds gives as text.
        // If that text is "2", three entries are expected.
        assertEquals(Integer.parseInt(feature.getPastThrashHolds()) + 1, dates.size());
        for (int i = 0; i < dates.size(); i++) {
            // Entry i must be today minus i days in dd-MMM form, in the default locale and time
            // zone. For example, entry 2 is formatted from 172,800,000 ms before now.
            assertEquals(format.format(System.currentTimeMillis() - i * DAY), dates.get(i));
        }
        // each day and channel asked answers with that channel's shows of that day, last aired first
        for (int daysBack = 1; daysBack <= 2; daysBack++) {
            // One and two days back as epoch milliseconds, passed to the feature as decimal text.
            long date = System.currentTimeMillis() - daysBack * DAY;
            for (String channel : new String[] {"SCJ", "SCJPLUS"}) {
                // The result maps channel codes to lists; the entry for the channel asked supplies
                // the products.
                List<Product> aired = feature.getRecentlyAiredProductList(String.valueOf(date), channel)
                        .get(channel).getProduct();
                assertFalse(channel, aired.isEmpty());
                // Starting at Long.MAX_VALUE lets the first show pass. Each later start must be no
                // later than the one before, so the shows run newest first, with ties allowed.
                long previousStart = Long.MAX_VALUE;
                for (Product product : aired) {
                    TvShowProperties show = product.getTvShowProperties();
                    // The same day is judged by dayOf on the requested date and on each show's
                    // start time.
                    assertEquals(channel, dayOf(date), dayOf(show.getStartTime()));
                    assertTrue(channel, show.getStartTime() <= previousStart);
                    previousStart = show.getStartTime();
                }
            }
        }
    }

    @Test
    public void remindersAreKeptPerShowUntilCancelled() {
        Context app = RuntimeEnvironment.getApplication();
        // Reminders go through the notifier held by the NotificationFeature singleton, and their
        // alarms are read from the shadow of the application's AlarmManager.
        AppNotifier notifier = NotificationFeature.getInstance().getAppNotifier();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();

        // Each reminder is keyed by its time-slot text. The first two are one and two hours ahead
        // (3,600,000 and 7,200,000 ms).
        notifier.setTVShowReminder(now + 3600000L, "09:00 - 12:00 PM");
        notifier.setTVShowReminder(now + 7200000L, "12:00 - 03:00 PM");
        // set again with another time, the show keeps one alarm, at the new time
        notifier.setTVShowReminder(now + 5400000L, "09:00 - 12:00 PM");
        // Two alarms, not three, are expected. The 09:00 slot, moved to 90 minutes (5,400,000 ms),
        // is expected first and the 12:00 slot at 120 minutes second.
        List<ShadowAlarmManager.ScheduledAlarm> set = TvJobsTest.reminderAlarms(alarms);
        assertEquals(2, set.size());
        assertEquals(now + 5400000L, set.get(0).getTriggerAtMs());
        // RTC counts in wall-clock time and does not wake the device.
        assertEquals(AlarmManager.RTC, set.get(0).getType());
        assertEquals(now + 7200000L, set.get(1).getTriggerAtMs());
        assertTrue(notifier.isTVReminderSet("09:00 - 12:00 PM") && notifier.isTVReminderSet("12:00 - 03:00 PM"));

        // cancelling one show takes its alarm and mark away and leaves the other
        notifier.removeTVShowReminder("09:00 - 12:00 PM");
        // The alarms are read again after the removal, because the earlier list was taken before
        // it.
        set = TvJobsTest.reminderAlarms(alarms);
        assertEquals(1, set.size());
        assertEquals(now + 7200000L, set.get(0).getTriggerAtMs());
        assertFalse(notifier.isTVReminderSet("09:00 - 12:00 PM"));
        assertTrue(notifier.isTVReminderSet("12:00 - 03:00 PM"));
    }

    /**
     * Day of the year, 1 to 366, of an epoch-millisecond time in the default time zone.
     */
    private static int dayOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
}
