package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Category section with its products; the product list stays null when the reply omits "products",
 * unlike the string fields.
 */
public class MerchandiseCategory {

    @SerializedName("categoryId")
    private String categoryId = "";

    @SerializedName("products")
    private List<Product> products;

    @SerializedName("viewAllUrl")
    private String viewAllUrl = "";

    @SerializedName("displayTitle")
    private String displayTitle = "";

    /**
     * Returns Id of section.
     *
     * @return id of section
     */

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Returns viewAllUrl of section.
     *
     * @return viewAllUrl of section
     */

    public String getViewAllUrl() {
        return viewAllUrl;
    }

    /**
     * Returns display title of the category.
     *
     * @return display title of category deal
     */

    public String getDisplayTitle() {
        return displayTitle;
    }

    /**
     * Returns products related to the category.
     *
     * @return products of the category
     */

    public List<Product> getProducts() {
        return products;
    }

}
