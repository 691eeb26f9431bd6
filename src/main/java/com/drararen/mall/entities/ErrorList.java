/*
 * Holds ResponseError entries from the errors key, null when that key is absent.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrorList {

    @SerializedName("errors")
    private List<ResponseError> errors;

    public List<ResponseError> getErrors() {
        return errors;
    }
}
