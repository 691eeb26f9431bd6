/*
 * Gson-mapped launch info for a product: a launch date, a launch type kept as a string and turned
 * into an enum when read, and a message that is normalised to an empty string when read.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductlaunchData implements Serializable {

    @SerializedName("productLaunchDate") private long productLaunchDate;
    @SerializedName("productLaunchType") private String productLaunchType;
    @SerializedName("productLaunchMessage") private String productLaunchMessage;

    public enum ProductLaunchType {
        PRE_ORDER, FORTH_COMING, RELEASED
    }

    /**
     * The defaults describe a released product with no date or message, so a Gson object whose
     * JSON lacks these keys reads as RELEASED.
     */
    public ProductlaunchData() {
        productLaunchDate = 0;
        productLaunchType = ProductLaunchType.RELEASED.name();
        productLaunchMessage = "";
    }

    public long getProductLaunchDate() {
        return productLaunchDate;
    }

    public ProductLaunchType getProductLaunchType() {
        // Only the exact FORTH_COMING or PRE_ORDER names are matched, and any other text maps to
        // RELEASED. For example, "pre_order" yields RELEASED. The stored string must be non-null
        // because equals is called on it.
        return productLaunchType.equals(ProductLaunchType.FORTH_COMING.name()) ? ProductLaunchType.FORTH_COMING : productLaunchType.equals(ProductLaunchType.PRE_ORDER.name()) ? ProductLaunchType.PRE_ORDER : ProductLaunchType.RELEASED;
    }

    public String getProductLaunchMessage() {
        // Writes "" into the field when it is null, then also treats the literal text "null" as
        // empty, so the result is never null.
        productLaunchMessage = (productLaunchMessage == null) ? "" : productLaunchMessage;
        return ((productLaunchMessage.length() == 0) || (productLaunchMessage.equals("null"))) ? "" : productLaunchMessage;
    }
}
