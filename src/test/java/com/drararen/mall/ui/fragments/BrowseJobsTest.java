/*
 * Drives the app through HomeActivity, started by AppDriver, at 400 by 720 dp, and checks journeys
 * end to end. These cover listings opened from home banners and links, sorting and filtering, deal
 * timers and card layout, and search suggestions and history. They also cover the category
 * browser, recently viewed products, a web promotion, the call dialog, the about screen and the
 * help pager. The static helpers walk view trees for visible text, click rows and banners, and
 * pass started intents back to HomeActivity. They also read products from the grid of whichever
 * category fragment is on top. AppDriver.until and idle let queued work settle between steps.
 */
package com.drararen.mall.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.entities.Product;
import com.drararen.mall.ui.activities.AboutActivity;
import com.drararen.mall.ui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One test a job from the launcher: category and promotion listings, search, browsing
 * all stores, recently viewed products, and the web page, call, about and help screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class BrowseJobsTest {

    /**
     * Native graphics mode gives real text layout, which the line and ellipsis counts of the deal
     * cards depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoryListingSortsFiltersAndShowsDeals() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View screen = home.getWindow().getDecorView();

        // The "Kitchen Fest" banner of the home slider opens its category.
        clickBanner(screen, "/c/home-kitchen-1");
        // Waits for CATEGORY to be the top fragment with products in its grid.
        View list = waitForListing(home, "CATEGORY");
        GridView grid = (GridView) list.findViewById(R.id.category_product_grid_view);
        assertEquals(2, grid.getNumColumns());
        assertEquals(8, shown(list).size());
        assertTrue(titles(list).contains("Kitchenova Air Fryer 4.2 L"));

        list.findViewById(R.id.sort_by_container).performClick();
        // The sort options open as a dialog and the row is picked by its label. The test then
        // waits until the cheapest product comes first.
        clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sort_options_list), "Price: Low to High");
        AppDriver.until(() -> "Casa Bella Ceramic Vase".equals(titles(list).get(0)));
        assertEquals("Price: Low to High", ((TextView) list.findViewById(R.id.sort_by_tv)).getText().toString());
        List<Product> sorted = shown(list);
        // Each neighbouring pair must be in non-decreasing selling price.
        for (int i = 1; i < sorted.size(); i++) {
            assertTrue(sorted.get(i - 1).getSellingPrice() <= sorted.get(i).getSellingPrice());
        }

        list.findViewById(R.id.filter_container).performClick();
        Dialog filters = ShadowDialog.getLatestDialog();
        // The dialog has two lists: the first picks the filter kind and the second its value.
        // Applying it narrows the listing to the three Aurora products.
        clickRow((ListView) filters.findViewById(R.id.filter_list), "Brand");
        clickRow((ListView) filters.findViewById(R.id.filter_common_listView), "Aurora");
        filters.findViewById(R.id.filter_apply_btn).performClick();
        AppDriver.until(() -> shown(list).size() == 3);
        assertEquals("Brand", ((TextView) list.findViewById(R.id.apply_filter_tv)).getText().toString());
        assertEquals(List.of("Aurora Cast Iron Tawa", "Aurora Non-Stick Kadai 24 cm", "Aurora Pressure Cooker 5 L"), titles(list));

        // The "Super Deals" banner: current and upcoming deals show the hours left, an expired
        // deal shows none and does not open.
        home.onBackPressed();
        clickBanner(screen, "/offers/SUPERDEALS");
        View deals = waitForListing(home, "CATEGORY");
        // The action bar takes the offer's name as its title.
        assertEquals("Super Deals", home.getSupportActionBar().getTitle().toString());
        GridView dealGrid = (GridView) deals.findViewById(R.id.category_product_grid_view);
        // Each card fits its cell: the whole name (two lines at most), and the price, MRP and discount,
        // and its buy button shows whole, above the next row.
        AppDriver.idle();
        for (int i = 0; i < dealGrid.getChildCount(); i++) {
            View card = dealGrid.getChildAt(i);
            View buy = card.findViewById(R.id.buy_notify_button_view);
            Rect button = new Rect(0, 0, buy.getWidth(), buy.getHeight());
            // The button's own rectangle, moved into the grid's coordinates, gives its bottom edge
            // on the same scale as the rows' tops.
            dealGrid.offsetDescendantRectToMyCoords(buy, button);
            for (int j = 0; j < dealGrid.getChildCount(); j++) {
                // Only cards lower on screen than this one are compared, so the card itself and
                // its row neighbour, with equal tops, are skipped.
                if (dealGrid.getChildAt(j).getTop() > card.getTop()) {
                    assertTrue(button.bottom <= dealGrid.getChildAt(j).getTop());
                }
            }
            Layout name = ((TextView) card.findViewById(R.id.tv_categoryItem_product_title)).getLayout();
            // An ellipsis count of 0 on the last line means none of the name was cut off.
            assertEquals(0, name.getEllipsisCount(name.getLineCount() - 1));
            for (int id : new int[]{R.id.product_selling_price, R.id.product_mrp_price, R.id.tv_product_discount_value_view}) {
                assertEquals(1, ((TextView) card.findViewById(id)).getLineCount());
            }
        }
        // Stays -1 unless an expired deal is found; the assertion after the loop requires one.
        int expired = -1;
        for (int i = 0; i < dealGrid.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter, so items beyond the visible cells are
            // checked too.
            View row = dealGrid.getAdapter().getView(i, null, dealGrid);
            String state = ((Product) dealGrid.getAdapter().getItem(i)).getDealProperties().getDealLaunchType().name();
            boolean timer = row.findViewById(R.id.product_timer_image_and_text).getVisibility() == View.VISIBLE;
            // The timer must be visible for every launch type except EXPIRED and hidden for
            // EXPIRED; the type name is the failure message.
            assertEquals(state, !state.equals("EXPIRED"), timer);
            if (state.equals("EXPIRED")) {
                expired = i;
                // Clicking the expired card must not navigate: the top fragment is still CATEGORY
                // afterwards.
                row.findViewById(R.id.category_item_full_view).performClick();
            }
        }
        assertTrue("the offer has an expired deal", expired >= 0);
        AppDriver.idle();
        assertEquals("CATEGORY", topFragmentTag(home));

        // A flash sale (as a link or a notification names it) lists its deals of the day.
        home.getHomeController().getDeepLinkData("http://storefront.example/offers/FLASHSALE", home.mDeepLinkCallback);
        AppDriver.until(() -> "Flash Sale".equals(String.valueOf(home.getSupportActionBar().getTitle())));
        View flashSale = waitForListing(home, "CATEGORY");
        // Compared as sets, so the order of the two deals does not matter.
        assertEquals(Set.of("Kitchenova Air Fryer 4.2 L", "Tempo Smart Fitness Band"), new HashSet<>(titles(flashSale)));
    }

    @Test
    public void searchSuggestsFindsInCategoryAndKeepsRecentSearches() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View screen = home.getWindow().getDecorView();

        // Calls the options handler directly with a RoboMenuItem that carries the search icon's
        // id.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_icon));
        AppDriver.idle();
        AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(R.id.search_autocomplete);
        // Three letters are typed, and the test waits for the kurta to appear on screen before
        // tapping it.
        field.setText("kur");
        AppDriver.until(() -> findText(screen, "Rangoli Printed Cotton Kurta") != null);
        clickText(screen, "Rangoli Printed Cotton Kurta");
        // The only product found opens at once.
        deliverStarted(home);
        // "Product code: 2001" on screen shows that the product page opened.
        AppDriver.until(() -> findText(screen, "Product code: 2001") != null);

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_icon));
        AppDriver.idle();
        // Reopening search lists the product just opened among the shown texts.
        assertTrue(AppDriver.texts(screen).contains("Rangoli Printed Cotton Kurta"));
        field = (AutoCompleteTextView) screen.findViewById(R.id.search_autocomplete);

        // Too short a query is refused and not kept.
        field.setText(" ");
        // DONE submits the query as the keyboard action would; a blank query only raises the
        // toast.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please type at least 2 characters to search.", ShadowToast.getTextOfLatestToast());

        // Two letters are accepted. The results show matching categories, and Fashion opens a
        // BROWSE listing of two products.
        field.setText("sh");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.until(() -> findText(screen, "Fashion") != null);
        assertTrue(AppDriver.texts(screen).contains("Home & Kitchen"));
        clickText(screen, "Fashion");
        deliverStarted(home);
        View list = waitForListing(home, "BROWSE");
        assertEquals(Set.of("UrbanThread Slim Fit Shirt", "StrideOn Running Shoes"), new HashSet<>(titles(list)));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_icon));
        AppDriver.idle();
        List<String> offered = AppDriver.texts(screen);
        // The newer query "sh" comes before the older kurta entry, and the refused blank query was
        // not saved.
        assertTrue(offered.indexOf("sh") >= 0 && offered.indexOf("sh") < offered.indexOf("Rangoli Printed Cotton Kurta"));
        assertFalse(offered.contains(" "));
    }

    @Test
    public void allStoresBrowseIntoCategoryPages() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View screen = home.getWindow().getDecorView();

        // The bottom bar's categories button; waiting for the last store name means the list has
        // loaded.
        home.findViewById(R.id.home_bottom_categories).performClick();
        AppDriver.until(() -> findText(screen, "Jewellery & Watches") != null);
        assertTrue(AppDriver.texts(screen).containsAll(List.of("Home & Kitchen", "Fashion", "Electronics", "Beauty & Health")));
        // Tapping a store shows its subcategories, headed by All Electronics.
        clickText(screen, "Electronics");
        AppDriver.until(() -> findText(screen, "All Electronics") != null);
        assertTrue(AppDriver.texts(screen).containsAll(List.of("Mobiles", "Audio", "Accessories")));
        clickText(screen, "All Electronics");
        // The browse screen comes as an intent started on HomeActivity, so it has to be delivered
        // back by hand.
        deliverStarted(home);

        View list = waitForListing(home, "BROWSE");
        // The BROWSE fragment holds the title bar, while its products sit in the inner page that
        // visibleListing finds.
        View page = home.getSupportFragmentManager().findFragmentByTag("BROWSE").getView();
        assertEquals("Electronics", ((TextView) page.findViewById(R.id.category_title)).getText().toString());
        assertEquals(6, shown(list).size());

        // The title drops down the other categories; picking one shows its page.
        page.findViewById(R.id.category_title_container).performClick();
        AppDriver.idle();
        // The drop-down is a popup window, reached through the application's shadow.
        View dropDown = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        clickText(dropDown, "Fashion");
        // visibleListing is read anew on every check, so a page fragment shown after the pick is
        // the one examined.
        AppDriver.until(() -> titles(visibleListing(home)).contains("Rangoli Silk Saree with Blouse"));
        assertEquals("Fashion", ((TextView) page.findViewById(R.id.category_title)).getText().toString());
        assertEquals(6, shown(visibleListing(home)).size());
    }

    @Test
    public void recentlyViewedListsNewestFirstAndOpensAgain() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View screen = home.getWindow().getDecorView();

        // Only the navigation is wanted here; the returned listing is not used.
        openAllElectronics(home);

        clickText(screen, "Sonora Wireless Earbuds");
        AppDriver.until(() -> findText(screen, "Product code: 3003") != null);
        // Back from the earbuds' product page to the listing.
        home.onBackPressed();
        AppDriver.until(() -> findText(screen, "Volt X5 Smartphone 64 GB") != null);
        clickText(screen, "Volt X5 Smartphone 64 GB");
        AppDriver.until(() -> findText(screen, "Product code: 3001") != null);

        // "View all" under the recently viewed rail of the product page.
        AppDriver.until(() -> screen.findViewById(R.id.button_view_all) != null);
        // Opens the full recently viewed list from the product page of the second product seen.
        screen.findViewById(R.id.button_view_all).performClick();
        AppDriver.until(() -> "RECENTLY_VIEWED".equals(topFragmentTag(home))
                && findText(screen, "Sonora Wireless Earbuds") != null);
        List<String> recent = AppDriver.texts(screen);
        // Volt X5 was viewed last, so it must come first: newest first.
        assertTrue(recent.indexOf("Volt X5 Smartphone 64 GB") < recent.indexOf("Sonora Wireless Earbuds"));

        clickText(screen, "Sonora Wireless Earbuds");
        // Tapping an entry opens that product's page again as the PDP fragment.
        AppDriver.until(() -> "PDP".equals(topFragmentTag(home)) && findText(screen, "Product code: 3003") != null);
    }

    @Test
    public void webPageCallAboutAndHelp() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View screen = home.getWindow().getDecorView();
        FragmentManager fragments = home.getSupportFragmentManager();

        // A static offer (as a link or a notification names it) is a web page; back leaves it.
        home.getHomeController().getDeepLinkData("http://storefront.example/offers/STYLE_GUIDE", home.mDeepLinkCallback);
        // A static promotion opens as a STATIC_PROMOTION fragment holding a web view.
        AppDriver.until(() -> "STATIC_PROMOTION".equals(topFragmentTag(home)));
        WebView web = (WebView) screen.findViewById(R.id.web_view_fragment_web_view);
        // The last URL loaded must end with the promotion path for the offer code.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/misc/promo/STYLE_GUIDE"));
        home.onBackPressed();
        AppDriver.idle();
        // An empty back stack shows that back removed the promotion.
        assertEquals(0, fragments.getBackStackEntryCount());

        // Ordering by phone dials the product-page number of the startup data.
        home.showPdp("3003", null, null);
        AppDriver.until(() -> findText(screen, "Product code: 3003") != null);
        screen.findViewById(R.id.iv_pdp_order_by_phone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(call.getWindow().getDecorView()).contains("Call now 1800 200 1919 (open 24 hours)"));
        // The positive button starts the dialler; the intent is read from the activity's shadow.
        call.findViewById(R.id.positiveActionButton).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries the shown number's digits without spaces.
        assertEquals(Uri.parse("tel:18002001919"), dial.getData());
        call.dismiss();

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_about));
        // The about screen is built from the intent that home started, because Robolectric does
        // not launch it by itself.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        List<String> aboutTexts = AppDriver.texts(about.getWindow().getDecorView());
        assertTrue(aboutTexts.contains("Drararen Mall"));
        // The version line must use the installed package's versionName.
        assertTrue(aboutTexts.contains("Version " + home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName));

        // The help pages: one dot a page, the dot of the page shown is the dark one.
        HelpFragment help = new HelpFragment();
        // The help fragment replaces whatever the home container holds.
        fragments.beginTransaction().replace(R.id.home_activity_container, help).commit();
        AppDriver.idle();
        ViewPager pages = (ViewPager) help.getView().findViewById(R.id.fullScreen_image_pager);
        Gallery dots = (Gallery) help.getView().findViewById(R.id.fs_product_image_gallery_icon);
        // Pages and dots come from separate adapters, and the two counts must agree at six.
        assertEquals(6, pages.getAdapter().getCount());
        assertEquals(6, dots.getAdapter().getCount());
        // Moving to page 2 must darken the third dot only.
        pages.setCurrentItem(2);
        AppDriver.idle();
        for (int i = 0; i < 6; i++) {
            // Each dot is built fresh from the gallery adapter, and its background is matched by
            // the drawable resource it was created from.
            View dot = dots.getAdapter().getView(i, null, dots);
            assertEquals(i == 2 ? R.drawable.dot_darkgrey : R.drawable.dot_lightgrey,
                    shadowOf(dot.getBackground()).getCreatedFromResId());
        }
    }

    // ------------------------------------------------------------------ driving the screens

    static View findText(View root, String text) {
        // Depth-first search for the first visible TextView whose trimmed text equals the
        // argument. A view that is not VISIBLE cuts off its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a user would: its nearest clickable row or view. */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown: " + AppDriver.texts(root));
        }
        // Climbs from the text to the nearest ancestor with a click listener. If a parent on the
        // way is an AdapterView, the row is clicked through the list instead, so the item listener
        // gets its position and id.
        while (!view.hasOnClickListeners()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                AppDriver.idle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.idle();
    }

    static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built by the adapter rather than taken from the screen, so rows outside the
            // visible part can still be matched and clicked.
            View row = list.getAdapter().getView(i, null, list);
            if (AppDriver.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                AppDriver.idle();
                return;
            }
        }
        // Fails when no row of the adapter contains the text.
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** Swipes the home sliders until the banner of the link shows, then taps it. */
    static void clickBanner(View screen, String link) {
        // Collects every ViewPager that has an adapter, then pages through each one. It taps the
        // first image whose String tag ends with the link.
        List<ViewPager> sliders = new ArrayList<>();
        collectPagers(screen, sliders);
        for (ViewPager pager : sliders) {
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                // Switching without animation, then idling, leaves the new page's views in place
                // before they are searched.
                pager.setCurrentItem(page, false);
                AppDriver.idle();
                List<View> banners = new ArrayList<>();
                collectById(pager, R.id.imageView, banners);
                for (View banner : banners) {
                    // Banners carry their link as a String tag, and matching only its end leaves
                    // out whatever comes before the path.
                    if (banner.getTag() instanceof String && ((String) banner.getTag()).endsWith(link)) {
                        banner.performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no banner for " + link);
    }

    private static void collectPagers(View view, List<ViewPager> found) {
        // Pagers without an adapter are left out, because clickBanner reads each one's page count.
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            found.add((ViewPager) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPagers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void collectById(View view, int id, List<View> found) {
        // Collects every view in the tree with the given id, including ones in the same subtree as
        // a match.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectById(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** HomeActivity is single-task: the activity it starts on itself gets the intent as a new one. */
    static void deliverStarted(HomeActivity home) {
        // Takes the next started intent, requires it to target HomeActivity, and hands it to
        // onNewIntent on the running activity through the instrumentation.
        Intent next = AppDriver.nextStarted(home);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, next);
        AppDriver.idle();
    }

    static String topFragmentTag(HomeActivity home) {
        // The fragment now in the home container gives the tag; null when the container is empty.
        android.support.v4.app.Fragment top = home.getSupportFragmentManager().findFragmentById(R.id.home_activity_container);
        return top == null ? null : top.getTag();
    }

    /** The browse screen of all Electronics, opened from the bottom bar's categories. */
    static View openAllElectronics(HomeActivity home) {
        View screen = home.getWindow().getDecorView();
        // Same path as in the all-stores test: categories, Electronics, All Electronics, then
        // delivering the started intent.
        home.findViewById(R.id.home_bottom_categories).performClick();
        AppDriver.until(() -> findText(screen, "Electronics") != null);
        clickText(screen, "Electronics");
        AppDriver.until(() -> findText(screen, "All Electronics") != null);
        clickText(screen, "All Electronics");
        deliverStarted(home);
        return waitForListing(home, "BROWSE");
    }

    /** The product list shown, once the screen of the given type shows products. */
    static View waitForListing(HomeActivity home, String type) {
        // All three conditions are needed: the top fragment has the asked tag, a category list is
        // on show, and it holds at least one product.
        AppDriver.until(() -> type.equals(topFragmentTag(home)) && visibleListing(home) != null
                && shown(visibleListing(home)).size() > 0);
        View listing = visibleListing(home);
        assertNotNull("no products shown", listing);
        return listing;
    }

    /** The view of the category list on show (a category screen, or the page of a browse screen). */
    static View visibleListing(HomeActivity home) {
        FragmentManager fragments = home.getSupportFragmentManager();
        android.support.v4.app.Fragment top = fragments.findFragmentById(R.id.home_activity_container);
        // A CategoryItemFragment directly in the home container is a category screen. Otherwise a
        // browse screen may hold one in category_fragment_container, which counts only while
        // added.
        if (top instanceof CategoryItemFragment) {
            return top.getView();
        }
        android.support.v4.app.Fragment page = fragments.findFragmentById(R.id.category_fragment_container);
        return page instanceof CategoryItemFragment && page.isAdded() ? page.getView() : null;
    }

    static List<Product> shown(View listing) {
        List<Product> products = new ArrayList<>();
        // A null listing gives an empty list, so waitForListing's condition stays false instead of
        // failing.
        if (listing == null) {
            return products;
        }
        GridView grid = (GridView) listing.findViewById(R.id.category_product_grid_view);
        // A grid with no adapter yet counts as empty.
        if (grid.getAdapter() != null) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                products.add((Product) grid.getAdapter().getItem(i));
            }
        }
        return products;
    }

    static List<String> titles(View listing) {
        List<String> titles = new ArrayList<>();
        // Titles in the adapter's order, so callers can check sort order or compare as sets.
        for (Product product : shown(listing)) {
            titles.add(product.getTitle());
        }
        return titles;
    }
}
