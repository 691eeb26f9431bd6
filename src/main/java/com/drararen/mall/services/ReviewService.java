/*
 * Wraps the product review endpoints: listing a product's reviews, submitting a review, liking a
 * review, reporting abuse, checking whether the user already reviewed a product, and listing the
 * user's own reviews. Each call builds a URL from the current configuration, sends it through the
 * shared HttpService and hands the response to ParserService to get an entity back. The single
 * instance holds two in-memory maps that spare repeat requests: review pages keyed by product,
 * sort, offset and count, and per-product "already reviewed" flags. Only results whose status is
 * OKAY are stored in either map.
 */
package com.drararen.mall.services;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.MyReviews;
import com.drararen.mall.entities.ProductReviewed;
import com.drararen.mall.entities.RatingAndReviewDetail;
import com.drararen.mall.entities.ReviewDetails;
import com.drararen.mall.entities.SuccessResponse;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;

import java.util.HashMap;
import java.util.Map;

public class ReviewService {

    /**
     * Joins the parts of a review-page cache key built in getUniqueKey.
     */
    private static final String KEY_SEPARATOR = "_";
    /**
     * Created on the first getInstance call; every caller then shares its two caches.
     */
    private static ReviewService sInstance;

    private IConfiguration mConfiguration;
    private HttpService mHttpService;
    private ParserService mParserService;
    /**
     * Review pages keyed by getUniqueKey; holds only OKAY results and has no removal path in this
     * class, so entries last as long as the instance.
     */
    private HashMap<String, RatingAndReviewDetail> mCacheMap;
    /**
     * Product id to whether the user has reviewed it; filled by isAlreadyReviewed and
     * submitReview, emptied by the clearAlreadyReviewCache methods.
     */
    private HashMap<String, Boolean> mAlreadyReviewCache;

    public static ReviewService getInstance() {
        if (sInstance == null) {
            sInstance = new ReviewService();
        }
        return sInstance;
    }

    private ReviewService() {
        mConfiguration = AppConfig.getCurrentConfiguration();
        mHttpService = HttpService.getInstance();
        mParserService = ParserService.getInstance();
        mCacheMap = new HashMap<String, RatingAndReviewDetail>();
        mAlreadyReviewCache = new HashMap<String, Boolean>();
    }

    /**
     * An empty sort option means no sort field is posted and the cache key has no sort part.
     */
    public RatingAndReviewDetail getAllReview(String productId, int offset, int noOfResult) {
        return getAllReview(productId, offset, noOfResult, "");
    }

    /**
     * Checks the cache first and goes to the network only on a miss; a non-OKAY result is still
     * returned but not stored, so the next call with the same arguments tries again. sortOption
     * must be non-null, since isEmpty is called on it.
     */
    public RatingAndReviewDetail getAllReview(String productId,
                                              int offset,
                                              int noOfResult,
                                              String sortOption) {

        String uniqueKey = getUniqueKey(productId, offset, noOfResult, sortOption);
        RatingAndReviewDetail ratingAndReviewDetail = mCacheMap.get(uniqueKey);

        if (ratingAndReviewDetail == null) {
            ratingAndReviewDetail = fetchReviewsFromNetwork(productId, offset, noOfResult, sortOption);
            if (ratingAndReviewDetail.getStatus() == BaseEntity.Status.OKAY) {
                mCacheMap.put(uniqueKey, ratingAndReviewDetail);
            }
        }

        return ratingAndReviewDetail;
    }

    /**
     * Posts the paging and sort fields to the review URL and leaves status handling to the caller.
     */
    private RatingAndReviewDetail fetchReviewsFromNetwork(String productId, int offset, int noOfResult, String sortOption) {
        String url = mConfiguration.getProductReviewUrl();
        HashMap<String, String> parameters = prepareParameters(productId, offset, noOfResult, sortOption);
        HttpResponse response = mHttpService.post(url, parameters);
        RatingAndReviewDetail ratingAndReviewDetail = mParserService.getAllProductReview(response);
        return ratingAndReviewDetail;
    }

    private HashMap<String, String> prepareParameters(String productId,
                                                      int offset,
                                                      int noOfResult,
                                                      String sortOption) {

        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put(PRODUCT_ID_KEY, productId);
        dataMap.put(RESULT_COUNT_KEY, String.valueOf(noOfResult));
        dataMap.put(OFFSET_KEY, String.valueOf(offset));

        // The sort field is left out entirely rather than sent empty.
        if (!sortOption.isEmpty()) {
            dataMap.put(SORT_OPTION_KEY, sortOption);
        }

        return dataMap;
    }

    /**
     * Posts five form fields taken from reviewDetails; the result is never cached, but a
     * successful submit updates the already-reviewed flag.
     */
    public SuccessResponse submitReview(ReviewDetails reviewDetails) {
        String url = mConfiguration.submitProductReview();
        HashMap<String, String> dataMap = new HashMap<String, String>(7);
        dataMap.put(USER_NAME_KEY, reviewDetails.getUserName());
        dataMap.put(TITLE_KEY, reviewDetails.getTitle());
        dataMap.put(RATING_KEY, String.valueOf(reviewDetails.getUserRating()));
        dataMap.put(COMMENT_KEY, reviewDetails.getReview());
        dataMap.put(PRODUCT_CODE_KEY, reviewDetails.getProductId());

        HttpResponse response = mHttpService.post(url, dataMap);
        SuccessResponse successResponse = mParserService.parseSuccessResponse(response);

        // Both checks are needed: the request must have parsed with OKAY status and the server
        // must report success before the product is marked as reviewed.
        if (successResponse.getStatus().equals(BaseEntity.Status.OKAY)
                && successResponse.isResponseSuccess()) {
            mAlreadyReviewCache.put(reviewDetails.getProductId(), true);
        }

        return successResponse;
    }

    /**
     * The liked flag becomes YES or NO inside the URL and is sent as a GET; nothing is cached.
     */
    public SuccessResponse rateReviw(String reviewId, boolean liked) {
        String url = mConfiguration.getLikeProductReviewUrl(reviewId, liked?YES:NO);
        HttpResponse response = mHttpService.get(url);
        return mParserService.parseSuccessResponse(response);
    }

    /**
     * Sends a GET to the abuse URL built for this review and returns the parsed result as is.
     */
    public SuccessResponse reportAbuse(String reviewId) {
        String url = mConfiguration.getReportAbuseUrl(reviewId);
        HttpResponse response = mHttpService.get(url);
        return mParserService.parseSuccessResponse(response);
    }

    /**
     * Example: product "P1", offset 10, count 5 with no sort gives "P1_10_5"; with sort "rating"
     * it gives "P1_rating_10_5", so sorted and unsorted pages never share an entry.
     */
    private String getUniqueKey(String productId, int offset, int noOfResult, String sortField) {
        String key;
        if (sortField.isEmpty()) {
            key = productId + KEY_SEPARATOR + offset + KEY_SEPARATOR + noOfResult;
        } else {
            key = productId + KEY_SEPARATOR + sortField + KEY_SEPARATOR + offset + KEY_SEPARATOR + noOfResult;
        }
        return key;
    }

    /**
     * A cached flag is answered without a request, wrapped in a new ProductReviewed marked OKAY;
     * otherwise it posts the product id and caches the flag only when the parse is OKAY.
     */
    public ProductReviewed isAlreadyReviewed(String productId) {

        Boolean reviewStatus = mAlreadyReviewCache.get(productId);
        ProductReviewed productReviewed;

        if (reviewStatus != null) {
            productReviewed = new ProductReviewed(reviewStatus);
            productReviewed.setStatus(BaseEntity.Status.OKAY);
        } else {

            String url = mConfiguration.getIsAlreadyReviewedUrl();

            HashMap<String, String> dataMap = new HashMap<String, String>(1);
            dataMap.put(PRODUCT_ID_KEY, productId);

            HttpResponse response = mHttpService.post(url, dataMap);
            productReviewed = mParserService.isAlreadyReviewed(response);

            if (productReviewed.getStatus().equals(BaseEntity.Status.OKAY)) {
                mAlreadyReviewCache.put(productId, productReviewed.isReview());
            }
        }

        return productReviewed;
    }

    /**
     * Drops one product's flag so the next isAlreadyReviewed call asks the server again.
     */
    public void clearAlreadyReviewCache(String productId) {
        mAlreadyReviewCache.remove(productId);
    }

    /**
     * Drops every flag, so each product is asked about afresh.
     */
    public void clearAlreadyReviewCache() {
        mAlreadyReviewCache.clear();
    }

    /**
     * Unlike getAllReview, nothing is cached here; every call makes a request.
     */
    public MyReviews getMyReviews(int offset, int noOfResults) {
        return fetchMyReviews(offset, noOfResults);
    }

    private MyReviews fetchMyReviews(int offset, int noOfResults) {
        String url = mConfiguration.getMyReviewsUrl();
        Map<String, String> parameters = getMyReviewsParameters(offset, noOfResults);
        HttpResponse response = mHttpService.post(url, parameters);
        MyReviews myReviews = mParserService.getMyReviews(response);
        return myReviews;
    }

    /**
     * No product id is sent; the list covers the user's own reviews, paged by count and offset.
     */
    private Map<String, String> getMyReviewsParameters(int offset, int noOfResults) {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put(RESULT_COUNT_KEY, String.valueOf(noOfResults));
        dataMap.put(OFFSET_KEY, String.valueOf(offset));
        return dataMap;
    }

    /**
     * Form field names and flag values sent to the review endpoints.
     */
    private static final String USER_NAME_KEY = "userName";
    private static final String TITLE_KEY = "title";
    private static final String RATING_KEY = "rating";
    private static final String COMMENT_KEY = "comment";
    private static final String PRODUCT_CODE_KEY = "productCode";
    private static final String PRODUCT_ID_KEY = "productId";
    private static final String RESULT_COUNT_KEY = "numberOfResult";
    private static final String OFFSET_KEY = "offset";
    private static final String SORT_OPTION_KEY = "sortOption";
    private static final String YES = "YES";
    private static final String NO = "NO";
}
