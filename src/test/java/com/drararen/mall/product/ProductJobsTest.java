/*
 * Exercises the product page and the screens reached from it through HomeActivity and its
 * fragments, checking the UI against data the server returns over HTTP. Most tests start with
 * AppDriver.startHome and openProduct, which calls showPdp and then, in openedProduct, waits until
 * ProductDetailFragment shows that product with the progress bar gone; views are then found by id
 * and clicked. Flows that need an account create one with newUser through the server's own API,
 * start signed out, and drive the LoginActivity the app starts through signIn. get and post call
 * the server directly to seed data or read back what the app sent.
 */
package com.drararen.mall.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.entities.Product;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.activities.FullScreenGalleryActivity;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.components.TouchImageView;
import com.drararen.mall.ui.fragments.CategoryItemFragment;
import com.drararen.mall.ui.fragments.MyReviewsFragment;
import com.drararen.mall.ui.fragments.ProductDetailFragment;
import com.drararen.mall.ui.fragments.RecentlyViewedFragment;
import com.drararen.mall.ui.fragments.ReviewsAndRatingsFragment;
import com.drararen.mall.ui.fragments.WriteReviewFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The product page, the delivery check, notify-me and ratings and reviews, each from the launcher
 * against the store server stand-in. Sections further down the product page are scrolled to before
 * they are read, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class ProductJobsTest {

    /**
     * The one password every account made by signUp uses, and that signIn and loginToken send.
     */
    private static final String PASSWORD = "secret99";

    @Test
    public void productPageShowsDetailsVariantsSizeChartPaymentOptionsAndShares() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View page = openProduct(home, "2001");
        assertTrue(texts(page).contains("Rangoli Printed Cotton Kurta"));
        // Everything but digits is stripped, so the currency sign and separators do not matter;
        // for example "Rs. 1,799" becomes "1799".
        assertEquals("1799", text(page, R.id.tv_pdp_mrp_price).replaceAll("\\D", ""));
        assertEquals("899", text(page, R.id.tv_product_selling_price).replaceAll("\\D", ""));
        assertEquals("50% off", text(page, R.id.tv_pdp_discount_value));
        assertTrue(texts(page).contains("Select size"));

        page.findViewById(R.id.button_pdp_select_options).performClick();
        AppDriver.idle();
        // getLatestDialog returns the dialog shown last, so it has to be read right after the
        // click that opens it.
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(options.getWindow().getDecorView()).containsAll(Arrays.asList("S", "M", "L", "XL")));
        options.findViewById(R.id.tv_dialog_size_info).performClick();
        AppDriver.idle();
        Dialog sizeChart = ShadowDialog.getLatestDialog();
        TouchImageView chart = (TouchImageView) sizeChart.findViewById(R.id.touchImageView);
        // later() advances the main looper's clock by 100 ms on each poll and returns true, so the
        // wait ends only once the loaded bitmap has been set.
        assertTrue(AppDriver.until(() -> later() && chart.getDrawable() instanceof BitmapDrawable));
        sizeChart.dismiss();
        ListView optionList = (ListView) options.findViewById(R.id.lv_options_list);
        // The second row, position 1, is picked; the next assertion expects it to be the size M.
        optionList.performItemClick(optionList.getChildAt(1), 1, 0);
        AppDriver.idle();
        assertEquals("M", text(page, R.id.select_option_value));
        assertEquals("In stock", text(page, R.id.tv_pdp_stock));

        // the description and the sections: features, specification, ratings, payment options
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.product_detail_descriptionView))
                .getLastLoadDataWithBaseURL().data.contains("Straight cut printed kurta in soft cotton."));
        // payment options (EMI among them) are asked for the delivery pincode
        ((EditText) page.findViewById(R.id.et_pdp_pin_code)).setText("560001");
        page.findViewById(R.id.button_pdp_pin_code).performClick();
        assertTrue(AppDriver.until(() -> texts(page).toString().contains("Delivered to 560001")));
        ExpandableListView sections = (ExpandableListView) page.findViewById(R.id.productDetails_elv);
        // Payment options are the last group of the sections list; expanding and selecting it
        // scrolls it into view so its rows are laid out.
        int payment = sections.getExpandableListAdapter().getGroupCount() - 1;
        sections.expandGroup(payment);
        sections.setSelectedGroup(payment);
        assertTrue(AppDriver.until(() -> texts(page).contains("Payment options for pincode 560001")));
        String payText = text(page, R.id.pdp_paymentOptions_textView);
        // The condition is also the assertion message, so a failure prints the text that was
        // shown.
        assertTrue(payText, payText.contains("Cash on Delivery") && payText.contains("Net Banking") && payText.contains("EMI"));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share_icon));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The share menu starts a chooser; the share intent itself is wrapped in its EXTRA_INTENT,
        // and its EXTRA_TEXT holds the product code and name.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("ProductCode: 2001") && shared.contains("Rangoli Printed Cotton Kurta"));

        // opening the product recorded it as recently viewed
        home.startRecentlyViewedFragment();
        // The recently viewed screen loads asynchronously, so the wait covers the fragment, its
        // view and the product name together.
        assertTrue(AppDriver.until(() -> top(home) instanceof RecentlyViewedFragment && top(home).getView() != null
                && texts(top(home).getView()).contains("Rangoli Printed Cotton Kurta")));
    }

    @Test
    public void galleryOpensFullScreenAndZoomsAndFreebieShows() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View page = openProduct(home, "1004");
        assertEquals("Free juicer jar worth Rs. 499", text(page, R.id.pdp_freebie_text));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_freebie_images).getVisibility());

        Gallery gallery = (Gallery) page.findViewById(R.id.product_image_gallery);
        // Product 1004 has three images; the first one is clicked to open the full screen gallery.
        assertEquals(3, gallery.getCount());
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        Intent full = AppDriver.nextStarted(home);
        assertEquals(FullScreenGalleryActivity.class.getName(), full.getComponent().getClassName());

        // The full screen activity is run with the intent the gallery started; both its pager and
        // its index strip must hold the same three images.
        Activity galleryScreen = Robolectric.buildActivity(FullScreenGalleryActivity.class, full).setup().get();
        ViewPager pager = (ViewPager) galleryScreen.findViewById(R.id.full_screen_gallery_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((Gallery) galleryScreen.findViewById(R.id.full_screen_gallery_index)).getCount());
        TouchImageView image = (TouchImageView) pager.getChildAt(0);
        // The scale is read only after the image has a drawable with a nonzero width, so the scale
        // compares a fitted image before and after.
        assertTrue(AppDriver.until(() -> later() && image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 0));
        float before = scaleOf(image);
        pinchOut(image);
        // The pinch must raise the horizontal scale by more than half; for example from 1.0 to
        // above 1.5.
        assertTrue(scaleOf(image) > before * 1.5f);
    }

    @Test
    public void upcomingDealShowsItsPriceAndStartOnTheProductPage() throws Exception {
        HomeActivity home = AppDriver.startHome();
        // the Super Deals offer (a home banner links to it); the bedsheet set's deal starts tomorrow
        home.getHomeController().getDeepLinkData("http://storefront.example/offers/SUPERDEALS", home.mDeepLinkCallback);
        // A one-element array lets the lambda store the grid it finds, since a lambda may only
        // capture effectively final locals.
        GridView[] grid = new GridView[1];
        assertTrue(AppDriver.until(() -> top(home) instanceof CategoryItemFragment && top(home).getView() != null
                && (grid[0] = (GridView) top(home).getView().findViewById(R.id.category_product_grid_view)).getAdapter() != null
                && grid[0].getAdapter().getCount() > 0));
        for (int i = 0; i < grid[0].getAdapter().getCount(); i++) {
            if (((Product) grid[0].getAdapter().getItem(i)).getId().equals("1007")) {
                // getView builds a fresh row for that position, and its full item view is clicked
                // so the row's own listener opens the product.
                grid[0].getAdapter().getView(i, null, grid[0]).findViewById(R.id.category_item_full_view).performClick();
            }
        }
        View page = openedProduct(home, "1007");
        String promo = text(page, R.id.pdp_promo_text);
        // The promo text names the sale price and says when the deal starts, since it is not yet
        // running.
        assertTrue(promo, promo.startsWith("Sale price") && promo.contains("Rs999") && promo.contains("starts in"));
    }

    @Test
    public void deliveryCheckRefusesShortPincodeAndIsRememberedAndUsedByCart() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View page = openProduct(home, "2003");
        EditText pincode = (EditText) page.findViewById(R.id.et_pdp_pin_code);
        pincode.setText("40005");
        page.findViewById(R.id.button_pdp_pin_code).performClick();
        // The toast is read straight after the click, so the five-digit pincode is refused before
        // any request is made.
        assertEquals("A 6 digit pincode is required.", ShadowToast.getTextOfLatestToast());

        pincode.setText("400050");
        page.findViewById(R.id.button_pdp_pin_code).performClick();
        assertTrue(AppDriver.until(() -> texts(page).toString().contains("Delivered to 400050 (Mumbai)")));

        // another product page asks with the remembered pincode by itself
        View other = openProduct(home, "2004");
        // The second page fills the pincode field with the one checked on the first page and
        // checks it without a click.
        assertEquals("400050", ((EditText) other.findViewById(R.id.et_pdp_pin_code)).getText().toString());
        assertTrue(AppDriver.until(() -> texts(other).toString().contains("Delivered to 400050 (Mumbai)")));

        // a pincode the store does not serve goes with add to cart, and the cart refuses it
        ((EditText) other.findViewById(R.id.et_pdp_pin_code)).setText("999999");
        other.findViewById(R.id.button_pdp_pin_code).performClick();
        assertTrue(AppDriver.until(() -> texts(other).toString().contains("we do not deliver to 999999")));
        // The add to cart button is looked up in the activity, not in the page view; it opens the
        // size dialog first.
        home.findViewById(R.id.button_add_to_cart).performClick();
        AppDriver.idle();
        Dialog sizes = ShadowDialog.getLatestDialog();
        ListView optionList = (ListView) sizes.findViewById(R.id.lv_options_list);
        // Choosing the first size completes the add to cart, which the cart refuses for the
        // unserved pincode shown in the toast.
        optionList.performItemClick(optionList.getChildAt(0), 0, 0);
        assertTrue(AppDriver.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .contains("cannot be delivered to pincode 999999")));
    }

    @Test
    public void notifyMeAfterSignInReachesTheServerWithTheEmail() throws Exception {
        String email = newUser();
        HomeActivity home = startSignedOut();
        View page = openProduct(home, "2001");
        page.findViewById(R.id.button_pdp_select_options).performClick();
        AppDriver.idle();
        ListView optionList = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_options_list);
        // The fourth row, position 3, is expected to be the XL size, which is sold out and turns
        // buy now into notify me.
        optionList.performItemClick(optionList.getChildAt(3), 3, 0);
        AppDriver.idle();
        assertEquals("Sold out", text(page, R.id.tv_pdp_stock));
        TextView notify = (TextView) home.findViewById(R.id.button_pdp_buy_now);
        assertEquals("Notify me", notify.getText().toString());

        notify.performClick();
        Intent login = AppDriver.nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn(login, email);
        // The server's outbox for this e-mail is polled until the back-in-stock mail arrives; a
        // failed request counts as not yet arrived.
        assertTrue(AppDriver.until(() -> {
            try {
                return get("/_stub/outbox?to=" + URLEncoder.encode(email, "UTF-8")).contains("Rangoli Printed Cotton Kurta (XL) is back in stock");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void writeReviewAsksSignInFirstThenShowsInMyReviews() throws Exception {
        String email = newUser();
        String token = loginToken(email);
        // Ten reviews are written first over the API, so My Reviews has a full first page and the
        // review written in the app becomes the eleventh.
        List<String> reviewed = List.of("1001", "1002", "1003", "1004", "1006", "1007", "1008", "2001", "2002", "2003");
        for (String productId : reviewed) {
            post("/review/product/create", token, "productCode=" + productId + "&rating=5&title=Good&comment=Good+value");
        }
        HomeActivity home = startSignedOut();
        View page = openProduct(home, "1005");
        showRatings(home, page);
        home.findViewById(R.id.button_rating_graph_write_review).performClick();
        Intent login = AppDriver.nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Activity loginScreen = signIn(login, email);
        // Robolectric does not pass a finished activity's result back by itself, so the login
        // result code is handed to the home screen here.
        shadowOf(home).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);

        assertTrue(AppDriver.until(() -> top(home) instanceof WriteReviewFragment && top(home).getView() != null));
        View form = top(home).getView();
        form.findViewById(R.id.button_review_submit).performClick();
        // Submitting before a rating is set shows the rating error instead of sending the review.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_rating_error).getVisibility());
        ((RatingBar) form.findViewById(R.id.rb_review_rating)).setRating(4);
        ((EditText) form.findViewById(R.id.et_review_heading)).setText("Crisp with little oil");
        String comment = "Makes crisp chips with very little oil, heats up quickly and the basket is easy to clean. "
                + "Quiet enough to run while the family watches TV in the next room. The timer rings when the food "
                + "is done and the fryer switches itself off. Worth the price.";
        ((EditText) form.findViewById(R.id.et_review_content)).setText(comment);
        form.findViewById(R.id.button_review_submit).performClick();
        assertTrue(AppDriver.until(() -> top(home) instanceof ProductDetailFragment));
        assertEquals("Thank you for your review.", ShadowToast.getTextOfLatestToast());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_my_reviews));
        assertTrue(AppDriver.until(() -> top(home) instanceof MyReviewsFragment && top(home).getView() != null
                && texts(top(home).getView()).contains("Crisp with little oil")));
        TextView shown = (TextView) top(home).getView().findViewById(R.id.etv_my_reviews_row_detail);
        // A long comment is cut short and ends in "Read more>>"; clicking it shows the full
        // comment.
        assertTrue(shown.getText().toString().endsWith("Read more>>"));
        shown.performClick();
        assertEquals(comment, shown.getText().toString());

        // the first page holds ten; dragging the list to its end brings the next page
        ListView mine = (ListView) top(home).getView().findViewById(R.id.lv_my_reviews);
        assertEquals(10, mine.getAdapter().getCount());
        // Up to twenty drags are tried, stopping as soon as the count moves off ten, that is once
        // the next page has been added.
        for (int i = 0; i < 20 && mine.getAdapter().getCount() == 10; i++) {
            drag(mine);
        }
        assertEquals(reviewed.size() + 1, mine.getAdapter().getCount());

        // Back from a product page, the list starts again from its first page.
        openProduct(home, "1001");
        home.onBackPressed();
        assertTrue(AppDriver.until(() -> top(home) instanceof MyReviewsFragment && top(home).getView() != null
                && texts(top(home).getView()).contains("Crisp with little oil")));
        // After returning from a product page the list holds only its first ten again.
        assertEquals(10, ((ListView) top(home).getView().findViewById(R.id.lv_my_reviews)).getAdapter().getCount());
    }

    @Test
    public void reviewsPageByPageWithLikeAndReportAbuse() throws Exception {
        // Seeds at least twelve reviews on product 5003, more than one page of ten, and keeps the
        // title of the newest.
        String newest = seedReviews("5003", 12);
        String email = newUser();
        HomeActivity home = startSignedOut();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_profile));
        // The profile menu starts the login screen for a signed-out user; signIn completes it.
        signIn(AppDriver.nextStarted(home), email);
        String token = loginToken(email);
        showRatings(home, openProduct(home, "5003"));
        home.findViewById(R.id.button_rating_graph_view_reviews).performClick();

        assertTrue(AppDriver.until(() -> top(home) instanceof ReviewsAndRatingsFragment && top(home).getView() != null
                && ((ListView) top(home).getView().findViewById(R.id.lv_review_rating_all_reviews)).getAdapter().getCount() > 1));
        ListView list = (ListView) top(home).getView().findViewById(R.id.lv_review_rating_all_reviews);
        // The first page shows ten reviews, and the adapter counts one row more than that.
        assertEquals(10 + 1, list.getAdapter().getCount());
        // The list is scrolled 40 pixels at a time, at most 200 times, until a second page raises
        // the count above eleven.
        for (int i = 0; i < 200 && list.getAdapter().getCount() <= 11; i++) {
            list.scrollListBy(40);
            AppDriver.until(() -> true);
        }
        assertTrue(AppDriver.until(() -> list.getAdapter().getCount() > 11));

        list.setSelection(1);
        AppDriver.idle();
        // getChildAt counts from the first visible row, so position 1 is child 1 minus the first
        // visible position; it must show the newest review.
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        String reviewTitle = ((TextView) row.findViewById(R.id.tv_review_row_title)).getText().toString();
        assertEquals(newest, reviewTitle);
        // The like count is read from the server before the click, so the check below proves the
        // click added exactly one.
        int likes = reviewOf("5003", reviewTitle, token).getInt("yesFlagCount");
        ((CheckBox) row.findViewById(R.id.cb_review_row_thumbs_up)).performClick();
        // The thumbs-up box becomes disabled once it is used; the wait ends there before the
        // server is asked again.
        assertTrue(AppDriver.until(() -> !row.findViewById(R.id.cb_review_row_thumbs_up).isEnabled()));
        assertEquals(likes + 1, reviewOf("5003", reviewTitle, token).getInt("yesFlagCount"));
        ((CheckBox) row.findViewById(R.id.cb_review_row_flag)).performClick();
        assertTrue(AppDriver.until(() -> !row.findViewById(R.id.cb_review_row_flag).isEnabled()));
        assertEquals("Thanks for your feedback.", ShadowToast.getTextOfLatestToast());
        // Reporting abuse is checked on both sides: the toast in the app and abuseFlag on the
        // server.
        assertTrue(reviewOf("5003", reviewTitle, token).getBoolean("abuseFlag"));
    }

    // ---------------------------------------------------------------- helpers

    static View openProduct(HomeActivity home, String productId) {
        home.showPdp(productId, null, null);
        return openedProduct(home, productId);
    }

    static View openedProduct(HomeActivity home, String productId) {
        // Matching the product id and waiting for the progress bar to be gone keeps an earlier
        // product's page from being taken for this one.
        assertTrue("product page " + productId, AppDriver.until(() -> top(home) instanceof ProductDetailFragment
                && top(home).getView() != null && home.getHomeDataFlags().getProductID().equals(productId)
                && home.findViewById(R.id.progress_bar_animated).getVisibility() == View.GONE));
        return top(home).getView();
    }

    /** Opens the ratings section (just above payment options) and scrolls to it. */
    static void showRatings(HomeActivity home, View page) {
        ExpandableListView sections = (ExpandableListView) page.findViewById(R.id.productDetails_elv);
        // Ratings are the group just before the last, so with five groups it is group 3.
        int ratings = sections.getExpandableListAdapter().getGroupCount() - 2;
        sections.expandGroup(ratings);
        sections.setSelectedGroup(ratings);
        // The write-review button is looked up in the whole activity and exists only once the
        // ratings group has been laid out.
        assertTrue(AppDriver.until(() -> home.findViewById(R.id.button_rating_graph_write_review) != null));
    }

    /** The home screen with nobody signed in (a sign-in of an earlier test in this class is undone). */
    static HomeActivity startSignedOut() throws Exception {
        HomeActivity home = AppDriver.startHome();
        // A sign-in left by an earlier test in the same process is undone through the sign-out
        // menu, and the wait ends only once the profile says so.
        if (ProfileFeature.getInstance().isUserLoggedIn()) {
            home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_sign_out));
            assertTrue(AppDriver.until(() -> !ProfileFeature.getInstance().isUserLoggedIn()));
            AppDriver.idle();
        }
        return home;
    }

    /**
     * Lets the app's clock move on a little: Volley hands loaded images over after a short delay,
     * which the main looper runs only once that time has passed.
     */
    private static boolean later() {
        // idleFor moves the main looper's clock forward 100 ms and runs what falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    static Fragment top(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_activity_container);
    }

    static List<String> texts(View view) {
        return AppDriver.texts(view);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Signs in on the login screen the app started; returns it once it has finished. */
    static Activity signIn(Intent login, String email) {
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.login_email_et)).setText(email);
        ((EditText) screen.findViewById(R.id.login_password_et)).setText(PASSWORD);
        screen.findViewById(R.id.sign_in_button).performClick();
        // The login screen finishing is taken as the sign-in having succeeded; if it never
        // finishes, the assertion fails with "signed in".
        assertTrue("signed in", AppDriver.until(screen::isFinishing));
        return screen;
    }

    /** A new account on the server (e-mail and phone unique to this run); returns its e-mail. */
    static String newUser() throws Exception {
        // The new account's e-mail is read from responseData of the sign-up reply.
        return new JSONObject(signUp()).getJSONObject("responseData").getString("emailId");
    }

    private static String signUp() throws Exception {
        long n = System.nanoTime() % 1000000000L;
        return post("/user/notoken/signup", null, "phone=8" + String.format("%09d", n) + "&email=pdp" + n
                + "%40example.com&password=" + PASSWORD);
    }

    /**
     * Makes sure the product has at least count reviews, each by a new user, the newest one written
     * now; returns the newest one's title.
     */
    private static String seedReviews(String productId, int count) throws Exception {
        int have = new JSONObject(post("/review/product/all", null, "productId=" + productId))
                .getJSONObject("ratingData").getInt("numberOfReviews");
        String title = "";
        // Starting at min(have, count - 1) always writes at least one review and tops the total up
        // to count; with have = 12, only i = 11 runs, and with have = 3, i runs from 3 to 11,
        // writing nine.
        for (int i = Math.min(have, count - 1); i < count; i++) {
            title = "Review " + System.nanoTime();
            // Each review is written with the session token from a fresh sign-up, so every one has
            // a different author; its rating cycles from 1 to 5.
            post("/review/product/create", new JSONObject(signUp()).getString("hs18_auth_app"), "productCode=" + productId
                    + "&rating=" + (1 + i % 5) + "&title=" + URLEncoder.encode(title, "UTF-8") + "&comment=Seeded+review+number+" + i);
        }
        // With the loop running at least once, the title returned is always the last one written.
        return title;
    }

    /** A session of the user's own, to read what the server keeps for that user. */
    private static String loginToken(String email) throws Exception {
        return new JSONObject(post("/user/login", null, "identity=" + URLEncoder.encode(email, "UTF-8") + "&password="
                + PASSWORD)).getString("hs18_auth_app");
    }

    private static JSONObject reviewOf(String productId, String title, String token) throws Exception {
        // offset is passed the page number, 0, 1, and so on, ten results each; the loop ends only
        // by finding the title or by the assertion failing on an empty page.
        for (int page = 0; ; page++) {
            JSONArray reviews = new JSONObject(post("/review/product/all", token, "productId=" + productId
                    + "&offset=" + page + "&numberOfResult=10")).getJSONArray("reviews");
            for (int i = 0; i < reviews.length(); i++) {
                if (reviews.getJSONObject(i).getString("title").equals(title)) {
                    return reviews.getJSONObject(i);
                }
            }
            assertTrue("review " + title, reviews.length() > 0);
        }
    }

    static String get(String path) throws Exception {
        // get addresses the server root, while post adds the /services prefix of the API.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.store.example" + path).openConnection();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String post(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.store.example/services" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The token header is sent only when one is given; sign-up, login and the public review
        // list are called with null.
        if (token != null) {
            c.setRequestProperty("hs18_auth_app", token);
        }
        // The form body is written and its stream closed before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A finger drawn up the view, as a user scrolls a list down. */
    private static void drag(View view) {
        // The finger goes down at 90% of the height and moves up in ten steps of y/12, 50 ms
        // apart, then lifts at y/12; for a height of 600, y is 540, the moves go 45 pixels each
        // down to 90, and the lift is at 45.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * y / 12, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, x, y / 12, 0));
        AppDriver.idle();
    }

    private static float scaleOf(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // MSCALE_X is the index of the horizontal scale among the nine values of the 3x3 matrix.
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers moving apart over the image. */
    private static void pinchOut(View view) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        // The first finger goes down alone, 20 pixels left of the centre.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        for (int step = 0; step <= 10; step++) {
            // Each finger moves 15 pixels further out per step, so the gap between them grows from
            // 40 pixels at step 0 to 340 at step 10.
            float d = 20 + step * 15;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = cx - d;
            at[0].y = cy;
            at[1].x = cx + d;
            at[1].y = cy;
            // Step 0 brings down the second finger: ACTION_POINTER_DOWN with pointer index 1
            // placed in the index bits of the action.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // Both pointers are sent 20 ms apart; the arguments after the coordinates give no meta
            // or button state, a precision of 1 and zero device, edge flags, source and flags.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
