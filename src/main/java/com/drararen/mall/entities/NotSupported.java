/*
 * Gson-mapped reason text with the list of item ids it applies to; both default to empty, not
 * null.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotSupported {

    @SerializedName("reason")
    private String reason = "";

    @SerializedName("itemIds")
    private List<String> itemIds = new ArrayList<>();

    public String getReason() {
        return reason;
    }

    public List<String> getItemIds() {
        return itemIds;
    }
}
