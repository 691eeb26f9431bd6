/*
 * Loads paged product lists for a category or a keyword search and keeps two in-memory LRU caches
 * of 50 entries: parsed results keyed by every request parameter, and the filters and sort a user
 * applied per category. Parent links saved by saveParentCategory let a category with no saved
 * options inherit those of its nearest ancestor, only when browsing without a keyword.
 * getCategoryDetailsSync applies such options first, then serves the cache or posts to the server,
 * caching only OKAY results. The single instance is created on the first getInstance call.
 */
package com.drararen.mall.services;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.common.PromoType;
import com.drararen.mall.entities.AdvancedOptions;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Filter;
import com.drararen.mall.entities.SortConfigs;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Category Service.
 * <p/>
 * Wrapper service class for category.
 * <p/>
 */
public class CategoryService {

    private static CategoryService sInstance;
    private final IConfiguration mConfiguration = AppConfig.getCurrentConfiguration();
    private Map<String, String> mCategoryParentMap;
    /**
     * Keys come from getCategoryCacheKey; an LruCache without a sizeOf override counts entries, so
     * at most 50 pages are kept and the least recently used one is dropped.
     */
    private LruCache<String, CategoryDetails> mCategoryDetailsCacheMap;
    /**
     * Keyed by raw category id; written by saveFiltersInCache and saveSortConfigInCache and read
     * through the parent walk.
     */
    private LruCache<String, AdvancedOptions> mCategoryAppliedOptionsCacheMap;

    private final static String RELEVANCE = "relevance";

    public static CategoryService getInstance() {
        if (null == sInstance) {
            sInstance = new CategoryService();
        }

        return sInstance;
    }

    private CategoryService() {
        mCategoryParentMap = new HashMap<String, String>();
        mCategoryDetailsCacheMap = new LruCache<String, CategoryDetails>(50);
        mCategoryAppliedOptionsCacheMap = new LruCache<String, AdvancedOptions>(50);
    }

    /*
     * Sync
     */
    public CategoryDetails getCategoryDetailsSync(final String categoryId, int start, int resultCount,
                                                  String sort, List<Filter> filters, String searchKeyword,
                                                  String typeFilters, final PromoType promotionType) {

        // Saved options replace the caller's filters whenever found, even with an empty saved
        // list, while the sort is replaced only by a non-blank saved sort; keyword searches keep
        // what the caller passed.
        if (searchKeyword == null || searchKeyword.trim().length() == 0) {
            AdvancedOptions filterOption = getParentCategoryAppliedOptions(categoryId);
            if (filterOption != null) {
                filters = filterOption.getFilters();

                // Check if cached category contains sort apply sort
                if (filterOption.getSortConfig().size() > 0) {
                    // Only the first sort config counts.
                    String savedSort = filterOption.getSortConfig().get(0).getSortField();

                    if (!savedSort.trim().equals("")) { // update sort only if
                        // cached sort is not empty
                        sort = savedSort;
                    }
                }
            }

        }

        // The key is built after the overrides, so it matches what the network call would send.
        final String cacheKey = getCategoryCacheKey(categoryId, sort, filters,
                searchKeyword, typeFilters, start);

        CategoryDetails categoryDetails = getCategoryDetailsFromCache(cacheKey);

        if (categoryDetails == null) {
            // A miss goes to the server; failed or unparsed results are returned but not cached,
            // so the next identical call asks again.
            categoryDetails = getCategoryProductFromNetworkAndPersist(categoryId, start,
                    resultCount, sort, filters, searchKeyword, typeFilters,
                    promotionType);
        }

        return categoryDetails;
    }

    public void saveParentCategory(String categoryId, String parentCategoryId) {

        // Empty parent ids are ignored, and parentCategoryId must not be null; a category saved as
        // its own parent ends the parent walk there.
        if (parentCategoryId.length() > 0) {
            mCategoryParentMap.put(categoryId, parentCategoryId);
        }
    }

    /**
     * Replaces only the filters and keeps any sort already saved for the category.
     */
    public void saveFiltersInCache(String categoryId, List<Filter> filterList) {

        AdvancedOptions advancedOptions = mCategoryAppliedOptionsCacheMap.get(categoryId);
        if (advancedOptions == null) {
            advancedOptions = new AdvancedOptions();
        }

        advancedOptions.setFilters(filterList);

        mCategoryAppliedOptionsCacheMap.put(categoryId, advancedOptions);
    }

    public void saveSortConfigInCache(String categoryId, SortConfigs sortConfigs,
                                      List<Filter> selectedFilters) {

        AdvancedOptions advancedOptions = mCategoryAppliedOptionsCacheMap
                .get(categoryId);

        // selectedFilters is used only when no entry exists yet; an existing entry keeps its saved
        // filters and takes just the new sort.
        if (advancedOptions == null) {
            advancedOptions = new AdvancedOptions();

            // Set the previously selected filters
            advancedOptions.setFilters(selectedFilters);

        }

        advancedOptions.setSortConfigs(sortConfigs);

        mCategoryAppliedOptionsCacheMap.put(categoryId, advancedOptions);

    }

    private CategoryDetails getCategoryProductFromNetworkAndPersist(String categoryId,
                                                                    int start, int resultCount, String sort, List<Filter> filters,
                                                                    String searchKeyword, String typeFilters,
                                                                    PromoType promotionType) {


        final String url = getProductListUrl(categoryId, start, resultCount, searchKeyword, promotionType);

        final HashMap<String, String> dataMap = getDataMap(sort, filters, typeFilters);

        final HttpResponse response = HttpService.getInstance().post(url, dataMap);

        // Built from the same arguments the caller used, so the stored result is found by the next
        // identical request.
        final String cacheKey = getCategoryCacheKey(categoryId, sort, filters,
                searchKeyword, typeFilters, start);

        CategoryDetails categoryItemsFromNetwork = ParserService.getInstance().parseProductList(response);

        if (categoryItemsFromNetwork != null
                && categoryItemsFromNetwork.getStatus().equals(BaseEntity.Status.OKAY)) {

            putCategoryDetailsInCache(cacheKey, categoryItemsFromNetwork);
        }

        return categoryItemsFromNetwork;
    }

    private CategoryDetails getCategoryDetailsFromCache(String cacheKey) {

        return mCategoryDetailsCacheMap.get(cacheKey);
    }

    private void putCategoryDetailsInCache(String cacheKey,
                                           CategoryDetails categoryDetailsNew) {

        mCategoryDetailsCacheMap.put(cacheKey, categoryDetailsNew);

    }

    /**
     * Get the filter that has been applied for the category or its parent
     * category First find the filter in its category, if not find in the parent
     * category
     *
     * @param categoryId
     * @return Filter
     */
    private AdvancedOptions getParentCategoryAppliedOptions(String categoryId) {

        // A null or empty id is looked up under the empty key.
        String keyCatId = "";

        if (categoryId != null && categoryId.length() > 0) {
            keyCatId = categoryId;
        }

        AdvancedOptions advancedOptions = mCategoryAppliedOptionsCacheMap
                .get(keyCatId);
        if (advancedOptions == null) {

            // Walks up the parent links until one has saved options. Example: with C→B and B→A
            // saved and options only on A, a lookup for C misses C, then B, and returns A's. It
            // stops with null at a missing or blank parent or a category saved as its own parent.
            while (true) {
                String parentCategoryId = mCategoryParentMap.get(keyCatId);

                if (parentCategoryId == null
                        || parentCategoryId.trim().length() == 0
                        || parentCategoryId.equals(keyCatId)) {
                    break;
                }

                AdvancedOptions filter = mCategoryAppliedOptionsCacheMap
                        .get(parentCategoryId);
                if (filter != null) {
                    advancedOptions = filter;
                    break;
                }

                keyCatId = parentCategoryId;
            }

        }

        return advancedOptions;
    }


    private String getProductListUrl(String categoryId, int start, int resultCount, String searchKeyword, PromoType promotionType) {

        String url = "";

        // CATEGORY and CUSTOM always use the search URL, with or without a keyword; NOT_PROMO uses
        // it only with a keyword and otherwise the product list URL; any other type leaves the URL
        // empty. promotionType must not be null.
        if (promotionType.equals(PromoType.CATEGORY) || promotionType.equals(PromoType.CUSTOM)) {
            url = mConfiguration.getSearchUrl(searchKeyword, categoryId, start, resultCount);
        } else if (promotionType.equals(PromoType.NOT_PROMO)) {
            if (! TextUtils.isEmpty(searchKeyword)) {
                url = mConfiguration.getSearchUrl(searchKeyword, categoryId,
                        start, resultCount);
            } else {
                url = mConfiguration.getProductListUrl(categoryId, start, resultCount);
            }
        }

        return url;
    }

    /**
     * The sort is lowercased and trimmed, and a keyword search with no sort is keyed as relevance,
     * so it shares entries with an explicit Relevance sort. Example: id " Shoes ", no sort,
     * keyword "red", null typeFilters, start 20 and no filters give shoes_relevance_red_null_20;
     * the filter list's toString is appended last.
     */
    private String getCategoryCacheKey(String categoryId, String sort,
                                       List<Filter> filters, String searchKeyword, String typeFilters,
                                       int start) {
        String appliedFilterString = "";
        if (filters != null) {
            appliedFilterString = filters.toString();
        }

        String sortField = "";
        if (!TextUtils.isEmpty(sort)) {
            sortField = sort.toLowerCase().trim();
        }

        if (! TextUtils.isEmpty(searchKeyword) && sortField.isEmpty()) {
            sortField = RELEVANCE;
        }

        String catId = categoryId;
        if (catId == null) {
            catId = "";
        }

        String cacheKey = catId.toLowerCase().trim() + "_" + sortField + "_"
                + searchKeyword + "_" + typeFilters + "_" + start;
        cacheKey += appliedFilterString;

        return cacheKey;
    }

    private HashMap<String, String> getDataMap(String sort,
                                               List<Filter> filters, String typeFilters) {

        final HashMap<String, String> dataMap = new HashMap<String, String>();

        // Only set values are sent: the sort as sortConfig, a non-empty filter list as Gson JSON
        // under filters, and typeFilters.
        if (!TextUtils.isEmpty(sort)) {
            dataMap.put("sortConfig", sort);
        }

        if (filters != null && !filters.isEmpty()) {
            Gson gson = new Gson();
            String filterListJson = gson.toJson(filters);
            dataMap.put("filters", filterListJson);
        }

        if (!TextUtils.isEmpty(typeFilters)) {
            dataMap.put("typeFilters", typeFilters);
        }

        // The submit field is added only when some other field is present, so a request with
        // nothing applied posts an empty map.
        if (dataMap.size() > 0) {
            dataMap.put("submit", "submit");
        }

        return dataMap;

    }

}
