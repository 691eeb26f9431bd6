/*
 * Robolectric tests that drive the home screen from a launcher start through AppDriver and check
 * the texts it shows. Each step waits with AppDriver.until for the app's background work before
 * asserting. The tests share the app's singletons (StartupFeature, CartFeature, the key-value
 * table), so a cache filled or a user signed in by one step is what the next step sees. Network
 * state is switched by handing the connectivity broadcast straight to the app's receiver. The
 * @After hook switches it back on, so a test that ends offline does not leave the next one
 * offline. The helpers at the end find visible text views by their text, click the nearest
 * clickable view, and turn callback-style app calls into a returned string.
 */
package com.drararen.mall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.account.AccountJobsTest;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.cart.CartFeature;
import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.HomePageOfferIndex;
import com.drararen.mall.entities.Product;
import com.drararen.mall.features.CategoryFeature;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.receivers.NetworkStateBroadcastReceiver;
import com.drararen.mall.storage.filesystem.PreferencesProvider;
import com.drararen.mall.tv.TVMainFragment;
import com.drararen.mall.ui.activities.AboutActivity;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.activities.ProfileActivity;
import com.drararen.mall.ui.activities.StartupActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.HelpDialog;
import com.drararen.mall.ui.controllers.LoginActivityController;
import com.drararen.mall.ui.fragments.CategoryItemFragment;
import com.drararen.mall.ui.fragments.ProductDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * From the launcher: start, the home page, the drawer and options menu, and the network
 * state.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Covers a cold start, a second start offline, a start whose data is due for a refresh, and
     * cart-count listeners before and after a screen is destroyed.
     */
    @Test
    public void startOpensHomeAndASecondStartWithoutNetworkIsServedFromTheCache() throws Exception {
        HomeActivity home = AppDriver.startHome();
        assertTrue(AppDriver.until(() -> find(home.getWindow().getDecorView(), "Best sellers") != null));

        // Going offline before the second launch means the home screen it leads to can only be
        // filled from data already held.
        connectivity(false);
        StartupActivity again = Robolectric.buildActivity(StartupActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The launcher activity starts the next screen through an intent, which Robolectric
        // records rather than runs, so the test builds that activity itself from the recorded
        // intent.
        Intent next = AppDriver.nextStarted(again);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so this second home screen can be paused, stopped and destroyed
        // further down.
        ActivityController<HomeActivity> secondStart = Robolectric.buildActivity(HomeActivity.class, next).setup();
        HomeActivity second = secondStart.get();
        assertTrue(AppDriver.until(() -> find(second.getWindow().getDecorView(), "Best sellers") != null));

        // Online with the data due for a refresh: the home screen is served and then refreshed.
        connectivity(true);
        // 30 * 60 * 1000 is 1,800,000 ms, so the last update looks half an hour old; the next
        // assert checks that this age makes shouldRefresh true.
        SCJApplication.getKeyValueTable().set("last_update_time_key",
                String.valueOf(System.currentTimeMillis() - 30 * 60 * 1000));
        assertTrue(StartupFeature.getInstance().shouldRefresh());
        HomeActivity third = AppDriver.startHome();
        // Waits for the refresh to finish, shown by shouldRefresh turning false again, then idles
        // so the screen settles before its heading is checked.
        assertTrue(AppDriver.until(() -> !StartupFeature.getInstance().shouldRefresh()));
        AppDriver.idle();
        assertTrue(find(third.getWindow().getDecorView(), "Best sellers") != null);

        // A closed home screen no longer hears count changes; the open one does.
        secondStart.pause().stop().destroy();
        // The destroyed screen's cart text is read first so it can be compared after the count
        // changes.
        CharSequence closedCart = ((TextView) second.findViewById(R.id.home_bottom_cart)).getText();
        // Fires the listeners directly with a count of 7, with no server round trip; only the open
        // screen's cart label should pick it up.
        CartFeature.getInstance().fireCartSizeChangeListener(7);
        AppDriver.idle();
        assertEquals(closedCart, ((TextView) second.findViewById(R.id.home_bottom_cart)).getText());
        assertTrue(((TextView) third.findViewById(R.id.home_bottom_cart)).getText().toString().contains("7"));
    }

    /**
     * Covers the home sections, opening best sellers, the product help dialog shown once, and a
     * slider's promotion link.
     */
    @Test
    public void homePageOpensProductsAndBannersAndShowsTheHelpOnce() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View container = home.findViewById(R.id.home_activity_container);
        assertTrue(AppDriver.until(() -> find(container, "Best sellers") != null));
        List<String> texts = AppDriver.texts(container);
        // The full text list is the failure message, so a missing section shows what was there
        // instead.
        assertTrue(texts.toString(), texts.contains("Track order") && texts.contains("Brands"));

        // A product of the best sellers opens its page; the first product page of a first run
        // brings the help.
        SCJApplication.getKeyValueTable().set("pdp_screen_help", "");
        // findAfter matches only text that comes after the "Best sellers" heading, so a product of
        // the same name in an earlier section is not tapped.
        String first = bestSellers().get(0).getItemName();
        tap(findAfter(container, "Best sellers", first));
        assertTrue(AppDriver.until(() -> top(home) instanceof ProductDetailFragment
                && AppDriver.texts(top(home).getView()).contains(first)));
        // The help is expected as the latest dialog; it is dismissed before going back.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Back pops the product page; idle lets the fragment transaction finish before the next
        // tap.
        home.onBackPressed();
        AppDriver.idle();
        String second = bestSellers().get(1).getItemName();
        tap(findAfter(container, "Best sellers", second));
        assertTrue(AppDriver.until(() -> top(home) instanceof ProductDetailFragment
                && AppDriver.texts(top(home).getView()).contains(second)));
        // No new dialog means the latest one is still the dismissed help, so isShowing being false
        // shows the help did not come back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home.onBackPressed();
        AppDriver.idle();

        // A top slider follows its link (a promotion) to the promotion's products.
        ViewPager sliders = (ViewPager) container.findViewById(R.id.pager);
        // The pager's first child is the first slider page; its image is what takes the click.
        sliders.getChildAt(0).findViewById(R.id.imageView).performClick();
        // A text ending in "% off" is taken as the sign that product rows have loaded.
        assertTrue(AppDriver.until(() -> top(home) instanceof CategoryItemFragment
                && AppDriver.texts(top(home).getView()).stream().anyMatch(t -> t.endsWith("% off"))));
    }

    /**
     * Covers the drawer's categories and the options menu signed out, signed in with a cart line,
     * signed out and signed in again.
     */
    @Test
    public void drawerListsServerCategoriesAndMenuFollowsTheUser() throws Exception {
        HomeActivity home = AppDriver.startHome();

        // The drawer lists the server's categories; one opens its sub-categories, and the first
        // of those opens the category's products.
        List<String> leftMenu = new ArrayList<>();
        // The expected drawer order is built from the cached categories flagged for the left menu,
        // in their cached order.
        for (Category category : StartupFeature.getInstance().getCachedData().getCategories()) {
            if (category.isLeftMenuCategory()) {
                leftMenu.add(category.getCategoryName());
            }
        }
        // Picks the middle entry: with five entries, 5 / 2 gives index 2. An empty list throws
        // here.
        String name = leftMenu.get(leftMenu.size() / 2);
        ExpandableListView drawerList = (ExpandableListView) home.findViewById(R.id.browse_expandable_list_view);
        // groupTexts joins the texts of every group row, so this holds only when each row shows
        // just its category name, in order.
        assertTrue(AppDriver.until(() -> groupTexts(drawerList).equals(leftMenu)));
        tap(groupRow(drawerList, name));
        // Waits for the expanded adapter: group 0's first child is then expected to be the entry
        // for the whole chosen category.
        assertTrue(AppDriver.until(() -> drawerList.getExpandableListAdapter().getChildrenCount(0) > 1));
        ExpandableListAdapter adapter = drawerList.getExpandableListAdapter();
        View allOfCategory = adapter.getChildView(0, 0, false, null, drawerList);
        assertTrue(AppDriver.texts(allOfCategory).toString(), AppDriver.texts(allOfCategory).get(0).contains(name));
        tap(allOfCategory);
        // The tap's started activity is recorded, not launched, so it is handed back to the home
        // screen as a new intent.
        Intent browse = shadowOf(home).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, browse);
        assertTrue(AppDriver.until(() -> AppDriver.texts(top(home).getView()).contains(name)
                && AppDriver.texts(top(home).getView()).stream().anyMatch(t -> t.endsWith("% off"))));
        // Clears the product pages so the menu checks below see the plain home screen.
        home.getHomeFragmentHelper().removeAllFragmentsExceptHome();
        AppDriver.idle();

        // Signed out: the home icons, "sign in" in place of the profile and no orders or sign-out.
        Menu menu = ((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu();
        // The same Menu object is read throughout, so later checks see its state after each
        // change.
        assertTrue(menu.findItem(R.id.menu_search_icon).isVisible() && menu.findItem(R.id.menu_cart_icon).isVisible());
        assertFalse(menu.findItem(R.id.menu_home_icon).isVisible());
        assertEquals(home.getString(R.string.home_menu_sign_in_up), menu.findItem(R.id.menu_home_activity_profile).getTitle());
        assertFalse(menu.findItem(R.id.menu_home_activity_myorders).isVisible() || menu.findItem(R.id.menu_home_sign_out).isVisible());
        assertEquals(LoginActivity.class.getName(), opened(home, R.id.menu_home_activity_profile));
        assertEquals(AboutActivity.class.getName(), opened(home, R.id.menu_home_activity_about));
        // Live TV hides the search and cart icons; going back must bring them back.
        home.onOptionsItemSelected(menu.findItem(R.id.menu_live_tv_icon));
        assertTrue(AppDriver.until(() -> top(home) instanceof TVMainFragment
                && AppDriver.texts(top(home).getView()).contains("On air")));
        assertFalse(menu.findItem(R.id.menu_search_icon).isVisible() || menu.findItem(R.id.menu_cart_icon).isVisible());
        home.onBackPressed();
        AppDriver.idle();
        assertTrue(menu.findItem(R.id.menu_search_icon).isVisible());

        // Signed in with a line in the cart: the account entries and the server's cart count.
        String phone = AccountJobsTest.uniquePhone();
        // await returns "" on success, so any failure text becomes the assertion's message.
        assertEquals("", await(cb -> new LoginActivityController().signUpNoToken(phone, "secret12", cb)));
        // A product outside the best sellers is used, so the cart line is not one the earlier
        // tests opened.
        Product product = CategoryFeature.getInstance().getProduct(notABestSeller(), "");
        // Adds one unit of the product's first item at that item's selling price.
        assertEquals("", await(cb -> CartFeature.getInstance().addToCart(product.getItems().get(0).getId(),
                product.getItems().get(0).getSellingPrice(), 1, cb, "", "")));
        // Pause then resume, as when the user returns from another screen, so the menu reflects
        // the new sign-in and cart.
        resume(home);
        // The expected title is the cart-count string formatted with 1, the single line added
        // above.
        assertTrue(AppDriver.until(() -> home.getString(R.string.home_menu_cart_count, 1)
                .equals(menu.findItem(R.id.menu_cart_icon).getTitle().toString())));
        assertEquals(home.getString(R.string.home_menu_profile), menu.findItem(R.id.menu_home_activity_profile).getTitle());
        assertEquals(ProfileActivity.class.getName(), opened(home, R.id.menu_home_activity_profile));
        assertEquals(OrdersActivity.class.getName(), opened(home, R.id.menu_home_activity_myorders));

        // Signed out the count is gone; signed in again it comes back from the server.
        home.onOptionsItemSelected(menu.findItem(R.id.menu_home_sign_out));
        // After sign-out the cart title falls back to the plain icon string and the orders entry
        // is hidden.
        assertTrue(AppDriver.until(() -> home.getString(R.string.home_menu_cart_icon)
                .equals(menu.findItem(R.id.menu_cart_icon).getTitle().toString())));
        assertFalse(menu.findItem(R.id.menu_home_activity_myorders).isVisible());
        // Logging in again brings the count back from the server, since nothing was added locally
        // after sign-out.
        assertEquals("", await(cb -> new LoginActivityController().loginUser(phone, "secret12", cb)));
        resume(home);
        assertTrue(AppDriver.until(() -> home.getString(R.string.home_menu_cart_count, 1)
                .equals(menu.findItem(R.id.menu_cart_icon).getTitle().toString())));
    }

    /**
     * Covers offline banner and product taps, and a startup update that waits for the network.
     */
    @Test
    public void withoutNetworkNothingLoadsAndTheStartupDataIsRefreshedWhenItComesBack() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View container = home.findViewById(R.id.home_activity_container);
        assertTrue(AppDriver.until(() -> find(container, "Best sellers") != null));
        Context app = RuntimeEnvironment.getApplication();

        // Offline a banner's link and a product (a best seller the other tests leave unopened, so
        // not held in memory) are not fetched; the app's no-network message shows.
        String product = bestSellers().get(2).getItemName();
        // The product name is read while online; index 2 needs at least three best sellers.
        connectivity(false);
        ((ViewPager) container.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.imageView).performClick();
        // An offline banner tap shows the network error as a toast.
        assertTrue(AppDriver.until(() -> home.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast())));
        tap(findAfter(container, "Best sellers", product));
        // An offline product tap shows the network error as text in the window instead.
        assertTrue(AppDriver.until(() -> find(home.getWindow().getDecorView(), home.getString(R.string.network_error)) != null));
        // The product's page never replaced the top fragment, so its name is not shown.
        assertFalse(AppDriver.texts(top(home).getView()).contains(product));

        // The startup alarm (StartupUpdateHandler) finds no network: the update waits.
        app.sendBroadcast(new Intent(SCJApplication.ACTION_STARTUP));
        // The startup broadcast is handled offline, which should leave the update marked as
        // pending.
        AppDriver.idle();
        assertTrue(new PreferencesProvider(app).isStartupUpdatePending());

        connectivity(true);
        // Coming back online should run the pending update and clear the mark.
        assertTrue(AppDriver.until(() -> !new PreferencesProvider(app).isStartupUpdatePending()));
    }

    @After
    public void reconnect() {
        connectivity(true);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Hands the system's connectivity broadcast to the app's receiver. NetworkStateManager
     * registers it in the first application of the process, which Robolectric forgets after the
     * first test, so it is delivered here as the system would.
     */
    private static void connectivity(boolean connected) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The extra means "no connectivity", so it is the inverse of the connected flag.
        intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected);
        // A fresh receiver is called directly on the app; idle then runs any work it posted.
        new NetworkStateBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        AppDriver.idle();
    }

    /**
     * Takes a raw ICallback so app methods whose callbacks have different type parameters fit one
     * lambda shape.
     */
    @SuppressWarnings("rawtypes")
    interface Call {
        void run(ICallback callback);
    }

    /** Runs an app call that reports through ICallback; "" on success, else the failure. */
    private static String await(Call call) {
        // A one-element array lets the anonymous callback write the result; null means neither
        // callback has fired yet.
        final String[] result = new String[1];
        call.run(new ICallback<Object, Object>() {
            @Override
            public void success(Object value) {
                result[0] = "";
            }

            @Override
            public void failure(Object error) {
                // String.valueOf turns a null error into "null", so even a failure without an
                // error ends the wait and fails the caller's comparison with "".
                result[0] = String.valueOf(error);
            }
        });
        // The wait's own result is ignored; if no callback fires, null is returned and the
        // caller's assertEquals fails.
        AppDriver.until(() -> result[0] != null);
        return result[0];
    }

    /** The user comes back to the home screen from another screen. */
    private static void resume(HomeActivity home) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppDriver.idle();
    }

    private static List<HomePageOfferIndex> bestSellers() {
        // The tests pick best sellers by index 0, 1 and 2, so they depend on this list's order.
        return StartupFeature.getInstance().getCachedData().getStartUpData().getBestSellerList();
    }

    /** A product of the startup data's hot offers that is not among the best sellers. */
    private static String notABestSeller() {
        // Example: best sellers with codes A and B and hot offers B, C and D give C, the first hot
        // offer not in the list.
        List<String> bestSellers = new ArrayList<>();
        for (HomePageOfferIndex item : bestSellers()) {
            bestSellers.add(item.getItemCode());
        }
        for (HomePageOfferIndex item : StartupFeature.getInstance().getCachedData().getStartUpData().getHotOfferItemList()) {
            if (!bestSellers.contains(item.getItemCode())) {
                return item.getItemCode();
            }
        }
        // Fails the test when every hot offer is also a best seller.
        throw new AssertionError("every hot offer is a best seller");
    }

    private static String opened(HomeActivity home, int menuItemId) {
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu().findItem(menuItemId));
        // The recorded intent is taken off the queue, so each call sees only what this menu item
        // started; with none, null is returned.
        Intent started = shadowOf(home).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static Fragment top(HomeActivity home) {
        // The fragment currently in the home container, which is the one on top.
        return home.getSupportFragmentManager().findFragmentById(R.id.home_activity_container);
    }

    private static List<String> groupTexts(ExpandableListView list) {
        List<String> texts = new ArrayList<>();
        // Each group view is built fresh from the adapter with no recycled view, so the texts do
        // not depend on what the list has laid out.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            texts.addAll(AppDriver.texts(list.getExpandableListAdapter().getGroupView(i, false, null, list)));
        }
        return texts;
    }

    private static View groupRow(ExpandableListView list, String text) {
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            View row = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            if (AppDriver.texts(row).contains(text)) {
                // Returns the row's inner item view, not the whole group view.
                return row.findViewById(R.id.nav_list_item_row);
            }
        }
        throw new AssertionError(text + " is not in the drawer");
    }

    /** Clicks the view or, when it takes no clicks, the nearest parent that does. */
    private static void tap(View view) {
        // Climbs the parents until one takes clicks, since a label inside a row usually does not.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.idle();
    }

    /** The shown text view with the text, or null. */
    private static View find(View view, String text) {
        List<View> found = new ArrayList<>();
        collect(view, text, found);
        // Returns the first match in depth-first order, parents before children.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first shown text view with the text that comes after the one with the heading. */
    private static View findAfter(View view, String heading, String text) {
        List<View> found = new ArrayList<>();
        // A null text collects every visible text view, in depth-first order.
        collect(view, null, found);
        boolean seen = false;
        for (View v : found) {
            String shown = ((TextView) v).getText().toString().trim();
            if (seen && shown.equals(text)) {
                return v;
            }
            // seen stays true once the heading has passed. Example: texts [X, "Best sellers", X]
            // return the third, not the first.
            seen |= shown.equals(heading);
        }
        throw new AssertionError(text + " not shown after " + heading);
    }

    private static void collect(View view, String text, List<View> found) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Both sides are compared after trimming the shown text, so padding spaces in the view do
        // not stop a match.
        if (view instanceof TextView && (text == null || text.equals(((TextView) view).getText().toString().trim()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
