/*
 * Provides one shared entry point for product search and hands keyword, autocomplete and
 * category-scoped paged searches straight to the search service singleton. The shorter overloads
 * fill in an empty sort config, an empty filter list and empty type filters, then call the
 * seven-argument version. Changing a default therefore means editing only those forwarding calls.
 */
package com.drararen.mall.features;

import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Filter;
import com.drararen.mall.entities.SearchResultByAutoComp;
import com.drararen.mall.services.SearchService;

import java.util.ArrayList;
import java.util.List;

public class SearchFeature {

    private static SearchFeature sInstance = null;

    public enum BrowseURLConstant {
        KEYWORD,
        OFFSET,
        NUM_OF_RESULTS
    }

    /**
     * get singleton instance for {@link SearchFeature}
     */
    public static SearchFeature getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (sInstance == null)
            sInstance = new SearchFeature();
        return sInstance;
    }

    private SearchFeature() {
    }

    /**
     * method to get the search result for the given keywords
     **/
    public CategoryDetails getSearchResultByKeyword(String keywords) {
        // Runs a plain keyword search with no category, no filters and no type filters; each call
        // builds a new empty list for the service.
        return SearchService.getInstance().getSearchResultByKeywords(keywords,"",new ArrayList<>(),"");
    }

    public SearchResultByAutoComp getSearchResultByAutoComplete(String keywords) {
        return SearchService.getInstance().getSearchResultByAutoComplete(keywords);
    }


    public CategoryDetails getSearchByAutoCompleteKeyword(String keywords, String categoryId, int offset, int resultCount) {
        // Uses the defaults of no sort config, no filters and no type filters.
        return getSearchByAutoCompleteKeyword(keywords,categoryId, offset, resultCount, "", new ArrayList(),"");
    }

    public CategoryDetails getSearchByAutoCompleteKeyword(String keywords,String categoryId, int offset, int resultCount, String sortConfig) {
        return getSearchByAutoCompleteKeyword(keywords,categoryId, offset, resultCount, sortConfig, new ArrayList(),"");
    }

    public CategoryDetails getSearchByAutoCompleteKeyword(String keywords,String categoryId, int offset, int resultCount, List<Filter> filterList) {
        // Sorting is left empty whenever filters are given through this overload.
        return getSearchByAutoCompleteKeyword(keywords, categoryId, offset, resultCount, "", filterList,"");
    }
    public CategoryDetails getSearchByAutoCompleteKeyword(String keywords, String categoryId, int offset, int resultCount, String sortConfig, List<Filter> filterList, String typeFilters) {
        // Each of the three shorter overloads ends here, so this is the one place these searches
        // reach the service.
        return SearchService.getInstance().getSearchByAutoCompleteKeywork(keywords, categoryId, offset, resultCount, sortConfig, filterList, typeFilters);
    }


}
