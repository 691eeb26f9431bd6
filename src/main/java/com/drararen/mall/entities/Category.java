/*
 * Holds one catalogue category as Gson reads it from JSON, with each annotated field bound to the
 * named key. Both constructors set the name, search settings and a non-promotion type, so a
 * category built in code or missing keys starts usable. The promotion type is stored as a string
 * and turned back into a PromoType on read. The image getters hand back an empty list instead of
 * null.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;
import com.drararen.mall.common.PromoType;

import java.util.ArrayList;
import java.util.List;

public class Category extends BaseEntity {
    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("images")
    private List<ImageProperty> imageList;

    @SerializedName("imageIcons")
    private List<ImageIconProperty> imageIconList;

    @SerializedName("level")
    private int level;

    @SerializedName("displayOrder")
    private int displayOrder;

    @SerializedName("isLocked")
    private boolean isLocked;

    @SerializedName("count")
    private int totalItemCount;

    @SerializedName("isHomeViewCat")
    private boolean isHomeViewCategory;

    @SerializedName("isLeftMenu")
    private boolean isLeftMenuCategory;

    /**
     * With no annotation, Gson binds this field and promotionType to JSON keys spelled exactly
     * like the field names.
     */
    private SearchConfig searchConfig;
        /**
         * Kept as the PromoType's toString() text; getPromotionType converts it back to the enum.
         */
        private String promotionType;

    public Category() {
        categoryName = "";
        categoryId = "";
        imageList = new ArrayList<>();
        searchConfig = new SearchConfig();
        promotionType = PromoType.NOT_PROMO.toString();
    }

    /**
     * Unlike the no-arg constructor, this one leaves imageList null, and neither constructor sets
     * imageIconList; the image getters cover both cases.
     */
    public Category(int level, String name, String categoryId, int displayOrder, boolean isLocked, int totalItemCount) {
        categoryName = name;
        this.categoryId = categoryId;
        this.level = level;
        this.displayOrder = displayOrder;
        this.isLocked = isLocked;
        this.totalItemCount = totalItemCount;
        searchConfig = new SearchConfig();
        promotionType = PromoType.NOT_PROMO.toString();
	}


    /**
     * A null list yields a new empty list on each call, so items added to that result are not
     * stored in the category.
     */
    public List<ImageProperty> getCategoryImg() {
        return imageList != null ? imageList : new ArrayList<ImageProperty>();
    }

    /**
     * imageIconList is set by no constructor, so this returns an empty list until JSON fills the
     * imageIcons key.
     */
    public List<ImageIconProperty> getDefaultCategoryImg() {
        return imageIconList != null ? imageIconList : new ArrayList<ImageIconProperty>();
    }

    public int getLevel() {
		return level;
	}
    public String getCategoryName() {
        return categoryName;
    }
        public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
        public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
        public int getDisplayOrder() {
        return displayOrder;
    }
        public boolean isLocked() {
        return isLocked;
    }

    public int getTotalProductCount() {
        return totalItemCount;
    }

    public SearchConfig getSearchConfig() {
        return searchConfig;
    }

    public void setSearchConfig(SearchConfig searchConfig) {
        this.searchConfig = searchConfig;
    }

    /**
     * Compares the stored text with each known PromoType's toString() in turn. Text matching none
     * of the six, such as an unknown value from JSON, yields NOT_PROMO. A null promotionType would
     * throw NullPointerException at the first equals; both constructors set it to avoid that.
     */
    public PromoType getPromotionType() {
        return promotionType.equals(PromoType.CATEGORY.toString()) ? PromoType.CATEGORY :
                promotionType.equals(PromoType.SUPERDEALS.toString()) ? PromoType.SUPERDEALS :
                        promotionType.equals(PromoType.PRODUCTS.toString()) ? PromoType.PRODUCTS :
                                promotionType.equals(PromoType.DAILY18.toString()) ? PromoType.DAILY18 :
                                        promotionType.equals(PromoType.GROUP.toString()) ? PromoType.GROUP :
                                                promotionType.equals(PromoType.CUSTOM.toString())
                                                        ? PromoType.CUSTOM :
                                                        PromoType.NOT_PROMO;
    }

    /**
     * Stores only the enum's text; a null promoType throws NullPointerException here.
     */
    public void setPromotionType(PromoType promoType) {
        this.promotionType = promoType.toString();
    }

    public boolean isHomeViewCategory() {
        return isHomeViewCategory;
    }

    public boolean isLeftMenuCategory() {
        return isLeftMenuCategory;
    }
}
