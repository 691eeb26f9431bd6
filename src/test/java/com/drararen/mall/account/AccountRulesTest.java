/*
 * Checks the rules under the account screens by driving them in Robolectric from a signed-out
 * start, with each account made fresh on the server through the helpers imported from
 * AccountJobsTest so that runs do not collide. Sign-in state lives in the ProfileFeature singleton
 * and is shared by every screen in a test, so a test signs out before it opens the next login.
 * Waits go through AppDriver.until, which returns false on timeout, so waits that must succeed sit
 * inside assertTrue. Toasts are read by clearing ShadowToast, acting, then waiting for one to
 * appear. Orders placed in a test are cancelled on the server before it ends.
 */
package com.drararen.mall.account;

import static com.drararen.mall.account.AccountJobsTest.PASSWORD;
import static com.drararen.mall.account.AccountJobsTest.addAddress;
import static com.drararen.mall.account.AccountJobsTest.cancelOnServer;
import static com.drararen.mall.account.AccountJobsTest.drawFrames;
import static com.drararen.mall.account.AccountJobsTest.find;
import static com.drararen.mall.account.AccountJobsTest.lastMessage;
import static com.drararen.mall.account.AccountJobsTest.lastOtp;
import static com.drararen.mall.account.AccountJobsTest.latestDialog;
import static com.drararen.mall.account.AccountJobsTest.next;
import static com.drararen.mall.account.AccountJobsTest.openLogin;
import static com.drararen.mall.account.AccountJobsTest.openPasswordReset;
import static com.drararen.mall.account.AccountJobsTest.placeCodOrder;
import static com.drararen.mall.account.AccountJobsTest.receiveSms;
import static com.drararen.mall.account.AccountJobsTest.serverPost;
import static com.drararen.mall.account.AccountJobsTest.setText;
import static com.drararen.mall.account.AccountJobsTest.signIn;
import static com.drararen.mall.account.AccountJobsTest.signInFor;
import static com.drararen.mall.account.AccountJobsTest.signUpOnServer;
import static com.drararen.mall.account.AccountJobsTest.startSignedOut;
import static com.drararen.mall.account.AccountJobsTest.text;
import static com.drararen.mall.account.AccountJobsTest.uniqueEmail;
import static com.drararen.mall.account.AccountJobsTest.uniquePhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.activities.ProfileActivity;
import com.drararen.mall.ui.activities.ResetPasswordActivity;
import com.drararen.mall.ui.controllers.LoginActivityController;
import com.drararen.mall.ui.fragments.SignInFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the account jobs rest on: what the sign-in and sign-up forms accept, where a sign-in
 * goes next, how the one time passwords are read and checked, and when an item can be cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AccountRulesTest {

    @Test
    public void signInAndSignUpFormsRejectBadInputBeforeAskingTheServer() throws Exception {
        HomeActivity home = startSignedOut();
        LoginActivity login = openLogin(home);
        // The four cases run from emptiest to nearly right: a blank identity, digits too short for
        // a phone, an address without a dot in its domain, and a good phone with a blank password.
        assertToast(login, () -> signIn(login, "", PASSWORD), R.string.forgot_blank_phone);
        assertToast(login, () -> signIn(login, "98765", PASSWORD), R.string.login_mobile_field_error);
        assertToast(login, () -> signIn(login, "someone@nowhere", PASSWORD), R.string.login_email_field_error);
        assertToast(login, () -> signIn(login, "9876543210", ""), R.string.login_pwd_field_error);

        // Switches the same LoginActivity to its sign-up form; idle lets the main looper handle
        // the switch before the sign-up fields are filled.
        login.findViewById(R.id.tv_sign_up).performClick();
        AppDriver.idle();
        assertToast(login, () -> signUp(login, "", "98765", PASSWORD, PASSWORD), R.string.login_mobile_field_error);
        assertToast(login, () -> signUp(login, "a@b", uniquePhone(), PASSWORD, PASSWORD), R.string.login_email_field_error);
        // A fresh phone here means that only the password fields can be what is refused.
        assertToast(login, () -> signUp(login, "", uniquePhone(), PASSWORD, ""), R.string.passwords_empty);
        // Both fields match, so the five-letter password is refused for its length and not for a
        // mismatch.
        assertToast(login, () -> signUp(login, "", uniquePhone(), "short", "short"), R.string.chgpwd_pwd_field_error);
        assertToast(login, () -> signUp(login, "", uniquePhone(), PASSWORD, PASSWORD + "x"), R.string.confirm_pwd_field_error);
        // Nothing started and nobody signed in after nine refusals shows that each refusal came
        // from the form itself.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(ProfileFeature.getInstance().isUserLoggedIn());
    }

    @Test
    public void signInContinuesOnTheScreenThatAskedForIt() throws Exception {
        HomeActivity home = startSignedOut();
        String email = uniqueEmail();
        String phone = uniquePhone();
        // The account exists only on the server, so the app learns of it through the sign-in
        // below.
        signUpOnServer(email, phone, PASSWORD);

        // No screen asked: home, which then asks an account without an email for one.
        LoginActivity login = openLogin(home);
        signIn(login, email, PASSWORD);
        // The login intent names no screen that asked, so the sign-in lands on home and the login
        // finishes.
        next(login, HomeActivity.class);
        assertTrue(login.isFinishing());

        // My orders of a given order: the orders screen opens on it.
        addAddress(phone, "5 Lake View");
        // The address must exist first, since the order is placed with it; the argument to
        // placeCodOrder is passed as is.
        String orderId = placeCodOrder("300601");
        signOut();
        // These extras copy what the orders screen puts in its login intent: the screen's enum
        // name under one key and the order id under the other.
        Intent orders = new Intent().putExtra(SignInFragment.STARTED_FROM_CLASS_KEY, LoginActivity.STARTED_FROM_CLASS_VALUES.Orders.name())
                .putExtra(SignInFragment.STARTED_FROM_CLASS_VALUE, orderId);
        Intent opened = AppDriver.nextStarted(signInFrom(orders, email));
        assertEquals(OrdersActivity.class.getName(), opened.getComponent().getClassName());
        OrdersActivity order = Robolectric.buildActivity(OrdersActivity.class, opened).setup().get();
        // The screen is treated as open on the order only once "Order Details" is among its shown
        // texts.
        assertTrue(AppDriver.until(() -> AppDriver.texts(order.getWindow().getDecorView()).contains("Order Details")));
        // Cancelled so that the order does not stay open in this account for the later steps.
        cancelOnServer(orderId + "-1");

        // The wish list: home opens on it.
        signOut();
        Intent wishList = new Intent().putExtra(SignInFragment.STARTED_FROM_CLASS_KEY, LoginActivity.STARTED_FROM_CLASS_VALUES.Wish_List.name());
        opened = AppDriver.nextStarted(signInFrom(wishList, email));
        // For the wish list the sign-in sends the user to home with the view to open named in the
        // extra "home_start_view_name".
        assertEquals("wishListView", opened.getStringExtra("home_start_view_name"));

        // A session that ended on the server (the password was reset elsewhere): my orders asks
        // for a new sign-in, which drops the stale session and, signed in, only reports success.
        HomeActivity again = AppDriver.startHome();
        // Both posts go straight to the server, so the app still holds its old session, which the
        // server no longer honours.
        serverPost("/user/password/forgot", "identity", phone, "platform", "1");
        serverPost("/user/password/resetByToken", "identity", phone, "token", lastOtp(phone),
                "newPassword", "changed123", "cNewPassword", "changed123");
        again.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_myorders));
        OrdersActivity expired = next(again, OrdersActivity.class);
        // The orders screen meets the ended session, finishes and starts a login; the assertions
        // below check that the app also dropped the session.
        LoginActivity relogin = next(expired, LoginActivity.class);
        assertTrue(expired.isFinishing());
        assertFalse(ProfileFeature.getInstance().isUserLoggedIn());
        signIn(relogin, email, "changed123");
        AppDriver.until(relogin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(relogin).getResultCode());
        // Signed in again, the login only finishes with RESULT_OK and starts nothing, leaving the
        // next step to the screen that asked.
        assertNull(shadowOf(relogin).getNextStartedActivity());
        assertTrue(ProfileFeature.getInstance().isUserLoggedIn());
    }

    @Test
    public void oneTimePasswordsAreReadFromTheirOwnSmsAndCheckedByTheServer() throws Exception {
        HomeActivity home = startSignedOut();
        String email = uniqueEmail();
        String phone = uniquePhone();
        signUpOnServer(email, phone, PASSWORD);

        ResetPasswordActivity reset = openPasswordReset(home, phone);
        View screen = reset.getWindow().getDecorView();
        // Kept before any resend, so this is the first code sent for the reset and stays valid as
        // a template sample.
        String resetSms = lastMessage(phone);

        // A message in another template (here the welcome message) fills in nothing.
        receiveSms("5757", "Welcome to the store! Your account is ready.");
        // The field stays empty: only a message in the reset template gets its code copied in.
        assertEquals("", text(screen, R.id.reset_pwd_otp_et));
        // A wrong code is refused with the server's message; the password stays.
        setText(reset, R.id.reset_pwd_otp_et, wrongCode(resetSms));
        setText(reset, R.id.reset_pwd_new_et, "renewed123");
        setText(reset, R.id.reset_pwd_confirm_et, "renewed123");
        // The server, not the form, judges the code, so its own message text is expected.
        assertToastText(reset, () -> reset.findViewById(R.id.reset_pwd_submit_button).performClick(),
                "The one time password you entered is incorrect");
        assertFalse(reset.isFinishing());
        // A code asked for again replaces the first one.
        assertToastText(reset, () -> reset.findViewById(R.id.reset_pwd_resend_otp_tv).performClick(),
                reset.getString(R.string.reset_pwd_otp_sent, phone));
        setText(reset, R.id.reset_pwd_otp_et, code(resetSms));
        // The first code, correct before the resend, is now refused, showing the resend replaced
        // it.
        assertToastText(reset, () -> reset.findViewById(R.id.reset_pwd_submit_button).performClick(),
                "The one time password you entered is incorrect");
        // Delivering the newest message fills the field from it, so the submit that follows
        // succeeds without typing the code.
        receiveSms("5757", lastMessage(phone));
        reset.findViewById(R.id.reset_pwd_submit_button).performClick();
        next(reset, LoginActivity.class);

        // The profile's phone change reads only the mobile-number template.
        ProfileActivity profile = signInFor(AppDriver.startHome(), ProfileActivity.class, email, "renewed123");
        String newPhone = uniquePhone();
        profile.findViewById(R.id.profile_change_phone_tv).performClick();
        setText(profile, R.id.profile_new_phone_et, newPhone);
        profile.findViewById(R.id.profile_send_otp_button).performClick();
        // The verify button showing means the code for the new phone has been asked for, so an SMS
        // now has a field to fill.
        AppDriver.until(() -> profile.findViewById(R.id.profile_verify_phone_button).isShown());
        receiveSms("5757", resetSms);
        // The reset message is of the wrong template for this screen, so the field is left empty.
        assertEquals("", text(profile.getWindow().getDecorView(), R.id.profile_phone_otp_et));
        setText(profile, R.id.profile_phone_otp_et, wrongCode(lastMessage(newPhone)));
        assertToastText(profile, () -> profile.findViewById(R.id.profile_verify_phone_button).performClick(),
                "The one time password you entered is incorrect");
        // A refused code leaves the shown phone as it was.
        assertEquals(phone, text(profile.getWindow().getDecorView(), R.id.profile_phone_tv));
    }

    @Test
    public void anItemIsCancelledOnceWithAReasonAndRemarks() throws Exception {
        HomeActivity home = startSignedOut();
        String email = uniqueEmail();
        String phone = uniquePhone();
        signUpOnServer(email, phone, PASSWORD);
        OrdersActivity orders = signInFor(home, OrdersActivity.class, email);
        addAddress(phone, "7 Hill Road");
        String orderId = placeCodOrder("300601");
        orders.finish();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_myorders));
        OrdersActivity list = next(home, OrdersActivity.class);
        View screen = list.getWindow().getDecorView();
        AppDriver.until(() -> AppDriver.texts(screen).contains("Order Id: " + orderId));

        find(screen, 0, "Cancel", 0).performClick();
        AppDriver.idle();
        // Submitting is refused first for a missing reason and then for missing remarks, each with
        // its own toast.
        assertToastText(list, () -> list.findViewById(R.id.submit_button).performClick(), "Please select reason");
        list.findViewById(R.id.suborder_cancel_reason_container).performClick();
        ListView reasons = (ListView) latestDialog().findViewById(R.id.lv_options_list);
        // Picks the first option of the reason dialog; the chosen text then shows in the form.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        assertEquals("Ordered by mistake", text(screen, R.id.suborder_cancel_reason_tv));
        assertToastText(list, () -> list.findViewById(R.id.submit_button).performClick(), "Please provide additional remarks");
        setText(list, R.id.cancel_order_additional_remarks, "Wrong size");
        list.findViewById(R.id.submit_button).performClick();
        // The success panel, shown only after the server accepts the cancel, is waited for; a
        // timeout fails the test.
        assertTrue(AppDriver.until(() -> list.findViewById(R.id.order_cancel_success_layout).isShown()));

        // Cancelled: no second cancel and no invoice are offered for it.
        list.findViewById(R.id.back_to_order_bttn).performClick();
        OrdersActivity after = next(list, OrdersActivity.class);
        View again = after.getWindow().getDecorView();
        AppDriver.until(() -> AppDriver.texts(again).contains("Order Id: " + orderId));
        List<String> row = AppDriver.texts(again);
        assertTrue(row.toString(), row.contains("Cancelled") && row.contains("Track"));
        // contains compares whole texts, so "Cancelled" does not count as "Cancel"; the row must
        // have no plain Cancel action left.
        assertFalse(row.toString(), row.contains("Cancel") || row.contains("E-mail invoice"));
    }

    /**
     * The shorter screen keeps some rows out of view, so reaching the last rows needs a scroll.
     */
    @Test
    @Config(qualifiers = "w400dp-h720dp")
    public void myOrdersLoadTenAtATimeAsTheListIsScrolled() throws Exception {
        HomeActivity home = startSignedOut();
        String email = uniqueEmail();
        String phone = uniquePhone();
        signUpOnServer(email, phone, PASSWORD);
        signInFor(home, OrdersActivity.class, email).finish();
        addAddress(phone, "9 Park Street");
        List<String> orderIds = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            orderIds.add(placeCodOrder("300601"));
        }

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_myorders));
        OrdersActivity orders = next(home, OrdersActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.lv_orders);
        AppDriver.until(() -> list.getCount() > 0);
        // Eleven orders give a first page of ten.
        assertEquals(10, list.getCount());
        // The last order placed is on the first page, so the list runs newest first.
        assertTrue(AppDriver.texts(list).contains("Order Id: " + orderIds.get(10)));
        list.setSelection(list.getCount() - 1);
        // Drawing lays the list out at the selection, so it sees the scroll to its end and asks
        // for the next page.
        drawFrames(orders);
        // The next page brings the one order left, for 11 rows in all.
        assertTrue(AppDriver.until(() -> list.getCount() == 11));
        list.setSelection(10);
        drawFrames(orders);
        // Row 10 is the oldest order, the first one placed.
        assertTrue(AppDriver.texts(list).contains("Order Id: " + orderIds.get(0)));

        // Each order's id with "-1" added is what cancelOnServer is given, as in the earlier
        // tests.
        for (String orderId : orderIds) {
            cancelOnServer(orderId + "-1");
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void signOut() {
        // Ends the session the app holds, so the next login starts from a signed-out app.
        new LoginActivityController().logoutUser();
    }

    /** Opens the login as the screen named in the extras does and signs in there. */
    private static LoginActivity signInFrom(Intent extras, String identity) {
        // Copies the extras into an intent aimed at LoginActivity, as the screen that asks for a
        // sign-in builds it, and signs in with the shared test password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(extras).setClass(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        signIn(login, identity, PASSWORD);
        return login;
    }

    private static void signUp(Activity login, String email, String phone, String password, String confirm) {
        setText(login, R.id.signup_email_et, email);
        setText(login, R.id.signup_mobile_no_et, phone);
        // The sign-up form reuses the login password fields for its password and its confirmation.
        setText(login, R.id.login_password_et, password);
        setText(login, R.id.login_password_confirm_et, confirm);
        login.findViewById(R.id.sign_up_button).performClick();
    }

    private static void assertToast(Activity activity, Runnable action, int message) {
        assertToastText(activity, action, activity.getString(message));
    }

    private static void assertToastText(Activity activity, Runnable action, String message) {
        // Cleared first so that a toast from an earlier step cannot pass for this one; if none
        // comes within the wait, the assertion compares against null and fails.
        ShadowToast.reset();
        action.run();
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static String code(String sms) {
        // Keeps the first run of six digits when only non-digits come before it; for "Your code is
        // 123456." the result is "123456". A message not matching is returned unchanged.
        return sms.replaceAll("\\D*(\\d{6}).*", "$1");
    }

    private static String wrongCode(String sms) {
        String code = code(sms);
        // Changes only the last digit, up by one with 9 wrapping to 0, so "123459" gives "123450"
        // and the result never equals the real code.
        return code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1));
    }
}
