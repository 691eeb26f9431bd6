/*
 * A support phone entry with a number to show and a number to dial, both empty by default.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class CustomerSupportNumberItem{

    @SerializedName("displayNumber")
    private String displayNumber ;

    @SerializedName("callNumber")
    private String callNumber ;

    public CustomerSupportNumberItem(){
        displayNumber = "";
        callNumber = "";
    }

    public String getDisplayNumber() {
        // Falls back to an empty string for null, which getCallNumber does not do.
        return displayNumber == null ? "" : displayNumber;
    }

    public String getCallNumber() {
        return callNumber;
    }
}
