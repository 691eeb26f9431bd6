/*
 * Passes insta-coupon requests straight to InstaCouponService through a lazily created singleton,
 * adding no state or checks of its own.
 */
package com.drararen.mall.features;

import com.drararen.mall.entities.InstaCouponDetails;
import com.drararen.mall.entities.Product;
import com.drararen.mall.services.InstaCouponService;

import java.util.List;

/**
 * This class is responsible to manage InstaCoupon
 */
public class InstaCouponFeature {
    private final InstaCouponService mService;
    private static InstaCouponFeature sInstance;

    public static InstaCouponFeature getInstance() {
        if(sInstance==null) {
            sInstance = new InstaCouponFeature();
        }
        return sInstance;
    }

    private InstaCouponFeature() {
        mService = InstaCouponService.getInstance();
    }

    public InstaCouponDetails fetchInstaCouponDetails(){
        InstaCouponDetails instaSection = mService.getInstaCouponDetails();
        return instaSection;
    }

    public List<Product> fetchInstaProductDetails(final String productIds){
        // productIds goes to the service as one string, as given by the caller, and the list it
        // returns is handed back as is.
        List<Product> instaProductDetails = mService.getInstaProductDetails(productIds);
        return instaProductDetails;
    }
}
