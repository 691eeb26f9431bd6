/*
 * Drives the app's cart, wish list and shake coupon flows end to end under Robolectric by tapping
 * real views and reading the texts they show. Each test starts the home screen through AppDriver
 * and signs up a fresh user through the login controller. Some tests seed the cart through
 * CartController before working the screens. The helpers share one pattern: AppDriver.until waits
 * for a condition, and AppDriver.idle settles pending work after taps. Views are found by walking
 * only shown views from the decor view, and dialogs and popups come from Robolectric's record of
 * the latest one. Item stock is read and set over an HTTP stub endpoint and restored in a finally
 * block.
 */
package com.drararen.mall.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.address.AddressListActivity;
import com.drararen.mall.checkout.CheckoutActivity;
import com.drararen.mall.checkout.CheckoutFeature;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.UserProfile;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.LoginActivityController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The cart, wish list and insta coupon jobs, each from the launcher against the store server
 * stand-in, driven through the screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class CartJobsTest {

    /**
     * Quick buy from the list's add-to-cart dialog (signed out: sign in first, then straight to
     * checkout); add to cart from the product page and from the dialog; the toolbar cart count.
     */
    @Test
    public void addToCartAndQuickBuy() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View root = home.getWindow().getDecorView();
        // ProfileFeature is a singleton whose session outlives a single test, and the quick buy
        // below must meet a signed-out user to take the sign-in path.
        if (ProfileFeature.getInstance().isUserLoggedIn()) {
            // A user of an earlier test in this class signs out from the menu.
            home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_sign_out));
            // Waiting for the signed-out toast makes sure sign-out has finished before the product
            // page opens.
            assertTrue(AppDriver.until(() -> home.getString(R.string.home_signed_out).equals(ShadowToast.getTextOfLatestToast())));
        }

        // The mixer's product page (colours White and Red) and its "view all" recently viewed list.
        home.showPdp("1004", null, null);
        // Waiting for the add-to-cart button confirms the product page has loaded before the
        // recently viewed list is opened.
        waitFor(root, R.id.button_add_to_cart);
        home.startRecentlyViewedFragment();
        // The first shown buy button is taken to be the mixer's.
        waitFor(root, R.id.buy_notify_button_view).get(0).performClick();
        Dialog dialog = waitForDialogWith("Select Colour");
        pickInGrid(dialog, 0);
        dialog.findViewById(R.id.add_to_cart_buy_now_button).performClick();
        // Signed out, Buy now starts LoginActivity instead of checkout, so the next started intent
        // must name it.
        Intent login = AppDriver.nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user is signed up and given an address outside the login screen; without an address,
        // checkout would go to AddressListActivity, as it does in cartLinesAndActions.
        String phone = signUp();
        addAddress(phone);
        // Handing RESULT_OK back to home, as if the login screen had finished, lets the pending
        // quick buy go on to checkout.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent checkout = AppDriver.nextStarted(home);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertTrue(checkout.getBooleanExtra(CheckoutActivity.KEY_IS_QUICK_BUY, false));
        // A quick buy order holds just the one picked item, so there is exactly one sub-order.
        assertEquals(1, CheckoutFeature.getInstance().getOrderItem().getSubOrdersList().size());

        // Add to cart on the product page asks for the colour.
        home.onBackPressed();
        waitFor(root, R.id.button_add_to_cart).get(0).performClick();
        // Option 0 is White: the cart later lists White with Qty 1, and only this add puts White
        // in the cart.
        pickInList(optionList(), 0);
        // List.contains compares whole strings, so the toolbar must show exactly "Cart (1)".
        assertTrue(AppDriver.until(() -> texts(home, R.id.home_toolbar).contains("Cart (1)")));

        // The list's dialog takes the colour and a quantity.
        home.startRecentlyViewedFragment();
        waitFor(root, R.id.buy_notify_button_view).get(0).performClick();
        dialog = waitForDialogWith("Select Colour");
        // Grid position 1 is Red, the colour the cart later shows with Qty 4.
        pickInGrid(dialog, 1);
        // Three increase taps take the quantity from 1 to 4, which is what the later "Qty: 4"
        // check rests on.
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.addCart_popup_quantity_increase_iv).performClick();
        }
        dialog.findViewById(R.id.add_to_cart_add_button).performClick();
        assertTrue(AppDriver.until(() -> texts(home, R.id.home_toolbar).contains("Cart (2)")));
        // A successful add closes the dialog.
        assertFalse(dialog.isShowing());

        // The same colour again: the server says it is in the cart already; the dialog offers the cart.
        waitFor(root, R.id.buy_notify_button_view).get(0).performClick();
        dialog = waitForDialogWith("Select Colour");
        // Red is added a second time, and the server rejects it as already in the cart, so the
        // dialog offers "Go to cart" instead.
        pickInGrid(dialog, 1);
        dialog.findViewById(R.id.add_to_cart_add_button).performClick();
        waitForDialogWith("Go to cart").findViewById(R.id.positiveActionButton).performClick();
        waitFor(root, R.id.cart_checkout_button);
        // The result is not asserted; this only waits for the cart rows to render their quantities
        // before they are read.
        AppDriver.until(() -> texts(home, R.id.home_activity_container).contains("Qty: 4"));
        List<String> cart = texts(home, R.id.home_activity_container);
        // Each check finds the texts anywhere in the container, not necessarily in the same row.
        assertTrue(cart.toString(), cart.contains("Colour: Red") && cart.contains("Qty: 4"));
        assertTrue(cart.toString(), cart.contains("Colour: White") && cart.contains("Qty: 1"));
    }

    /** Cart lines, totals and stock notes; change a quantity, remove, move to the wish list, check out. */
    @Test
    public void cartLinesAndActions() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View root = home.getWindow().getDecorView();
        String phone = signUp();
        // A negative stock only reads the value, which is kept so it can be restored in the
        // finally block.
        int stock = stubStock("500203", -1);
        try {
            // Setting two left in stock makes the cart show its "Only 2 items left" note for the
            // bangles.
            stubStock("500203", 2);
            addToCart("300501", 1);   // power bank, Rs 649
            addToCart("300601", 1);   // cable, Rs 249
            addToCart("500203", 1);   // bangles 2.8, Rs 999, 2 left

            home.findViewById(R.id.home_bottom_cart).performClick();
            waitFor(root, R.id.cart_checkout_button);
            List<String> cart = texts(home, R.id.home_activity_container);
            assertTrue(cart.toString(), cart.contains("Zippit 10000 mAh Power Bank") && cart.contains("Only 2 items left"));
            // 649 + 249 + 999 = 1897, one of each item.
            assertTrue(cart.toString(), texts(home, R.id.total_amount_layout).containsAll(List.of("Free", "R 1897")));
            assertTrue(texts(home, R.id.home_bottom_bar).contains("Cart (3)"));

            // Two power banks.
            rowMenu(home, R.id.dots, "Zippit 10000 mAh Power Bank", "Edit");
            // One increase tap takes the power bank from Qty 1 to 2.
            Dialog edit = waitForDialogWith("Edit item");
            edit.findViewById(R.id.addCart_popup_quantity_increase_iv).performClick();
            edit.findViewById(R.id.positiveActionButton).performClick();
            // The total becomes 649 × 2 + 249 + 999 = 2546.
            assertTrue(AppDriver.until(() -> texts(home, R.id.total_amount_layout).contains("R 2546")));
            assertTrue(texts(home, R.id.home_activity_container).contains("Qty: 2"));

            // The cable to the wish list, the bangles out of the cart.
            rowMenu(home, R.id.dots, "Zippit USB-C Cable 1 m", "Move to wish list");
            assertTrue(AppDriver.until(() -> texts(home, R.id.home_bottom_bar).contains("Wish List (1)")));
            rowMenu(home, R.id.dots, "Swarna Kundan Bangles (Set of 4)", home.getString(R.string.delete));
            // In this dialog the negative button is the one that removes the item, as the
            // following "Cart (1)" check shows.
            waitForDialogWith("Remove this item from your cart?").findViewById(R.id.negativeActionButton).performClick();
            // Only the power bank line is left: the cable was moved to the wish list and the
            // bangles were removed.
            assertTrue(AppDriver.until(() -> texts(home, R.id.home_bottom_bar).contains("Cart (1)")));
            cart = texts(home, R.id.home_activity_container);
            assertFalse(cart.toString(), cart.contains("Zippit USB-C Cable 1 m") || cart.contains("Swarna Kundan Bangles (Set of 4)"));
            // 1298 = 2 × 649, the two power banks alone.
            assertTrue(texts(home, R.id.total_amount_layout).contains("R 1298"));
        } finally {
            // The original stock is restored even when an assertion fails.
            stubStock("500203", stock);
        }

        // Checkout of a user with no address asks for one first.
        home.findViewById(R.id.cart_checkout_button).performClick();
        Intent next = AppDriver.nextStarted(home);
        assertEquals(AddressListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("checkout", false));
    }

    /** Move from the cart, share, move to the cart and remove on the wish list; its count. */
    @Test
    public void wishList() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View root = home.getWindow().getDecorView();
        // The returned phone number is not needed here.
        signUp();
        addToCart("300501", 1);
        addToCart("100401", 1);
        home.findViewById(R.id.home_bottom_cart).performClick();
        rowMenu(home, R.id.dots, "Zippit 10000 mAh Power Bank", "Move to wish list");
        // This wait is not asserted; it only lets the first move finish before the second row menu
        // opens.
        AppDriver.until(() -> texts(home, R.id.home_bottom_bar).contains("Wish List (1)"));
        rowMenu(home, R.id.dots, "Kitchenova Mixer Grinder 750 W", "Move to wish list");
        assertTrue(AppDriver.until(() -> texts(home, R.id.home_bottom_bar).contains("Wish List (2)")));

        home.findViewById(R.id.home_bottom_wish_list).performClick();
        waitFor(root, R.id.wish_list_context_price_view);
        rowMenu(home, R.id.wish_list_context_price_view, "Zippit 10000 mAh Power Bank", home.getString(R.string.share));
        // Share starts a chooser, and the chooser carries the real share intent in EXTRA_INTENT.
        Intent chooser = AppDriver.nextStarted(home);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Zippit 10000 mAh Power Bank"));

        // The mixer has two colours: moving it asks which one.
        rowMenu(home, R.id.wish_list_context_price_view, "Kitchenova Mixer Grinder 750 W", "Move to cart");
        // Option 1 picks the mixer's second colour; the move then leaves one item in the wish list
        // and one in the cart.
        pickInList(optionList(), 1);
        assertTrue(AppDriver.until(() -> texts(home, R.id.home_bottom_bar).contains("Wish List (1)")));
        assertTrue(texts(home, R.id.home_bottom_bar).contains("Cart (1)"));

        rowMenu(home, R.id.wish_list_context_price_view, "Zippit 10000 mAh Power Bank", "Remove");
        // With the wish list empty, its empty-state text shows.
        assertTrue(AppDriver.until(() -> texts(home, R.id.home_activity_container).contains("Start shopping")));
        // An empty wish list shows its label with no count, so the element matches exactly "Wish
        // List".
        assertTrue(texts(home, R.id.home_bottom_bar).contains("Wish List"));

        // The wish icon of a product card in a list adds the product; a second tap takes it out.
        home.getHomeController().getDeepLinkData("http://storefront.example/c/home-kitchen-1", home.mDeepLinkCallback);
        // This finds the wish icon in the card showing the pressure cooker; get() throws if there
        // is none.
        View icon = waitFor(root, R.id.iv_category_wish_list).stream()
                .filter(view -> rowTexts(view).contains("Aurora Pressure Cooker 5 L")).findFirst().get();
        assertFalse(icon.isSelected());
        icon.performClick();
        // The icon's selection flips as soon as it is tapped, while the count in the bottom bar
        // only changes later, so only the count is waited for.
        assertTrue(icon.isSelected());
        assertTrue(AppDriver.until(() -> texts(home, R.id.home_bottom_bar).contains("Wish List (1)")));
        icon.performClick();
        assertFalse(icon.isSelected());
        assertTrue(AppDriver.until(() -> texts(home, R.id.home_bottom_bar).contains("Wish List")));
    }

    /** During live TV a shake brings the insta coupon; the chosen product is bought with it. */
    @Test
    public void instaCouponOnShake() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before startHome so that it exists by the time the app looks
        // for one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        HomeActivity home = AppDriver.startHome();
        signUp();
        home.findViewById(R.id.home_bottom_live_tv).performClick();
        // The live TV screen is settled before shaking so that the shake reaches it.
        AppDriver.idle();

        shake(sensors);
        Dialog coupon = waitForDialogWith("Coupon Code INSTA250");
        ListView products = (ListView) coupon.findViewById(R.id.products_list_view);
        // Each offered row reads as "name - id".
        List<String> offered = AppDriver.texts(products);
        assertTrue(offered.toString(), offered.contains("Aurora Cast Iron Tawa - 1003")
                && offered.contains("Casa Bella Cotton Bedsheet Set - 1007") && offered.contains("Zippit 10000 mAh Power Bank - 3005"));

        // The bedsheet comes in colours: Next asks for one, Redeem buys it with the coupon.
        pickInList(products, offered.indexOf("Casa Bella Cotton Bedsheet Set - 1007"));
        // For a product with colours, the first Redeem acts as Next and shows the colour list in
        // items_list_view.
        coupon.findViewById(R.id.button_redeem).performClick();
        ListView items = (ListView) coupon.findViewById(R.id.items_list_view);
        assertEquals(3, items.getAdapter().getCount());
        pickInList(items, 1);
        // The second Redeem buys the chosen colour. The new user has no address, so the address
        // list opens first, with the coupon already applied to the order's pricing.
        coupon.findViewById(R.id.button_redeem).performClick();
        Intent next = AppDriver.nextStarted(home);
        assertEquals(AddressListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("INSTA250", CheckoutFeature.getInstance().getOrderItem().getPricing().getDiscountCouponCode());
        assertEquals(250, CheckoutFeature.getInstance().getOrderItem().getPricing().getDiscountAmount());
    }

    // ------------------------------------------------------------------ helpers

    /** Two jolts of about 3 g, more than half a second apart, as a hand shakes the phone. */
    static void shake(SensorManager sensors) throws InterruptedException {
        // The sleep uses real time, so the two jolts are more than half a second apart.
        for (int i = 0; i < 2; i++) {
            jolt(sensors, 3f);
            Thread.sleep(600);
        }
    }

    /**
     * Sends a single reading from the default accelerometer to every listener registered with the
     * shadow sensor manager.
     */
    static void jolt(SensorManager sensors, float g) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The value is in m/s² along x only: for g = 3, 3 × 9.80665 ≈ 29.4, with y and z at 0.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{g * SensorManager.GRAVITY_EARTH, 0f, 0f}).build());
    }

    /** Signs up a new user through the app's login controller; returns the phone number. */
    static String signUp() {
        // nanoTime modulo 10^9 gives up to nine digits, padded with zeros below, so each call
        // yields a fresh ten-digit number starting with 7, such as n = 42 → "7000000042".
        long n = System.nanoTime() % 1000000000L;
        String phone = "7" + String.format("%09d", n);
        AtomicReference<String> result = new AtomicReference<>();
        new LoginActivityController().signUpNoToken(phone, "secret12", new ICallback<UserProfile, String>() {
            @Override
            public void success(UserProfile profile) {
                result.set("ok");
            }

            @Override
            public void failure(String error) {
                // The error text is stored so that the assertEquals below shows the server's
                // reason when sign-up fails.
                result.set(error);
            }
        });
        // Waits for either callback; the "ok" check then tells success from failure.
        AppDriver.until(() -> result.get() != null);
        assertEquals("ok", result.get());
        AppDriver.idle();
        return phone;
    }

    /**
     * Adds an address for the signed-in user; the result is asserted at once without waiting, so
     * the callback must have run before addAddress returns.
     */
    static void addAddress(String phone) {
        AtomicReference<Object> result = new AtomicReference<>();
        ProfileFeature.getInstance().addAddress(false, "", "Asha", "Rao", "", phone, "1 Marine Drive", "400001",
                "", "", "", new ICallback<Boolean, ResponseError>() {
                    @Override
                    public void success(Boolean done) {
                        result.set(done);
                    }

                    @Override
                    public void failure(ResponseError error) {
                        result.set(error.getErrorMessage());
                    }
                });
        assertEquals(true, result.get());
    }

    /** Adds an item through the app's cart controller, as another screen would. */
    static void addToCart(String itemId, int quantity) {
        AtomicReference<Object> result = new AtomicReference<>();
        // The item is added as if from the product page, using the name of CartStartSource.PDP as
        // the source.
        new CartController().addToCart(itemId, 0, quantity, new ICallback<Boolean, List<ResponseError>>() {
            @Override
            public void success(Boolean added) {
                result.set(added);
            }

            @Override
            public void failure(List<ResponseError> errors) {
                // Only the first error message is kept, which is what the assertion prints on
                // failure.
                result.set(errors.get(0).getErrorMessage());
            }
        }, CartStartSource.PDP.name(), "");
        AppDriver.until(() -> result.get() != null);
        assertEquals(true, result.get());
    }

    /**
     * The server's stock of an item (as other shoppers' orders would leave it): sets it when
     * stock is not negative; returns the stock before.
     */
    static int stubStock(String itemId, int stock) throws Exception {
        String url = "http://api.store.example/_stub/stock?itemId=" + itemId;
        int before;
        // The stub answers with a JSON object whose "stock" field holds the current count.
        try (InputStream in = new URL(url).openStream()) {
            before = new org.json.JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("stock");
        }
        // A negative stock skips the write, which is how stubStock(itemId, -1) only reads; the
        // write's response body is closed unread.
        if (stock >= 0) {
            new URL(url + "&stock=" + stock).openStream().close();
        }
        return before;
    }

    /**
     * Reads every text under the view with that id in the home activity.
     */
    static List<String> texts(HomeActivity home, int id) {
        return AppDriver.texts(home.findViewById(id));
    }

    /**
     * Walks depth-first and appends matches in tree order; a view that is not shown is skipped
     * together with its whole subtree, so views in hidden screens are never found.
     */
    static void collect(View view, int id, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The shown views with the id once there is one. */
    static List<View> waitFor(View root, int id) {
        // The list is cleared on each poll so that a later poll does not keep views found earlier.
        List<View> found = new ArrayList<>();
        AppDriver.until(() -> {
            found.clear();
            collect(root, id, found);
            return !found.isEmpty();
        });
        // Fails with the id's resource name when no such view appeared in time.
        assertFalse("no view " + root.getResources().getResourceEntryName(id), found.isEmpty());
        // Settles pending work before the caller taps the views it gets back.
        AppDriver.idle();
        return found;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog once it shows a text holding the given one. */
    static Dialog waitForDialogWith(String text) {
        // Polls the latest dialog; when a newer dialog replaces it, only the newer one is checked.
        AppDriver.until(() -> shows(latestDialog(), text));
        Dialog dialog = latestDialog();
        // The failure message lists the texts the latest dialog does show, or null when there is
        // none.
        assertTrue(text + " not in " + (dialog == null ? null : AppDriver.texts(dialog.getWindow().getDecorView())),
                shows(dialog, text));
        return dialog;
    }

    /**
     * True when any text in the showing dialog contains the given text as a substring; false for a
     * null or dismissed dialog.
     */
    static boolean shows(Dialog dialog, String text) {
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        for (String shown : AppDriver.texts(dialog.getWindow().getDecorView())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The list of the option dialog (colour, size) once it shows. */
    static ListView optionList() {
        // Waits until the latest dialog is showing and holds the option list, since the dialog may
        // exist before its list is inflated.
        AppDriver.until(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.lv_options_list) != null);
        return (ListView) latestDialog().findViewById(R.id.lv_options_list);
    }

    static void pickInList(ListView list, int position) {
        AppDriver.idle();
        // getChildAt counts only the rows laid out, so a position matches its row only while the
        // list is scrolled to its first row.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        AppDriver.idle();
    }

    static void pickInGrid(Dialog dialog, int position) {
        AdapterView<?> grid = (AdapterView<?>) dialog.findViewById(R.id.addCart_item_ll);
        // Clicks the grid cell without settling; the caller's next tap follows straight away, and
        // the id passed is always 0.
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    /** Opens the options of the row showing the title and picks the entry. */
    static void rowMenu(HomeActivity home, int menuButtonId, String title, String entry) {
        rowMenu(home, menuButtonId, title, entry, true);
    }

    /** As above; without settle the entry is picked and its work left pending. */
    static void rowMenu(HomeActivity home, int menuButtonId, String title, String entry, boolean settle) {
        View root = home.getWindow().getDecorView();
        // Waits until some shown menu button sits in a row showing the title; rows can appear
        // before their texts are bound.
        AppDriver.until(() -> {
            for (View button : waitFor(root, menuButtonId)) {
                if (rowTexts(button).contains(title)) {
                    return true;
                }
            }
            return false;
        });
        View button = null;
        // There is no break, so when several rows match, the last one in tree order wins.
        for (View candidate : waitFor(root, menuButtonId)) {
            if (rowTexts(candidate).contains(title)) {
                button = candidate;
            }
        }
        assertNotNull("no row " + title, button);
        button.performClick();
        AppDriver.idle();
        // The row's options open in a popup window, read from the application shadow's latest
        // popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = findList(popup.getContentView());
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // The entry is matched by the adapter item's toString against the whole entry text.
            if (entries.getAdapter().getItem(i).toString().equals(entry)) {
                if (settle) {
                    pickInList(entries, i);
                } else {
                    entries.performItemClick(entries.getChildAt(i), i, entries.getAdapter().getItemId(i));
                }
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** The texts of the list row holding the view. */
    static List<String> rowTexts(View view) {
        View row = view;
        // Climbs the parents until the next parent is an AdapterView; the view must sit inside a
        // list row.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return AppDriver.texts(row);
    }

    /**
     * Returns the first ListView found depth-first, or null when the tree holds none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
