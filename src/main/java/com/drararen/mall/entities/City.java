package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A city as the server sends it, in an address or in a state's city list:
 * {"id": ..., "description": ...}.
 */
public class City {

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

    public String getDescription() {
        return description;
    }
}
