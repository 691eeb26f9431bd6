/*
 * Holds one key and its list of string values; the fields are public as well as having getters, so
 * code can change them directly.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so an instance can be passed in a Bundle or Intent extra.
 */
public class TSVInfo implements Serializable {

    @SerializedName("value")
    public List<String> value = new ArrayList<>();
    @SerializedName("key")
    public String key = "";

    public List<String> getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
