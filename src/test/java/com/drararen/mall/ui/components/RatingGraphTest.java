/*
 * Parses rating JSON with Gson into a RatingAndReviewDetail. It hands the detail to a RatingGraph
 * with a product id, a name, the all-reviews parent constant and false, calls updateView, and
 * reads TextViews by id from the resulting view. The tests check the average shown with one
 * decimal and the singular and plural count texts.
 */
package com.drararen.mall.ui.components;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.RatingAndReviewDetail;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rating summary fills its title from the formatted rating_x_one_decimal string and its
 * counts from the based_on_x_ratings and x_users plurals.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingGraphTest {

    private View show(String json) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Field names in the JSON strings must match the entity's fields for Gson to fill them.
        RatingAndReviewDetail detail = new Gson().fromJson(json, RatingAndReviewDetail.class);
        // A new activity per call keeps the two tests apart. The FrameLayout is not attached to
        // the activity's window.
        RatingGraph graph = new RatingGraph(activity, new FrameLayout(activity), detail, "P1",
                "Kettle", RatingGraph.PARENT_ALL_REVIEWS, false);
        graph.updateView();
        return graph.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void formatsAverageAndCounts() {
        View view = show("{\"ratingData\":{\"numberOfReviews\":12,\"averageRating\":4.25},"
                + "\"graphData\":[{\"rating\":5,\"numberOfUsers\":11},{\"rating\":1,\"numberOfUsers\":1}]}");
        // The test expects 4.25 to show as 4.3, with 11 and 1 users on the five-star and one-star
        // bars.
        assertEquals("4.3", text(view, R.id.tv_rating_graph_title));
        assertEquals("Based on 12 ratings", text(view, R.id.tv_rating_graph_header_description));
        assertEquals("11 users", text(view, R.id.tv_rating_graph_user_count_bar_five));
        assertEquals("1 user", text(view, R.id.tv_rating_graph_user_count_bar_one));
    }

    @Test
    public void singleRatingUsesSingular() {
        View view = show("{\"ratingData\":{\"numberOfReviews\":1,\"averageRating\":3.0},"
                + "\"graphData\":[{\"rating\":3,\"numberOfUsers\":1}]}");
        // A whole average still shows one decimal, 3.0, and a count of 1 takes the singular form.
        assertEquals("3.0", text(view, R.id.tv_rating_graph_title));
        assertEquals("Based on 1 rating", text(view, R.id.tv_rating_graph_header_description));
    }
}
