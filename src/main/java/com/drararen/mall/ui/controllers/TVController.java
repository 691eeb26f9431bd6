/*
 * Runs the TV screens' data requests through a TVFeature. Most fetch methods start a new Thread,
 * look up the channel's TVProduct in the map the feature returns, and report on the given
 * ICallback. Because of this, callbacks run on that worker thread and not on the caller's thread.
 * The viewed-time methods forward start, stop and publish calls to the feature. The date helpers
 * build "dd-MMM" labels from threshold strings held by the feature. The adapter path reaches the
 * HomeController through the hosting activity.
 */
package com.drararen.mall.ui.controllers;

import android.app.Activity;
import android.text.TextUtils;

import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.TVProduct;
import com.drararen.mall.entities.TvChannelSchedule;
import com.drararen.mall.tv.TVFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.CategoryItemAdapter;
import com.drararen.mall.ui.callbacks.ICallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Performs business logic and provides data
 * to TV fragments.
 *
 */
public class TVController {

    /**
     * Source of all TV data; every public method delegates to it, most of them from a worker
     * thread.
     */
    private TVFeature mTVFeature;
    /**
     * Must be a HomeActivity whenever getCategoryItemAdapter runs, because it is cast to reach the
     * HomeController.
     */
    private Activity mActivity;
    /**
     * Holds the adapter from the latest getCategoryItemAdapter call; each call replaces it.
     */
    private CategoryItemAdapter mCategoryItemAdapter;

    // Initialization

    public TVController(Activity activity, TVFeature tvFeature) {
        mActivity = activity;
        mTVFeature = tvFeature;
    }

    // Tv time

    /**
     * Start recording of viewed Tv time.
     */
    public void startRecordingTvViewedTime() {
        mTVFeature.startRecordingTvViewedTime();
    }

    /**
     * Stops recording of viewed tv time.
     */
    public void stopRecordingTvViewedTime() {
        mTVFeature.stopRecordingTvViewedTime();
    }

    /**
     * Publishes the total viewed Tv time.
     */
    public void publishTvViewedTime() {
        // Publishing runs on its own thread, so this method returns at once and nothing reports
        // completion back to the caller.
        Thread tvTimeThread = new Thread() {
            @Override
            public void run() {
                mTVFeature.publishTvViewedTime();
            }
        };
        tvTimeThread.start();
    }



    /**
     * The channel name is used both as the request argument and as the key read from the returned
     * map.
     */
    public void getTvOnAirProducts(final ICallback<TVProduct, String> callback, final String channelName) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                HashMap<String, TVProduct> channelOnAirMap = mTVFeature.getTvOnAirScheduleProductList(channelName);
                TVProduct tvProduct = channelOnAirMap.get(channelName);
                // Result chain shared by the fetch methods here. A missing entry for the channel
                // gives failure(null) and OKAY gives success. Otherwise the first ResponseError's
                // message is used, or the status name when there are no errors, e.g. a
                // SERVER_ERROR status with an empty error list yields failure("SERVER_ERROR").
                if (tvProduct == null) {
                    callback.failure(null);
                } else if (tvProduct.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(tvProduct);
                } else if (tvProduct.getErrors().size() > 0) {
                    ResponseError error = tvProduct.getErrors().get(0);
                    callback.failure(error.getErrorMessage());
                } else {
                    callback.failure(tvProduct.getStatus().name());
                }
            }
        };
        thread.start();
    }

    /**
     * Returns Tv channel schedule's.
     *
     * @param callback Tv channel schedule's callback.
     */
    public void getTvChannelScheduleList(final ICallback<List<TvChannelSchedule>, String> callback) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // There is no status check here: whatever list the feature returns goes straight
                // to success, and failure is never called.
                List<TvChannelSchedule> channelScheduleList = mTVFeature.getChannelScheduleList();
                callback.success(channelScheduleList);
            }
        };
        thread.start();
    }

    /**
     * Returns past Tv products adapter.
     *
     * @param callback Past products adapter callback.
     */
    public void setTVPastProductListAdapter(final ICallback<CategoryItemAdapter, String> callback, final String requestDate, final String channelName) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                HashMap<String, TVProduct> recentlyAiredMap;
                // A non-empty date requests the given channel, while an empty or null date
                // requests with an empty channel name. In both cases the result is still looked up
                // under channelName.
                if (!TextUtils.isEmpty(requestDate)) {
                    recentlyAiredMap = mTVFeature.getRecentlyAiredProductList(requestDate, channelName);
                } else {
                    recentlyAiredMap = mTVFeature.getRecentlyAiredProductList(requestDate, "");
                }

                TVProduct tvRecentProducts = recentlyAiredMap.get(channelName);
                if (tvRecentProducts == null) {
                    callback.failure(null);
                } else if (tvRecentProducts.getStatus().equals(BaseEntity.Status.OKAY)) {
                    // The adapter is tagged with the past-view type after it is built and before
                    // it is handed to the callback.
                    CategoryItemAdapter categoryItemAdapter = getCategoryItemAdapter(tvRecentProducts.getProduct());
                    categoryItemAdapter.setViewType(CategoryItemAdapter.CategoryType.TV_PAST_VIEW);
                    callback.success(categoryItemAdapter);
                } else if (tvRecentProducts.getErrors().size() > 0) {
                    ResponseError error = tvRecentProducts.getErrors().get(0);
                    callback.failure(error.getErrorMessage());
                } else {
                    callback.failure(tvRecentProducts.getStatus().name());
                }
            }
        };
        thread.start();
    }

    public CategoryItemAdapter getCategoryItemAdapter(List<Product> productList){

        // Throws ClassCastException if the activity is not a HomeActivity.
        HomeController homeFragmentController = ((HomeActivity)mActivity).getHomeController();
        // The adapter is obtained from the HomeController, the products are appended to it, and
        // its observers are notified of the change.
        mCategoryItemAdapter = homeFragmentController.getCategoryItemViewAdapter(CategoryItemAdapter.CategoryType.TV_PAST_VIEW);
        mCategoryItemAdapter.addProductList(productList);
        mCategoryItemAdapter.notifyDataSetChanged();
        getPastDates();
        return  mCategoryItemAdapter;
    }

    public List<String> getPastDates(){

        List<String> dateList = new ArrayList<String>();
        // The threshold arrives as a string, so a non-numeric value throws NumberFormatException.
        // A threshold of zero or less skips the loop and leaves only today.
        int pastThrashHold = Integer.parseInt(mTVFeature.getPastThrashHolds());
        // Formatted with the default locale, giving labels such as 05-Mar.
        DateFormat dateFormat  = new SimpleDateFormat("dd-MMM");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        String date = dateFormat.format(cal.getTime());
        // Today comes first, then one entry for each earlier day: a threshold of 3 gives today,
        // yesterday, and two and three days back, four labels in all.
        dateList.add(date);

        for(int i=0;i < pastThrashHold;i++){
            cal.add(Calendar.DATE, -1);
            date = dateFormat.format(cal.getTime());
            dateList.add(date);
        }

        return dateList;
    }

    /**
     * Each step also moves the calendar forward one day, so this yields the threshold count of
     * later days starting with tomorrow, excluding today.
     */
    public List<String> getUpComingDates(){

        List<String> dateList = new ArrayList<String>();
        // Parsed the same way as the past threshold; a value of zero or less returns an empty
        // list.
        int upComingThrashHold = Integer.parseInt(mTVFeature.getUpComingThrashHolds());
        DateFormat dateFormat  = new SimpleDateFormat("dd-MMM");
        Calendar cal = Calendar.getInstance();

        // A threshold of 2 gives tomorrow and the day after.
        for(int i=0;i < upComingThrashHold;i++){
            cal.add(Calendar.DATE, 1);
            String date = dateFormat.format(cal.getTime());
            dateList.add(date);
        }

        return dateList;
    }

    public void getTVPastProductList(final ICallback<CategoryDetails, String> productListUpdateCallBack,
                                     final String requestDate, final String channelName) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Always requests with an empty channel name, then picks channelName out of the
                // returned map. A success is wrapped in a CategoryDetails holding the product
                // list.
                HashMap<String, TVProduct> recentlyAiredMap = mTVFeature.getRecentlyAiredProductList(requestDate, "");
                TVProduct tvRecentProducts = recentlyAiredMap.get(channelName);
                if (tvRecentProducts == null) {
                    productListUpdateCallBack.failure(null);
                } else if (tvRecentProducts.getStatus().equals(BaseEntity.Status.OKAY)) {
                    CategoryDetails categoryDetails = new CategoryDetails();
                    categoryDetails.setProductList(tvRecentProducts.getProduct());
                    productListUpdateCallBack.success(categoryDetails);
                } else if (tvRecentProducts.getErrors().size() > 0) {
                    ResponseError error = tvRecentProducts.getErrors().get(0);
                    productListUpdateCallBack.failure(error.getErrorMessage());
                } else {
                    productListUpdateCallBack.failure(tvRecentProducts.getStatus().name());
                }
            }
        };
        thread.start();
    }

    /**
     * Returns previously viewed past Tv product list.
     *
     * @param productListUpdateCallBack Products callback.
     * @param channelName               The name of the channel.
     */
    public void getTVLastViewPastProductList(final ICallback<CategoryDetails, String> productListUpdateCallBack, final String channelName) {
    	// The fixed key is passed through as the requestDate argument, with the same empty-channel
    	// request and channelName lookup.
    	getTVPastProductList(productListUpdateCallBack, "latest_cache_key", channelName);
    }

    /**
     * Returns current on air product list.
     *
     * @param productListUpdateCallBack Products callback.
     * @param channelName               The last seen channel name.
     */
    public void getTVOnairProductList(final ICallback<CategoryDetails, String> productListUpdateCallBack, final String channelName) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Fetch data
                HashMap<String, TVProduct> channelOnAirMap = mTVFeature.getTvOnAirScheduleProductList(channelName);
                // Same lookup as getTvOnAirProducts, but a success is wrapped in a CategoryDetails
                // instead of passing the TVProduct itself.
                TVProduct tvOnAirProducts = channelOnAirMap.get(channelName);
                if (tvOnAirProducts == null) {
                    productListUpdateCallBack.failure(null);
                } else if (tvOnAirProducts.getStatus().equals(BaseEntity.Status.OKAY)) {
                    CategoryDetails categoryDetails = new CategoryDetails();
                    categoryDetails.setProductList(tvOnAirProducts.getProduct());
                    productListUpdateCallBack.success(categoryDetails);
                } else if (tvOnAirProducts.getErrors().size() > 0) {
                    ResponseError error = tvOnAirProducts.getErrors().get(0);
                    productListUpdateCallBack.failure(error.getErrorMessage());
                } else {
                    productListUpdateCallBack.failure(tvOnAirProducts.getStatus().name());
                }
            }
        };
        thread.start();
    }
}
