/*
 * Turns a list of per-star user counts into five bars and their count labels. The constructor
 * looks up the bar and label views once, five stars first. Each updateGraphBars call rebuilds the
 * count map and total from the list, then sets every bar to its share of the total.
 */
package com.drararen.mall.ui.components;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.RatingGraphItem;

import java.util.List;

public class RatingGraphBars {
    private static final int NUMBER_OF_BARS = 5;
    /**
     * Floor for a bar's progress, so a star level with no users still shows a sliver;
     * MAX_BAR_PROGRESS is a float so the share is computed in floating point.
     */
    private static final int MIN_BAR_PROGRESS = 1;
    private static final float MAX_BAR_PROGRESS = 100;
    private TextView[] mUserCountTextViews;
    /**
     * Keyed by star rating 1 to 5; get returns 0 for a rating absent from the list.
     */
    private SparseIntArray mUserCountList;
    private int mTotalUsersCount;
    private ProgressBar[] mGraphProgressBars;
    private Context mContext;

    public RatingGraphBars(Context context, View view) {
        mContext = context;
        init(view);
    }

    public void updateGraphBars(List<RatingGraphItem> ratingGraphItems) {
        updateRatingData(ratingGraphItems);
        // With a total of zero nothing is updated, which also keeps getProgressForBarIndex from
        // dividing by zero.
        if (mTotalUsersCount > 0) {
            for (int i = 1; i <= NUMBER_OF_BARS; i++) {
                // Slot 0 holds the five-star views, so star i maps to slot NUMBER_OF_BARS - i: i =
                // 5 goes to slot 0, i = 1 to slot 4.
                mGraphProgressBars[NUMBER_OF_BARS - i].setProgress(getProgressForBarIndex(i));
                mUserCountTextViews[NUMBER_OF_BARS - i].setText(mContext.getResources()
                        .getQuantityString(R.plurals.x_users, mUserCountList.get(i),
                                mUserCountList.get(i)));
            }
        }
    }

    private void init(View view) {
        mUserCountTextViews = new TextView[NUMBER_OF_BARS];
        mGraphProgressBars = new ProgressBar[NUMBER_OF_BARS];
        initUserCountTextViews(view);
        initGraphProgressBars(view);
    }

    private void initGraphProgressBars(View view) {
        mGraphProgressBars[0] = (ProgressBar) view.findViewById(R.id.pb_pdp_rating_five_star);
        mGraphProgressBars[1] = (ProgressBar) view.findViewById(R.id.pb_pdp_rating_four_star);
        mGraphProgressBars[2] = (ProgressBar) view.findViewById(R.id.pb_pdp_rating_three_star);
        mGraphProgressBars[3] = (ProgressBar) view.findViewById(R.id.pb_pdp_rating_two_star);
        mGraphProgressBars[4] = (ProgressBar) view.findViewById(R.id.pb_pdp_rating_one_star);
    }

    private void initUserCountTextViews(View view) {

        mUserCountTextViews[0] = (TextView) view
                .findViewById(R.id.tv_rating_graph_user_count_bar_five);
        mUserCountTextViews[1] = (TextView) view
                .findViewById(R.id.tv_rating_graph_user_count_bar_four);
        mUserCountTextViews[2] = (TextView) view
                .findViewById(R.id.tv_rating_graph_user_count_bar_three);
        mUserCountTextViews[3] = (TextView) view
                .findViewById(R.id.tv_rating_graph_user_count_bar_two);
        mUserCountTextViews[4] = (TextView) view
                .findViewById(R.id.tv_rating_graph_user_count_bar_one);
    }

    private int getProgressForBarIndex(int index) {
        // Example with counts 6, 3, 1, 0, 0 for five down to one star (total 10): 60, 30, 10, then
        // 1 and 1 instead of 0.
        return Math.max(MIN_BAR_PROGRESS,
                Math.round(mUserCountList.get(index) * MAX_BAR_PROGRESS / mTotalUsersCount));
    }

    private void updateRatingData(List<RatingGraphItem> ratingGraphItems) {
        mUserCountList = new SparseIntArray();
        mTotalUsersCount = 0;
        for (RatingGraphItem ratingGraphItem : ratingGraphItems) {
            mUserCountList.append(ratingGraphItem.getRating(), ratingGraphItem.getNoOfUsers());
            mTotalUsersCount += ratingGraphItem.getNoOfUsers();

        }
    }
}
