/*
 * Wraps a list of autocomplete suggestions, which starts as an empty list on construction.
 */
package com.drararen.mall.entities;

import java.util.ArrayList;
import java.util.List;

public class SearchResultByAutoComp extends BaseEntity {

    private List<SearchResultItemByAutoComp> searchResultList = new ArrayList<>();

    public List<SearchResultItemByAutoComp> getSearchResultList() {
        return this.searchResultList;
    }

    public SearchResultByAutoComp(){

    }

    /**
     * Copies the items into this object's own list, so the caller's list is not shared. A null
     * argument throws NullPointerException.
     */
    public SearchResultByAutoComp(List<SearchResultItemByAutoComp> searchResultList) {
        this.searchResultList.addAll(searchResultList);
    }
}
