/*
 * Carries the sort options, filters and type filters of a search. Both constructors leave
 * typeFilter as an empty list, so only Gson fills it, from the typeFilters key. getTypeFilter
 * turns that list back into JSON text.
 */
package com.drararen.mall.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchConfig{

    @SerializedName("filters")
    private List<Filter> filters;

    @SerializedName("sortConfigs")
    private List<SortConfigs> sortConfig;

    @SerializedName("typeFilters")
    private List<Filter> typeFilter;

    public SearchConfig() {
        this.sortConfig = new ArrayList<>();
        this.filters = new ArrayList<>();
        this.typeFilter = new ArrayList<>();
    }

    /**
     * Stores the caller's lists as given, not copies, so later changes to those lists show here.
     */
    public SearchConfig(List<SortConfigs> mSortConfigs, List<Filter> mFilters) {
        this.sortConfig = mSortConfigs;
        this.filters = mFilters;
        this.typeFilter = new ArrayList<>();
    }

    public void setSortConfig(List<SortConfigs> sortConfig) {
        this.sortConfig = sortConfig;
    }

    /**
     * Replaces the whole sort list with a new one-element list rather than appending to it.
     */
    public void setSortConfigs(SortConfigs sortConfig) {
        List<SortConfigs> mList = new ArrayList<>();
        mList.add(sortConfig);
        this.sortConfig = mList;
    }


    public List<SortConfigs> getSortConfig() {
        return this.sortConfig;
    }

    public List<Filter> getFilters() {
        return this.filters;
    }

    public void setFilters(List<Filter> filters){
        this.filters = filters;
    }

    /**
     * Replaces a null list with an empty one. Then it returns "" when there are no filters, or the
     * list serialized as a JSON array.
     */
    public String getTypeFilter() {
        if (typeFilter == null)
            typeFilter = new ArrayList<>();

        if (typeFilter.isEmpty())
            return "";
        else {
            String mString = new Gson().toJson(this.typeFilter);
            return mString;
        }
    }
}
