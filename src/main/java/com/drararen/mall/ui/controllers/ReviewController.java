/*
 * Runs review operations for a product or for the signed-in user on new threads through
 * ReviewFeature, and reports each result through an ICallback; user id and login state come from
 * an owned ProfileActivityController. For submitting a review, the already-reviewed check and
 * my-reviews, an OKAY status yields the payload, SERVER_ERROR yields all server error messages
 * joined by commas, and any other status is turned into display text by UiHelper. Listing reviews,
 * reporting abuse and rating a review never call failure.
 */
package com.drararen.mall.ui.controllers;

import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.MyReviews;
import com.drararen.mall.entities.ProductReviewed;
import com.drararen.mall.entities.RatingAndReviewDetail;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.ReviewDetails;
import com.drararen.mall.entities.SortConfigs;
import com.drararen.mall.entities.SuccessResponse;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.features.ReviewFeature;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.utils.UiHelper;

public class ReviewController {

    private ReviewFeature mReviewFeature;
    /**
     * A new instance is created per ReviewController and is used only for the user id and login
     * checks.
     */
    private ProfileActivityController mProfileActivityController;


    public ReviewController() {
        mReviewFeature = ReviewFeature.getInstance();
        mProfileActivityController = new ProfileActivityController();
    }

    /**
     * offset and noOfResults page through the reviews. Only the sort field of sortOption is used,
     * and sortOption must be non-null because it is dereferenced on the worker thread.
     */
    public void getAllReviewsForProduct(final String productId,
                                        final int offset,
                                        final int noOfResults,
                                        final SortConfigs sortOption,
                                        final ICallback<RatingAndReviewDetail, String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RatingAndReviewDetail ratingAndReviewDetails = mReviewFeature.getAllReview(productId, offset, noOfResults, sortOption.getSortField());
                // The result is passed to success whatever its status, so callers must inspect the
                // status themselves.
                callback.success(ratingAndReviewDetails);
            }
        }).start();
    }

    public void writeReview(final ReviewDetails details, final ICallback<String, String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SuccessResponse response = mReviewFeature.submitReview(details);
                if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
                    // Success carries an empty string; a submitted review returns no data.
                    callback.success("");
                } else if (response.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                    String errorMgs = "";
                    // Each message is followed by a comma, and the trailing comma is then cut off:
                    // messages A and B give "A,B".
                    for (ResponseError error : response.getErrors()) {
                        errorMgs += error.getErrorMessage() + ",";
                    }
                    errorMgs = errorMgs.substring(0, errorMgs.length() - 1);
                    callback.failure(errorMgs);
                } else {
                    callback.failure(UiHelper.convertEntityStatusCodeToMsg(response.getStatus().name()));
                }
            }
        }).start();
    }

    /**
     * Reads the name straight from the ProfileFeature singleton rather than through the owned
     * profile controller.
     */
    public String getUserName() {
        return ProfileFeature.getInstance().getUserName();
    }

    public void fetchAlreadyReviewedStatusForProduct(final String productId, final ICallback<Boolean, String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProductReviewed productReviewed = mReviewFeature.isAlreadyReview(productId);
                if (productReviewed.getStatus().equals(BaseEntity.Status.OKAY)) {
                    // Success carries whether the current user has already reviewed this product.
                    callback.success(productReviewed.isReview());
                } else if (productReviewed.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                    String errorMgs = "";
                    for (ResponseError error : productReviewed.getErrors()) {
                        errorMgs += error.getErrorMessage() + ",";
                    }
                    errorMgs = errorMgs.substring(0, errorMgs.length() - 1);
                    callback.failure(errorMgs);
                } else {
                    callback.failure(UiHelper.convertEntityStatusCodeToMsg(productReviewed.getStatus().name()));
                }
            }
        }).start();
    }

    public String getUserId() {
        return mProfileActivityController.getUserId();
    }

    public boolean isLoggedIn() {
        return mProfileActivityController.isUserLoggedIn();
    }

    public void reportAbuse(final String reviewId, final ICallback<Boolean, String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SuccessResponse successResponse = mReviewFeature.reportReview(reviewId);
                // Only the boolean flag reaches the caller; false means the report did not
                // succeed, with no message attached.
                callback.success(successResponse.isResponseSuccess());
            }
        }).start();
    }

    public void rateReview(final String reviewId, final boolean liked, final ICallback<Boolean, String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the same flag-only reporting as reportAbuse, with liked forwarded
                // unchanged.
                SuccessResponse successResponse = mReviewFeature.rateReview(reviewId, liked);
                callback.success(successResponse.isResponseSuccess());
            }
        }).start();
    }

    public void getMyReviews(final int offset, final int noOfResults, final ICallback<MyReviews, String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyReviews myReviews = mReviewFeature.getMyReviews(offset, noOfResults);
                if (myReviews.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(myReviews);
                } else if (myReviews.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                    String errorMgs = "";
                    for (ResponseError error : myReviews.getErrors()) {
                        // A NO_REVIEWS_FOUND code anywhere in the list ends the call with an empty
                        // failure message and drops any messages gathered before it. Callers can
                        // therefore tell "no reviews yet" apart from real errors by the empty
                        // text.
                        if (error.getErrorCode().equals("NO_REVIEWS_FOUND")){
                            callback.failure("");
                            return;
                        }
                        errorMgs += error.getErrorMessage() + ",";
                    }
                    errorMgs = errorMgs.substring(0, errorMgs.length() - 1);
                    callback.failure(errorMgs);
                } else {
                    callback.failure(UiHelper.convertEntityStatusCodeToMsg(myReviews.getStatus().name()));
                }
            }
        }).start();
    }
}
