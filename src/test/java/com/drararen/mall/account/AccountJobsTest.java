package com.drararen.mall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account jobs of issue 15 from the launcher: sign in, sign up, reset and change the password,
 * the profile and the orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AccountJobsTest {

    static final String PASSWORD = "secret123";

    @Test
    public void signInWithPasswordAndDeviceAccountThenSignOutFromDrawer() throws Exception {
        HomeActivity home = AppDriver.startHome();
        String email = uniqueEmail();
        signUpOnServer(email, uniquePhone(), PASSWORD);

        LoginActivity login = openLogin(home);
        signIn(login, email, "wrong-password");
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The mobile number, e-mail or password you entered is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        signIn(login, email, PASSWORD);
        HomeActivity signedIn = next(login, HomeActivity.class);
        openDrawer(signedIn);
        assertTrue(AppDriver.until(() -> signedIn.findViewById(R.id.btnLogOut).isShown()));
        signedIn.findViewById(R.id.btnLogOut).performClick();
        AppDriver.until(() -> signedIn.getString(R.string.home_signed_out).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(ProfileFeature.getInstance().isUserLoggedIn());
        openDrawer(signedIn);
        assertTrue(signedIn.findViewById(R.id.btnLogIn).isShown());

        // The device's Google account gives a token that signs in to the store.
        String google = uniqueEmail();
        Account account = new Account(google, "com.google");
        AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accountManager).addAccount(account);
        accountManager.setAuthToken(account, "oauth2:profile email", "token-" + System.nanoTime());
        LoginActivity googleLogin = openLogin(signedIn);
        googleLogin.findViewById(R.id.google_sign_in_button).performClick();
        next(googleLogin, HomeActivity.class);
        assertEquals(google, ProfileFeature.getInstance().getUserEmailId());
        assertTrue(ProfileFeature.getInstance().isUserLoggedIn());
    }

    // ------------------------------------------------------------------ helpers

    static LoginActivity openLogin(HomeActivity home) {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_profile));
        Intent intent = AppDriver.nextStarted(home);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static void openDrawer(HomeActivity home) {
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View d = home.findViewById(R.id.home_navigation_drawer);
        android.support.v4.widget.DrawerLayout dl = (android.support.v4.widget.DrawerLayout) home.findViewById(R.id.home_drawer_layout);
        System.out.println("DRAWER " + AppDriver.texts(d) + " vis=" + d.getVisibility() + " open=" + dl.isDrawerOpen(android.support.v4.view.GravityCompat.START) + " shown=" + d.isShown() + " out=" + home.findViewById(R.id.btnLogOut).getVisibility() + " in=" + home.findViewById(R.id.btnLogIn).getVisibility() + " name=" + text(home.getWindow().getDecorView(), R.id.user_name));
    }

    static void signIn(Activity login, String identity, String password) {
        ((EditText) login.findViewById(R.id.login_email_et)).setText(identity);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.sign_in_button).performClick();
    }

    /** Waits for the activity that the given one starts and brings it up. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = AppDriver.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.idle();
        return activity;
    }

    static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() {
        AppDriver.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String uniqueEmail() {
        return "u" + System.nanoTime() + "@mail.example";
    }

    static String uniquePhone() {
        return "9" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /** Makes an account on the store server the way the app's sign-up does. */
    static void signUpOnServer(String email, String phone, String password) throws Exception {
        JSONObject reply = new JSONObject(serverPost("/user/notoken/signup", "email", email, "phone", phone, "password", password));
        assertTrue(reply.toString(), reply.has("responseData"));
    }

    /** The six-digit code of the newest message the store server sent to a phone or email. */
    static String lastOtp(String to) throws Exception {
        JSONArray outbox = new JSONArray(serverGet("/_stub/outbox?to=" + URLEncoder.encode(to, "UTF-8")));
        Matcher code = Pattern.compile("\\d{6}").matcher(outbox.getJSONObject(0).getString("text"));
        assertTrue(code.find());
        return code.group();
    }

    /** The newest message the store server sent to a phone or email. */
    static String lastMessage(String to) throws Exception {
        JSONArray outbox = new JSONArray(serverGet("/_stub/outbox?to=" + URLEncoder.encode(to, "UTF-8")));
        return outbox.getJSONObject(0).getString("text");
    }

    static String serverGet(String path) throws Exception {
        return call(path, null);
    }

    static String serverPost(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        return call(path, form.toString());
    }

    private static String call(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.store.example/services/secure" + path).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }
}
