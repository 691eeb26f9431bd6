/*
 * One autocomplete suggestion: the category, subcategory, suggestion text, thumbnail and type come
 * from JSON, and the JSON id key is stored as the item name. The root-category and search-history
 * flags carry no key annotation. In code they are set only by the constructors or the setter. The
 * first two constructors fill every string with empty, so display code gets no null from them.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class SearchResultItemByAutoComp {

    @SerializedName("category")
    private String categoryName;

    @SerializedName("categoryId")
    private String categoryId;

    /**
     * The JSON id value, returned by getItemName.
     */
    @SerializedName("id")
    private String itemName;

    @SerializedName("subCategory")
    private String subCategory;

    @SerializedName("subCategoryId")
    private String subCategoryId;

    @SerializedName("suggest")
    private String suggest;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("type")
    private String type;

    /**
     * Without a key annotation, Gson matches this only to a key spelled like the field. It
     * defaults to false.
     */
    private boolean isRootCategory;

    private boolean isSearchHistory;

    public SearchResultItemByAutoComp() {
        this.categoryName = "";
        this.categoryId = "";
        this.itemName = "";
        this.subCategory = "";
        this.subCategoryId = "";
        this.suggest = "";
        this.thumbnail = "";
        this.type  ="";
    }

    /**
     * Builds an entry from just a name plus the history flag. All other strings are empty and
     * isRootCategory stays false.
     */
    public SearchResultItemByAutoComp(String itemName, boolean isSearchHistory){
        this.categoryName = "";
        this.isSearchHistory = isSearchHistory;
        this.categoryId = "";
        this.itemName = itemName;
        this.subCategory = "";
        this.subCategoryId = "";
        this.suggest = "";
        this.thumbnail = "";
        this.type  ="";
    }

    /**
     * Stores every argument as passed, nulls included, and leaves isSearchHistory false.
     */
    public SearchResultItemByAutoComp(String categoryName, String categoryId, String itemName, String subCategory, String subCategoryId, String suggest, String thumbnail, String type, boolean isRootCategory) {
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.itemName = itemName;
        this.subCategory = subCategory;
        this.subCategoryId = subCategoryId;
        this.suggest = suggest;
        this.thumbnail = thumbnail;
        this.type = type;
        this.isRootCategory = isRootCategory;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getSuggest() {
        return suggest;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    public boolean isRootCategory() {
        return isRootCategory;
    }

    /**
     * Lets an entry be marked or unmarked as search history after it is built.
     */
    public void setSearchHistory(boolean searchHistory) {
        isSearchHistory = searchHistory;
    }

    public boolean isSearchHistory() {
        return isSearchHistory;
    }
}
