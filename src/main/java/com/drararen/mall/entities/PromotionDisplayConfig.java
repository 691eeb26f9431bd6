/*
 * Gson-mapped display options for a promotion: whether deals preview on the current page, and the
 * maximum number of deals to display. These read as false and 0 when absent.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class PromotionDisplayConfig {

    @SerializedName("showDealsOnCurrentPage") private boolean isDealPreviewLandingEnabled;
    @SerializedName("maxDealsDisplay") private int maxDealsDisplay;

    public boolean isDealPreviewLandingEnabled() {
        return isDealPreviewLandingEnabled;
    }

    public int getMaxDealsDisplay() {
        return maxDealsDisplay;
    }

}
