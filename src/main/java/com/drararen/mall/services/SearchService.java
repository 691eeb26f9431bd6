/*
 * Sends the app's search requests: full keyword search, autocomplete suggestions, and a search
 * scoped to a category with caller-chosen paging. Keywords are URL-encoded as UTF-8 before being
 * placed in the URL, while sort, filter and type-filter options go into a POST body, with the
 * filter list serialized to JSON by Gson. The single instance is created when the class loads and
 * keeps no state between requests.
 */
package com.drararen.mall.services;

import com.google.gson.Gson;
import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Filter;
import com.drararen.mall.entities.SearchResultByAutoComp;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;
import com.drararen.mall.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SearchService {

    private static final String ENCODING_TYPE = "UTF-8";
    private static final String TAG = "SearchService";
    /**
     * Built eagerly when the class loads, so getInstance needs no null check.
     */
    private static SearchService sInstance = new SearchService();
    private final IConfiguration mConfiguration;
    private final HttpService mHttpService;
    private final ParserService mParserService;
    /**
     * Page size for getSearchResultByKeywords only; the other search method takes its own count.
     */
    private final int resultCount = 20;
    /**
     * Start offset for getSearchResultByKeywords only, so that method always asks for the first
     * page.
     */
    private final int offset = 0;

    public static SearchService getInstance() {
        return sInstance;
    }

    private SearchService() {
        mConfiguration = AppConfig.getCurrentConfiguration();
        mHttpService = HttpService.getInstance();
        mParserService = ParserService.getInstance();
    }

    /**
     * Always searches every category from offset 0 for 20 results; sortField, filtersList and
     * typeFilter must be non-null because their length or isEmpty is read. The response goes to
     * parserSearchResultByKeyword, not parseProductList.
     */
    public CategoryDetails getSearchResultByKeywords(String keyword, String sortField, List<Filter> filtersList, String typeFilter) {
        // FOR FIRST TIME, INPUT VALUES ARE "" AND 0 FOR CATEGORY_ID OFFSET RESPECTIVELY.
        String url = mConfiguration.getSearchUrl(getEncodedWord(keyword), "", offset, resultCount);
        HashMap<String, String> dataMap = new HashMap<String, String>();
        if (sortField.length() > 0) {
            dataMap.put("sortConfig", sortField);
        }
        if (!filtersList.isEmpty()) {
            String filterListJson = new Gson().toJson(filtersList);
            dataMap.put("filters", filterListJson);
        }
        if (typeFilter.length() > 0) {
            dataMap.put("typeFilters", typeFilter);
        }
        // The extra "submit" field is added only when at least one option was set, so a plain
        // search posts an empty body.
        if (dataMap.size() > 0) {
            dataMap.put("submit", "submit");
        }
        HttpResponse response = mHttpService.post(url, dataMap);
        return mParserService.parserSearchResultByKeyword(response);
    }

    /**
     * Sends a GET with only the encoded keywords and returns the parsed suggestions.
     */
    public SearchResultByAutoComp getSearchResultByAutoComplete(String keywords) {
        String url = mConfiguration.getSearchURLByAutoComplete(getEncodedWord(keywords));
        HttpResponse response = mHttpService.get(url);
        SearchResultByAutoComp data = mParserService.parserSearchResultByAutoComp(response);
        return data;
    }

    /**
     * The offset and resultCount parameters shadow the fixed fields, so this method pages as the
     * caller asks and can narrow by categoryId; the body rules match getSearchResultByKeywords.
     */
    public CategoryDetails getSearchByAutoCompleteKeywork(String keywords, String categoryId, int offset, int resultCount, String sortField, List<Filter> filtersList, String typeFilter) {
        String url = mConfiguration.getSearchUrl(getEncodedWord(keywords), categoryId, offset, resultCount);
        HashMap<String, String> dataMap = new HashMap<String, String>();
        if (sortField.length() > 0) {
            dataMap.put("sortConfig", sortField);
        }
        if (!filtersList.isEmpty()) {
            String filterListJson = new Gson().toJson(filtersList);
            dataMap.put("filters", filterListJson);
        }
        if (typeFilter.length() > 0) {
            dataMap.put("typeFilters", typeFilter);
        }
        if (dataMap.size() > 0) {
            dataMap.put("submit", "submit");
        }
        HttpResponse response = mHttpService.post(url, dataMap);
        return mParserService.parseProductList(response);
    }

    /**
     * Example: "red shoes" becomes "red+shoes". If UTF-8 were unsupported, the error is logged and
     * the raw keyword is used unchanged.
     */
    private String getEncodedWord(String keyword) {
        String encodedWord = keyword;
        try {
            encodedWord = URLEncoder.encode(keyword, ENCODING_TYPE);
        } catch (UnsupportedEncodingException ex) {
            LogUtil.getInstance().logE(TAG, "UnsupportedEncodingException", ex);
        }

        return encodedWord;
    }
}
