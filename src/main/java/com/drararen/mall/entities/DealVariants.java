/*
 * One variant of a deal: its product, images, name and description. The no-arg constructor creates
 * a blank Product and empty values, so the getters return non-null when keys are absent. The other
 * constructor takes the product as given and starts with no images.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DealVariants {

    @SerializedName("product")
    private Product mProduct;

    @SerializedName("images")
    private List<ImageProperty> imageProperties;

    @SerializedName("variantName")
    private String variantName;

    @SerializedName("dealDesc")
    private String dealDesc;


    public Product getProduct() {
        return mProduct;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getDealDesc() {
        return dealDesc;
    }

    public DealVariants() {
        variantName = "";
        mProduct = new Product();
        dealDesc = "";
        imageProperties = new ArrayList<>();
    }


    /**
     * Stores the Product reference as passed, null included.
     */
    public DealVariants(Product categoryProductList, String variantName, String dealDesc) {
        mProduct = categoryProductList;
        this.variantName = variantName;
        this.dealDesc = dealDesc;
        imageProperties = new ArrayList<>();
    }

    public List<ImageProperty> getImages() {
        return imageProperties;
    }
}
