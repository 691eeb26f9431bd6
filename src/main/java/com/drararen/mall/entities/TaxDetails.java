/*
 * Holds whether tax applies to an item and the disclaimer text shown with it; it is Serializable
 * so it can travel between screens.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaxDetails implements Serializable {
    /**
     * Primitive, so it reads as false when the key is absent.
     */
    @SerializedName("isTaxApplicable")
    private boolean isTaxApplicable;
    @SerializedName("taxDisclaimer")
    private String mTaxDisclaimerText = "";

    public boolean isTaxApplicable() {
        return isTaxApplicable;
    }

    public String getTaxDisclaimerText() {
        return mTaxDisclaimerText;
    }
}
