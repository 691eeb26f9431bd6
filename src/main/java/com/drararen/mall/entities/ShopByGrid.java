/*
 * Settings for a grid of promotions: its title, whether a view-all control is shown, its items and
 * how many to display. The initializers give an empty title, an empty list and view-all on when
 * the keys are absent.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShopByGrid {

    @SerializedName("title")
    private String gridTitle = "";

    /**
     * Defaults to true, so a payload without this key leaves view-all visible.
     */
    @SerializedName("viewAllFlag")
    private boolean viewAllFlag = true;

    @SerializedName("promotionConfigurations")
    private List<PromoConfig> promotionItems = new ArrayList<>();

    /**
     * Defaults to 0 when absent. Nothing here ties it to the size of promotionItems.
     */
    @SerializedName("elementsToShow")
    private int elementsToShow;

    public String getGridTitle() {
        return gridTitle;
    }

    public boolean isViewAllVisible() {
        return viewAllFlag;
    }

    public List<PromoConfig> getGridItems() {
        return promotionItems;
    }

    public int getElementsToShow() {
        return elementsToShow;
    }
}
