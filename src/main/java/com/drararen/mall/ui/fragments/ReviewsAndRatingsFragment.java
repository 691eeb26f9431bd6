/*
 * Shows a product's reviews in a list whose header is a rating graph, loading reviews page by page
 * from a ReviewController and letting the user vote on, report, sort and write reviews. The first
 * page is requested in onActivityCreated, and each later page is requested by the scroll listener
 * when the list end is reached and fewer rows are loaded than the review total. Every page
 * response goes through getAllReviewDataCallBack, which on the UI thread advances the page
 * counter. On the first response of a cycle it also records the total and sort options and redraws
 * the graph, then passes the rows to the adapter to append or replace according to
 * mAddDataToExistingList. Choosing a sort option and resuming after a pause both reset paging so
 * the next response replaces the rows, while write-review access depends on login and a cached
 * already-reviewed status.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.RatingAndReviewDetail;
import com.drararen.mall.entities.ReviewDetails;
import com.drararen.mall.entities.SortConfigs;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.IClickCallback;
import com.drararen.mall.ui.components.RatingGraph;
import com.drararen.mall.ui.components.SortOptionsDialog;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.controllers.ReviewController;
import com.drararen.mall.utils.DateUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays full reviews and ratings list to user with paginated data. It can also show a graph
 * consisting of all Ratings and Number of users provided that Ratings.
 */
public class ReviewsAndRatingsFragment extends Fragment {

    private static final String PRODUCT_ID_KEY = "productId";
    private static final String PRODUCT_TITLE_KEY = "productTitle";
    private static final String RATING_DATA = "rating_data";
    /**
     * Read only if present in onActivityCreated; when absent the status stays unknown and is later
     * fetched from the controller.
     */
    private static final String ALREADY_REVIEWED_KEY = "isProductReviewed";
    /**
     * Marks mReviewStatus as not yet fetched; it is compared with == against mReviewStatus, which
     * matches because both are then null.
     */
    private static final Boolean REVIEW_STATUS_UNKNOWN = null;
    /**
     * Page size sent with every request; with 25 reviews in total, pages 0, 1 and 2 are requested
     * before the loaded count stops being below the total.
     */
    private static final int PER_PAGE_ITEMS_COUNT = 10;

    private ReviewController mController;
    private ListView mReviewsLv;
    private RatingGraph mRatingGraph;
    private HomeActivity mHomeActivity;
    private String mProductId;
    private String mProductTitle, mUserId;
    private ReviewsListAdapter mReviewListAdapter;
    /**
     * -1 means the total is unknown for the current cycle; the first successful response fills it
     * and onPause resets it. While it is -1, the scroll listener's count-below-total test cannot
     * pass, so no further page is requested.
     */
    private int mTotalItemCount = -1;
    /**
     * Index of the next page to request; each successful response increments it, and sorting and
     * onPause reset it to 0.
     */
    private int mCurrentPageNo = 0;
    private boolean mAddDataToExistingList /*gets false once user selects any sort option*/;
    /**
     * Set before a scroll-triggered request and cleared on success, so the many onScroll calls
     * made while a page is loading do not request the same page again.
     */
    private boolean isDataDownloading;
    /**
     * Starts from the fragment arguments and is replaced by each successful response.
     */
    private RatingAndReviewDetail mRatingAndReviewDetail = new RatingAndReviewDetail();
    private SortOptionsDialog mSortOptionDialog;
    /**
     * Default sort for the first request; later replaced by the applied option of a response that
     * lists sort options, or by the dialog choice.
     */
    private SortConfigs mSelectedSortConfig = new SortConfigs();
    private ProgressBar mProgressBar;
    /**
     * These three counts are overwritten for every row bound in setReviewHelpfulText, so they hold
     * only the last bound row's values.
     */
    private int mYesFlagCount/*count of users who have marked this review useful*/;
    private int mNoFlagCount/*count of users who have marked this review as Not useful*/;
    private int mTotalFlagCount/*count of users who have marked this review as Useful/Not useful both in total*/;
    /**
     * Three states: null while unknown, true when the user has already reviewed the product, false
     * when not.
     */
    private Boolean mReviewStatus = null;
    /**
     * Stays empty until a response supplies sort options; showSortOptionsDialog does nothing while
     * it is empty.
     */
    private List<SortConfigs> mSortConfigsList = new ArrayList<>();
    /**
     * Matched in onActivityResult to recognise the login screen's result.
     */
    private static final int LOGIN_REQUEST_CODE = 555;

    /**
     * Create new instance of Reviews & Ratings fragment.
     *
     * @param productId    of which all Reviews have to be loaded.
     * @param productTitle of which all Reviews have to be loaded.
     */
    public static ReviewsAndRatingsFragment newInstance(String productId, String
            productTitle, RatingAndReviewDetail ratingAndReviewDetail) {
        // Values go into the arguments bundle, which outlives re-creation of the fragment; the
        // rating detail is stored with putSerializable, so it must be Serializable.
        ReviewsAndRatingsFragment fragment = new ReviewsAndRatingsFragment();
        Bundle args = new Bundle();
        args.putString(PRODUCT_ID_KEY, productId);
        args.putString(PRODUCT_TITLE_KEY, productTitle);
        args.putSerializable(RATING_DATA, ratingAndReviewDetail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the host activity and creates the sort options dialog.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity; any other activity makes this cast throw
        // ClassCastException.
        mHomeActivity = (HomeActivity) activity;
        mSortOptionDialog = new SortOptionsDialog(mHomeActivity, false);
    }

    /**
     * Creates the controller and sets initial loading state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = new ReviewController();
        // Starts in append mode, so the first page is added to the initially empty list.
        mAddDataToExistingList = true;
        isDataDownloading = false;
    }

    /**
     * Inflate View in onCreateView()
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_reviews_and_rating, container, false);
    }

    /**
     * Do all the View and listener initialization in ActivityCreated() method.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the arguments set by newInstance; a fragment created without them would fail
        // here.
        mProductId = getArguments().getString(PRODUCT_ID_KEY);
        mProductTitle = getArguments().getString(PRODUCT_TITLE_KEY);
        mRatingAndReviewDetail = (RatingAndReviewDetail) getArguments().getSerializable(RATING_DATA);

        mReviewsLv = (ListView) getView().findViewById(R.id.lv_review_rating_all_reviews);
        // The adapter starts with an empty list and its empty flag false, so getCount returns 0
        // and no placeholder row shows until the first updateItems call.
        mReviewListAdapter = new ReviewsListAdapter(new ArrayList<ReviewDetails>());
        // The graph header is added before setAdapter because ListView on older platform versions
        // rejects addHeaderView once an adapter is set.
        setupGraphHeader();
        mReviewsLv.setAdapter(mReviewListAdapter);
        mReviewsLv.setOnScrollListener(onScrollListener);
        // First request for page 0; its response also supplies the review total, the graph data
        // and the sort options.
        mController.getAllReviewsForProduct(mProductId, mCurrentPageNo, PER_PAGE_ITEMS_COUNT,
                mSelectedSortConfig, getAllReviewDataCallBack());
        // Kept so updateRowView can pick out reviews written by the current user.
        mUserId = mController.getUserId();
        mProgressBar = (ProgressBar) getView().findViewById(R.id.pb_reviews_rating_progress);
        mProgressBar.setVisibility(View.VISIBLE);
        // The status comes from the arguments if present; otherwise it stays unknown until
        // getReviewStatus fills it.
        if (getArguments().containsKey(ALREADY_REVIEWED_KEY)) {
            mReviewStatus = getArguments().getBoolean(ALREADY_REVIEWED_KEY);
        } else {
            mReviewStatus = null;
        }
    }

    /**
     * Implement OnScrollListener for ListView to implement pagination simulation.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // One past the last visible list position; list positions include the graph header, so
            // with 10 loaded reviews this equals the adapter's count of 10 when the ninth review
            // is the last one visible.
            int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == mReviewListAdapter.getCount() && !isDataDownloading) {
                // Pages only while fewer rows are loaded than the total; with 10 of 25 loaded,
                // page 1 is requested. Since the placeholder row counts as one, an empty list
                // never meets a positive total.
                if (mReviewListAdapter.getCount() < mTotalItemCount) {
                    // The flag is raised before the request so later onScroll calls skip paging
                    // until the response clears it.
                    isDataDownloading = true;
                    mController.getAllReviewsForProduct(mProductId, mCurrentPageNo,
                            PER_PAGE_ITEMS_COUNT, mSelectedSortConfig,
                            getAllReviewDataCallBack());
                }
            }
        }
    };

    /**
     * Represents one row in ListView#ReviewsListAdapter which may show status of single review.
     */
    class ViewHolder {
        /**
         * Holds one review row's views; stored as the row view's tag so a recycled row skips the
         * findViewById lookups.
         */
        TextView userNameTv;
        RatingBar averageRatingRb;
        TextView dateTv;
        TextView verifiedUserTv;
        TextView reviewHelpfulIndicatorTv;
        TextView reviewTitleTv;
        TextView reviewsDescriptionTv;
        TextView usefulCountTv;
        CheckBox thumbsUpCb;
        CheckBox thumbsDownCb;
        CheckBox reportFlagCb;
        /**
         * Name colours are resolved once per holder: a normal colour for others' reviews and
         * another for the user's own.
         */
        int colorNormalReviewName;
        int colorOwnReviewName;

        void bindViews(View convertView) {
            userNameTv = (TextView) convertView.findViewById(R.id.tv_review_row_user_name);
            averageRatingRb = (RatingBar) convertView.findViewById(R.id.rb_review_row);
            dateTv = (TextView) convertView.findViewById(R.id.tv_review_row_date);
            reviewTitleTv = (TextView) convertView.findViewById(R.id.tv_review_row_title);
            reviewsDescriptionTv = (TextView) convertView.findViewById(R.id.tv_review_row_detail);
            thumbsUpCb = (CheckBox) convertView.findViewById(R.id.cb_review_row_thumbs_up);
            thumbsDownCb = (CheckBox) convertView.findViewById(R.id.cb_review_row_thumbs_down);
            reportFlagCb = (CheckBox) convertView.findViewById(R.id.cb_review_row_flag);
            colorNormalReviewName = mHomeActivity.getResources().getColor(R.color.hs18_dark_grey);
            colorOwnReviewName = mHomeActivity.getResources().getColor(R.color.red);
            verifiedUserTv = (TextView) convertView.findViewById(R.id.tv_verified_user_text);
            reviewHelpfulIndicatorTv = (TextView) convertView.findViewById(R.id.tv_review_helpful_indicator);
        }
    }

    /**
     * Adapter showing the paginated list of reviews, or a "no reviews" row when empty.
     */
    class ReviewsListAdapter extends BaseAdapter {
        /**
         * The same list object given to the constructor; updateItems changes it in place.
         */
        List<ReviewDetails> mReviewsList;
        /**
         * True only after updateItems leaves the list empty; the adapter then shows a single
         * placeholder row.
         */
        boolean empty;
        /**
         * One callback object serves every vote and report request in the list.
         */
        RateReviewCallback callback = new RateReviewCallback();
        /**
         * Records the user's votes and reports per ReviewDetails tagged on a row, so updateRowView
         * can restore checkbox states when rows are recycled while scrolling.
         */
        Map<ReviewDetails, ReviewFlags> reviewFlagsMap = new HashMap<>();
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new
                CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The callback is shared by every row and remembers only the box of the
                        // last request sent. If two rate or report requests overlap, the first
                        // response updates the checkbox from the second click.
                        ReviewDetails reviewDetails = (ReviewDetails) buttonView.getTag();
                        // Flags are created on the first change for a review so the click handlers
                        // below can read them without null checks.
                        ReviewFlags reviewFlags = reviewFlagsMap.get(reviewDetails);
                        if (reviewFlags == null) {
                            reviewFlags = new ReviewFlags();
                            reviewFlagsMap.put(reviewDetails, reviewFlags);
                        }

                        if (reviewDetails != null) {
                            switch (buttonView.getId()) {
                                case R.id.cb_review_row_thumbs_up:
                                    onThumbsUpClick(buttonView, isChecked, reviewDetails);
                                    break;

                                case R.id.cb_review_row_thumbs_down:
                                    onThumbsDownClick(buttonView, isChecked, reviewDetails);
                                    break;

                                case R.id.cb_review_row_flag:
                                    // The checkbox is captured under the same condition that
                                    // onReportFlagClick uses, so it is set only when a report
                                    // request is actually sent.
                                    if (isChecked && !reviewFlags.reported) {
                                        callback.checkbox = (CheckBox) buttonView;
                                    }
                                    onReportFlagClick(isChecked, reviewDetails, reviewFlags);
                                    break;
                            }
                        }
                    }

                    private void onReportFlagClick(boolean isChecked, ReviewDetails reviewDetails,
                                                   ReviewFlags reviewFlags) {
                        // reported is set before the request, so each review is reported at most
                        // once; unchecking the box sends nothing.
                        if (isChecked && !reviewFlags.reported) {
                            reviewFlags.reported = true;
                            mController.reportAbuse(reviewDetails.getReviewId(), callback);
                        }
                    }

                    private void onThumbsDownClick(CompoundButton buttonView, boolean isChecked,
                                                   ReviewDetails reviewDetails) {
                        ReviewFlags reviewFlags = reviewFlagsMap.get(reviewDetails);
                        // Liked and unliked are exclusive: a thumbs down on a liked review is
                        // undone by unchecking the box again.
                        if (reviewFlags.liked) {
                            buttonView.setChecked(false);
                        } else if (reviewFlags.unliked != isChecked) {
                            reviewFlags.unliked = isChecked;
                            if (reviewFlags.unliked) {
                                callback.checkbox = (CheckBox) buttonView;
                                // Passes false, the negation of unliked, as a not-useful vote;
                                // only checking sends a request, while unchecking just clears the
                                // flag locally.
                                mController.rateReview(reviewDetails.getReviewId(), !reviewFlags.unliked, callback);
                            }
                        }
                    }

                    private void onThumbsUpClick(CompoundButton buttonView, boolean isChecked,
                                                 ReviewDetails reviewDetails) {
                        ReviewFlags reviewFlags = reviewFlagsMap.get(reviewDetails);
                        // Mirror of the thumbs-down rule: a liked vote is refused while the review
                        // is marked unliked.
                        if (reviewFlags.unliked) {
                            buttonView.setChecked(false);
                        } else if (reviewFlags.liked != isChecked) {
                            reviewFlags.liked = isChecked;
                            if (reviewFlags.liked) {
                                callback.checkbox = (CheckBox) buttonView;
                                // Passes true as a useful vote; as with thumbs down, only the
                                // checking action is sent.
                                mController.rateReview(reviewDetails.getReviewId(), reviewFlags.liked, callback);
                            }
                        }
                    }
                };

        public ReviewsListAdapter(List<ReviewDetails> reviewList) {
            mReviewsList = reviewList;
        }

        /**
         * refresh true replaces the rows (after sorting or resuming), false appends a page; the
         * given list must not be null.
         */
        public void updateItems(List<ReviewDetails> reviewList, boolean refresh) {
            if (refresh) {
                mReviewsList.clear();
            }
            mReviewsList.addAll(reviewList);
            // Recomputed after every change so the placeholder appears or disappears with the list
            // contents.
            setEmptyBehaviour();
            notifyDataSetChanged();

        }

        private void setEmptyBehaviour() {
            if (mReviewsList.size() == 0) {
                empty = true;
                // Divider height 0 hides the separator under the single placeholder row, and 1
                // restores it for real rows.
                mReviewsLv.setDividerHeight(0);
            } else {
                empty = false;
                mReviewsLv.setDividerHeight(1);
            }
        }

        @Override
        public int getCount() {
            // The placeholder counts as one row, so getItem is never reached for it because
            // getView returns first.
            return empty ? 1 : mReviewsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mReviewsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (empty) {
                return getNoItemsView();
            }
            ViewHolder viewHolder;
            // Only rows carrying a ViewHolder tag are reused; the placeholder TextView has no tag,
            // so it is never bound as a review row.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = mHomeActivity.getLayoutInflater().inflate(R.layout.layout_row_reviews, parent, false);
                viewHolder.bindViews(convertView);
                convertView.setTag(viewHolder);
            }

            ReviewDetails reviewDetails = (ReviewDetails) getItem(position);
            updateRowView(viewHolder, reviewDetails);
            return convertView;
        }

        private View getNoItemsView() {
            // The placeholder is built afresh on each call instead of recycling convertView.
            TextView noItemsTv = new TextView(mHomeActivity);
            noItemsTv.setText(R.string.no_reviews_found);
            int padding = (int) mHomeActivity.getResources().getDimension(R.dimen.pading_10dp);
            noItemsTv.setPadding(padding, padding, padding, padding);
            noItemsTv.setTextSize(17f);
            noItemsTv.setTextColor(mHomeActivity.getResources().getColor(R.color.hs18_light_grey));

            return noItemsTv;
        }

        private void updateRowView(ViewHolder viewHolder, ReviewDetails reviewDetails) {

            // Compares the author's id with the id captured in onActivityCreated to decide whether
            // the review is the user's own.
            if (reviewDetails.getUserId().equals(mUserId)) { // Review written by the current user
                highlightOwnReview(viewHolder, reviewDetails.getUserName());
            } else {
                viewHolder.userNameTv.setText(reviewDetails.getUserName());
                viewHolder.userNameTv.setTextColor(viewHolder.colorNormalReviewName);
            }

            viewHolder.averageRatingRb.setRating(reviewDetails.getUserRating());
            viewHolder.dateTv.setText(DateUtils.getDateMonthYearFormat(reviewDetails.getCreationDate()));
            isBuyerVerifiedOrNot(viewHolder, reviewDetails);
            viewHolder.reviewTitleTv.setText(reviewDetails.getTitle());
            viewHolder.reviewsDescriptionTv.setText(reviewDetails.getReview());
            // Each checkbox is tagged with its review so the shared listener can find which review
            // was clicked.
            viewHolder.thumbsUpCb.setTag(reviewDetails);
            viewHolder.thumbsDownCb.setTag(reviewDetails);
            viewHolder.reportFlagCb.setTag(reviewDetails);
            // The listener is attached before the setChecked calls below, so those calls reach it;
            // since each set state matches the stored flags, no request is sent.
            viewHolder.thumbsUpCb.setOnCheckedChangeListener(checkedChangeListener);
            viewHolder.thumbsDownCb.setOnCheckedChangeListener(checkedChangeListener);
            viewHolder.reportFlagCb.setOnCheckedChangeListener(checkedChangeListener);

            // A review with a recorded vote has both thumbs locked; only reviews without a vote
            // keep them clickable.
            if (reviewFlagsMap.containsKey(reviewDetails)) {
                if (reviewFlagsMap.get(reviewDetails).liked) {
                    viewHolder.thumbsUpCb.setChecked(true);
                    viewHolder.thumbsDownCb.setChecked(false);
                    viewHolder.thumbsUpCb.setEnabled(false);
                    viewHolder.thumbsDownCb.setEnabled(false);
                } else if (reviewFlagsMap.get(reviewDetails).unliked) {
                    viewHolder.thumbsUpCb.setChecked(false);
                    viewHolder.thumbsDownCb.setChecked(true);
                    viewHolder.thumbsUpCb.setEnabled(false);
                    viewHolder.thumbsDownCb.setEnabled(false);
                } else { // Neither Liked nor Unliked
                    viewHolder.thumbsUpCb.setChecked(false);
                    viewHolder.thumbsDownCb.setChecked(false);
                    viewHolder.thumbsUpCb.setEnabled(true);
                    viewHolder.thumbsDownCb.setEnabled(true);
                }
                // A reported review keeps its flag checked and locked.
                if (reviewFlagsMap.get(reviewDetails).reported) {
                    viewHolder.reportFlagCb.setChecked(true);
                    viewHolder.reportFlagCb.setEnabled(false);
                } else {
                    viewHolder.reportFlagCb.setChecked(false);
                    viewHolder.reportFlagCb.setEnabled(true);
                }
            } else {
                // A review never acted on in this session shows all three boxes unchecked and
                // enabled, clearing any state left by a recycled row.
                viewHolder.thumbsUpCb.setChecked(false);
                viewHolder.thumbsDownCb.setChecked(false);
                viewHolder.reportFlagCb.setChecked(false);
                viewHolder.reportFlagCb.setEnabled(true);
                viewHolder.thumbsUpCb.setEnabled(true);
                viewHolder.thumbsDownCb.setEnabled(true);
            }

            setReviewHelpfulText(reviewDetails, viewHolder);
        }

        /**
         * Per-review record of the user's actions; the click handlers keep liked and unliked from
         * both being true.
         */
        class ReviewFlags {
            boolean liked;
            boolean unliked;
            boolean reported;
        }

        /**
         * Reports the result of a vote or report: on true it thanks the user and locks the box, on
         * false it shows an error and unchecks the box.
         */
        class RateReviewCallback implements ICallback<Boolean, String> {
            /**
             * Set just before each request to the box whose response is awaited.
             */
            CheckBox checkbox;

            @Override
            public void success(final Boolean success) {
                mHomeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            UiHelper.showToastMessage(mHomeActivity, mHomeActivity.getString(R.string.thanks_for_your_feedback));
                            checkbox.setChecked(true);
                            checkbox.setEnabled(false);
                        } else {
                            UiHelper.showToastMessage(mHomeActivity, mHomeActivity.getString(R.string.something_wrong_happened));
                            // For a vote, unchecking re-enters the listener with isChecked false,
                            // which clears the liked or unliked flag so the user can vote again.
                            checkbox.setChecked(false);
                        }
                    }
                });
            }

            @Override
            public void failure(String result) {
            }
        }
    }

    private void onReviewsFetchFailure() {
    }

    /**
     * Runs at once when called on the UI thread, as getAllReviewDataCallBack does.
     */
    private void onReviewsFetchSuccess(final RatingAndReviewDetail ratingAndReviewDetail) {
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In append mode the page is added below the loaded rows; otherwise the rows are
                // replaced and append mode is restored so later scroll pages add to the new list.
                if (mAddDataToExistingList) {
                    mReviewListAdapter.updateItems(ratingAndReviewDetail.getReviewsList(), false);
                } else {
                    mReviewListAdapter.updateItems(ratingAndReviewDetail.getReviewsList(), true);
                    mAddDataToExistingList = true; // Pagination
                }
            }
        });
    }

    /**
     * Sets Verified User Text
     */
    private void isBuyerVerifiedOrNot(ViewHolder viewHolder, ReviewDetails reviewDetails) {
        // Shows the verified-buyer label only for verified reviews, hiding it again on recycled
        // rows.
        if (reviewDetails.isVerified()) {
            viewHolder.verifiedUserTv.setVisibility(View.VISIBLE);
            String text = getActivity().getResources().getString(R.string.verified_buyer_text);
            viewHolder.verifiedUserTv.setText(text);
        } else {
            viewHolder.verifiedUserTv.setVisibility(View.GONE);
        }
    }

    /**
     * Sets Text related to the Number of users who found this Review helpful.
     */
    private void setReviewHelpfulText(ReviewDetails reviewDetails, ViewHolder viewHolder) {
        mYesFlagCount = reviewDetails.getYesFlagCount();
        mNoFlagCount = reviewDetails.getNoFlagCount();
        // The indicator appears only with at least one helpful vote; with 3 yes and 2 no votes the
        // text is formatted with 3 and 5.
        if (mYesFlagCount > 0) {
            mTotalFlagCount = mYesFlagCount + mNoFlagCount;
            viewHolder.reviewHelpfulIndicatorTv.setVisibility(View.VISIBLE);
            viewHolder.reviewHelpfulIndicatorTv.setText(getReviewHelpfulText(mYesFlagCount, mTotalFlagCount));
        } else {
            viewHolder.reviewHelpfulIndicatorTv.setVisibility(View.GONE);
        }
    }

    /**
     * Make Bold the text in the starting which is the Number of users who found this Review
     * helpful.
     */
    private CharSequence getReviewHelpfulText(int mYesFlagCount, int mTotalFlagCount) {
        // Formats the count part from the yes count and the total, then appends the fixed trailing
        // text.
        String startingText = getActivity().getResources()
                .getString(R.string.x_of_x_people, mYesFlagCount, mTotalFlagCount);

        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(startingText);
        String continuingSpannedText = getActivity().getResources().getString(R.string.found_review_helpful);
        spanStringBuilder = spanStringBuilder.append(continuingSpannedText);

        StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
        // Only the characters of the formatted count part are bold; the appended text stays
        // normal.
        spanStringBuilder.setSpan(boldStyleSpan, 0, startingText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spanStringBuilder;
    }

    private void highlightOwnReview(ViewHolder viewHolder, String userName) {
        // The user's own review shows the name through the user_name_you format string in the
        // own-review colour.
        viewHolder.userNameTv.setText(mHomeActivity.getString(R.string.user_name_you, userName));
        viewHolder.userNameTv.setTextColor(viewHolder.colorOwnReviewName);
    }

    /**
     * Shows Rating Graph as the header of the entire list.
     */
    private void setupGraphHeader() {
        // The graph starts from the rating data passed in the arguments and is redrawn when the
        // first response arrives.
        mRatingGraph = new RatingGraph(mHomeActivity, mReviewsLv, mRatingAndReviewDetail, mProductId, mProductTitle,
                1, false);
        mRatingGraph.updateView();
        mReviewsLv.addHeaderView(mRatingGraph.getView());
    }

    /**
     * Shows the sort options dialog once sort options are available.
     */
    public void showSortOptionsDialog() {
        // Nothing happens until a response has supplied sort options.
        if (mSortConfigsList.size() > 0) {
            mSortOptionDialog.showDialog(mSortOptionsClickCallBack, mSortConfigsList, mSelectedSortConfig);
        }
    }

    /**
     * Opens the write review screen, asking the user to log in first if needed.
     */
    public void showWriteReviewFragment() {
        // A logged-out user is sent to login first; an unknown status is fetched in foreground
        // mode so a not-reviewed result opens the write screen, and an already-reviewed user gets
        // nothing.
        if (!mController.isLoggedIn()) {
            openLoginActivity();
        } else if (mReviewStatus == null) {
            getReviewStatus(false);
        } else if (mReviewStatus == false) {
            openWriteReviewFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHomeActivity.setCurrentFragment(HomeHelper.FragmentType.PDP_ALL_REVIEWS);
        setSortBehaviour();
        setWriteReviewBehaviour();
        // On logout the status is reset to unknown, so the next logged-in resume fetches it again.
        if (mController.isLoggedIn()) {
            handleWriteMenuForLogin();
        } else {
            mReviewStatus = REVIEW_STATUS_UNKNOWN;
            showWriteMenuOption(true);
        }
        // After a pause the paging state was reset, so the first page is fetched again and
        // replaces the shown rows, which also restores the review total.
        if (mTotalItemCount == -1 && mReviewListAdapter.getCount() > 0) {
            // On the first resume the adapter still reports no rows, or the total is already
            // known, so the request made in onActivityCreated is not repeated.
            mAddDataToExistingList = false;
            mController.getAllReviewsForProduct(mProductId, mCurrentPageNo, PER_PAGE_ITEMS_COUNT,
                    mSelectedSortConfig, getAllReviewDataCallBack());
        }
    }

    private void handleWriteMenuForLogin() {
        // Fetches the status in background mode, which only updates the menu and never opens the
        // write screen.
        if (mReviewStatus == REVIEW_STATUS_UNKNOWN) {
            getReviewStatus(true);
        } else if (mReviewStatus) {
            showWriteMenuOption(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paging is reset here, and onResume uses the -1 total to refetch the first page.
        mCurrentPageNo = 0;
        mTotalItemCount = -1;
    }

    /**
     * Gives a callback to GetAllReview Api so whenever response comes from that api, based on
     * success or failure response, this callback triggers.
     */
    private ICallback<RatingAndReviewDetail, String> getAllReviewDataCallBack() {
        // A new callback object is created for each request.
        return new ICallback<RatingAndReviewDetail, String>() {
            @Override
            public void success(final RatingAndReviewDetail result) {
                mHomeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every successful response advances the page, including the replacing
                        // ones after a sort, so the next scroll request asks for page 1.
                        mCurrentPageNo++;
                        // Only the first response of a cycle redraws the graph and sets the total
                        // and sort options; later pages skip this block.
                        if (mTotalItemCount == -1) {
                            mRatingGraph.setRatingAndReviewDetail(result);
                            mRatingGraph.updateView();
                            mTotalItemCount = result.getRatingDetails().getReviewCount();
                            // The sort options are replaced only when the response lists some, so
                            // an empty list keeps the earlier options.
                            if (result.getSortOptionList().size() > 0) {
                                mSortConfigsList = result.getSortOptionList();
                                mSelectedSortConfig = result.getAppliedSortOption();
                            }
                        }
                        isDataDownloading = false;
                        mRatingAndReviewDetail = result;
                        mProgressBar.setVisibility(View.GONE);
                        onReviewsFetchSuccess(result);
                    }
                });
            }

            @Override
            public void failure(final String result) {
                mHomeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure only hides the progress bar; the rows already shown stay
                        // unchanged.
                        mProgressBar.setVisibility(View.GONE);
                        onReviewsFetchFailure();
                    }
                });
            }
        };
    }

    /**
     * Gives callback to SortOptions dialog to know when user has selected any sort option.
     */
    private IClickCallback<SortConfigs> mSortOptionsClickCallBack = new IClickCallback<SortConfigs>() {
        @Override
        public void onClick(SortConfigs selectedSortConfig) {
            // The page is reset and replace mode is set; mTotalItemCount is kept, so the graph and
            // total from the earlier response stay and only the rows are replaced.
            mCurrentPageNo = 0;
            mAddDataToExistingList = false;
            mProgressBar.setVisibility(View.VISIBLE);
            mSelectedSortConfig = selectedSortConfig;
            mController.getAllReviewsForProduct(mProductId, mCurrentPageNo, PER_PAGE_ITEMS_COUNT,
                    mSelectedSortConfig, getAllReviewDataCallBack());
        }
    };

    /**
     * Sort Option Button
     */
    private void setSortBehaviour() {
        // Registers the reviews screen as the host activity's current fragment, the same call
        // onResume makes.
        mHomeActivity.setCurrentFragment(HomeHelper.FragmentType.PDP_ALL_REVIEWS);
    }

    /**
     * Write Review Button
     */
    private void setWriteReviewBehaviour() {
        // Makes the same current-fragment registration as setSortBehaviour.
        mHomeActivity.setCurrentFragment(HomeHelper.FragmentType.PDP_ALL_REVIEWS);
    }

    /**
     * Opens Writereview Fragment
     */
    private void openWriteReviewFragment() {
        // Replaces the host container and adds to the back stack so Back returns to the reviews;
        // commitAllowingStateLoss lets the commit run even after state has been saved, for example
        // from an async callback.
        FragmentManager fragManager = getActivity().getSupportFragmentManager();
        fragManager.beginTransaction().replace(R.id.home_activity_container,
                WriteReviewFragment.newInstance(mProductId, mProductTitle))
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * With backgroundOperation true only the cached status and menu are updated; with false a
     * not-reviewed result also opens the write screen.
     */
    private void getReviewStatus(final boolean backgroundOperation) {
        mController.fetchAlreadyReviewedStatusForProduct(mProductId, new ICallback<Boolean, String>() {
            @Override
            public void success(final Boolean isAlreadyReviewed) {
                mHomeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is cached so later write-review taps skip the fetch.
                        mReviewStatus = isAlreadyReviewed;
                        if (isAlreadyReviewed) {
                            showWriteMenuOption(false);
                        } else if (!backgroundOperation) {
                            openWriteReviewFragment();
                        }
                    }
                });
            }

            @Override
            public void failure(final String result) {
                mHomeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure text is shown as a toast and the status stays unknown, so
                        // the next tap fetches again.
                        UiHelper.showToastMessage(mHomeActivity, result);
                    }
                });
            }
        });
    }

    /**
     * Follows the same login, fetch-status and open-screen sequence as showWriteReviewFragment.
     */
    private void goToWriteReview() {
        if (!mController.isLoggedIn()) {
            openLoginActivity();
        } else if (mReviewStatus == null) {
            getReviewStatus(false);
        } else if (mReviewStatus == false) {
            openWriteReviewFragment();
        }
    }

    private void openLoginActivity() {
        Intent intent = new Intent(mHomeActivity, LoginActivity.class);
        // Tells LoginActivity which screen started it.
        intent.putExtra("started_from_class_key", LoginActivity.STARTED_FROM_CLASS_VALUES.All_Reviews.name());
        // Started through the fragment, so the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void showWriteMenuOption(boolean flag) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                // After a successful login the status is fetched in foreground mode, so a user who
                // has not reviewed goes straight to the write screen; other request codes are
                // ignored.
                if (resultCode == Activity.RESULT_OK) {
                    getReviewStatus(false);
                }
                break;
        }
    }
}
