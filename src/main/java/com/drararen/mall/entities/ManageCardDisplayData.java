package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Title and web URL for a card display entry; both default to empty.
 */
public class ManageCardDisplayData {

    @SerializedName("title")
    private String title = "";

    @SerializedName("webUrl")
    private String webUrl = "";

    /*
     get title of manage card display data
     */
    public String getTitle() {
        return title;
    }

    /*
     get url of manage card display data
     */
    public String getWebUrl() {
        return webUrl;
    }
}
