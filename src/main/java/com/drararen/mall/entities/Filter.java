/*
 * Represents one search filter: its code, names, a selected flag and its list of FilterValues. It
 * can be built from JSON, from explicit values, or read back from an Android Parcel in a fixed
 * order. getClone makes a deep copy, so a selection can be edited without touching the source
 * filter.
 */
package com.drararen.mall.entities;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    @SerializedName("name")
    private String name;

    @SerializedName("displayName")
    private String displayName;

    @SerializedName("filterValues")
    private List<FilterValues> filterValues;

    /**
     * Selection state, changed through setSelected, copied by getClone and read back by the Parcel
     * constructor.
     */
    private boolean selected;

    @SerializedName("filterCode")
    private String filterCode;

    public Filter() {
        filterValues = new ArrayList<>();
        name = "";
        displayName = "";
        filterCode = "";
    }

    /**
     * Takes the value list as given; selected starts false.
     */
    public Filter(String filterCode, String name, String displayName, List<FilterValues> filterValues) {
        this.filterCode = filterCode;
        this.name = name;
        this.displayName = displayName;
        this.filterValues = filterValues;
    }

    /**
     * Reads in this exact order: name, display name, filter code, selected as an int where 1 means
     * true, then the values list. The order must match the order the fields were written, or they
     * get misassigned.
     */
    public Filter(Parcel parcel) {
        name = parcel.readString();
        displayName = parcel.readString();
        filterCode = parcel.readString();
        selected = parcel.readInt() == 1 ? true : false;
        // readList fills an existing list, so it must not be null here
        filterValues = new ArrayList<>();
        parcel.readList(filterValues, FilterValues.class.getClassLoader());
    }

    /**
     * Returns the same field as getFilterCode.
     */
    public String getCode() {
        return filterCode;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFilterCode() {
        return filterCode;
    }

    public List<FilterValues> getFilterValues() {
        return filterValues;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Copies from the argument, not from this object, and clones every FilterValues item, so
     * changing the copy's values leaves the source untouched. A null source list becomes an empty
     * list.
     */
    public Filter getClone(Filter filter) {
        Filter mFilter = new Filter();
        mFilter.displayName = filter.displayName;
        mFilter.filterCode = filter.filterCode;
        mFilter.name = filter.name;
        mFilter.selected = filter.selected;
        mFilter.filterValues = new ArrayList<>();
        if (filter.filterValues != null) {
            for (FilterValues filterValues : filter.filterValues) {
                mFilter.filterValues.add(filterValues.getClone(filterValues));
            }
        }
        return mFilter;
    }

    @Override
    public String toString() {
        return "Filter: " + displayName + "_" + filterCode + "_" + filterValues + "_" + name + "_" + selected;
    }
}
