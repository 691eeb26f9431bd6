/*
 * Connects product screens to the product, category and review feature singletons, running each
 * remote lookup on a newly started thread and reporting the outcome through an ICallback. Each
 * async method fetches an entity, checks its BaseEntity status, and passes the entity (or a field
 * of it) to success when the status is OKAY, otherwise passes a message to failure. Callbacks
 * therefore run on the worker thread, not on the caller's thread. The other methods are
 * synchronous pass-throughs to the features.
 */
package com.drararen.mall.ui.controllers;

import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.entities.PDPPaymentOptions;
import com.drararen.mall.entities.PaymentOption;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductItem;
import com.drararen.mall.entities.RecentViewed;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.features.CategoryFeature;
import com.drararen.mall.features.ProductFeature;
import com.drararen.mall.features.ReviewFeature;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.utils.UiHelper;

import java.util.List;

public class ProductController {
    private ProductFeature mProductFeature;

    public ProductController() {
        mProductFeature = ProductFeature.getInstance();
    }

    /**
     * Any non-OKAY status sends a single-space string to failure, so the callback learns only that
     * the lookup failed, not why.
     */
    public void getPaymentOptions(final ICallback<List<PaymentOption>, String> callback,
                                         final String productId,
                                         final String pinCode) {
        Thread mThread = new Thread() {
            @Override
            public void run() {
                PDPPaymentOptions paymentOptions = mProductFeature.getPaymentOptions(productId, pinCode);
                if (paymentOptions.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(paymentOptions.getPaymentOptionList());
                } else {
                    callback.failure(" ");
                }
            }
        };
        mThread.start();
    }

    /**
     * Success hands back the whole Product from the stock lookup. The failure text embeds the pin
     * code: pincode 560001 gives "Error while checking delivery status for Pincode 560001".
     */
    public void getStockInfoForPincode(final ICallback<Product, String> callback,
                                       final String productId,
                                       final String pincode) {
        Thread mThread = new Thread() {
            @Override
            public void run() {
                Product product = mProductFeature.getStockInfoForPincode(productId, pincode);
                if (product.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(product);
                } else {
                    callback.failure("Error while checking delivery status for Pincode " + pincode);
                }
            }
        };
        mThread.start();
    }

    public void processNotifyMeRequest(final ProductItem item, final String productId, final ICallback<ProductItem, String> callback, final String emailId, final String userName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null item is sent as an empty item id, so the request still goes out for the
                // product alone. Success echoes the same item back, which may be null.
                String itemId = "";
                if (item != null) {
                    itemId = item.getId();
                }
                GeneralRequestResponse response = mProductFeature.processNotifyMeRequest(productId, itemId, emailId, userName);
                if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(item);
                } else {
                    // For server errors the first error's message is surfaced. Any other status is
                    // turned into display text by UiHelper from the status string.
                    if (response.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                        callback.failure(response.getErrors().get(0).getErrorMessage());
                    } else {
                        callback.failure(UiHelper.convertEntityStatusCodeToMsg(response.getStatus().toString()));
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread, unlike the lookups around it.
     */
    public boolean isItemAlreadyNotified(String itemId) {
        return mProductFeature.isItemAlreadyNotified(itemId);
    }

    /**
     * Calls success whatever the feature returns, so this method has no failure path; its failure
     * type is Void.
     */
    public void getRecentlyViewedProducts(final ICallback<List<RecentViewed>, Void> callback) {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<RecentViewed> productList = mProductFeature.getRecentlyViewedProducts();
                callback.success(productList);
            }
        });
        mThread.start();
    }

    /**
     * Per-product session data is held by ReviewFeature, so clearing is delegated there rather
     * than to the product feature.
     */
    public void clearProductSessionData(String productId) {
        ReviewFeature.getInstance().clearProductSessionData(productId);
    }

    /**
     * Loads product detail for the pin code through CategoryFeature. Failure gets the first server
     * error message on SERVER_ERROR, and otherwise the bare status enum name.
     */
    public void getProductDetailAsync(final ICallback<Product, String> callback, final String productId, final String pincode) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                final Product productDetail = CategoryFeature.getInstance().getProduct(productId, pincode);
                if (productDetail.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(productDetail);
                } else {
                    if (productDetail.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                        callback.failure(productDetail.getErrors().get(0).getErrorMessage());
                    } else {
                        callback.failure(productDetail.getStatus().name());
                    }
                }
            }
        };

        thread.start();
    }

    /**
     * Uses the same status handling as getProductDetailAsync but runs synchronously, so the
     * callback fires before this method returns.
     */
    public void getProductFromCache(ICallback<Product, String> callback, String productId) {
        Product productDetail = CategoryFeature.getInstance().getProductFromCache(productId);
        if (productDetail.getStatus().equals(BaseEntity.Status.OKAY)) {
            callback.success(productDetail);
        } else {
            if (productDetail.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                callback.failure(productDetail.getErrors().get(0).getErrorMessage());
            } else {
                callback.failure(productDetail.getStatus().name());
            }
        }
    }

    /**
     * On any non-OKAY status the failure callback receives null rather than text, so failure
     * handlers must accept a null argument.
     */
    public void updateStockInfoAsync(final ICallback<Product, String> callback, final String productId, final String pinCode) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                final Product updatedProduct = CategoryFeature.getInstance().getProductWithUpdatedStock(productId, pinCode);
                if (updatedProduct.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(updatedProduct);
                } else {
                    callback.failure(null);
                }
            }
        };

        thread.start();
    }

    /**
     * Delegates on the caller's thread; no work is moved onto a worker.
     */
    public void saveRecentlyViewedProductInDB(String sku, Product product) {
        mProductFeature.saveRecentlyViewedProductInDB(sku, product);
    }
}
