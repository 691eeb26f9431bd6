/*
 * Robolectric tests that drive the home screen through AppDriver and check what the product
 * listing shows against what the store server answers when asked directly. They also check the
 * order and limits of the recent-search and recently-viewed tables. Expected ids come from
 * ids(url, form), which posts the same form fields to the server and reads the JSON reply. Shown
 * ids come from the BrowseJobsTest helpers. Each UI check waits with AppDriver.until, because
 * lists load asynchronously after a click or a scroll.
 */
package com.drararen.mall.ui.fragments;

import static com.drararen.mall.ui.fragments.BrowseJobsTest.clickRow;
import static com.drararen.mall.ui.fragments.BrowseJobsTest.openAllElectronics;
import static com.drararen.mall.ui.fragments.BrowseJobsTest.shown;
import static com.drararen.mall.ui.fragments.BrowseJobsTest.waitForListing;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.StoreServerRule;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.RecentViewed;
import com.drararen.mall.entities.SearchResultItemByAutoComp;
import com.drararen.mall.storage.database.RecentProductTable;
import com.drararen.mall.storage.database.RecentlySearchedTable;
import com.drararen.mall.ui.activities.HomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the listings rest on: which page is asked for next, the sort and filters
 * sent as chosen, and the order and size of the recent searches and recently viewed products.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class BrowseRulesTest {

    @ClassRule
    public static final StoreServerRule SERVER = new StoreServerRule();

    /**
     * Base URL for the direct requests in ids(url, form); each test appends a path and query
     * string to it.
     */
    private static final String STORE = "http://api.store.example/services";

    /** Each page starts where the shown ones end, and none is asked for past the total. */
    @Test
    public void pagesFollowOnFromWhatIsShown() throws Exception {
        HomeActivity home = AppDriver.startHome();
        // "New arrivals" of the drawer lists the whole store, newest first.
        home.findViewById(R.id.seviceMenuNewArrivals).performClick();
        View list = waitForListing(home, "CATEGORY");
        // The expected list asks for 100 results from offset 0, so the final comparison only holds
        // while the whole store has at most 100 products.
        List<String> all = ids(STORE + "/browse/category?categoryId=&offset=0&numOfResults=100", "sortConfig=newest");
        // The first page must equal the first ITEMS_PER_PAGE ids, which means the first request
        // starts at offset 0.
        assertEquals(all.subList(0, CategoryItemFragment.ITEMS_PER_PAGE), ids(shown(list)));

        GridView grid = (GridView) list.findViewById(R.id.category_product_grid_view);
        // Selecting the last cell scrolls to the end of the grid, which is what makes the next
        // page load.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        AppDriver.until(() -> shown(list).size() > CategoryItemFragment.ITEMS_PER_PAGE);
        // Scrolling to the new end again gives the listing a chance to ask for a page past the
        // total; any such page would add extra ids and fail the comparison below.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        AppDriver.idle();
        assertEquals(all, ids(shown(list)));
    }

    /** The list shown is what the server returns for the sort and the filters chosen. */
    @Test
    public void sortAndFiltersAreSentAsChosen() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View list = openAllElectronics(home);
        // Offset and page size travel in the query string, while sort and filters go in the posted
        // form.
        String electronics = STORE + "/browse/category?categoryId=3&offset=0&numOfResults=20";

        list.findViewById(R.id.sort_by_container).performClick();
        clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sort_options_list), "Price: High to Low");
        List<String> byPrice = ids(electronics, "sortConfig=price_desc");
        // Waits for the re-fetch that the sort choice triggers; the assertion below repeats the
        // same check.
        AppDriver.until(() -> byPrice.equals(ids(shown(list))));
        assertEquals(byPrice, ids(shown(list)));
        // The forthcoming phone keeps its prices hidden until it launches.
        GridView grid = (GridView) list.findViewById(R.id.category_product_grid_view);
        // Builds a fresh row, with no recycled view, at the position of product 3002 in the
        // price-sorted order.
        View forthcoming = grid.getAdapter().getView(byPrice.indexOf("3002"), null, grid);
        assertEquals(View.INVISIBLE, forthcoming.findViewById(R.id.product_selling_price).getVisibility());

        // Hiding what is out of stock, and two brands.
        list.findViewById(R.id.filter_container).performClick();
        // The dialog opened just above; every filter click that follows goes to it.
        Dialog filters = ShadowDialog.getLatestDialog();
        clickRow((ListView) filters.findViewById(R.id.filter_list), "Availability");
        ((CheckBox) filters.findViewById(R.id.hide_ofs_check)).performClick();
        clickRow((ListView) filters.findViewById(R.id.filter_list), "Brand");
        clickRow((ListView) filters.findViewById(R.id.filter_common_listView), "Volt");
        clickRow((ListView) filters.findViewById(R.id.filter_common_listView), "Zippit");
        filters.findViewById(R.id.filter_apply_btn).performClick();
        // Brands come before availability, and hiding out-of-stock items is sent as SF_INSTCK with
        // the value "false"; the JSON is URL-encoded as a form value.
        List<String> chosen = ids(electronics, "sortConfig=price_desc&filters=" + URLEncoder.encode(
                "[{\"filterCode\":\"SF_BRND\",\"filterValues\":[{\"value\":\"Volt\"},{\"value\":\"Zippit\"}]},"
                        + "{\"filterCode\":\"SF_INSTCK\",\"filterValues\":[{\"value\":\"false\"}]}]", "UTF-8"));
        // Three products remain, so the filtered list differs from the unfiltered one and the wait
        // below cannot pass early.
        assertEquals(3, chosen.size());
        AppDriver.until(() -> chosen.equals(ids(shown(list))));
        assertEquals(chosen, ids(shown(list)));
    }

    /**
     * Recent searches come newest first; a word searched again, in any case, stays one entry in
     * its place. Recently viewed products come newest first, twenty at most, and once fifty are
     * kept the thirty oldest go.
     */
    @Test
    public void recentSearchesAndViewsKeepOrderAndLimit() throws Exception {
        RecentlySearchedTable searches = SCJApplication.getRecentlySearchedTable();
        searches.saveKeyword("kurta");
        // Each save comes more than a second after the one before, so newest-first order cannot
        // tie.
        pause(1100);
        searches.saveKeyword("shoes");
        pause(1100);
        searches.saveKeyword("Kurta");
        // "Kurta" differs only in case, so it neither adds an entry nor moves "kurta" ahead of
        // "shoes", and the stored spelling stays lowercase.
        assertEquals(List.of("shoes", "kurta"), words(searches.getAllSearchedWords()));
        // "ur" is a substring of "kurta" only.
        assertEquals(List.of("kurta"), words(searches.getFilteredWords("ur")));

        RecentProductTable views = SCJApplication.getRecentProductTable();
        for (int i = 0; i < 50; i++) {
            // Fifty views, p0 to p49, each a few milliseconds apart so their order is strict.
            views.saveRecentlyViewDetails("p" + i, "", "Product " + i, 200, 100, 50);
            pause(3);
        }
        // Waits until the newest view, p49, is stored and listed first.
        AppDriver.until(() -> views.getProduct().get(0).getProductId().equals("p49"));
        List<String> expected = new ArrayList<>();
        // The twenty newest run from p49 down to p30.
        for (int i = 49; i >= 30; i--) {
            expected.add("p" + i);
        }
        assertEquals(expected, viewed(views.getProduct()));

        // The trim has run by the time a later view is stored.
        views.saveRecentlyViewDetails("p50", "", "Product 50", 200, 100, 50);
        AppDriver.until(() -> views.getProduct().get(0).getProductId().equals("p50"));
        // p50 goes to the front and p30 drops off the end, so the list stays at twenty.
        expected.add(0, "p50");
        expected.remove(expected.size() - 1);
        assertEquals(expected, viewed(views.getProduct()));
    }

    // ------------------------------------------------------------------ helpers

    private static void pause(long millis) {
        // Waits on the wall clock through AppDriver.until instead of sleeping the thread.
        long end = System.currentTimeMillis() + millis;
        AppDriver.until(() -> System.currentTimeMillis() > end);
    }

    /**
     * Keeps only the item names, in the table's order.
     */
    private static List<String> words(List<SearchResultItemByAutoComp> items) {
        List<String> words = new ArrayList<>();
        for (SearchResultItemByAutoComp item : items) {
            words.add(item.getItemName());
        }
        return words;
    }

    /**
     * Keeps only the product ids, in the table's order.
     */
    private static List<String> viewed(List<RecentViewed> items) {
        List<String> ids = new ArrayList<>();
        for (RecentViewed item : items) {
            ids.add(item.getProductId());
        }
        return ids;
    }

    /**
     * Keeps only the product ids, in list order, so they can be compared with the server's answer.
     */
    private static List<String> ids(List<Product> products) {
        List<String> ids = new ArrayList<>();
        for (Product product : products) {
            ids.add(product.getId());
        }
        return ids;
    }

    /** The product ids the store server answers for a listing request with the given form. */
    private static List<String> ids(String url, String form) throws Exception {
        // Posts the form URL-encoded and reads the whole reply as UTF-8; a 4xx or 5xx status makes
        // getInputStream throw. The reply must be a JSON object with a "products" array whose
        // entries each carry a "productId".
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement product : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("products")) {
            ids.add(product.getAsJsonObject().get("productId").getAsString());
        }
        return ids;
    }
}
