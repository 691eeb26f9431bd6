/*
 * Wraps ProductService through a lazily created singleton for payment options, stock by pin code,
 * notify-me requests and recently viewed products. It also keeps an in-memory set of item ids
 * whose notify-me request returned OKAY, so callers can tell whether an item was already requested
 * in this process. The set is not persisted and starts empty.
 */
package com.drararen.mall.features;

import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.entities.PDPPaymentOptions;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.RecentViewed;
import com.drararen.mall.services.ProductService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is responsible to Manage Product Related {@link com.drararen.mall.data Data}.
 */
public class ProductFeature {

    private final ProductService mProductService;
    private static ProductFeature sInstance;
    /**
     * Static but created in the constructor, so it exists only after getInstance has run; filled
     * by processNotifyMeRequest and read by isItemAlreadyNotified.
     */
    private static Set<String> notifiedItemList;

    public static ProductFeature getInstance() {
        if (sInstance == null) {
            sInstance = new ProductFeature();
        }

        return sInstance;
    }

    private ProductFeature() {
        mProductService = ProductService.getInstance();
        notifiedItemList = new HashSet<>();
    }

    public PDPPaymentOptions getPaymentOptions(String productId, String pincode) {
        return mProductService.getPaymentOptions(productId, pincode);
    }

    public Product getStockInfoForPincode(String productId, String pincode) {
        return mProductService.getStockInfoForPincode(productId, pincode);
    }

    public GeneralRequestResponse processNotifyMeRequest(String productId, String itemId, String emailId, String userName) {
        GeneralRequestResponse response = mProductService.processNotifyMeRequest(productId, itemId, emailId, userName);
        // Only an OKAY response records the item id; a failed request leaves the item unmarked, so
        // it can be sent again.
        if(response.getStatus().equals(BaseEntity.Status.OKAY)) {
            notifiedItemList.add(itemId);
        }
        return response;
    }

    public Boolean isItemAlreadyNotified(String keyValue){
        return notifiedItemList.contains(keyValue);
    }

    public List<RecentViewed> getRecentlyViewedProducts() {
        // Copies the service's list into a new one; 20 is only the starting capacity, not a limit
        // on size.
        List<RecentViewed> recentlyProductDataList = new ArrayList<>(20);
        recentlyProductDataList.addAll(mProductService.getRecentlyViewProducts());
        return recentlyProductDataList;
    }

    public void saveRecentlyViewedProductInDB(String productId, Product recentDataObject) {
        mProductService.saveRecentlyViewedProduct(productId, recentDataObject.getImageUrl(), recentDataObject.getTitle(), recentDataObject.getMrp(), recentDataObject.getSellingPrice(), recentDataObject.getDiscount());
    }
}
