/*
 * Shows past products for one channel in a grid, with a popup for choosing an earlier day.
 * onCreateView requests a product adapter with an empty date; on its first success the popup is
 * filled from the controller's past dates, then the adapter is bound. Picking a popup item
 * requests again with a timestamp that many days back, leaving the popup as it is. Two static
 * fields keep the chosen day index and the grid position across instances, and TVMainFragment
 * resets both on destroy.
 */
package com.drararen.mall.tv;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.ui.adapters.CategoryItemAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.TVController;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class TVScheduleFragment extends Fragment {
    public static final String SCREEN_NAME = "RECENTLY_AIRED";
    /**
     * Reapplied with setSelection after each successful load, and set back to 0 when a different
     * day is picked.
     */
    public static int mProductListPosition = 0;
    /**
     * Package-private so TVMainFragment can reset it; compared with the picked day to decide
     * whether to reset the grid position.
     */
    static int mSelectedSpinnerPosition = 0;
    private GridView mProductsList;
    private PopupMenu mPopupMenu;
    private Activity mActivity;
    private View mThrashSpinnerView;
    private View mEmptyView;
    private TextView mDateTitleTextView;
    private TVController mTvController;
    private List<String> mDateList;
    private View mProgressBarAnimated;
    private String mChannelName;
    private View mMainView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.tv_schedule_layout, container, false);
        mProductsList = (GridView) mMainView.findViewById(R.id.tv_pastProduct_gridView);
        mThrashSpinnerView = mMainView.findViewById(R.id.past_thrashHold_layout);
        mEmptyView = mMainView.findViewById(R.id.tv_empty_view);
        mDateTitleTextView = (TextView) mMainView.findViewById(R.id.schdule_date);
        // Held for getPastDates and for the requests made by later day picks.
        mTvController = new TVController(mActivity, TVFeature.getInstance());
        reloadData();
        mProgressBarAnimated = mMainView.findViewById(R.id.progress_bar_animated);
        TextView progressBarTextView = (TextView) mMainView.findViewById(R.id.progress_bar_animated_text);
        progressBarTextView.setText(getString(R.string.loading_tv_schedules));
        return mMainView;
    }

    public void reloadData() {

        // Expects the ChannelTypeKey argument that TVMainFragment's getTvScheduleFragment always
        // sets; a missing key would make toString throw.
        mChannelName = getArguments().get(TVMainFragment.ChannelTypeKey).toString();
        TrackingFeature.getInstance().sendViewEvent("TVRecentView");
        // First load passes an empty date and true, so this response is the one that builds the
        // day popup.
        new TVController(mActivity,TVFeature.getInstance()).setTVPastProductListAdapter(getTvProductListAdapterCallBack(true),"",mChannelName);
    }
    private ICallback<CategoryItemAdapter, String> getTvProductListAdapterCallBack(final boolean updateSpinnerList) {
        return new ICallback<CategoryItemAdapter, String>()  {
            @Override
            public void success(final CategoryItemAdapter categoryItemAdapter) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBarAnimated.setVisibility(View.GONE);
                        // Only the first load rebuilds the popup; day picks pass false so the menu
                        // and mDateList stay as they are.
                        if(updateSpinnerList){ setSpinnerView(mTvController.getPastDates()); }
                        // With no items the empty view is shown, and the grid keeps whatever
                        // adapter it already had.
                        if (categoryItemAdapter.getCount() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                            mProductsList.setAdapter(categoryItemAdapter);
                            mProductsList.setSelection(mProductListPosition);
                        } else {
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void failure( final String result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null means no data, so only the empty view is shown; any other value is
                        // a status code turned into a snackbar message, with empty view and
                        // progress bar hidden.
                        if (result==null)
                        mEmptyView.setVisibility(View.VISIBLE);
                        else {
                            mEmptyView.setVisibility(View.GONE);
                            mProgressBarAnimated.setVisibility(View.GONE);
                            Utils.showSnackBar(mMainView, UiHelper.convertEntityStatusCodeToMsg(result));

                        }

                    }
                });


            }
        };
    }

    private void setSpinnerView(List<String> dateList) {
        // With no dates the selector is hidden and no click listener or popup is set up.
        if (dateList.size() >0) {
            mThrashSpinnerView.setVisibility(View.VISIBLE);
            mThrashSpinnerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupMenu.show();
                }
            });
            mDateList = dateList;
            initPopupMenu();
        } else {
            mThrashSpinnerView.setVisibility(View.GONE);
        }
    }

    private void initPopupMenu() {
        mPopupMenu = new PopupMenu(mActivity, mDateTitleTextView, Gravity.CENTER);
        for (int i = 0; i < mDateList.size(); i++) {
            // Item id and order both equal the list index, so onMenuItemClick can read the id as a
            // count of days back.
            mPopupMenu.getMenu().add(Menu.NONE, i, i, mDateList.get(i));
        }
        mPopupMenu.setOnMenuItemClickListener(mPopupMenuItemClickListener);
        mPopupMenu.getMenuInflater().inflate(R.menu.blank_menu, mPopupMenu.getMenu());

        // Safe to read index 0 because setSpinnerView calls this only for a non-empty list.
        updateDateTitle(0);
    }

    private PopupMenu.OnMenuItemClickListener mPopupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int day = item.getItemId();
            updateDateTitle(day);
            // Compared before mSelectedSpinnerPosition is updated below, so a pick of the same day
            // keeps the grid position.
            if (day != mSelectedSpinnerPosition) {
                mProductListPosition = 0;
            }
            String dateInMillis = "";
            // Day 0 sends an empty date like the first load; day 3 sends the current time minus
            // three days in milliseconds, keeping today's time of day.
            if (day > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -(day));
                dateInMillis = String.valueOf(calendar.getTimeInMillis());
            }
            mProgressBarAnimated.setVisibility(View.VISIBLE);
            mTvController.setTVPastProductListAdapter(getTvProductListAdapterCallBack(false),dateInMillis,mChannelName);
            mSelectedSpinnerPosition = day;
            return false;
        }
    };


    private void updateDateTitle(int position) {
        mDateTitleTextView.setText(mDateList.get(position));
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
