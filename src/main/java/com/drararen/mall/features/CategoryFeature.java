/*
 * Gives callers one entry point for category listings and product lookups by passing each call
 * through to CategoryService or ProductService. It is a lazily created singleton. ProductService
 * is fetched once in the constructor, while CategoryService is looked up on every call. It adds no
 * caching or state of its own, so results and failures come straight from those services.
 */
package com.drararen.mall.features;

import com.drararen.mall.common.PromoType;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Filter;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.SortConfigs;
import com.drararen.mall.services.CategoryService;
import com.drararen.mall.services.ProductService;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible to Manage Category Related {@link com.drararen.mall.data Data}.
 */
public class CategoryFeature {

    private final ProductService mProductService;
    private static CategoryFeature sInstance;

    /**
     * Creates the instance on first call without locking.
     */
    public static CategoryFeature getInstance() {
        if (sInstance == null) {
            sInstance = new CategoryFeature();
        }

        return sInstance;
    }

    private CategoryFeature() {
        mProductService = ProductService.getInstance();

    }

    /**
     * Reorders the arguments for the service: suggestedKeyword moves after appliedFilter and
     * before fetchFilterFlag, so these String positions must not be swapped when changing either
     * signature.
     */
    public CategoryDetails getProductList(String categoryId, int startIndex, int pageSize, String suggestedKeyword, String sortKey, List<Filter> appliedFilter, String fetchFilterFlag, PromoType promoType) {
        CategoryDetails categoryDetails = CategoryService.getInstance().getCategoryDetailsSync(categoryId, startIndex, pageSize, sortKey, appliedFilter, suggestedKeyword, fetchFilterFlag, promoType);

        return categoryDetails;
    }

    public Product getProduct(String productId, String pinCode) {
        return mProductService.getProduct(productId, pinCode);
    }

    public boolean isProductCached(String productId) {
        return mProductService.isProductCached(productId);
    }

    public Product getProductFromCache(String productId) {
        return mProductService.getProductFromCache(productId);
    }

    public void saveProduct(String productId, Product product) {
        // Always passes false as the service's third argument.
        mProductService.saveProduct(productId, product, false);
    }

    public Product getProductOnAddToCart(String productId) {
        return mProductService.getProductOnAddToCart(productId);
    }

    public Product getProductWithUpdatedStock(String productId, String pinCode) {
        return mProductService.getProductWithUpdatedStock(productId, pinCode);
    }

    public void saveParentCategory(String categoryId, String lastSelectedCategoryId) {
        CategoryService.getInstance().saveParentCategory(categoryId, lastSelectedCategoryId);
    }

    public CategoryDetails getSubCategories(String parentCategoryId, String subCategoryId, int start, int resultSize) {
        // Fetches a page of a parent category with no sort key, an empty filter list, an empty
        // fetch-filter flag and NOT_PROMO, with subCategoryId sent in the slot getProductList uses
        // for suggestedKeyword.
        CategoryDetails categoryDetails = CategoryService.getInstance().getCategoryDetailsSync(parentCategoryId, start, resultSize, "", new ArrayList<Filter>(), subCategoryId, "", PromoType.NOT_PROMO);
        return categoryDetails;
    }

    public void saveFiltersInCache(String filterId, List<Filter> filterList) {
        CategoryService.getInstance().saveFiltersInCache(filterId, filterList);
    }

    public void saveSortConfigInCache(String sortId, SortConfigs sortConfigList, List<Filter> selectedFilters) {
        CategoryService.getInstance().saveSortConfigInCache(sortId, sortConfigList, selectedFilters);
    }
}
