/*
 * Checks the product page's rules in Robolectric on a fixed 400dp by 720dp screen, driving real
 * screens through AppDriver and the helpers in ProductJobsTest. The price checks open a page for
 * an id the server does not know, so what shows comes only from the listed product passed in. The
 * pincode check builds PdpPincodeHandler over a bare activity holding the page layout. The review
 * check fills WriteReviewFragment's form step by step. The rating-bar check feeds RatingGraph
 * parsed JSON and reads the bar progress.
 */
package com.drararen.mall.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.entities.IntermediateProduct;
import com.drararen.mall.entities.RatingAndReviewDetail;
import com.drararen.mall.storage.database.SharedPreferenceKeyValueTable;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.PdpPincodeHandler;
import com.drararen.mall.ui.components.RatingGraph;
import com.drararen.mall.ui.controllers.ProductController;
import com.drararen.mall.ui.fragments.WriteReviewFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the product page jobs rest on: how price and discount show, which pincodes the
 * delivery check sends, what the review form accepts, and how long the rating bars are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class ProductRulesTest {

    /** A page opened from a list shows the list's price first; this id has no product behind it. */
    private static View pageWithPrice(HomeActivity home, int mrp, int price, String discount) {
        // Only title, MRP, price and discount are set; the title is asserted below to show this
        // object is what the page shows.
        IntermediateProduct listed = new IntermediateProduct();
        listed.setProductTitle("Listed product");
        listed.setProductMrp(mrp);
        listed.setProductPrice(price);
        listed.setDiscount(discount);
        // Kept so the wait below can tell when a new fragment has replaced the one on top.
        Object before = ProductJobsTest.top(home);
        // The null third argument is passed as it stands; only the id and the listed product
        // matter here.
        home.showPdp("no-such-product", listed, null);
        // the server does not know the id, so the page keeps what the list gave it
        assertTrue(AppDriver.until(() -> ProductJobsTest.top(home) != before && ProductJobsTest.top(home).getView() != null
                && ProductJobsTest.top(home).getView().findViewById(R.id.tv_pdp_empty_message).getVisibility() == View.VISIBLE));
        // Reached only once the empty-message view is visible, so the list's values have been
        // bound.
        View page = ProductJobsTest.top(home).getView();
        assertEquals("Listed product", ProductJobsTest.text(page, R.id.tv_pdp_product_title));
        return page;
    }

    @Test
    public void mrpAndPercentOffShowOnlyWithADiscount() throws Exception {
        HomeActivity home = AppDriver.startHome();
        // 2499 MRP against 1599 price with discount "36" should give a struck-through MRP and a
        // "36% off" label.
        View page = pageWithPrice(home, 2499, 1599, "36");
        TextView mrp = (TextView) page.findViewById(R.id.tv_pdp_mrp_price);
        TextView off = (TextView) page.findViewById(R.id.tv_pdp_discount_value);
        // Stripping every non-digit leaves only the number, so currency signs and separators don't
        // affect the match.
        assertEquals("1599", ProductJobsTest.text(page, R.id.tv_product_selling_price).replaceAll("\\D", ""));
        assertEquals(View.VISIBLE, mrp.getVisibility());
        assertEquals("2499", mrp.getText().toString().replaceAll("\\D", ""));
        // The MRP shows as an old price, so its paint must carry the strike-through flag.
        assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, off.getVisibility());
        assertEquals("36% off", off.getText().toString());

        // Equal MRP and price with discount "0" count as no discount, so both the MRP and the
        // percent label are gone.
        page = pageWithPrice(home, 999, 999, "0");
        assertEquals("999", ProductJobsTest.text(page, R.id.tv_product_selling_price).replaceAll("\\D", ""));
        assertEquals(View.GONE, page.findViewById(R.id.tv_pdp_mrp_price).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_pdp_discount_value).getVisibility());
    }

    @Test
    public void pincodeShorterThanSixDigitsIsRefusedAndAGoodOneIsKeptAfterTheCheck() throws Exception {
        AppDriver.startHome();
        // A plain activity is enough here, since the handler needs only a context and the inflated
        // page layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = activity.getLayoutInflater().inflate(R.layout.pdp_content_layout, new FrameLayout(activity), false);
        activity.setContentView(row);
        // The callback does nothing; the test reads the outcome from the handler, the toast, the
        // progress bar and the preferences instead.
        PdpPincodeHandler handler = new PdpPincodeHandler(activity, row, new ProductController(), "2003", -1,
                new ICallback<Object, String>() {
                    public void success(Object item) {
                    }

                    public void failure(String message) {
                    }
                });
        handler.setup();
        EditText input = (EditText) row.findViewById(R.id.et_pdp_pin_code);
        ProgressBar progress = (ProgressBar) row.findViewById(R.id.pb_pdp_pincode);
        // Opened over the activity's preferences, so it reads what the handler saved after a
        // check.
        SharedPreferenceKeyValueTable prefs = new SharedPreferenceKeyValueTable(activity);

        // Five digits are refused with a toast, the handler's pincode stays empty and no check
        // starts.
        input.setText("40005");
        row.findViewById(R.id.button_pdp_pin_code).performClick();
        assertEquals("A 6 digit pincode is required.", ShadowToast.getTextOfLatestToast());
        assertEquals("", handler.getPincode());
        assertEquals(View.GONE, progress.getVisibility());

        // Padded with spaces it is seven characters but still only five digits, and it is still
        // refused.
        input.setText(" 40005 ");
        row.findViewById(R.id.button_pdp_pin_code).performClick();
        assertEquals("", handler.getPincode());

        // Six digits are taken at once and the check starts, shown by the progress bar.
        input.setText("400050");
        row.findViewById(R.id.button_pdp_pin_code).performClick();
        assertEquals("400050", handler.getPincode());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The pincode is saved to the preferences only after the check ends, not when it starts.
        assertEquals("", prefs.get("pincode"));
        assertTrue(AppDriver.until(() -> progress.getVisibility() == View.GONE));
        assertEquals("400050", prefs.get("pincode"));
    }

    @Test
    public void reviewNeedsStarsTitleAndAHundredTwentyCharacters() throws Exception {
        HomeActivity home = AppDriver.startHome();
        // The form is put straight into the home container with product id "1005", not reached
        // through a product page.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_activity_container, WriteReviewFragment.newInstance("1005", "Air fryer")).commit();
        // The result is not asserted; the next line uses whatever fragment is on top.
        AppDriver.until(() -> ProductJobsTest.top(home) instanceof WriteReviewFragment && ProductJobsTest.top(home).getView() != null);
        View form = ProductJobsTest.top(home).getView();
        RatingBar stars = (RatingBar) form.findViewById(R.id.rb_review_rating);
        EditText title = (EditText) form.findViewById(R.id.et_review_heading);
        EditText comment = (EditText) form.findViewById(R.id.et_review_content);
        View submit = form.findViewById(R.id.button_review_submit);

        // every missing part is pointed out at once, and nothing is sent
        submit.performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_rating_error).getVisibility());
        assertEquals("Please give your review a title.", String.valueOf(title.getError()));
        assertEquals("Please write your review.", String.valueOf(comment.getError()));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_write_review_layout).getVisibility());

        // The 26-character sentence is padded with "x" to 119 characters, one short of the
        // minimum.
        String text = "Heats quickly and evenly. ";
        while (text.length() < 119) {
            text += "x";
        }
        stars.setRating(3);
        title.setText("Good");
        // With stars and a title the only error left should be on the 119-character comment.
        comment.setText(text.substring(0, 119));
        submit.performClick();
        assertEquals(View.GONE, form.findViewById(R.id.tv_rating_error).getVisibility());
        assertNull(title.getError());
        assertEquals("Please write your review.", String.valueOf(comment.getError()));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_write_review_layout).getVisibility());

        // 120 characters pass: the form hides while the review is sent
        comment.setText(text.substring(0, 119) + "!");
        // 119 plus "!" is 120 characters, the least the form accepts.
        submit.performClick();
        assertNull(comment.getError());
        assertEquals(View.GONE, form.findViewById(R.id.ll_write_review_layout).getVisibility());
    }

    @Test
    public void ratingBarsAreShareOfAllRatingsWithAOnePercentFloor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Seven reviews, with 3, 2, 2 and 0 users for five to two stars; one star has no entry at
        // all.
        RatingAndReviewDetail detail = new Gson().fromJson("{\"ratingData\":{\"numberOfReviews\":7,\"averageRating\":3.9},"
                + "\"graphData\":[{\"rating\":5,\"numberOfUsers\":3},{\"rating\":4,\"numberOfUsers\":2},"
                + "{\"rating\":3,\"numberOfUsers\":2},{\"rating\":2,\"numberOfUsers\":0}]}", RatingAndReviewDetail.class);
        // The last two arguments are passed as they stand; updateView must run before the bars are
        // read.
        RatingGraph graph = new RatingGraph(activity, new FrameLayout(activity), detail, "P1", "Kettle",
                RatingGraph.PARENT_ALL_REVIEWS, false);
        graph.updateView();
        View view = graph.getView();
        // Each bar is its users over 7 reviews, rounded: 3/7 is 42.9 so 43, and 2/7 is 28.6 so 29.
        assertEquals(43, ((ProgressBar) view.findViewById(R.id.pb_pdp_rating_five_star)).getProgress());
        assertEquals(29, ((ProgressBar) view.findViewById(R.id.pb_pdp_rating_four_star)).getProgress());
        assertEquals(29, ((ProgressBar) view.findViewById(R.id.pb_pdp_rating_three_star)).getProgress());
        // Two stars has 0 users and one star has no data, yet both bars show 1, the floor.
        assertEquals(1, ((ProgressBar) view.findViewById(R.id.pb_pdp_rating_two_star)).getProgress());
        assertEquals(1, ((ProgressBar) view.findViewById(R.id.pb_pdp_rating_one_star)).getProgress());
        // The missing one-star entry is labelled as zero users.
        assertEquals("0 users", ((TextView) view.findViewById(R.id.tv_rating_graph_user_count_bar_one)).getText().toString());
    }
}
