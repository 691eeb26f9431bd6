/*
 * Holds one selectable value of a filter, with its result count and two flags: selected and
 * not-applied. Values come from JSON, from code or from a Parcel, and getClone copies all four
 * fields into a new object.
 */
package com.drararen.mall.entities;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class FilterValues {

    /**
     * Public as well as reachable through getValues and setValues, so it can also be changed
     * directly.
     */
    @SerializedName("value")
    public String values;

    @SerializedName("count")
    private String count;

    private boolean selected;

    private boolean isNotApplied;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isNotApplied() {
        return isNotApplied;
    }

    public void setNotApplied(boolean notApplied) {
        isNotApplied = notApplied;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    /**
     * Copies from the argument rather than from this object. All fields are Strings or booleans,
     * so the copy shares no mutable state.
     */
    public FilterValues getClone(FilterValues filterValues) {
        FilterValues mFilterValues = new FilterValues();
        mFilterValues.count = filterValues.count;
        mFilterValues.values = filterValues.values;
        mFilterValues.isNotApplied = filterValues.isNotApplied;
        mFilterValues.selected = filterValues.selected;
        return mFilterValues;
    }

    public FilterValues() {
        values = "";
        count = String.valueOf(0);
    }

    /**
     * Leaves count null, unlike the no-arg constructor, which sets it to "0".
     */
    public FilterValues(String value) {
        values = value;
    }

    /**
     * Reads values, then count, then the two flags as ints where 1 means true; this must match the
     * order they were written.
     */
    public FilterValues(Parcel parcel) {
        values = parcel.readString();
        count = parcel.readString();
        selected = parcel.readInt() == 1 ? true : false;
        isNotApplied = parcel.readInt() == 1 ? true : false;
    }

    @Override
    public String toString() {
        return "FilterValues: " + count + "_" + values + "_" + selected + "_" + isNotApplied;
    }
}
