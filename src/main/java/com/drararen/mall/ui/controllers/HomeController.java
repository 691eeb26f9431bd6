/*
 * Connects the home and category screens to the feature singletons: it builds product list
 * adapters wired to an add-to-cart callback, and runs data fetches on new background threads. Each
 * fetch method starts its own Thread, calls a feature singleton synchronously, then maps the
 * returned entity's status to success or a failure message on the caller's callback, which
 * therefore runs off the main thread. The add-to-cart path shows an AddEditCartDialog, fetches the
 * product on a worker thread, and posts the result back to the activity's UI thread to fill the
 * dialog or show an error. Network state queries and listener registration are handed straight to
 * the application's NetworkStateManager.
 */
package com.drararen.mall.ui.controllers;

import android.app.Activity;

import com.drararen.mall.R;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.cart.AddEditCartDialog;
import com.drararen.mall.cart.CartFeature;
import com.drararen.mall.common.DealLaunchType;
import com.drararen.mall.common.NetworkStateManager;
import com.drararen.mall.common.PromoType;
import com.drararen.mall.common.RequestDownloadType;
import com.drararen.mall.deeplink.DeepLinkData;
import com.drararen.mall.deeplink.DeepLinkingFeature;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Filter;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.SortConfigs;
import com.drararen.mall.features.CategoryFeature;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.features.PromotionFeature;
import com.drararen.mall.features.WishListFeature;
import com.drararen.mall.ui.adapters.CategoryItemAdapter;
import com.drararen.mall.ui.callbacks.IAddToCartButtonCallback;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.ICartCountChangeCallback;
import com.drararen.mall.ui.callbacks.ICustomViewClick;
import com.drararen.mall.ui.callbacks.IWishListCountChangeCallback;
import com.drararen.mall.utils.StringUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.List;

public class HomeController {

    /**
     * Taken from the application once at construction; every network state query and listener
     * registration in this class goes through it.
     */
    private final NetworkStateManager mNetworkStateManager;
    /**
     * Activity given to this instance; used by its adapters and dialogs.
     */
    private Activity mActivityContext;

    public HomeController(Activity activityContext) {
        this.mActivityContext = activityContext;
        this.mNetworkStateManager = SCJApplication.getNetworkStateManager();
    }

    /**
     * Builds an adapter on the stored activity whose add-to-cart taps start the dialog flow from
     * getAddToCartButtonCallback; each call creates a new callback instance.
     */
    public CategoryItemAdapter getCategoryItemViewAdapter(CategoryItemAdapter.CategoryType viewType) {
        com.drararen.mall.ui.adapters.CategoryItemAdapter categoryProductAdapter = new CategoryItemAdapter(mActivityContext, getAddToCartButtonCallback());
        categoryProductAdapter.setViewType(viewType);
        return categoryProductAdapter;
    }


    //use this method when there is any requirement of custom view click callback
    public CategoryItemAdapter getCategoryItemViewAdapter(CategoryItemAdapter.CategoryType viewType, ICustomViewClick<Product> listItemClickListener) {
        CategoryItemAdapter categoryProductAdapter = new CategoryItemAdapter(mActivityContext, getAddToCartButtonCallback(), listItemClickListener);
        categoryProductAdapter.setViewType(viewType);
        return categoryProductAdapter;
    }

    //use this method when there is any requirement of custom view click callback
    public CategoryItemAdapter getCategoryItemViewAdapter(ICustomViewClick<Product> listItemClickListener) {
        // No view type is set here, so the adapter keeps whatever its constructor gives it.
        CategoryItemAdapter categoryItemAdvanceAdapter = new CategoryItemAdapter(mActivityContext, getAddToCartButtonCallback(), listItemClickListener);
        return categoryItemAdvanceAdapter;
    }

    /**
     * Listeners are added to the application's manager, not kept by this controller.
     */
    public void registerNetworkListener(NetworkStateManager.INetworkStateListener networkStateListener) {
        mNetworkStateManager.addNetworkListener(networkStateListener);
    }

    public NetworkStateManager.NetworkState getNetworkState() {
        return mNetworkStateManager.getNetworkState();
    }

    /**
     * Fetches a page of products and reports it through productListUpdateCallBack from the new
     * thread, so callers must move UI work to the main thread themselves. CATEGORY, CUSTOM and
     * NOT_PROMO go to CategoryFeature with all filters and sorting; any other promo type goes to
     * the promotion path, which uses only offset, resultCount and categoryId as the promo code.
     */
    public void getProductList(final String categoryId,
                               final int offset,
                               final int resultCount,
                               final String suggestedKeywords,
                               final String sortField,
                               final List<Filter> filtersList,
                               final ICallback<CategoryDetails, String> productListUpdateCallBack,
                               final String typeFilter,
                               final PromoType promotionType) {

        // Everything inside run, the callback calls included, executes on this new thread.
        Thread thread = new Thread() {
            @Override
            public void run() {

                // The promotion branch below passes RequestDownloadType.NA, so its failures do
                // reach the callback.
                if (promotionType.equals(PromoType.CATEGORY) || promotionType.equals(PromoType.CUSTOM) || promotionType.equals(PromoType.NOT_PROMO)) {
                    //for view type- category/custom
                    CategoryDetails categoryDetails = CategoryFeature.getInstance().getProductList(categoryId, offset, resultCount, suggestedKeywords, sortField, filtersList, typeFilter, promotionType);
                    // An OKAY response with an empty product list is reported as the failure "No
                    // Product Found", so success is only ever called with at least one product.
                    if (categoryDetails.getStatus().equals(BaseEntity.Status.OKAY)) {
                        if (categoryDetails.getProductList().size() > 0)
                            productListUpdateCallBack.success(categoryDetails);
                        else {
                            productListUpdateCallBack.failure("No Product Found");
                        }
                    } else {
                        // Fallback kept when the server reports an error but sends no error
                        // entries.
                        String serverError = "Server Error";
                        if (categoryDetails.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                            if (categoryDetails.getErrors().size() > 0) {
                                // Only the first entry's message is shown, and the entry is cast
                                // to ResponseError.
                                serverError = ((ResponseError) categoryDetails.getErrors().get(0)).getErrorMessage();
                            }
                            productListUpdateCallBack.failure(serverError);
                        } else//network error
                            productListUpdateCallBack.failure(UiHelper.convertEntityStatusCodeToMsg(categoryDetails.getStatus().name()));
                    }
                } else {
                    //for view type-Promotion(flash sale, daily 18 etc)
                    getProductListForSpecificPromotions(offset, resultCount, categoryId, productListUpdateCallBack, promotionType, RequestDownloadType.NA);
                }
            }
        };
        thread.start();
    }


    /**
     * Convenience overload: DealLaunchType.NA and excludeExpired false, so expired deals are not
     * filtered out.
     */
    public void getProductListForSpecificPromotions(final int startCount, final int endCount,
                                                    final String promoCode, final ICallback<CategoryDetails, String> productListUpdateCallBack,
                                                    final PromoType promotionType, final RequestDownloadType refreshFlag) {
        getProductListForSpecificPromotions(startCount, endCount, promoCode,
                productListUpdateCallBack, promotionType, refreshFlag, DealLaunchType.NA, false);

    }

    /**
     * Same as above, but the caller chooses whether expired deals are excluded.
     */
    public void getProductListForSpecificPromotions(final int startCount, final int endCount,
                                                    final String promoCode, final ICallback<CategoryDetails, String> productListUpdateCallBack,
                                                    final PromoType promotionType, final RequestDownloadType refreshFlag, boolean excludeExpired) {
        getProductListForSpecificPromotions(startCount, endCount, promoCode,
                productListUpdateCallBack, promotionType, refreshFlag, DealLaunchType.NA, excludeExpired);
    }

    /**
     * Only SUPERDEALS, DAILY18, PRODUCTS and FLASHSALE are fetched; any other type reports the
     * network error string without calling PromotionFeature. The second parameter is named offset
     * here but endCount in the overloads; it is passed through by position to getDealDetail.
     * Success is always reported, but failures reach the callback only when refreshFlag is NA.
     */
    public void getProductListForSpecificPromotions(final int startCount, final int offset,
                                                    final String promoCode, final ICallback<CategoryDetails, String> productListUpdateCallBack,
                                                    final PromoType promotionType, final RequestDownloadType refreshFlag,
                                                    final DealLaunchType dealLaunchType, final boolean excludeExpired) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CategoryDetails categoryDetails = new CategoryDetails();
                if (promotionType.equals(PromoType.SUPERDEALS) || promotionType.equals(PromoType.DAILY18)
                        || promotionType.equals(PromoType.PRODUCTS) || promotionType.equals(PromoType.FLASHSALE)) {

                    categoryDetails = PromotionFeature.getInstance().getDealDetail(promoCode, startCount, offset, refreshFlag, dealLaunchType, excludeExpired);
                    if (categoryDetails.getStatus().equals(BaseEntity.Status.OKAY)) {
                        productListUpdateCallBack.success(categoryDetails);
                    } else {
                        if (categoryDetails.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                            // Unlike getProductList, the server error text is built by StringUtils
                            // from the whole error list.
                            callFailure(StringUtils.getErrorMessage(categoryDetails.getErrors()));
                        } else
                            callFailure(UiHelper.convertEntityStatusCodeToMsg(categoryDetails.getStatus().name()));
                    }
                } else {
                    callFailure(UiHelper.getResourceString(R.string.network_error));
                }
            }

            // failures are reported only for non-refresh requests
            private void callFailure(String message){
                // Comparing ordinals matches enum identity here; e.g. a failed CACHE refresh calls
                // nothing, so the caller gets neither success nor failure.
                if (refreshFlag.ordinal() == RequestDownloadType.NA.ordinal()) {
                    productListUpdateCallBack.failure(message);
                }
            }
        });
        thread.start();
    }


    public boolean isUserLoggedIn() {
        return ProfileFeature.getInstance().isUserLoggedIn();
    }

    public boolean isProductDetailCached(String productId) {
        return CategoryFeature.getInstance().isProductCached(productId);
    }

    /**
     * Searches the cached FLASHSALE deals, requested from getDealDetail with
     * RequestDownloadType.CACHE and arguments 0 and 20, so only products that request returns can
     * be found. Runs on the calling thread. When no id matches, a new empty Product is returned
     * rather than null.
     */
    public Product getProductDetailsForPromotionsFromCache(String productId) {
        Product categoryProduct = new Product();
        CategoryDetails categoryDetails = PromotionFeature.getInstance().getDealDetail(PromoType.FLASHSALE.name(), 0, 20, RequestDownloadType.CACHE, DealLaunchType.NA, false);
        for (Product cpd : categoryDetails.getProductList()) {
            // The first product with a matching id is taken.
            if (cpd.getId().equals(productId)) {
                categoryProduct = cpd;
                break;
            }
        }
        return categoryProduct;
    }

    /**
     * Reads the cart count on a new thread and delivers it on that thread; getCurrentCartCount
     * below does exactly the same.
     */
    public void getCartCount(final ICartCountChangeCallback callback) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                int cartCount = CartFeature.getInstance().getCurrentCartCount();
                callback.cartSize(cartCount);
            }
        };
        thread.start();
    }

    public void getCurrentCartCount(final ICartCountChangeCallback callback) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                int cartCount = CartFeature.getInstance().getCurrentCartCount();
                callback.cartSize(cartCount);
            }
        };
        thread.start();
    }

    /**
     * Fetches the product for the add-to-cart dialog on a new thread; the callback posts both
     * outcomes to the UI thread. Unlike the list fetches, a non-server failure passes the raw
     * status enum name rather than a converted message.
     */
    public void getProductDetailsOnAddToCart(final String productId, final AddEditCartDialog cartDialog) {
        ICallback<Product, String> callback = getProductDetailOnAddToCartCallBack(cartDialog);
        Thread thread = new Thread() {
            @Override
            public void run() {
                Product productDetail = CategoryFeature.getInstance().getProductOnAddToCart(productId);
                if (productDetail.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(productDetail);
                } else {
                    if (productDetail.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                        String serverError = "Server Error";
                        if (productDetail.getErrors().size() > 0) {
                            serverError = ((ResponseError) productDetail.getErrors().get(0)).getErrorMessage();
                        }
                        callback.failure(serverError);
                    } else //network error
                        callback.failure(productDetail.getStatus().name());
                }
            }
        };
        thread.start();
    }

    /**
     * Runs on the calling thread and returns PromotionFeature's result unchanged.
     */
    public boolean deleteOldCachedProducts(String promoCode) {
        return PromotionFeature.getInstance().deleteOldCachedProduct(promoCode);
    }

    /**
     * Returns a new callback on each call; as an inner class it holds this controller and so its
     * activity, which stays reachable for as long as an adapter keeps the callback.
     */
    public com.drararen.mall.ui.callbacks.IAddToCartButtonCallback getAddToCartButtonCallback() {
        return new com.drararen.mall.ui.callbacks.IAddToCartButtonCallback() {
            @Override
            public void getAddCartItem(String productId, String startSource) {
                // Dialog is shown first with the controller's activity, then filled or given an error
                // once the product detail arrives.
                AddEditCartDialog cartDialog = new AddEditCartDialog(mActivityContext, startSource);
                cartDialog.showDialog();
                getProductDetailsOnAddToCart(productId, cartDialog);
            }
        };
    }

    /**
     * Both branches post to the activity's UI thread because getProductDetailsOnAddToCart invokes
     * this callback from its worker thread, and the dialog must only be touched on the main
     * thread.
     */
    private ICallback<Product, String> getProductDetailOnAddToCartCallBack(final AddEditCartDialog cartDialog) {
        return new ICallback<Product, String>() {
            @Override
            public void success(final Product productDetail) {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cartDialog.updateDialog(productDetail);
                    }
                });
            }

            @Override
            public void failure(final String result) {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cartDialog.showError(result);
                    }
                });
            }
        };
    }

    /**
     * Passed straight to CategoryFeature on the calling thread, keyed by category id.
     */
    public void saveFiltersInCache(String categoryId, List<Filter> filterList) {
        CategoryFeature.getInstance().saveFiltersInCache(categoryId, filterList);
    }

    /**
     * Stores the chosen sort config together with the selected filters for the category, on the
     * calling thread.
     */
    public void saveSortConfigInCache(String categoryId, SortConfigs selectedSortConfig, List<Filter> selctedFilters) {
        CategoryFeature.getInstance().saveSortConfigInCache(categoryId, selectedSortConfig, selctedFilters);
    }

    /**
     * Resolves a deep link URL on a new thread and calls back from it; server errors are turned
     * into text by StringUtils over the error list, other non-OKAY statuses by UiHelper.
     */
    public void getDeepLinkData(final String url, final ICallback<DeepLinkData, String> callBack) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DeepLinkData response = DeepLinkingFeature.getDataForUrl(url);
                if (response.getStatus() == BaseEntity.Status.OKAY) {
                    callBack.success(response);
                } else {
                    if (response.getStatus() == BaseEntity.Status.SERVER_ERROR) {
                        callBack.failure(StringUtils.getErrorMessage(response.getErrors()));
                    } else {
                        callBack.failure(UiHelper.convertEntityStatusCodeToMsg(response.getStatus().name()));
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Same threading as getCartCount: the count is read and delivered on a new background thread.
     */
    public void getWishListCount(final IWishListCountChangeCallback wishListCountCallback) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                int wishListCount = WishListFeature.getInstance().getWishListCount();
                wishListCountCallback.wishListSize(wishListCount);
            }
        };
        thread.start();
    }


}
