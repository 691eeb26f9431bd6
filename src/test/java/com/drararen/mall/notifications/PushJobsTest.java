/*
 * Checks the app's push handling on two sides: the token list the server keeps for the device,
 * read over HTTP by serverTokens, and the notifications posted to Robolectric's shadow
 * NotificationManager. Messages are delivered by push, which starts MyFirebaseListenerService with
 * the data as key/value extras. tap sends a notification's PendingIntent, runs the StartupActivity
 * it launched, and passes the HomeActivity intent that comes out to the running home screen
 * through onNewIntent. openFromNotification compares the top back stack entry before and after a
 * tap to name the screen that opened.
 */
package com.drararen.mall.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.drararen.mall.AppDriver;
import com.drararen.mall.activity.MyFirebaseInstanceIDService;
import com.drararen.mall.activity.MyFirebaseListenerService;
import com.drararen.mall.activity.RegistrationIntentService;
import com.drararen.mall.analytics.TrackingJobsTest;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.activities.StartupActivity;
import com.drararen.mall.ui.controllers.HomeConstants;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Push notices: the push token reaches the store server, and each push message shows a
 * notification whose tap opens the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Test
    public void pushTokenIsRegisteredOnceReadyAndAgainWhenItChanges() throws Exception {
        AppDriver.startHome();
        // The application started the registration service; run it as the system would.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric records the start of a service but does not run it, so the recorded intent
        // is run by hand; startCommand(0, 1) passes no flags and start id 1.
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        String first = FirebaseInstanceId.getInstance().getToken();
        // The server list is polled rather than read once, because the upload may still be in
        // flight when startCommand returns.
        assertTrue(AppDriver.until(() -> serverTokens().contains(first)));
        // The same token must also appear as the label of a Push/RegistrationId tracking hit,
        // checked with the helper from TrackingJobsTest.
        assertTrue(TrackingJobsTest.hitsContain("&ec=Push", "&ea=RegistrationId", "&el=" + first));

        // A new token: Firebase starts the instance id service.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        // deleteInstanceId drops the current token, so the next getToken call is issued a new one;
        // the instance id service is then started directly, as Firebase does when the token is
        // refreshed.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String second = FirebaseInstanceId.getInstance().getToken();
        assertTrue(AppDriver.until(() -> serverTokens().contains(second)));
    }

    @Test
    public void eachPushShowsANotificationThatOpensItsScreen() throws Exception {
        HomeActivity home = AppDriver.startHome();
        // Shown side by side: each keeps its own tap.
        push("type", "pdp", "title", "Air fryer", "message", "Back in stock", "productId", "1005");
        push("type", "order_status", "title", "Order", "message", "Your order is shipped", "orderId", "5001");
        push("type", "offer", "title", "Flash sale", "message", "Flash sale is on", "promoCode", "FLASHSALE");
        push("type", "cart_page", "title", "Your cart", "message", "Items wait in your cart");
        // Four pushes of four types give four notifications, so none has replaced an earlier one.
        assertEquals(4, notifications().size());
        assertEquals("PDP", openFromNotification(home, "Air fryer"));
        assertEquals("BROWSE", openFromNotification(home, "Flash sale"));
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains("Flash Sale"));
        assertEquals("CART", openFromNotification(home, "Your cart"));
        // An order status tap opens an activity rather than a fragment, so it is followed through
        // tap and nextStarted instead of openFromNotification.
        tap(home, notification("Order"));
        Intent orders = AppDriver.nextStarted(home);
        assertEquals(OrdersActivity.class.getName(), orders.getComponent().getClassName());
        // The orderId sent in the push reaches OrdersActivity as extra_order_id.
        assertEquals("5001", orders.getStringExtra("extra_order_id"));

        push("type", "live_tv", "title", "On air", "message", "Watch us live");
        assertEquals("TV", openFromNotification(home, "On air"));
        push("type", "offer_page", "title", "Offer page", "message", "See the offers", "promoCode", "DAILY18");
        assertEquals("BROWSE", openFromNotification(home, "Offer page"));
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains("Daily 18"));

        // A marketing platform message goes to its own handler, not to the app's notifier.
        int shown = notifications().size();
        push("push_from", "moengage", "title", "Campaign", "message", "From the marketing platform");
        // The count is taken just before this push, so equality proves the push added no
        // notification of its own.
        assertEquals(shown, notifications().size());
        // That handling is observed only through the log line it writes under this tag.
        assertTrue(ShadowLog.getLogsForTag("MoEngagePushStandIn").stream()
                .anyMatch(log -> log.msg.contains("From the marketing platform")));
    }

    @Test
    public void pushTypesMapToTheirStartViews() throws Exception {
        AppDriver.startHome();
        // The type is matched ignoring case; an unknown type opens the home screen.
        push("type", "CART_PAGE", "title", "Cart", "message", "Cart reminder");
        // startViewName reads the extra from the intent saved in the PendingIntent, without
        // sending it.
        assertEquals(HomeConstants.CART_VIEW, startViewName(notification("Cart")));
        push("type", "clearance", "title", "Other", "message", "Something else");
        // An unknown type still gets the extra, set to the empty string, which stands for the home
        // screen.
        assertEquals("", startViewName(notification("Other")));

        // A payload that reaches the launcher itself (its "agent" extra) is mapped there.
        Intent payload = new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class)
                .putExtra("agent", "fcm").putExtra("type", "offer_page").putExtra("promoCode", "DAILY18");
        // The payload is handed to StartupActivity directly, with no notification in between; the
        // intent it then starts must carry the promotion view and the promo code.
        Intent home = AppDriver.nextStarted(Robolectric.buildActivity(StartupActivity.class, payload).setup().get());
        assertEquals(HomeConstants.NOTIFICATION_PROMOTION_VIEW, home.getStringExtra(HomeConstants.EXTRA_START_VIEW_NAME));
        assertEquals("DAILY18", home.getStringExtra(HomeConstants.EXTRA_START_VIEW_VALUE));
    }

    private static String startViewName(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(HomeConstants.EXTRA_START_VIEW_NAME);
    }

    /**
     * Asks the server which push tokens it holds for this app and returns them in the server's
     * order.
     */
    private static List<String> serverTokens() {
        List<String> tokens = new ArrayList<>();
        try {
            // Without a device id (none under Robolectric) the server keys the app by its address,
            // which this request shares.
            String deviceId = SCJApplication.getInstance().getDevice().getDeviceId();
            URL url = new URL("http://api.store.example/_stub/device?id="
                    + (deviceId == null ? "" : URLEncoder.encode(deviceId, "UTF-8")));
            try (InputStream in = url.openStream()) {
                JSONArray array = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONArray("pushTokens");
                for (int i = 0; i < array.length(); i++) {
                    tokens.add(array.getString(i));
                }
            }
        } catch (Exception e) {
            // Any I/O or JSON failure becomes an AssertionError, so the caller never gets a
            // partial list.
            throw new AssertionError(e);
        }
        return tokens;
    }

    /** Delivers a push message as Firebase does: the service is started with the data as extras. */
    private static void push(String... data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseListenerService.class);
        // data holds key, value pairs, so an odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        // The service is built, created and started with the intent; AppDriver.idle follows before
        // the caller looks at the notifications.
        Robolectric.buildService(MyFirebaseListenerService.class, intent).create().startCommand(0, 1);
        AppDriver.idle();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static Notification notification(String title) {
        for (Notification notification : notifications()) {
            // The title must match EXTRA_TITLE exactly; with two notifications of one title, the
            // first in the manager's list is returned.
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /**
     * Taps the notification and follows the launcher to the home screen, which (singleTask) gets
     * the start view as a new intent.
     */
    private static void tap(HomeActivity home, Notification notification) throws Exception {
        notification.contentIntent.send();
        // Sending the PendingIntent is recorded by Robolectric as an activity start, which must be
        // the launcher.
        Intent startup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        // The launcher is run with the intent it was started by, and must in turn start
        // HomeActivity.
        Intent intent = AppDriver.nextStarted(Robolectric.buildActivity(StartupActivity.class, startup).setup().get());
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The existing home screen gets the intent through onNewIntent instead of a second
        // HomeActivity being built.
        new Instrumentation().callActivityOnNewIntent(home, intent);
        AppDriver.idle();
    }

    /** The screen (HomeHelper.FragmentType) that the tap put on top of the home screen. */
    private static String openFromNotification(HomeActivity home, String title) throws Exception {
        // The top entry id is taken before the tap so the wait below can tell when a new entry is
        // pushed.
        int before = topEntryId(home);
        tap(home, notification(title));
        // The result of the wait is not asserted; if nothing new is pushed, the old top entry's
        // name is returned and the caller's comparison fails.
        AppDriver.until(() -> topEntryId(home) != before);
        FragmentManager fragments = home.getSupportFragmentManager();
        return fragments.getBackStackEntryAt(fragments.getBackStackEntryCount() - 1).getName();
    }

    private static int topEntryId(HomeActivity home) {
        FragmentManager fragments = home.getSupportFragmentManager();
        int count = fragments.getBackStackEntryCount();
        // -1 stands for an empty back stack, so even the first entry pushed counts as a change.
        return count == 0 ? -1 : fragments.getBackStackEntryAt(count - 1).getId();
    }
}
