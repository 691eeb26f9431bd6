/*
 * Builds the rating summary for a product: an average-rating title, a star bar, a review-count
 * line and a per-star bar chart handed to RatingGraphBars, plus view-all and write-review buttons
 * when placed on the product page. The constructor inflates one of two layouts and looks up its
 * views. updateView later fills them from the current RatingAndReviewDetail, which
 * setRatingAndReviewDetail can replace first. Write-review taps and refreshes go through
 * ReviewController's asynchronous already-reviewed check, whose result is posted to the UI thread
 * to toggle the button or open the write-review screen. For navigation the host activity is cast
 * to HomeActivity or FragmentActivity.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.RatingAndReviewDetail;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.PDPContentAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.controllers.ReviewController;
import com.drararen.mall.ui.fragments.ReviewsAndRatingsFragment;
import com.drararen.mall.ui.fragments.WriteReviewFragment;
import com.drararen.mall.utils.UiHelper;

public class RatingGraph {
    /**
     * Values for mParent: only PARENT_PDP sets up the two buttons and runs the already-reviewed
     * check; any other value shows just the graph.
     */
    public static final int PARENT_ALL_REVIEWS = 1;
    public static final int PARENT_PDP = 2;
    private RatingAndReviewDetail mRatingAndReviewDetail;
    private View mView;
    /**
     * Changes only the background of the full graph layout; the footer layout always gets the
     * expand background.
     */
    private boolean isPDPPage;
    private Activity mContext;
    private TextView mViewReviewsButton;
    private TextView mWriteReviewButton;
    private TextView mTitleTv;
    private RatingBar mAverageRb;
    private TextView mHeaderDedscriptionTv;
    private RatingGraphBars mRatingGraphBars;
    private String mProductId;
    private ReviewController mReviewController;
    private String mProductTitle;
    private int mParent;
    /**
     * Set by setWriteReviewAction; it must be set before a logged-out user taps write review,
     * because openLoginActivity calls it directly.
     */
    private PDPContentAdapter.WriteReviewActionCallback mWriteReviewActionCallback;

    /**
     * The detail and its rating details must be non-null here, because initView reads the review
     * count at once.
     */
    public RatingGraph(Activity context, ViewGroup root, RatingAndReviewDetail ratingAndReview,
                       String productId, String productTitle, int parent, boolean isPDPPage) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRatingAndReviewDetail = ratingAndReview;
        mProductId = productId;
        mReviewController = new ReviewController();
        mProductTitle = productTitle;
        mParent = parent;
        this.isPDPPage = isPDPPage;
        initView(root, inflater);
    }

    private void initView(ViewGroup root, LayoutInflater inflater) {
        // Example: a count of 0 with PARENT_PDP picks the footer layout, while a count of 0 under
        // PARENT_ALL_REVIEWS still inflates the full graph.
        if (mRatingAndReviewDetail.getRatingDetails().getReviewCount() < 1 && mParent == PARENT_PDP) {
            mView = inflater.inflate(R.layout.rl_rating_graph_footer, root, false);
            mView.setBackgroundResource(R.drawable.child_expand_background);
        } else {
            mView = inflater.inflate(R.layout.rating_graph, root, false);
            if (isPDPPage) {
                mView.setBackgroundResource(R.drawable.child_expand_background);
            }
        }
        initGraphView();
        initWriteRerviewView();
    }

    private void initWriteRerviewView() {
        if (mParent == PARENT_PDP) {
            intiViewAllReviewView();
            intiWriteReviewView();
        }
    }

    private void intiWriteReviewView() {
        mWriteReviewButton = (TextView) mView.findViewById(R.id.button_rating_graph_write_review);
        mWriteReviewButton.setOnClickListener(mClickListener);
        mWriteReviewButton.setVisibility(View.VISIBLE);
    }

    private void intiViewAllReviewView() {
        mViewReviewsButton = (TextView) mView.findViewById(R.id.button_rating_graph_view_reviews);
        mViewReviewsButton.setOnClickListener(mClickListener);
        // With no reviews the button is made INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        if (getRatingAndReviewDetail().getRatingDetails().getReviewCount() < 1) {
            mViewReviewsButton.setVisibility(View.INVISIBLE);
        } else {
            mViewReviewsButton.setVisibility(View.VISIBLE);
        }
    }

    private void initGraphView() {
        mTitleTv = (TextView) mView.findViewById(R.id.tv_rating_graph_title);
        mAverageRb = (RatingBar) mView.findViewById(R.id.rb_rating_graph_average_rating);
        mHeaderDedscriptionTv = (TextView) mView
                .findViewById(R.id.tv_rating_graph_header_description);
        mRatingGraphBars = new RatingGraphBars(mContext, mView);
    }

    public View getView() {
        return mView;
    }

    /**
     * A null detail hides the block. Zero reviews leave visibility and texts as they were. One or
     * more reviews show the block and fill header and bars. The already-reviewed check then runs
     * in every case.
     */
    public void updateView() {
        if (getRatingAndReviewDetail() == null) {
            mView.setVisibility(View.GONE);
        } else if (getRatingAndReviewDetail().getRatingDetails().getReviewCount() >= 1) {
            mView.setVisibility(View.VISIBLE);
            if (mRatingAndReviewDetail.getRatingDetails().getReviewCount() >= 1) {
                fillHeaderDetails();
                mRatingGraphBars.updateGraphBars(getRatingAndReviewDetail().getRatingGraphItems());
            }
        }
        handleAlreadyReviewUser();
    }

    private void fillHeaderDetails() {
        // The same average feeds both the one-decimal title and the star bar; the review count
        // chooses the plural form and is also the format argument, e.g. 1 takes the singular and
        // 12 the plural.
        float totalRating = getRatingAndReviewDetail().getRatingDetails().getRatingValue();
        int totalReviews = getRatingAndReviewDetail().getRatingDetails().getReviewCount();

        mTitleTv.setText(mContext.getString(R.string.rating_x_one_decimal, totalRating));
        mAverageRb.setRating(totalRating);
        mHeaderDedscriptionTv.setText(mContext.getResources().getQuantityString(
                R.plurals.based_on_x_ratings, totalReviews, totalReviews));
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_rating_graph_view_reviews:
                    goToViewReviews();
                    break;
                case R.id.button_rating_graph_write_review:
                    goToWriteReview();
                    break;
            }

        }
    };

    private void goToViewReviews() {
        // Passes the current detail on to the reviews screen; the cast requires the host activity
        // to be a HomeActivity.
        android.support.v4.app.Fragment newFragment = ReviewsAndRatingsFragment.newInstance(
                mProductId, mProductTitle, mRatingAndReviewDetail);
        ((HomeActivity) mContext).getHomeFragmentHelper().startFragment(newFragment,
                HomeHelper.FragmentType.PDP_ALL_REVIEWS, "");
    }

    private void goToWriteReview() {
        // A logged-in user goes through the check with notUserDriven false, so the write screen
        // opens only if the product is not yet reviewed; other users go to the login path.
        if (mReviewController.isLoggedIn()) {
            checkAlreadyReviewedStatus(false);
        } else {
            openLoginActivity();
        }
    }

    RatingAndReviewDetail getRatingAndReviewDetail() {
        return mRatingAndReviewDetail;
    }

    public void setRatingAndReviewDetail(RatingAndReviewDetail ratingAndReviewDetail) {
        this.mRatingAndReviewDetail = ratingAndReviewDetail;
    }

    private void handleAlreadyReviewUser() {
        // Runs on every updateView, but only for logged-in users on the product page, and with
        // notUserDriven true it never opens the write screen.
        if (mReviewController.isLoggedIn() && mParent == PARENT_PDP) {
            checkAlreadyReviewedStatus(true);
        }
    }

    /**
     * Both outcomes are posted to the UI thread because they touch views or show a toast; on
     * failure the returned string becomes the toast text.
     */
    private void checkAlreadyReviewedStatus(final boolean notUserDriven) {
        mReviewController.fetchAlreadyReviewedStatusForProduct(mProductId,
                new ICallback<Boolean, String>() {
                    @Override
                    public void success(final Boolean result) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onReviewedStatusFetchSuccess(notUserDriven, result);
                            }
                        });
                    }

                    @Override
                    public void failure(final String result) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UiHelper.showToastMessage(mContext, result);
                            }
                        });
                    }
                });
    }

    private void onReviewedStatusFetchSuccess(boolean notUserDriven, Boolean mAlreadyReviewed) {
        if (mParent == PARENT_PDP) {
            setupWriteReviewStatus(!mAlreadyReviewed);
        }
        // Trace: notUserDriven false with mAlreadyReviewed false opens the write screen;
        // notUserDriven true never opens it and only updates the button on the product page.
        boolean isOpenWriteReview = !notUserDriven && !mAlreadyReviewed;
        if (isOpenWriteReview) {
            openWriteReviewFragment();
        }
    }

    private void openWriteReviewFragment() {
        // Replaces the home container and adds to the back stack so Back returns here;
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, which this asynchronous result can follow.
        FragmentManager fragManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        fragManager
                .beginTransaction()
                .replace(R.id.home_activity_container,
                        WriteReviewFragment.newInstance(mProductId, mProductTitle)).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void openLoginActivity() {
        mWriteReviewActionCallback.onWriteReviewClick(1);
    }

    /**
     * Called only when mParent is PARENT_PDP, the only case in which mWriteReviewButton was looked
     * up. Enabled shows the button and hides the already-reviewed note; disabled does the reverse.
     */
    private void setupWriteReviewStatus(boolean writeReviewEnable) {
        View alreadyReviewedView = mView.findViewById(R.id.tv_rating_graph_already_reviewed);
        if (writeReviewEnable) {
            mWriteReviewButton.setVisibility(View.VISIBLE);
            alreadyReviewedView.setVisibility(View.GONE);
        } else {
            mWriteReviewButton.setVisibility(View.GONE);
            alreadyReviewedView.setVisibility(View.VISIBLE);
        }
    }

    public void setWriteReviewAction(PDPContentAdapter.WriteReviewActionCallback writeReviewActionCallback) {
        mWriteReviewActionCallback = writeReviewActionCallback;
    }

    /**
     * Runs the check as user-driven, so a logged-in user who has not reviewed yet is taken
     * straight to the write screen.
     */
    public void updateWriteReviewStatus() {
        checkAlreadyReviewedStatus(false);
    }
}
