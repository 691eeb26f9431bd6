/*
 * Plain data holder for one category. It holds identifiers, a name, a level and a parent id, a
 * timestamp, flags for home-page presence and locking, an image URL, a display order and a product
 * count. It has no logic. Each field has a getter and a setter in JavaBean style, with boolean
 * getters named isX. The all-arguments constructor is the only constructor, so every instance
 * starts with every field given.
 */
package com.drararen.mall.storage.database;

public class CategoryDao {

    private String categoryId;
    private String categoryName;
    private int level;
    private String parentCategoryId;
    private long timeStamp;
    private boolean isPresentOnHomePage;
    private String categoryImageUrl;
    private boolean isLocked;
    private int displayOrder;
    private int totalProductCount;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isPresentOnHomePage() {
        return isPresentOnHomePage;
    }

    /**
     * The field is assigned without a this. qualifier because the parameter name differs from the
     * field name.
     */
    public void setPresentOnHomePage(boolean presentOnHomePage) {
        isPresentOnHomePage = presentOnHomePage;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        this.categoryImageUrl = categoryImageUrl;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getTotalProductCount() {
        return totalProductCount;
    }

    public void setTotalProductCount(int totalProductCount) {
        this.totalProductCount = totalProductCount;
    }

    /**
     * Arguments are stored as given, with no null or range checks. Parameter order follows the
     * field declaration order, and callers must keep to it, since adjacent String, int and boolean
     * parameters would accept swapped values without a compile error.
     */
    public CategoryDao(String categoryId, String categoryName, int level, String parentCategoryId, long timeStamp, boolean isPresentOnHomePage, String categoryImageUrl, boolean isLocked, int displayOrder, int totalProductCount) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.level = level;
        this.parentCategoryId = parentCategoryId;
        this.timeStamp = timeStamp;
        this.isPresentOnHomePage = isPresentOnHomePage;
        this.categoryImageUrl = categoryImageUrl;
        this.isLocked = isLocked;
        this.displayOrder = displayOrder;
        this.totalProductCount = totalProductCount;
    }
}
