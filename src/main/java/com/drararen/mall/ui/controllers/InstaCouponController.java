/*
 * Fetches a coupon offer when the device is shaken and opens it on the live TV view. Accelerometer
 * events go to a shake detector, and a shake count above one starts a background fetch guarded by
 * a busy flag. On success, the callback fills the offer's product list from the category cache and
 * fetches the missing products in one request, caching them. It then stores the coupon code and
 * ids in shared preferences and, on the UI thread, closes the progress dialog and shows the live
 * TV view. Shake listening must be registered and unregistered by the owner; onDestroy only closes
 * dialogs.
 */
package com.drararen.mall.ui.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.drararen.mall.R;
import com.drararen.mall.application.ShakeDetector;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.InstaCouponDetails;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.features.CategoryFeature;
import com.drararen.mall.features.InstaCouponFeature;
import com.drararen.mall.storage.database.SharedPreferenceKeyValueTable;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.InstaCouponDialog;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller class used by all view for fetching insta coupon details.
 *
 */

public class InstaCouponController {

    private Activity mActivity;
    private boolean isHomeActivity = false;
    private ProgressDialog mProgressDialog;
    private InstaCouponDetails mInstaCouponDetails;
    private InstaCouponDialog mInstaCouponDialog;
    private ProductController mProductController;
    /**
     * Guards against overlapping fetches; it is set when a shake starts one and cleared only on
     * the UI thread after success or failure is handled, so shakes in between are ignored.
     */
    private boolean isOfferFetching = false;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;

    /**
     * Sets up the progress dialog and the shake detector but does not start listening;
     * registerShakeListener must be called before shakes arrive, and unRegisterShakeListener stops
     * them.
     */
    public InstaCouponController(Activity activity) {
        mActivity = activity;
        mProgressDialog = new ProgressDialog(mActivity, mActivity.getString(R.string.insta_coupon_progress_msg), false);

        // ShakeDetector initialization
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake(int count) {
                handleShakeEvent(count);
            }
        });
    }


    /**
     * Runs on the worker thread started by fetchInstaCouponDetails, so all dialog and navigation
     * work is posted with runOnUiThread.
     */
    private ICallback<InstaCouponDetails,String> mInstaCouponFetchCallback = new ICallback<InstaCouponDetails,String>() {
        @Override
        public void success(InstaCouponDetails instaCouponDetails) {
            mInstaCouponDetails = instaCouponDetails;
            List<String> productIds = instaCouponDetails.getProductIds();
            String tempProductIds ="";
            // Cached products go straight into the details; ids missing from the cache are trimmed
            // and joined with a trailing dash. Example: ids 12, 34, 56 with only 34 cached give
            // "12-56-" here, cut to "12-56" below and fetched in one request.
            for(String productId: productIds){
                Product product = CategoryFeature.getInstance().getProductFromCache(productId);
                if(product!=null){
                    mInstaCouponDetails.addProductInList(product);
                }else{
                    tempProductIds = tempProductIds + productId.trim() +"-";
                }
            }
            if(!TextUtils.isEmpty(tempProductIds)){
                tempProductIds = tempProductIds.substring(0,tempProductIds.length()-1);
                // This network call runs on the same worker thread; the fetched products are added
                // to the details and also saved to the category cache, so a later shake finds them
                // there.
                List<Product> instaProductDetails = fetchInstaProductDetails(tempProductIds);
                mInstaCouponDetails.addProductsInList(instaProductDetails);
                saveInstaProductsInCache(instaProductDetails);
            }


            // Stores the code and the full id string on the worker thread, before the UI update is
            // posted.
            saveDataInSharedPreference(instaCouponDetails.getCouponCode(),instaCouponDetails.getProductIdsString());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgessDialog();
                    showLiveOnTv(mInstaCouponDetails);
                    isOfferFetching = false;
                }
            });
        }

        @Override
        public void failure(final String failure) {
            // On failure, any stored coupon code and ids are overwritten with empty strings.
            saveDataInSharedPreference("","");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgessDialog();
                    Utils.showErrorToast(mActivity,failure);
                    isOfferFetching = false;
                }
            });
        }
    };

    private void saveInstaProductsInCache(List<Product> instaProductsList) {
        for(Product instaProduct: instaProductsList){
            CategoryFeature.getInstance().saveProduct(instaProduct.getId(),instaProduct);
        }
    }

    public void registerShakeListener() {
        mSensorManager.registerListener(mShakeDetector, mAccelerometer,
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void unRegisterShakeListener() {
        mSensorManager.unregisterListener(mShakeDetector);
    }

    /**
     * Acts only when no fetch is running and the detector reports a count above one, so a single
     * shake does nothing.
     */
    private void handleShakeEvent(int count) {

        if(!isOfferFetching && count >1 ) {
            isOfferFetching = true;

            if(mProductController == null){
                mProductController = new ProductController();
            }

            fetchInstaCouponDetails(mInstaCouponFetchCallback);
        }
    }

    private InstaCouponFeature mInstaCouponFeature = InstaCouponFeature.getInstance();
    /**
     * Closes any open coupon dialog and shows progress on the calling thread, then fetches on a
     * new thread. An OKAY status goes to success. Otherwise the first error's message goes to
     * failure, or a fixed message when the error list is null or empty.
     */
    public void fetchInstaCouponDetails(final ICallback<InstaCouponDetails,String> callback){
        dismissInstaCouponDialog();
        mProgressDialog.show();
        Thread t =new Thread(){
            @Override
            public void run() {
                InstaCouponDetails instaCouponDetails =  mInstaCouponFeature.fetchInstaCouponDetails();
                if(instaCouponDetails.getStatus().equals(BaseEntity.Status.OKAY)){
                    callback.success(instaCouponDetails);
                }else{
                    if(instaCouponDetails.getErrors()!=null && instaCouponDetails.getErrors().size()>0){
                        callback.failure(((ResponseError) instaCouponDetails.getErrors().get(0)).getErrorMessage());
                    }else{
                        callback.failure("Fail to Fetch Offer");
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Turns a null or empty result into a new empty list, so the caller can add and cache it
     * without a null check.
     */
    private List<Product> fetchInstaProductDetails(String productIds){
        List<Product> list = mInstaCouponFeature.fetchInstaProductDetails(productIds);

        if(list==null || list.size()<=0){
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Inside HomeActivity the live TV view is started directly. From any other activity,
     * HomeActivity is launched with the details and a start-view name as extras, and an
     * IllegalStateException from that launch is only printed.
     */
    private void showLiveOnTv(InstaCouponDetails instaCouponDetails){
        if(mActivity instanceof HomeActivity){
            ((HomeActivity)mActivity).startLiveTVInstaCoupon(instaCouponDetails);
        }else {
            try{
                Intent intent = new Intent(mActivity, HomeActivity.class);
                intent.putExtra("insta",instaCouponDetails);
                intent.putExtra("home_start_view_name","live_on_tv");
                mActivity.startActivity(intent);
            }catch(IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    private void dismissProgessDialog(){
        if(mProgressDialog!=null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    public void showInstaCouponDialog(InstaCouponDetails instaCouponDetails){
        mInstaCouponDialog = new InstaCouponDialog(mActivity,instaCouponDetails);
        mInstaCouponDialog.showDialog();
    }

    private void dismissInstaCouponDialog(){
        if(mInstaCouponDialog!=null){
            mInstaCouponDialog.dismissDialog();
        }
    }

    /**
     * Closes both dialogs so neither outlives the activity; it does not unregister the shake
     * listener.
     */
    public void onDestroy() {
        dismissProgessDialog();
        dismissInstaCouponDialog();
    }

    /**
     * Writes both values under fixed keys through a new table object on each call; the failure
     * path passes empty strings to clear them.
     */
    public void saveDataInSharedPreference(String couponCode, String productIds) {
        SharedPreferenceKeyValueTable sharedPreferenceKeyValueTable = new SharedPreferenceKeyValueTable(mActivity);
        sharedPreferenceKeyValueTable.put("Coupon_Code_Key", couponCode);
        sharedPreferenceKeyValueTable.put("Product_Ids_Key", productIds);
    }
}
