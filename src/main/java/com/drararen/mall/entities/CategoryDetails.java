/*
 * Carries one category listing response: the category id and name, its products, subcategories and
 * total result count, the available and applied search options, and root categories. The no-arg
 * constructor fills every list with an empty list and gives empty available options. It leaves the
 * applied options null, so callers must test getAppliedOptions for null.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetails extends BaseEntity {

    @SerializedName("categoryId")
    private String mCategoryId;

    @SerializedName("categoryName")
    private String mCategoryName;

    @SerializedName("products")
    private List<Product> mProducts;

    @SerializedName("subCategories")
    private List<Category> mSubCategoryList;

    /**
     * Set independently of mProducts; nothing here keeps it equal to the product list size.
     */
    @SerializedName("numOfResults")
    private int mTotalItemCount;

    @SerializedName("advncdSrchOptns")
    private AdvancedOptions mAdvancedOptions;

    @SerializedName("appliedSrchOptns")
    private AdvancedOptions mAppliedOptions;

    @SerializedName("rootCategories")
    private List<Category> rootCategories;

    public CategoryDetails(){
        mCategoryId = "";
        mCategoryName = "";
        mProducts = new ArrayList<>();
        mSubCategoryList = new ArrayList<>();
        mAdvancedOptions = new AdvancedOptions();
        // Left null rather than an empty AdvancedOptions, unlike mAdvancedOptions, so callers see
        // null when JSON has no appliedSrchOptns key.
        mAppliedOptions = null;
        rootCategories = new ArrayList<>();
    }

    /**
     * Stores each argument as given, with no null checks or copies. Later changes to the passed
     * lists show through the getters, and a null argument comes back as null.
     */
    public CategoryDetails(String categoryId, String categoryName, int totalItemCount, List<Product> productList, List<Category> subCategoryList, AdvancedOptions advancedOptions, AdvancedOptions appliedOptions, List<Category> rootCategories) {
        mCategoryId = categoryId;
        mCategoryName = categoryName;
        mTotalItemCount = totalItemCount;
        mProducts = productList;
        mSubCategoryList = subCategoryList;
        mAdvancedOptions = advancedOptions;
        mAppliedOptions = appliedOptions;
        this.rootCategories = rootCategories;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public int getTotalItemCount() {
        return mTotalItemCount;
    }

    public void setTotalItemCount(int totalItemCount) {
        mTotalItemCount = totalItemCount;
    }

    /**
     * Replaces the list reference, so the caller's list becomes shared with this object.
     */
    public void setProductList(List<Product> productList) {
        mProducts = productList;
    }

    public List<Product> getProductList() {
        return mProducts;
    }

    public List<Category> getSubCategoryList() {
        return mSubCategoryList;
    }

    public void setSubCategoryList(List<Category> mSubCategoryList) {
        this.mSubCategoryList = mSubCategoryList;
    }

    public AdvancedOptions getAdvancedOptions() {
        return mAdvancedOptions;
    }

    public AdvancedOptions getAppliedOptions() {
        return mAppliedOptions;
    }

    public List<Category> getRootCategories() {
        return rootCategories;
    }
}
