/*
 * Holds the home category list in memory; it starts empty, and the setter stores the passed list
 * itself, not a copy.
 */
package com.drararen.mall.services;

import com.drararen.mall.entities.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryCache {

    private List<Category> mCategoryList;

    public CategoryCache() {

        mCategoryList = new ArrayList<Category>();

    }

    public void setHomeCategoryList(List<Category> categoryItems) {

        mCategoryList = categoryItems;

    }

    public List<Category> getHomeCategoryList() {

        return mCategoryList;

    }

}
