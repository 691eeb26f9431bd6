/*
 * Groups index rows under a category title, with a flag saying whether the entry is a title. It is
 * filled in code through setters and has no JSON mapping.
 */
package com.drararen.mall.entities;

import java.util.List;

public class TopCategoryItems {
    private boolean isTitle = false;
    /**
     * Stays null until setTopCategoryItems is called, and the setter stores the caller's list
     * itself.
     */
    private List<TopCategoryIndex> topCategoryItems;
    private String categoryTitle = "";

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public void setTopCategoryItems(List<TopCategoryIndex> topCategoryItems) {
        this.topCategoryItems = topCategoryItems;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public List<TopCategoryIndex> getTopCategoryItems() {
        return topCategoryItems;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }
}
