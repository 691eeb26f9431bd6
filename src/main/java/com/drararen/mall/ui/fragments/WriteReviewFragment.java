/*
 * Shows a form for rating and reviewing one product, whose id and title arrive in the argument
 * bundle built by newInstance. onActivityCreated fills the product header and wires the submit
 * button. A click runs validateData and, only if it passes, builds a ReviewDetails from the form
 * and hands it to ReviewController.writeReview together with onDataSubmitCallBack. That callback
 * moves to the UI thread and dismisses the progress dialog. On success it toasts a thank-you and
 * goes back; on failure it shows the form again with the returned message. The host must be a
 * HomeActivity, because onAttach casts to it.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.ReviewDetails;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.controllers.ReviewController;
import com.drararen.mall.utils.UiHelper;

public class WriteReviewFragment extends Fragment {

    /**
     * Bundle key for the product id; getUserReviewData reads this key again at submit time instead
     * of using mProductId.
     */
    private static final String PRODUCT_ID_KEY = "productId";

    private static final String PRODUCT_TITLE_KEY = "productTitle";

    /**
     * Minimum review body length: a 119-character comment fails validateData, a 120-character one
     * passes.
     */
    private static final int REVIEW_MIN_CHARACTERS = 120;

    /**
     * Set in onAttach and used for the action bar, the keyboard service, toasts, back navigation
     * and posting callback work to the UI thread.
     */
    private HomeActivity mHomeActivity;

    private String mProductId;

    private ReviewController mReviewController;

    /**
     * A new dialog is created on each valid submit, and the callback dismisses whichever one was
     * created last.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Both strings are later read with isEmpty() in onActivityCreated, so callers must pass
     * non-null values; an empty string hides the matching header line instead.
     */
    public static WriteReviewFragment newInstance(String productId, String productName) {
        WriteReviewFragment fragment = new WriteReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PRODUCT_ID_KEY, productId);
        bundle.putString(PRODUCT_TITLE_KEY, productName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to HomeActivity, so any other host fails here with a
        // ClassCastException. A fresh controller is made on each attach.
        mHomeActivity = (HomeActivity) activity;
        mReviewController = new ReviewController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // ADJUST_RESIZE makes the window shrink rather than pan when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mHomeActivity.getSupportActionBar().setLogo(R.drawable.logo_scj);
        return inflater.inflate(R.layout.review_write_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // Arguments are read here, after onCreateView, because the header views are looked up
        // through getView().
        mProductId = getArguments().getString(PRODUCT_ID_KEY);
        String productTitle = getArguments().getString(PRODUCT_TITLE_KEY);

        TextView productTextView =
                (TextView) getView().findViewById(R.id.tv_review_productId);
        if (mProductId.isEmpty()) {
            productTextView.setVisibility(View.GONE);
        } else {
            productTextView.setText(getString(R.string.product_code, mProductId));
        }

        TextView productTitleView =
                (TextView) getView().findViewById(R.id.tv_review_productTitle);
        if (productTitle.isEmpty()) {
            productTitleView.setVisibility(View.GONE);
        } else {
            productTitleView.setText(productTitle);
        }

        TextView submit = (TextView) getView().findViewById(R.id.button_review_submit);
        submit.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including a return from the back stack, so the host always knows
        // this screen is on top.
        mHomeActivity.setCurrentFragment(HomeHelper.FragmentType.PDP_WRITE_REVIEW);
    }

    @Override
    public void onStop() {

        // getView() is null if the view was never created or is already gone; in that case there
        // is no keyboard to hide.
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) mHomeActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            EditText reviewHeadingEt = (EditText) getView().findViewById(R.id.et_review_heading);
            // Hiding by the heading field's window token closes the keyboard for the whole window,
            // whichever field currently has focus.
            imm.hideSoftInputFromWindow(reviewHeadingEt.getWindowToken(), 0);
        }

        super.onStop();

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the submit button is handled; other ids fall through and do nothing.
            switch (v.getId()) {
                case R.id.button_review_submit:

                    // When validation fails, validateData has already shown the errors, so nothing
                    // is sent and no dialog appears.
                    if (validateData()) {
                        mProgressDialog = new ProgressDialog(mHomeActivity,
                                getString(R.string.loading), false);
                        mProgressDialog.show();
                        // The form is hidden while the request runs; the failure callback makes it
                        // visible again.
                        getView().findViewById(R.id.ll_write_review_layout).setVisibility(View.GONE);
                        
                        mReviewController.writeReview(getUserReviewData(), onDataSubmitCallBack);
                    }
                    break;
            }
        }
    };

    /**
     * Reads the current rating, heading and body from the widgets, re-reads the product id from
     * the arguments, and takes the user name from the controller.
     */
    private ReviewDetails getUserReviewData() {
        RatingBar ratingBar = (RatingBar) getView().findViewById(R.id.rb_review_rating);
        EditText reviewTitle = (EditText) getView().findViewById(R.id.et_review_heading);
        EditText reviewComment = (EditText) getView().findViewById(R.id.et_review_content);

        String productId = getArguments().getString(PRODUCT_ID_KEY);
        String userName = mReviewController.getUserName();
        ReviewDetails userReview = new ReviewDetails(
                reviewComment.getText().toString(), userName, reviewTitle.getText().toString(),
                ratingBar.getRating(), productId);
        return userReview;
    }

    /**
     * Checks all three inputs without stopping at the first failure, so every field shows or
     * clears its own error. Example: rating 0, heading "Nice", body of 50 characters shows the
     * rating error, clears the heading error, sets the body error and returns false.
     */
    private boolean validateData() {
        boolean isDataValid = true;
        RatingBar ratingBar = (RatingBar) getView().findViewById(R.id.rb_review_rating);
        // A rating of 0 means no star was picked.
        if (ratingBar.getRating() == 0) {
            isDataValid = false;
            getView().findViewById(R.id.tv_rating_error).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.tv_rating_error).setVisibility(View.GONE);
        }

        EditText reviewTitle = (EditText) getView().findViewById(R.id.et_review_heading);
        if (reviewTitle.length() == 0) {
            reviewTitle.setError(getString(R.string.error_empty_review_title));
            if (isDataValid)
                isDataValid = false;
        } else {
            reviewTitle.setError(null);
        }

        EditText reviewComment = (EditText) getView().findViewById(R.id.et_review_content);
        if (reviewComment.length() < REVIEW_MIN_CHARACTERS) {
            reviewComment.setError(getString(R.string.error_empty_review_comment));
            if (isDataValid)
                isDataValid = false;
        } else {
            reviewComment.setError(null);
        }
        return isDataValid;
    }
    
    /**
     * Both branches post to runOnUiThread, so the view work runs on the main thread whatever
     * thread the controller calls back on.
     */
    private ICallback<String, String> onDataSubmitCallBack = new ICallback<String,String>() {
        
        public void success(String result) {
            mHomeActivity.runOnUiThread(new Runnable() {

                public void run() {
                    // The dialog is dismissed before the view check, so it closes even when the
                    // fragment's view is already gone.
                    mProgressDialog.dismiss();
                    if (getView() == null) {
                        return;
                    }
                    getView().findViewById(R.id.ll_write_review_layout).setVisibility(View.GONE);
                    UiHelper.showToastMessage(mHomeActivity,
                            getString(R.string.thank_you_review));
                    // On success the user leaves this screen through the activity's normal back
                    // handling.
                    mHomeActivity.onBackPressed();
                }
            });
        }

        public void failure(String result) {
            mHomeActivity.runOnUiThread(new Runnable() {

                public void run() {
                    mProgressDialog.dismiss();
                    if (getView() != null) {
                        // The form comes back with the text already entered, so the user can edit
                        // it and submit again; the failure string itself is shown as the toast.
                        getView().findViewById(R.id.ll_write_review_layout).setVisibility(View.VISIBLE);
                    }
                    UiHelper.showToastMessage(mHomeActivity, result);
                }
            });
            
        }
    };
}
