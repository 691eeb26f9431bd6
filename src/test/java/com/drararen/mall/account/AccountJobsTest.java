/*
 * Robolectric tests that drive the real app from its launcher against the store server and check
 * sign-in, sign-up, password reset and change, profile edits and the order screens from end to
 * end. Each test starts signed out through startSignedOut, works the views as a user would, and
 * follows each started activity with next, which builds it from the intent the previous screen
 * fired. Helpers also act for the device and the network: receiveSms broadcasts a hand-built PDU,
 * and serverGet and serverPost reach the server directly to set up accounts, read its outbox and
 * check results. Emails and phones made from System.nanoTime keep each test's accounts apart,
 * because the app's singletons outlive a test method.
 */
package com.drararen.mall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.application.AppConfig;
import com.drararen.mall.address.AddressListActivity;
import com.drararen.mall.cart.CartFeature;
import com.drararen.mall.checkout.CheckoutController;
import com.drararen.mall.checkout.CheckoutFeature;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.OrderCancelRequestResponse;
import com.drararen.mall.entities.PaymentRequest;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.features.OrderFeature;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.activities.ProfileActivity;
import com.drararen.mall.ui.activities.ResetPasswordActivity;
import com.drararen.mall.ui.activities.SaveCardsActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.LoginActivityController;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account jobs from the launcher: sign in, sign up, reset and change the password,
 * the profile and the orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AccountJobsTest {

    /**
     * The password of every account the helpers make; the four-argument signInFor passes it unless
     * a test gives another.
     */
    static final String PASSWORD = "secret123";

    /**
     * Checks a failed sign-in, then a good one that loads the account's server-side cart, the
     * prompt for a missing email, and signing out from the drawer.
     */
    @Test
    public void signInAsksForMissingEmailReloadsCartAndSignsOutFromDrawer() throws Exception {
        HomeActivity home = startSignedOut();
        // The account has a phone but an empty email, so after sign-in the app asks for an email.
        String phone = uniquePhone();
        // The account already has a cart, filled on another device.
        String otherDevice = signUpOnServer("", phone, PASSWORD);
        // Puts one item into the server cart under the session from the earlier sign-up, so the
        // app must fetch it rather than start with an empty cart.
        serverPostAs(otherDevice, "/cart/add", "itemId", "100601", "itemQty", "1");

        LoginActivity login = openLogin(home);
        signIn(login, phone, "wrong-password");
        // ShadowToast was reset inside signIn, so any toast seen now comes from this attempt.
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The mobile number, e-mail or password you entered is incorrect", ShadowToast.getTextOfLatestToast());
        // A failed sign-in leaves the login screen open for another try.
        assertFalse(login.isFinishing());

        signIn(login, phone, PASSWORD);
        HomeActivity signedIn = next(login, HomeActivity.class);
        // The account's cart is loaded; an account without an email is asked for one.
        assertTrue(AppDriver.until(() -> text(signedIn.getWindow().getDecorView(), R.id.home_bottom_cart)
                .equals("Cart (" + CartFeature.getInstance().getCurrentCartCount() + ")")));
        assertTrue(CartFeature.getInstance().getCurrentCartCount() >= 1);
        Dialog emailDialog = latestDialog();
        String email = uniqueEmail();
        ((EditText) emailDialog.findViewById(R.id.dialog_alert_editbox)).setText(email);
        emailDialog.findViewById(R.id.positiveActionButton).performClick();
        AppDriver.until(() -> !emailDialog.isShowing());
        // Looking the phone up by the new email proves the dialog saved the email on this account.
        assertEquals(phone, new JSONObject(serverPost("/user/phone", "email", email)).getString("phone"));

        openDrawer(signedIn);
        assertTrue(signedIn.findViewById(R.id.btnLogOut).isShown());
        signedIn.findViewById(R.id.btnLogOut).performClick();
        // The wait compares with String.valueOf so that a null toast reads as "null" instead of
        // throwing.
        AppDriver.until(() -> signedIn.getString(R.string.home_signed_out).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        openDrawer(signedIn);
        assertTrue(signedIn.findViewById(R.id.btnLogIn).isShown());
        assertFalse(ProfileFeature.getInstance().isUserLoggedIn());
    }

    /**
     * Signs in with an account the device's AccountManager holds; the login screen reads it and
     * its OAuth token, and the profile's email must then be that account's name.
     */
    @Test
    public void signInWithDeviceAccount() throws Exception {
        HomeActivity home = startSignedOut();
        String google = uniqueEmail();
        Account account = new Account(google, "com.google");
        AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accountManager).addAccount(account);
        // The token type must match the scope string the app asks for, or the shadow
        // AccountManager has no token to return.
        accountManager.setAuthToken(account, "oauth2:profile email", "token-" + System.nanoTime());

        LoginActivity login = openLogin(home);
        login.findViewById(R.id.google_sign_in_button).performClick();
        HomeActivity signedIn = next(login, HomeActivity.class);
        openDrawer(signedIn);
        assertTrue(signedIn.findViewById(R.id.btnLogOut).isShown());
        assertEquals(google, ProfileFeature.getInstance().getUserEmailId());
    }

    /**
     * Sign-up with an email the server already holds must show the error toast and mark the email
     * field; changing only the email then succeeds.
     */
    @Test
    public void signUpShowsEmailInUseThenMakesTheAccount() throws Exception {
        HomeActivity home = startSignedOut();
        String taken = uniqueEmail();
        signUpOnServer(taken, uniquePhone(), PASSWORD);

        LoginActivity login = openLogin(home);
        // Switches the login screen to its sign-up form, which shares the password field with
        // sign-in.
        login.findViewById(R.id.tv_sign_up).performClick();
        AppDriver.idle();
        String phone = uniquePhone();
        setText(login, R.id.signup_email_et, taken);
        setText(login, R.id.signup_mobile_no_et, phone);
        setText(login, R.id.login_password_et, PASSWORD);
        setText(login, R.id.login_password_confirm_et, PASSWORD);
        ShadowToast.reset();
        login.findViewById(R.id.sign_up_button).performClick();
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("An account with e-mail " + taken + " already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.email_id_error).isShown());

        String email = uniqueEmail();
        // Only the email changes; phone and both passwords stay filled from the failed attempt.
        setText(login, R.id.signup_email_et, email);
        login.findViewById(R.id.sign_up_button).performClick();
        next(login, HomeActivity.class);
        assertTrue(ProfileFeature.getInstance().isUserLoggedIn());
        assertEquals(phone, new JSONObject(serverPost("/user/phone", "email", email)).getString("phone"));
    }

    /**
     * Resets a forgotten password with the OTP from an SMS, signs in with it, then changes it
     * again from the profile.
     */
    @Test
    public void resetPasswordWithSmsOtpThenChangeItInProfile() throws Exception {
        HomeActivity home = startSignedOut();
        String email = uniqueEmail();
        String phone = uniquePhone();
        signUpOnServer(email, phone, PASSWORD);

        ResetPasswordActivity reset = openPasswordReset(home, phone);
        // The OTP arrives by SMS and is filled in.
        receiveSms("5757", lastMessage(phone));
        assertEquals(lastOtp(phone), text(reset.getWindow().getDecorView(), R.id.reset_pwd_otp_et));
        setText(reset, R.id.reset_pwd_new_et, "renewed123");
        setText(reset, R.id.reset_pwd_confirm_et, "renewed123");
        reset.findViewById(R.id.reset_pwd_submit_button).performClick();
        // A successful reset sends the user back to login instead of signing them in.
        LoginActivity again = next(reset, LoginActivity.class);
        signIn(again, email, "renewed123");
        HomeActivity signedIn = next(again, HomeActivity.class);

        signedIn.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_profile));
        ProfileActivity profile = next(signedIn, ProfileActivity.class);
        profile.findViewById(R.id.profile_change_pwd_button).performClick();
        setText(profile, R.id.profile_old_pwd_et, "renewed123");
        setText(profile, R.id.profile_new_pwd_et, "changed123");
        setText(profile, R.id.profile_confirm_pwd_et, "changed123");
        ShadowToast.reset();
        profile.findViewById(R.id.profile_change_pwd_submit_button).performClick();
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(profile.getString(R.string.profile_pwd_changed), ShadowToast.getTextOfLatestToast());
        // A direct login with the new password must return responseData, so the change reached the
        // server.
        assertTrue(new JSONObject(serverPost("/user/login", "identity", email, "password", "changed123")).has("responseData"));
    }

    /**
     * Walks the profile screen: rename, phone change confirmed by SMS OTP, the address list, and
     * the saved-cards page.
     */
    @Test
    public void profileEditsNameAndPhoneAndOpensAddressesAndSavedCards() throws Exception {
        HomeActivity home = startSignedOut();
        String email = uniqueEmail();
        signUpOnServer(email, uniquePhone(), PASSWORD);
        // Opening the profile while signed out goes through the login, which then reopens the
        // profile.
        ProfileActivity profile = signInFor(home, ProfileActivity.class, email);
        View screen = profile.getWindow().getDecorView();
        AppDriver.until(() -> text(screen, R.id.profile_email_tv).equals(email));

        profile.findViewById(R.id.profile_edit_button).performClick();
        setText(profile, R.id.profile_first_name_et, "Asha");
        setText(profile, R.id.profile_last_name_et, "Rao");
        profile.findViewById(R.id.profile_save_button).performClick();
        assertTrue(AppDriver.until(() -> text(screen, R.id.profile_name_tv).endsWith("Asha Rao")));

        // A new mobile number is confirmed with the OTP the SMS brings.
        String phone = uniquePhone();
        profile.findViewById(R.id.profile_change_phone_tv).performClick();
        setText(profile, R.id.profile_new_phone_et, phone);
        profile.findViewById(R.id.profile_send_otp_button).performClick();
        AppDriver.until(() -> profile.findViewById(R.id.profile_verify_phone_button).isShown());
        receiveSms("5757", lastMessage(phone));
        assertEquals(lastOtp(phone), text(screen, R.id.profile_phone_otp_et));
        profile.findViewById(R.id.profile_verify_phone_button).performClick();
        assertTrue(AppDriver.until(() -> text(screen, R.id.profile_phone_tv).equals(phone)));
        assertEquals(phone, new JSONObject(serverPost("/user/phone", "email", email)).getString("phone"));

        // The address is saved through the app's profile feature, so the list screen must load it
        // from the server.
        addAddress(phone, "12 Hill Road");
        profile.findViewById(R.id.profile_addresses_tv).performClick();
        AddressListActivity addresses = next(profile, AddressListActivity.class);
        assertTrue(AppDriver.until(() -> AppDriver.texts(addresses.getWindow().getDecorView()).contains("12 Hill Road")));

        profile.findViewById(R.id.profile_saved_cards_tv).performClick();
        SaveCardsActivity cards = next(profile, SaveCardsActivity.class);
        WebView page = (WebView) cards.findViewById(R.id.save_cards_web_view);
        // The saved-cards screen shows a server page instead of native views; only the URL it
        // loaded is checked.
        assertEquals("https://api.store.example/services/secure/user/cards", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * The order flow: list, details, cancelling one sub-order (including turning the device and
     * restoring saved state), emailing an invoice, and tracking.
     */
    @Test
    public void ordersListDetailsCancelInvoiceAndTrack() throws Exception {
        HomeActivity home = startSignedOut();
        String email = uniqueEmail();
        String phone = uniquePhone();
        signUpOnServer(email, phone, PASSWORD);
        // Signs in by way of the orders screen and closes it; the test opens orders again later
        // from the menu.
        signInFor(home, OrdersActivity.class, email).finish();
        addAddress(phone, "12 Hill Road");
        // Two items ordered together, cash on delivery; the tail of the test relies on the order
        // holding sub-orders ending in -1 and -2.
        String orderId = placeCodOrder("100101", "300601");

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_myorders));
        Intent ordersIntent = AppDriver.nextStarted(home);
        ActivityController<OrdersActivity> ordersStart = Robolectric.buildActivity(OrdersActivity.class, ordersIntent).setup();
        OrdersActivity orders = ordersStart.get();
        View screen = orders.getWindow().getDecorView();
        AppDriver.until(() -> AppDriver.texts(screen).contains("Order Id: " + orderId));
        assertTrue(AppDriver.texts(screen).containsAll(List.of("Aurora Non-Stick Kadai 24 cm", "Zippit USB-C Cable 1 m")));
        // A sub-order drawn again, as when its row scrolls back, keeps one set of actions.
        ViewGroup actions = (ViewGroup) find(screen, R.id.myorder_gallery_selfservice_container, null, 0);
        View row = actions;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> gallery = (AdapterView<?>) row.getParent();
        int actionCount = actions.getChildCount();
        // Passes the row back as the convert view, as a scrolling list would; if the adapter
        // appended actions on each bind, the child count would grow.
        gallery.getAdapter().getView(gallery.getPositionForView(row), row, gallery);
        assertEquals(actionCount, actions.getChildCount());

        // Details: one shipment a sub-order, the gift coupon the kadai earned, the pricing.
        find(screen, R.id.myorder_gallery_item_imageView, null, 0).performClick();
        AppDriver.idle();
        // Expands the collapsed gift-coupon section, so its code and status become visible texts.
        find(screen, R.id.ll_order_gc_collapsed, null, 0).performClick();
        List<String> details = AppDriver.texts(screen);
        assertTrue(details.toString(), details.containsAll(List.of(orderId, "Aurora Non-Stick Kadai 24 cm", "Zippit USB-C Cable 1 m",
                "FLAT200", "Active", "COD", "R 1848", "12 Hill Road", "Pune Maharashtra 411038")));
        // Each row keeps its estimated delivery beside the status message.
        assertTrue(details.toString(), details.stream().anyMatch(t -> t.startsWith("Status : Under Process. Estimated delivery on")));
        // Pops the details fragment off the back stack, back to the list.
        orders.onBackPressed();
        AppDriver.idle();

        // Cancel the kadai with a reason; the form stays when the device is turned, and a screen
        // brought back after its process was gone starts again from the list.
        find(screen, 0, "Cancel", 0).performClick();
        AppDriver.idle();
        // A copy of the current configuration with only the orientation turned, passed through the
        // controller with the flags for orientation and screen size.
        Configuration turned = new Configuration(orders.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ordersStart.configurationChange(turned, orders.getResources().getDisplayMetrics(),
                ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
        Bundle saved = new Bundle();
        // Saves state as the system would before the process goes; the bundle then seeds a fresh
        // activity.
        ordersStart.pause().saveInstanceState(saved).resume();
        // A non-null saved state makes OrdersActivity pop its whole back stack, so this copy shows
        // the list, not the cancel form.
        OrdersActivity restored = Robolectric.buildActivity(OrdersActivity.class, ordersIntent).setup(saved).get();
        assertTrue(AppDriver.until(() -> AppDriver.texts(restored.getWindow().getDecorView()).contains("Order Id: " + orderId)));
        // The original activity still holds the cancel form; opening the reason field shows a list
        // dialog.
        orders.findViewById(R.id.suborder_cancel_reason_container).performClick();
        ListView reasons = (ListView) latestDialog().findViewById(R.id.lv_options_list);
        // Picks the second reason in the dialog's list, at position 1.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        setText(orders, R.id.cancel_order_additional_remarks, "Bought one at a shop");
        orders.findViewById(R.id.submit_button).performClick();
        assertTrue(AppDriver.until(() -> orders.findViewById(R.id.order_cancel_success_layout).isShown()));
        assertEquals("Aurora Non-Stick Kadai 24 cm has been cancelled.", text(screen, R.id.success_msg_tv));
        orders.findViewById(R.id.back_to_order_bttn).performClick();
        // The success screen's back button starts a new OrdersActivity instead of popping back, so
        // the list is fetched again with the cancelled state.
        OrdersActivity reloaded = next(orders, OrdersActivity.class);
        View list = reloaded.getWindow().getDecorView();
        AppDriver.until(() -> AppDriver.texts(list).contains("Cancelled"));

        // Email the invoice of the cable to the account's address.
        find(list, 0, "E-mail invoice", 0).performClick();
        Dialog invoice = latestDialog();
        assertEquals(email, text(invoice.getWindow().getDecorView(), R.id.email_invoice_edit_box));
        invoice.findViewById(R.id.positiveActionButton).performClick();
        // Sending swaps the invoice dialog for a confirmation dialog; waiting until the latest
        // dialog changes avoids reading the old one.
        AppDriver.until(() -> ShadowDialog.getLatestDialog() != invoice);
        assertEquals("The invoice has been sent to " + email, text(latestDialog().getWindow().getDecorView(), R.id.dialog_alert_message));
        // The server's outbox must hold the invoice mail, which starts with the order id.
        assertTrue(lastMessage(email).startsWith("Invoice for order " + orderId));
        latestDialog().dismiss();

        // Track the item, then the order from the home screen's track box.
        find(list, 0, "Track", 0).performClick();
        AppDriver.idle();
        WebView tracking = (WebView) reloaded.findViewById(R.id.web_view_fragment_web_view);
        // Tracking opens SelfServicePageFragment; the URL ends with the first sub-order's id.
        assertTrue(shadowOf(tracking).getLastLoadedUrl().endsWith("/customer/track/" + orderId + "-1"));
        // The page must have been loaded with the app's headers, so the session header equals the
        // signed-in auth code.
        assertEquals(ProfileFeature.getInstance().getAuthCode(), shadowOf(tracking).getLastAdditionalHttpHeaders().get("hs18_auth_app"));
        setText(home, R.id.track_order_edit_tv, orderId);
        home.findViewById(R.id.track_order_bttn).performClick();
        // A track from the home screen's box opens OrdersActivity with the order id, which opens
        // that order's details once the list has loaded.
        OrdersActivity tracked = next(home, OrdersActivity.class);
        assertTrue(AppDriver.until(() -> AppDriver.texts(tracked.getWindow().getDecorView()).contains("Order Details")));

        // The other sub-order is cancelled on the server so its stock goes back for later tests.
        cancelOnServer(orderId + "-2");
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The app from its launcher with nobody signed in: the app's singletons outlive a test method,
     * so a user signed in by an earlier one is signed out first.
     */
    static HomeActivity startSignedOut() throws Exception {
        // The user lets the app read incoming SMS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        // The first start may show someone signed in by an earlier test; only then does it sign
        // out and start once more.
        HomeActivity home = AppDriver.startHome();
        if (!ProfileFeature.getInstance().isUserLoggedIn()) {
            return home;
        }
        // Signing out through the controller clears the profile singleton; a second launch then
        // opens the home screen as a signed-out user.
        new LoginActivityController().logoutUser();
        return AppDriver.startHome();
    }

    static LoginActivity openLogin(HomeActivity home) {
        // The profile menu item opens the login screen while nobody is signed in.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_profile));
        Intent intent = AppDriver.nextStarted(home);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The reset password screen, asked for from the sign-in form with the given phone. */
    static ResetPasswordActivity openPasswordReset(HomeActivity home, String phone) {
        LoginActivity login = openLogin(home);
        // The forgot-password link reads the identity already typed into the sign-in field.
        setText(login, R.id.login_email_et, phone);
        login.findViewById(R.id.tv_login_forgot_pwd).performClick();
        return next(login, ResetPasswordActivity.class);
    }

    static void openDrawer(HomeActivity home) {
        // Frames are drawn before the home button and after it, so the drawer is laid out and
        // finishes sliding open before its buttons are checked.
        drawFrames(home);
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        drawFrames(home);
    }

    /** The drawer slides as frames are drawn. */
    static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the window must already be laid
        // out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms move the main looper's clock almost a second, with a draw after
        // each step.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** Signs in from a screen that needs it and returns the screen the login then opens. */
    static <T extends Activity> T signInFor(HomeActivity home, Class<T> screen, String identity) {
        return signInFor(home, screen, identity, PASSWORD);
    }

    /**
     * The screen finishes and starts login because nobody is signed in; after sign-in the login
     * starts the same screen again, which is returned.
     */
    static <T extends Activity> T signInFor(HomeActivity home, Class<T> screen, String identity, String password) {
        home.startActivity(new Intent(home, screen));
        LoginActivity login = next(next(home, screen), LoginActivity.class);
        signIn(login, identity, password);
        return next(login, screen);
    }

    /** Saves a Pune address for the signed-in user through the app's profile. */
    static void addAddress(String phone, String line) {
        // Holds the callback's result: TRUE on success, or the error message, so a failed
        // assertion shows why.
        final Object[] added = new Object[1];
        // The assertion below only passes if the callback has run by the time addAddress returns.
        ProfileFeature.getInstance().addAddress(false, "2", "Asha", "Rao", "", phone, line, "411038", "", "", "40108",
                new ICallback<Boolean, ResponseError>() {
                    @Override
                    public void success(Boolean result) {
                        added[0] = result;
                    }

                    @Override
                    public void failure(ResponseError error) {
                        added[0] = error.getErrorMessage();
                    }
                });
        assertEquals(Boolean.TRUE, added[0]);
    }

    /**
     * Places an order of the given items, one each, the way the app's checkout does with cash on
     * delivery: cart, checkout order, then the payment request for COD. Returns the order id.
     */
    static String placeCodOrder(String... itemIds) throws Exception {
        // Items go in one at a time, one unit each, through the app's cart, so the cart id below
        // belongs to the signed-in user.
        for (String itemId : itemIds) {
            addToCart(itemId);
        }
        // Empty promo codes; the checkout then builds the order from that cart.
        new CheckoutController().setCartIdAndPromoCode(CartFeature.getInstance().getCartResponse().getCart().getId(), "", "");
        final Order[] order = new Order[1];
        CheckoutFeature.getInstance().getOrderItem(new ICallback<Order, String>() {
            @Override
            public void success(Order result) {
                order[0] = result;
            }

            @Override
            public void failure(String result) {
                throw new AssertionError(result);
            }
        }, true);
        // getPaymentRequest needs the order the callback filled; if the callback never ran,
        // order[0] is null here.
        PaymentRequest request = new CheckoutController().getPaymentRequest(order[0]);
        request.mCode = "COD";
        Map<String, String> form = new HashMap<>();
        form.put("paymentRequest", new Gson().toJson(request));
        // Posts the request as the single form field paymentRequest, as the checkout's payment
        // page expects.
        String page = HttpService.getInstance().post(AppConfig.getCurrentConfiguration().getPayJSPUrl(), form).getResponseBody();
        // A page that calls back with the payment response means the server accepted the COD
        // payment.
        assertTrue(page, page.contains("callback.paymentResponse"));
        return order[0].getOrderId();
    }

    /** Cancels a sub-order through the app's order feature, so its stock goes back. */
    static void cancelOnServer(String subOrderId) {
        // Cancels with reason code OTHER, a remark and an empty third field, at the app's
        // configured cancellation URL.
        OrderCancelRequestResponse response = OrderFeature.getOrderCancellationStatus(subOrderId, "OTHER", "Test over", "",
                AppConfig.getCurrentConfiguration().getOrderCancellationUrl());
        assertEquals("success", response.getResponseStatus());
    }

    /** Puts an item into the cart of whoever uses the app now, through the app's cart. */
    static void addToCart(String itemId) {
        final Object[] added = new Object[1];
        // Quantity 1 of the item, with empty trailing arguments; a failure stores the first
        // error's message, and an empty error list would throw here instead.
        CartFeature.getInstance().addToCart(itemId, 0, 1, new ICallback<Boolean, List<ResponseError>>() {
            @Override
            public void success(Boolean result) {
                added[0] = result;
            }

            @Override
            public void failure(List<ResponseError> errors) {
                added[0] = errors.get(0).getErrorMessage();
            }
        }, "", "");
        assertEquals(Boolean.TRUE, added[0]);
    }

    static void signIn(Activity login, String identity, String password) {
        ((EditText) login.findViewById(R.id.login_email_et)).setText(identity);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        // Resetting first means any toast the waits find belongs to this sign-in.
        ShadowToast.reset();
        login.findViewById(R.id.sign_in_button).performClick();
    }

    /** Waits for the activity that the given one starts and brings it up. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = AppDriver.nextStarted(from);
        // Fails the test if the screen started something other than the expected type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Gives the new screen time for its first requests and replies before the caller reads it.
        AppDriver.idle();
        return activity;
    }

    /** Delivers a text message to the app as the phone does: an SMS_RECEIVED broadcast with its PDU. */
    static void receiveSms(String from, String body) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The pdus extra is an array with one PDU, in 3GPP format, the shape the platform's SMS
        // intent carries.
        sms.putExtra("pdus", new Object[]{smsDeliverPdu(from, body)});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        AppDriver.idle();
    }

    /** A GSM SMS-DELIVER PDU (3GPP TS 23.040) in the default 7-bit alphabet, for plain ASCII text. */
    static byte[] smsDeliverPdu(String from, String body) {
        // The sender fits the BCD loop only with digits 0 to 9, and the body only with text that
        // is under 128 septets.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        pdu.write(from.length()); // sender: digit count, national number, swapped BCD digits
        pdu.write(0x81);
        // Two digits a byte, the second in the high nibble; an odd count pads with 0xF, so "123"
        // gives 0x21 then 0xF3.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x00); // default 7-bit alphabet
        pdu.write(new byte[]{0x62, 0x21, 0x21, 0x00, 0x00, 0x00, 0x00}, 0, 7); // service centre time
        pdu.write(body.length()); // length in septets
        // Seven bits a character, rounded up to bytes: 2 characters fill 14 bits, and (14 + 7) / 8
        // gives 2 bytes.
        byte[] packed = new byte[(body.length() * 7 + 7) / 8];
        for (int i = 0; i < body.length(); i++) {
            // Each septet starts at bit i*7; compound assignment to a byte keeps only the low 8
            // bits of the shift.
            int bit = i * 7;
            int septet = body.charAt(i) & 0x7F;
            packed[bit / 8] |= septet << (bit % 8);
            // At offsets 0 and 1 the septet ends inside its byte; from 2 on it spills into the
            // next byte. For "AB", B sits at bit 7, so its low bit fills bit 7 of byte 0 and 0x42
            // >> 1 = 0x21 goes into byte 1.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= septet >> (8 - bit % 8);
            }
        }
        pdu.write(packed, 0, packed.length);
        return pdu.toByteArray();
    }

    /**
     * The n-th shown view below root (in layout order) with the given id (0 for any) and, when
     * text is not null, that text.
     */
    static View find(View root, int id, String text, int n) {
        // Views are gathered depth-first in layout order, so n counts from 0 in the order a reader
        // meets them.
        List<View> found = new ArrayList<>();
        collect(root, id, text, found);
        // The failure message lists the visible texts, so a missing view can be traced from the
        // output.
        assertTrue("no view " + id + " '" + text + "' #" + n + " in " + AppDriver.texts(root), found.size() > n);
        return found.get(n);
    }

    private static void collect(View view, int id, String text, List<View> found) {
        // An invisible view hides its whole subtree, as a user would see it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if ((id == 0 || view.getId() == id)
                && (text == null || view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() {
        // Waits for a dialog that is showing; after the wait runs out it returns whatever is
        // latest, perhaps null or closed.
        AppDriver.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String uniqueEmail() {
        // Nanosecond time makes each address new, so the server never finds an old account with
        // it.
        return "u" + System.nanoTime() + "@mail.example";
    }

    public static String uniquePhone() {
        // A 9 followed by the last nine digits of the nanosecond time, zero-padded: 12345 gives
        // "9000012345".
        return "9" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /**
     * Makes an account on the store server the way the app's sign-up does; returns the session
     * that sign-up opened (as on another device).
     */
    static String signUpOnServer(String email, String phone, String password) throws Exception {
        // An empty email is passed through unchanged, which is how the first test makes an account
        // with no email.
        JSONObject reply = new JSONObject(serverPost("/user/notoken/signup", "email", email, "phone", phone, "password", password));
        assertTrue(reply.toString(), reply.has("responseData"));
        // The reply carries the new session token under the header's name; serverPostAs uses it as
        // another device would.
        return reply.getString("hs18_auth_app");
    }

    /** The six-digit code of the newest message the store server sent to a phone or email. */
    static String lastOtp(String to) throws Exception {
        JSONArray outbox = new JSONArray(serverGet("/_stub/outbox?to=" + URLEncoder.encode(to, "UTF-8")));
        // The first run of six digits in the newest message; the outbox lists newest first.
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
        return call(path, null, "");
    }

    static String serverPost(String path, String... keyValues) throws Exception {
        // An empty session posts as nobody signed in.
        return serverPostAs("", path, keyValues);
    }

    /** Posts as the holder of the given session. */
    static String serverPostAs(String session, String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // keyValues alternate key and value; only values are URL-encoded, so keys must already be
        // form-safe.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        return call(path, form.toString(), session);
    }

    private static String call(String path, String form, String session) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.store.example/services/secure" + path).openConnection();
        // The session header goes with every call, even when empty.
        connection.setRequestProperty("hs18_auth_app", session);
        // With no form the connection stays a GET; a form makes it a urlencoded POST.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws from getInputStream on an error status, so a rejected call
        // fails the test there.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }
}
