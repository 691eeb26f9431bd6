/*
 * Holds a list of products that is set in code rather than read through a SerializedName mapping.
 */
package com.drararen.mall.entities;

import java.util.ArrayList;
import java.util.List;

public class TVProduct extends BaseEntity {
    private List<Product> mProducts = new ArrayList<>();

    public List<Product> getProduct() {
        return mProducts;
    }

    /**
     * Replaces the stored list with the caller's list itself, so later changes to that list show
     * up here.
     */
    public void setProduct(List<Product> productDetails) {
        mProducts = productDetails;
    }
}
