/*
 * Fetches product data over HTTP, turns responses into Product entities through the shared
 * ParserService, and keeps products in a 100-entry LRU cache keyed by product id. getProduct
 * reuses a cached product unless it is missing or its deal has been refreshed, and otherwise goes
 * through getProductFromNetwork, which caches only products whose response and parsed status are
 * both OKAY. The stock and delivery-area lookups merge fresh stock details into the cached product
 * when one exists, and getProductWithUpdatedStock also writes that result back. Products that were
 * viewed successfully are passed to the application's recently-viewed table.
 */
package com.drararen.mall.services;

import android.support.v4.util.LruCache;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.entities.PDPPaymentOptions;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.RecentViewed;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ProductService {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static ProductService sInstance;
    private final IConfiguration mConfiguration;
    private final HttpService mHttpService;
    private final ParserService mParserService;
    /**
     * Holds at most 100 products by id, and LruCache drops the least recently used entry when
     * full; getProductFromNetwork, getProductWithUpdatedStock and saveProduct write to it.
     */
    private LruCache<String, Product> mCache;

    public static ProductService getInstance() {
        if (sInstance == null) {
            sInstance = new ProductService();
        }

        return sInstance;
    }

    private ProductService() {
        mConfiguration = AppConfig.getCurrentConfiguration();
        mHttpService = HttpService.getInstance();
        mParserService = ParserService.getInstance();

        mCache = new LruCache<>(100);
    }

    /**
     * A null id returns an empty Product without any network call or recently-viewed entry;
     * otherwise the result comes from the cache or from the network.
     */
    public Product getProduct(final String productId, final String pincode) {
        Product product;

        if (productId == null) {
            product = new Product();
        } else {
            product = mCache.get(productId);

            // A cached product whose deal properties report a refresh is fetched again instead of
            // being reused.
            if ((product == null) || product.getDealProperties().isDealRefreshed()) {
                product = getProductFromNetwork(productId, pincode);
            }

            // Cached and freshly fetched products alike go to the recently-viewed table, but only
            // when their status is OKAY.
            if (product.getStatus().equals(BaseEntity.Status.OKAY)) {
                saveRecentlyViewedProduct(
                        productId,
                        product.getImageUrl(),
                        product.getTitle(),
                        product.getMrp(),
                        product.getSellingPrice(),
                        product.getDiscount());
            }
        }

        return product;
    }

    public Product getProductFromCache(final String productId) {
        // A null id yields a new empty Product, but a cache miss yields null, so callers have to
        // handle both.
        return (productId == null) ? new Product() : mCache.get(productId);
    }

    public boolean isProductCached(final String productId) {
        return (productId != null && mCache.get(productId) != null);
    }

    /**
     * On an OKAY response, the parsed stock info is merged with any cached product and the result
     * replaces the cache entry. On a failed response the cached product is returned unchanged; if
     * nothing is cached, the parser's result for the failure is returned and nothing is cached.
     * Success is judged by the HTTP status, not by the parsed product's status.
     */
    public Product getProductWithUpdatedStock(final String productId, final String pincode) {
        Product stockInfo;

        if (productId == null) {
            stockInfo = new Product();
        } else {
            final String url = mConfiguration.updateProductUrl(productId, pincode);
            final HttpResponse response = mHttpService.get(url);
            stockInfo = mParserService.getProduct(response);
            Product cachedProduct = mCache.get(productId);

            if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
                if (cachedProduct != null) {
                    stockInfo = mParserService.updateProductStockDetails(stockInfo, cachedProduct);
                }

                mCache.put(productId, stockInfo);
            } else if (cachedProduct != null) {
                stockInfo = cachedProduct;
            }
        }

        return stockInfo;
    }

    public void saveProduct(final String productId, final Product product, boolean addToRecentlyView) {
        // LruCache rejects a null key or value with a NullPointerException, so productId and
        // product must both be set.
        mCache.put(productId, product);

        if (addToRecentlyView) {
            saveRecentlyViewedProduct(
                    productId,
                    product.getImageUrl(),
                    product.getTitle(),
                    product.getMrp(),
                    product.getSellingPrice(),
                    product.getDiscount());
        }
    }

    /**
     * Not cached; what a failed request yields is left to the parser.
     */
    public PDPPaymentOptions getPaymentOptions(final String productId, final String pinCode) {
        final String url = mConfiguration.getPaymentOptionsUrl(productId, pinCode);
        final HttpResponse response = mHttpService.get(url);

        return mParserService.getPaymentOptions(response);
    }

    /**
     * Merges like getProductWithUpdatedStock but uses the delivery-area URL and never writes to
     * the cache. productId must not be null, because LruCache.get rejects a null key.
     */
    public Product getStockInfoForPincode(final String productId, final String pincode) {
        final String url = mConfiguration.getCheckDeliveryAreaUrl(productId, pincode);
        final HttpResponse response = mHttpService.get(url);
        Product product = mParserService.getProduct(response);
        Product cachedProduct = mCache.get(productId);

        if (response.getStatus().equals(BaseEntity.Status.OKAY) && (cachedProduct != null)) {
            product = mParserService.updateProductStockDetails(product, cachedProduct);
        }

        return product;
    }

    public Product getProductOnAddToCart(String productId) {
        // A cached product only has its stock refreshed, while an uncached one is fetched in full;
        // neither path sends a pincode.
        return (mCache.get(productId) != null) ? getProductWithUpdatedStock(productId, null) : getProductFromNetwork(productId, null);
    }

    /**
     * Posts the four fields as a form and parses the reply with getRequestResponse.
     */
    public GeneralRequestResponse processNotifyMeRequest(final String productId,
                                                         final String itemId,
                                                         final String emailId,
                                                         final String userName) {
        final String notifyMeServiceURL = mConfiguration.getNotifyMeURL();
        Map<String, String> dataMap = new WeakHashMap<>();
        dataMap.put("productId", productId);
        dataMap.put("itemId", itemId);
        dataMap.put("userName", userName);
        dataMap.put("emailId", emailId);

        HttpResponse customResponse = mHttpService.post(notifyMeServiceURL, dataMap);

        return mParserService.getRequestResponse(customResponse);
    }

    public List<RecentViewed> getRecentlyViewProducts() {
        // Reads straight from the application's recent-product table; nothing here is cached.
        return SCJApplication.getRecentProductTable().getProduct();
    }

    /**
     * Both branches parse the response. Only an OKAY response whose parsed product is also OKAY is
     * cached, so failures never replace a good cache entry.
     */
    private Product getProductFromNetwork(String productId, String pincode) {
        final String url = mConfiguration.getProductUrl(productId, pincode);
        final HttpResponse response = mHttpService.get(url);
        Product product = new Product();

        if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
            product = mParserService.getProduct(response);

            if ((product != null) && product.getStatus().equals(BaseEntity.Status.OKAY)) {
                mCache.put(productId, product);
            }
        } else {
            // The parser gives the failed request's status (NETWORK_ERROR) to the product.
            product = mParserService.getProduct(response);
        }

        return product;
    }

    /**
     * Hands the fields as given to the recent-product table; prices and discount are whole ints.
     */
    public void saveRecentlyViewedProduct(final String productId,
                                          final String productImageUrl,
                                          final String productTitle,
                                          final int mrp,
                                          final int sellingPrice,
                                          final int discount) {
        SCJApplication.getRecentProductTable().saveRecentlyViewDetails(
                productId,
                productImageUrl,
                productTitle,
                mrp,
                sellingPrice,
                discount);
    }
}
