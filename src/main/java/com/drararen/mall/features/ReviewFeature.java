/*
 * Forwards review reading, submission, rating, abuse reports and the already-reviewed check to
 * ReviewService, adding no logic of its own. One instance is created lazily on first use.
 */
package com.drararen.mall.features;

import com.drararen.mall.entities.MyReviews;
import com.drararen.mall.entities.ProductReviewed;
import com.drararen.mall.entities.RatingAndReviewDetail;
import com.drararen.mall.entities.ReviewDetails;
import com.drararen.mall.entities.SuccessResponse;
import com.drararen.mall.services.ReviewService;

public class ReviewFeature {
    private static ReviewFeature sInstance;

    public static ReviewFeature getInstance() {
        if (sInstance == null) {
            sInstance = new ReviewFeature();
        }
        return sInstance;
    }

    private ReviewFeature() {
    }

    public RatingAndReviewDetail getAllReview(String productId, int start, int count) {
        // start and count select the page of reviews. The four-argument overload below adds an
        // orderBy value.
        return ReviewService.getInstance().getAllReview(productId, start, count);
    }

    public RatingAndReviewDetail getAllReview(String productId, int start, int count, String orderBy) {
        return ReviewService.getInstance().getAllReview(productId, start, count, orderBy);
    }

    public SuccessResponse submitReview(ReviewDetails reviewDetails) {
        return ReviewService.getInstance().submitReview(reviewDetails);
    }

    public SuccessResponse rateReview(String reviewId, boolean rating) {
        // The boolean rating is passed to the service's rateReviw call.
        return ReviewService.getInstance().rateReviw(reviewId, rating);
    }

    public SuccessResponse reportReview(String reviewId) {
        return ReviewService.getInstance().reportAbuse(reviewId);
    }

    public ProductReviewed isAlreadyReview(String productId) {
        return ReviewService.getInstance().isAlreadyReviewed(productId);
    }

    public void clearProductSessionData(String productId) {
        // Clears the already-reviewed cache for one product. ProfileFeature.logoutUser clears the
        // whole cache instead.
        ReviewService.getInstance().clearAlreadyReviewCache(productId);
    }

    public MyReviews getMyReviews(int page,int pageSize){
        // Fetches the current user's reviews one page at a time, with page number and pageSize
        // passed as given.
        return ReviewService.getInstance().getMyReviews(page,pageSize);
    }
}
