/*
 * Shows the signed-in user's reviews in a list that loads more pages as the user scrolls. onAttach
 * creates the ReviewController, onCreateView builds the list, footer, spinner and adapter, and
 * onActivityCreated requests page 0 with a page size of 10. Each response is posted to the UI
 * thread, appended to mMyReviewsList and shown through MyReviewsAdapter. The scroll listener asks
 * for the next page only after a user drag, when the last row is visible, no request is pending
 * and fewer rows are loaded than the reported total. A failure rolls the page number back, then
 * either shows the empty view with a button that opens HomeActivity or shows a snackbar.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.MyReviews;
import com.drararen.mall.entities.ReviewDetails;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.ExpandableTextView;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.controllers.ReviewController;
import com.drararen.mall.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Currently displays all the reviews given by user.
 */
public class MyReviewsFragment extends Fragment {
    private View mView;
    private View mPaginationFooter;
    private ProgressBar mProgressBar;
    private HomeActivity mHomeActivity;

    private ReviewController mReviewController;
    private BaseAdapter mReviewsListAdapter;
    private ListView mReviewsLv;
    private List<ReviewDetails> mMyReviewsList;

    /**
     * True from the moment a next page is requested until its success or failure handler runs, so
     * only one page request is in flight.
     */
    private boolean mDataDownloading;
    /**
     * Total result count from the latest successful response; it stays 0 until one arrives.
     */
    private int mTotalAvailable;
    /**
     * Set by a drag gesture and cleared after each page request, so one drag can trigger at most
     * one load.
     */
    private boolean isUserScrolled;
    private View mEmptyView;
    private ViewStub mEmptyViewStub;

    private static final int INITIAL_PAGE_NUMBER = 0;
    /**
     * Zero-based page index sent to the controller; it is raised before each request and lowered
     * again on failure.
     */
    private int mPageNumber = INITIAL_PAGE_NUMBER;
    private static final int PAGE_ITEM_COUNT = 10;
    private ICallback<MyReviews, String> mApiCallback;

    @Override
    public void onAttach (Activity activity) {
        // The controller is created here and reused for every page request; the cast below
        // requires the host activity to be a HomeActivity.
        mReviewController = new ReviewController();

        super.onAttach(activity);

        mHomeActivity = (HomeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.my_reviews, container, false);

        mMyReviewsList = new ArrayList<>();
        // Resetting the list, page and empty view here keeps a recreated view from mixing in rows
        // or an empty view from an earlier view.
        mPageNumber = INITIAL_PAGE_NUMBER;
        mEmptyView = null;

        mReviewsLv = (ListView) mView.findViewById(R.id.lv_my_reviews);
        //pagination progress
        mPaginationFooter = mView.findViewById(R.id.ll_my_reviews_pagination_progress);
        mPaginationFooter.setVisibility(View.GONE);
        mReviewsLv.setOnScrollListener(mOnScrollListener);
        //initial loading
        mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_my_reviews_progress);
        mProgressBar.setVisibility(View.VISIBLE);
        //List Adapter
        mReviewsListAdapter = new MyReviewsAdapter();
        mReviewsLv.setAdapter(mReviewsListAdapter);
        // The ListView gets no item click listener, so rows are display only.
        mReviewsLv.setOnItemClickListener(null);
        //User scrolled
        mReviewsLv.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_MOVE on the list sets the flag, and returning false leaves the event
                // to the ListView so normal scrolling still works.
                if(view == mReviewsLv && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    isUserScrolled = true;
                }
                return false;
            }
        });

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The first page is requested before the empty-view stub is looked up below.
        updateMyReviews();

        super.onActivityCreated(savedInstanceState);

        mEmptyViewStub = (ViewStub) getView().findViewById(R.id.vs_my_review_empty);
    }

    @Override
    public void onResume () {
        super.onResume();
        // Reports this screen to HomeActivity on every resume so the activity knows which fragment
        // is showing.
        mHomeActivity.setCurrentFragment(HomeHelper.FragmentType.PDP_MY_REVIEWS);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Used by the empty view's button; the extra carries the HOME fragment type name as
            // the start view.
            Intent intent = new Intent(mHomeActivity, HomeActivity.class);
            intent.putExtra("home_start_view_name", HomeHelper.FragmentType.HOME.name());

            startActivity(intent);
        }
    };

    private void updateMyReviews () {
        // The callback is built once and shared by every page request.
        if (mApiCallback == null) {
            mApiCallback = getApiCallback();
        }

        mReviewController.getMyReviews(mPageNumber, PAGE_ITEM_COUNT, mApiCallback);
    }

    private ICallback<MyReviews, String> getApiCallback () {
        return new ICallback<MyReviews, String>() {
            @Override
            public void success (MyReviews MyReviews) {
                onReviewsFetchSucces (MyReviews);
            }

            @Override
            public void failure (String error) {
                onReviewsFetchFailure (error);
            }
        };
    }

    private void onReviewsFetchSucces (final MyReviews result) {
        if (getActivity() != null) {
            // The callback may be invoked off the main thread, so view changes are posted to the
            // UI thread; if the fragment is detached, the result is dropped.
            getActivity().runOnUiThread (new Runnable () {
                @Override
                public void run () {
                    // Refreshed on each page so downloadMore compares the row count against the
                    // latest total.
                    mTotalAvailable = result.getTotalNumOfResults();

                    mProgressBar.setVisibility(View.GONE);
                    mPaginationFooter.setVisibility(View.GONE);
                    // Rows are appended, so the list grows one page at a time in arrival order.
                    mMyReviewsList.addAll(result.getReviewList());
                    mReviewsListAdapter.notifyDataSetChanged();
                    mDataDownloading = false;
                }
            });
        }
    }

    private void onReviewsFetchFailure (final String error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    mPaginationFooter.setVisibility(View.GONE);
                    mDataDownloading = false;
                    // Undoes the increment made before the request so the next drag retries the
                    // same page; for example, a failed page 2 returns mPageNumber to 1 and the
                    // next load asks for 2 again. It never drops below 0.
                    if (mPageNumber > INITIAL_PAGE_NUMBER) {
                        mPageNumber--;
                    }
                    // The empty-view path is taken only when no total has been recorded and the
                    // error text is empty; it wires the button and hides the list.
                    if (mTotalAvailable == 0 && error.isEmpty()) {
                        if (mEmptyView == null) {
                            mEmptyView = mEmptyViewStub.inflate();
                        }
                        Button startShoppingButton = (Button) mEmptyView.findViewById(R.id.my_review_button_empty_view);
                        startShoppingButton.setOnClickListener(clickListener);
                        mReviewsLv.setVisibility(View.GONE);
                    } else {
                        // Every other failure also inflates the stub if needed, then shows the
                        // error text in a snackbar.
                        if (mEmptyView == null) {
                            mEmptyView = mEmptyViewStub.inflate();
                        }
                        Utils.showSnackBar (mView, error);
                    }
                }
            });
        }
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged (AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // lastItem is one past the last visible row; for example, with firstVisibleItem 5 and
            // 5 visible rows it is 10, which matches a totalItemCount of 10 when the bottom is
            // reached.
            int lastItem = firstVisibleItem + visibleItemCount;
            if (isUserScrolled && downloadMore(totalItemCount, lastItem)) {
                // The page is advanced and marked as downloading before the request, so further
                // onScroll calls skip loading until a handler clears mDataDownloading.
                mPageNumber++;
                mDataDownloading = true;
                mPaginationFooter.setVisibility(View.VISIBLE);
                updateMyReviews();

                // Wait for the next user scroll before loading another page.
                isUserScrolled = false;
            }
        }

        private boolean downloadMore(int totalItemCount, int lastItem) {
            // With 10 rows loaded, the bottom row visible, nothing pending and mTotalAvailable at
            // 25, this returns true; once all 25 rows are loaded it returns false.
            return lastItem == totalItemCount && !mDataDownloading && totalItemCount < mTotalAvailable;
        }
    };

    class MyReviewsAdapter extends BaseAdapter {
        @Override
        public int getCount () {
            return mMyReviewsList.size();
        }

        @Override
        public Object getItem (int position) {
            return mMyReviewsList.get(position);
        }

        @Override
        public long getItemId (int position) {
            // The row id is the review id converted with Long.valueOf.
            return Long.valueOf(mMyReviewsList.get(position).getReviewId());
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            ReviewDetails reviewDetails = (ReviewDetails) getItem(position);

            // A recycled view without a ViewHolder tag is treated like no view and a fresh row is
            // inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.row_my_reviews_list, parent, false);

                viewHolder = new ViewHolder ();
                viewHolder.bindViews(convertView);

                convertView.setTag (viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            updateRowView (viewHolder, reviewDetails);

            return convertView;
        }

        private void updateRowView (ViewHolder viewHolder, ReviewDetails reviewDetails) {
            viewHolder.productTitleTv.setText(reviewDetails.getReviewedProduct().getTitle());
            viewHolder.ratingBar.setRating(reviewDetails.getUserRating());

            int yesFlagCount = reviewDetails.getYesFlagCount();
            // The helpful line appears only when at least one yes vote exists; INVISIBLE rather
            // than GONE keeps the space it takes in the row.
            if (yesFlagCount > 0) {
                // The total counts both vote kinds; for example, 3 yes and 2 no votes give "3 of
                // 5" through the x_of_x_people format.
                int totalFlagCount = reviewDetails.getYesFlagCount() + reviewDetails.getNoFlagCount();
                viewHolder.helpfulIndicatorTv.setVisibility(View.VISIBLE);
                viewHolder.helpfulIndicatorTv.setText(getDecoratedHelpfulText(yesFlagCount, totalFlagCount));
            } else {
                viewHolder.helpfulIndicatorTv.setVisibility(View.INVISIBLE);
            }
            viewHolder.reviewTitleTv.setText(reviewDetails.getTitle());
            viewHolder.reviewDescriptionTv.setText(reviewDetails.getReview());

            String fullImageUrl = reviewDetails.getReviewedProduct().getImageUrl();
            VolleyLib.setImageViewUrl (viewHolder.productIv, fullImageUrl, true);
        }


        public CharSequence getDecoratedHelpfulText(int yesFlagCount, int totalFlagCount) {
            // The formatted count text comes first, and its length marks where the bold span ends.
            String normalText = getActivity().getResources().getString(R.string.x_of_x_people, yesFlagCount, totalFlagCount);
            SpannableStringBuilder sb = new SpannableStringBuilder(normalText);
            sb = sb.append(getActivity().getResources().getString(R.string.found_it_helpful));
            StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
            // Only the count part is bold; the appended found_it_helpful text starts after
            // normalText.length() and stays plain.
            sb.setSpan(boldStyleSpan, 0, normalText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return sb;
        }

        class ViewHolder {
            NetworkImageView productIv;
            TextView productTitleTv;
            RatingBar ratingBar;
            TextView reviewTitleTv;
            ExpandableTextView reviewDescriptionTv;
            TextView helpfulIndicatorTv;

            /**
             * Looks up every row child once per inflated row, so recycled rows reuse the cached
             * views instead of searching again.
             */
            void bindViews (View view) {
                productIv = (NetworkImageView) view.findViewById(R.id.iv_my_reviews_product);
                productTitleTv = (TextView) view.findViewById(R.id.tv_my_reviews_product_title);
                ratingBar = (RatingBar) view.findViewById(R.id.rb_my_reviews_row);
                helpfulIndicatorTv = (TextView) view.findViewById(R.id.tv_my_reviews_helpful_indicator);
                reviewTitleTv = (TextView) view.findViewById(R.id.tv_my_reviews_row_title);
                reviewDescriptionTv = (ExpandableTextView) view.findViewById(R.id.etv_my_reviews_row_detail);
            }
        }
    }

}
