/*
 * Turns deal data from PromotionService into CategoryDetails product lists and decides when
 * promotion views must refresh. getDealDetail fetches deals, converts the current, upcoming and
 * expired lists into products carrying ProductDealProperties, and keeps the raw lists in
 * mCachedPromotionItem. firePromotionUpdateViewCallbacks then checks those cached deals against
 * the clock and against the time of the last refresh. One lazily created instance holds the cache
 * and the timestamp, so the refresh check only sees the deals from the latest getDealDetail call.
 */
package com.drararen.mall.features;

import com.drararen.mall.common.DealLaunchType;
import com.drararen.mall.common.RequestDownloadType;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Deal;
import com.drararen.mall.entities.DealDetail;
import com.drararen.mall.entities.DealVariants;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductDealProperties;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.services.PromotionService;
import com.drararen.mall.ui.callbacks.IUpdateViewCallback;
import com.drararen.mall.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PromotionFeature {
    private static PromotionFeature sInstance;
    /**
     * Page size for the TSO calls, which always request from 0 to 20.
     */
    private static final int ITEMS_PER_PAGE = 20;
    /**
     * Holds the deal lists from the most recent getDealDetail call. It is the only input to the
     * deal-time part of the refresh check.
     */
    private Promotion mCachedPromotionItem = new Promotion();
    /**
     * Time of the last refresh that fired callbacks. It starts at 0 and is updated only when at
     * least one callback runs.
     */
    private long mLatUpdateTime = 0;

    public static PromotionFeature getInstance() {
        if (null == sInstance) {
            sInstance = new PromotionFeature();
        }
        return sInstance;
    }

    private PromotionFeature() {
    }

    @Deprecated
    public DealDetail getTSOCachedDealDetail(String pitemCode) {
        // Uses the NA download type and an empty category id. The raw DealDetail is returned
        // unconverted.
        return PromotionService.getInstance().getDealDetailsSync(
                pitemCode, 0, ITEMS_PER_PAGE, RequestDownloadType.NA, "");
    }

    public CategoryDetails getTSOProductList(String pitemCode) {
        // Reads through the CACHE download type. The status is not checked before conversion, and
        // the NA launch type makes getCategoryDetailsFromDeals use the current deals list.
        DealDetail dealDetail = PromotionService.getInstance().getDealDetailsSync(
                pitemCode, 0, ITEMS_PER_PAGE, RequestDownloadType.CACHE, "");

        CategoryDetails categoryDetails = getCategoryDetailsFromDeals(pitemCode,dealDetail, DealLaunchType.NA);

        return categoryDetails;
    }

    public CategoryDetails getDealDetail(String pitemCode, int startCount, int endCount,
                                         RequestDownloadType requestDownloadType, DealLaunchType dealLaunchType, boolean timeENDReached) {

        // Delegates with an empty category id.
        return getDealDetail("", pitemCode, startCount, endCount, requestDownloadType, dealLaunchType, timeENDReached);
    }

    CategoryDetails getDealDetail(String categoryId, String pitemCode, int startCount, int endCount,
                                  RequestDownloadType requestDownloadType, DealLaunchType dealLaunchType,
                                  boolean timeENDReached) {
        CategoryDetails categoryDetails = new CategoryDetails();
        DealDetail dealDetail = PromotionService.getInstance().getDealDetailsSync(
                pitemCode, startCount, endCount, requestDownloadType, categoryId);
        if (dealDetail.getStatus().equals(BaseEntity.Status.OKAY)) {

            // NA means a combined list. Current deals come first, then upcoming deals, then
            // expired deals unless timeENDReached. For example, 3 current, 2 upcoming and 4
            // expired deals give 9 products, or 5 when timeENDReached is true.
            if (dealLaunchType.equals(DealLaunchType.NA)) {
                categoryDetails = getCategoryDetailsFromDeals(pitemCode, dealDetail, DealLaunchType.CURRENT);
                addAdditionalDealDetails(categoryDetails,
                        dealDetail, pitemCode, DealLaunchType.UPCOMING);
                if(!timeENDReached) {
                    addAdditionalDealDetails(categoryDetails,
                            dealDetail, pitemCode, DealLaunchType.EXPIRED);
                }
            } else {
                categoryDetails = getCategoryDetailsFromDeals(pitemCode, dealDetail, dealLaunchType);
            }
        } else {
            // On failure the result is an empty CategoryDetails that carries the service's status
            // and errors.
            categoryDetails.setStatus(dealDetail.getStatus());
            categoryDetails.setErrors(dealDetail.getErrors());
        }
        // The cache is overwritten whether or not the fetch succeeded, so a failed fetch replaces
        // it with whatever lists that DealDetail holds.
        mCachedPromotionItem.setDealsList(dealDetail.getCurrentDealsList());
        mCachedPromotionItem.setUpcomingDealsList(dealDetail.getUpcomingDealsList());
        mCachedPromotionItem.setExpiredDealsList(dealDetail.getExpiredDealsList());
        return categoryDetails;
    }

    public boolean deleteOldCachedProduct(String pitemCode) {
        boolean status = PromotionService.getInstance().deleteOldCachedProduct(pitemCode, "");
        return status;
    }

    public void setDealDetails(String pitemCode, DealDetail dealDetail, int endCount) {
        PromotionService.getInstance().setDealDetails(pitemCode, dealDetail, "", endCount);
    }

    public boolean firePromotionUpdateViewCallbacks(List<IUpdateViewCallback> callbackList) {
        boolean needUpdate = false;
        // A refresh is needed once any cached current deal has reached its end time or any
        // upcoming deal has reached its start time.
        if (getUpdatePromotionFlag(mCachedPromotionItem.getDeals(), false) ||
                getUpdatePromotionFlag(mCachedPromotionItem.getUpcomingDealsList(), true)) {
            needUpdate = true;
        }

        long diffTime = DateUtils.getRemainingMinutes(mLatUpdateTime);
        // A getRemainingMinutes result of -5 or lower for the last refresh time also forces a
        // refresh.
        if (-diffTime >= 5) {
            needUpdate = true;
        }

        if (needUpdate) {
            for (IUpdateViewCallback iCallback : callbackList) {
                iCallback.updateData();
                // The timestamp is set inside the loop, so with an empty callback list true can
                // still be returned while the timestamp stays unchanged.
                mLatUpdateTime = DateUtils.getCurrentTime();
            }
        }
        return needUpdate;
    }

    // True as soon as one deal has reached its start (upcoming) or end (current) time.
    private boolean getUpdatePromotionFlag(List<Deal> dealItemList, boolean isUpcomingDeals) {
        boolean reloadData = false;
        for (Deal dealItem : dealItemList) {
            long diffTime;
            if (isUpcomingDeals)
                diffTime = DateUtils.getDiffTime(dealItem.getStartTime());
            else
                diffTime = DateUtils.getDiffTime(dealItem.getEndTime());
            // A difference of exactly zero counts as reached. The loop stops at the first match,
            // and an empty list yields false.
            if (diffTime <= 0) {
                reloadData = true;
                break;
            }
        }
        return reloadData;
    }

    private void addAdditionalDealDetails(CategoryDetails categoryDetails,
                                          DealDetail dealDetail, String pItemCode, DealLaunchType dealLaunchType) {
        // Converts the list chosen by dealLaunchType and appends its products to categoryDetails'
        // list in place.
        CategoryDetails upcomingItemDetails =
                getCategoryDetailsFromDeals(pItemCode, dealDetail, dealLaunchType);
        // The conversion always sets OKAY, so in practice only an empty product list prevents the
        // append.
        if (upcomingItemDetails.getStatus().equals(BaseEntity.Status.OKAY) &&
                upcomingItemDetails.getProductList().size() > 0) {
            categoryDetails.getProductList().addAll(upcomingItemDetails.getProductList());
        }
    }

    private CategoryDetails getCategoryDetailsFromDeals(String pitemCode,
                                                        DealDetail dealDetail,
                                                        DealLaunchType dealLaunchType) {
        List<Deal> dealItemList;
        // UPCOMING and EXPIRED pick their own lists. Every other type, including NA and CURRENT,
        // falls back to the current deals.
        if (dealLaunchType.equals(DealLaunchType.UPCOMING)) {
            dealItemList = dealDetail.getUpcomingDealsList();
        } else if (dealLaunchType.equals(DealLaunchType.EXPIRED)) {
            dealItemList = dealDetail.getExpiredDealsList();
        } else {
            dealItemList = dealDetail.getCurrentDealsList();
        }
        List<Product> categoryProductList = new ArrayList<>();
        CategoryDetails categoryDetails = new CategoryDetails();
        categoryDetails.setCategoryId(pitemCode);
        for (Deal dealItem : dealItemList) {
            // Deals without variants are skipped. Only the first variant supplies the name,
            // description, images and product.
            if (dealItem.getVariants().size() > 0) {
                DealVariants dealVariant = dealItem.getVariants().get(0);
                ProductDealProperties productDealProperties = new ProductDealProperties(
                        dealItem.getStartTime(),
                        dealItem.getEndTime(),
                        dealItem.getDealId(),
                        dealItem.getCouponCode(),
                        dealVariant.getVariantName(),
                        dealItem.isPriceHidden(),
                        dealItem.isDealMystery(),
                        dealItem.isDealTimeBoxed(),
                        dealItem.getDealPrice(),
                        dealVariant.getDealDesc(),
                        dealVariant.getImages());
                // Tags each product with the type used here, so UPCOMING and EXPIRED products stay
                // distinguishable inside a combined NA list.
                productDealProperties.setDealLaunchType(dealLaunchType);
                Product categoryProductDetails = dealVariant.getProduct();
                // The deal properties are attached to the product object obtained from the
                // variant, and that object is added to the list.
                categoryProductDetails.setDealProperties(productDealProperties);
                categoryProductList.add(categoryProductDetails);
            }
        }
        categoryDetails.setStatus(BaseEntity.Status.OKAY);
        categoryDetails.setProductList(categoryProductList);
        // The total comes from the service's deal count, not from the list built here. It can
        // therefore exceed the product count when deals without variants are skipped.
        categoryDetails.setTotalItemCount(dealDetail.getTotalDealsCount());
        return categoryDetails;
    }

    public List<Promotion> getChildPromotion(String dealCode) {
        // Passes the deal code to the service and returns its list unchanged.
        return PromotionService.getInstance().getChildPromotion(dealCode);
    }
}
