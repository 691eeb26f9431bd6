package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A country as the server sends it in an address and in the geo location lists:
 * {"id": ..., "description": ...}. The address screens send the id back with an address.
 */
public class Country {

    /**
     * Defaults to "" so a key absent from the JSON reads as empty.
     */
    @SerializedName("id")
    private String id = "";
    @SerializedName("description")
    private String description = "";

    public String getId() {
        return id;
    }
}
