/*
 * Caches two lists per category id in separate in-memory maps: the full list of available filters
 * and the selected filters. Each stored list is wrapped in a new AdvancedOptions. A lookup for an
 * unknown id, or for an entry whose list is null, returns a new empty list, so getters never
 * return null.
 */
package com.drararen.mall.ui.controllers;

import com.drararen.mall.entities.AdvancedOptions;
import com.drararen.mall.entities.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFilterData
{
    private Map<String, AdvancedOptions>    mAllFilterListCache;
    private Map<String, AdvancedOptions>    mSelectedFilterCache;

    public CategoryFilterData()
    {
        mAllFilterListCache = new HashMap<>();
        mSelectedFilterCache = new HashMap<>();
    }

    public List<Filter> getAllFilterList(final String categoryId)
    {
        AdvancedOptions advancedOptions = mAllFilterListCache.get(categoryId);
        if(advancedOptions != null && advancedOptions.getFilters() != null)
        {
            return advancedOptions.getFilters();
        }
        else
        {
            // The empty list is created on each call and is not put into the cache, so adding to
            // it stores nothing.
            return new ArrayList<>();
        }
    }
    public void setAllFilterList(String categoryId, List<Filter> allFilterList)
    {
        AdvancedOptions advancedOptions = new AdvancedOptions();
        advancedOptions.setFilters(allFilterList);

        // Storing again for the same category id replaces the earlier entry.
        mAllFilterListCache.put(categoryId, advancedOptions);
    }

    public List<Filter> getSelectedFilterList(final String categoryId)
    {
        AdvancedOptions advancedOptions = mSelectedFilterCache.get(categoryId);
        if(advancedOptions != null && advancedOptions.getFilters() != null)
        {
            return advancedOptions.getFilters();
        }
        else
        {
            return new ArrayList<>();
        }
    }
    public void setSelectedFilterList(String categoryId, List<Filter> allFilterList)
    {
        AdvancedOptions advancedOptions = new AdvancedOptions();
        advancedOptions.setFilters(allFilterList);

        // Selected filters are kept apart from the full list, so setting one never changes the
        // other for the same id.
        mSelectedFilterCache.put(categoryId, advancedOptions);
    }
}
