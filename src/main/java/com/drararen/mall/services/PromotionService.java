/*
 * Loads paged deal listings for a promotion over HTTP and caches parsed pages in a 100-entry LRU
 * cache. Each cache key combines promo code, category id and start index. getDealDetailsSync picks
 * forced network, cache-then-network or cache-only by request type, and getDealDetailFromNetwork
 * fetches a page and writes only OKAY results into the cache. Callers can also store a page with
 * setDealDetails or drop the first page with deleteOldCachedProduct. Child promotions are fetched
 * without caching.
 */
package com.drararen.mall.services;

import android.support.v4.util.LruCache;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.common.RequestDownloadType;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.Deal;
import com.drararen.mall.entities.DealDetail;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;

import java.util.ArrayList;
import java.util.List;

public class PromotionService {

    private static PromotionService sInstance;
    private final IConfiguration mConfiguration;
    private final HttpService mHttpService;
    private final ParserService mParserService;
    /**
     * Holds up to 100 pages keyed by getCacheKey; the least recently used page is dropped when
     * full.
     */
    private LruCache<String, DealDetail> mCache;

    public static PromotionService getInstance() {
        if (sInstance == null) {
            sInstance = new PromotionService();
        }

        return sInstance;
    }

    private PromotionService() {
        mConfiguration = AppConfig.getCurrentConfiguration();
        mHttpService = HttpService.getInstance();
        mParserService = ParserService.getInstance();

        mCache = new LruCache<>(100);
    }

    /**
     * NETWORK always fetches, and NA checks the cache first and fetches on a miss. Any other type
     * is cache-only and returns an empty DealDetail on a miss.
     */
    public DealDetail getDealDetailsSync(final String promoCode,
                                         final int startCount,
                                         final int itemsPerPage,
                                         final RequestDownloadType requestType,
                                         final String categoryId) {
        DealDetail dealDetail;

        if (requestType == RequestDownloadType.NETWORK) {
            dealDetail = getDealDetailFromNetwork(promoCode, startCount, itemsPerPage, categoryId);
        } else {
            dealDetail = mCache.get(getCacheKey(promoCode, categoryId, startCount));

            if (dealDetail == null) {
                if (requestType == RequestDownloadType.NA) {
                    dealDetail = getDealDetailFromNetwork(promoCode, startCount, itemsPerPage, categoryId);
                } else {
                    dealDetail = new DealDetail();
                }
            }
        }

        return dealDetail;
    }

    /**
     * The third parameter receives itemsPerPage from getDealDetailsSync and is passed straight
     * into the URL.
     */
    DealDetail getDealDetailFromNetwork(final String promoCode, final int startCount, final int offset, final String categoryId) {
        final String url = mConfiguration.getPromotionsUrl(promoCode, startCount, offset, categoryId);
        HttpResponse response = mHttpService.get(url);
        DealDetail dealDetail = mParserService.getDeals(response);
        final String cacheKey = getCacheKey(promoCode, categoryId, startCount);

        // For a later page whose key is already cached, the new deals of a successful fetch replace
        // the contents of the cached list and the total count is updated. The freshly parsed page
        // is returned, not the merged one.
        if ((mCache.get(cacheKey) != null) && (startCount > 0) && dealDetail.getStatus().equals(BaseEntity.Status.OKAY)) {
            // The cached list is changed in place, so anyone holding that cached DealDetail sees
            // the new deals.
            List<Deal> cachedDeals = mCache.get(cacheKey).getCurrentDealsList();
            cachedDeals.clear();
            cachedDeals.addAll(dealDetail.getCurrentDealsList());
            mCache.get(cacheKey).setTotalDealsCount(dealDetail.getTotalDealsCount());
        } else if (dealDetail.getStatus().equals(BaseEntity.Status.OKAY)){
            mCache.put(cacheKey, dealDetail);
        }

        return dealDetail;
    }

    public void setDealDetails(final String promoCode, final DealDetail dealDetail, final String categoryId, final int startCount) {
        final String cacheKey = getCacheKey(promoCode, categoryId, startCount);
        mCache.put(cacheKey, dealDetail);
    }

    /**
     * Removes only the page with start index 0, so later pages of the same promotion and category
     * stay cached; always returns true.
     */
    public boolean deleteOldCachedProduct(final String promoCode, final String categoryId) {
        mCache.remove(getCacheKey(promoCode, categoryId, 0));
        return true;
    }

    private String getCacheKey(final String promoCode, final String categoryId, final int startCount) {
        // E.g. promo "P1", category "7" and start 20 give "P1_7_20"; a null category becomes the
        // text "null" in the key.
        return promoCode + "_" + categoryId + "_" + startCount;
    }

    public List<Promotion> getChildPromotion(final String parentPromoCode) {
        final String url = mConfiguration.getChildPromotions(parentPromoCode);
        HttpResponse response = mHttpService.get(url);
        // The body is parsed only on OKAY; any other status yields an empty list.
        return (response.getStatus().equals(BaseEntity.Status.OKAY)) ?
                mParserService.getChildPromotionList(response.getResponseBody()) : new ArrayList<>();
    }
}
