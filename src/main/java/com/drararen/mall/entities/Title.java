/*
 * Holds one selectable title entry (id, description, group name and group code), with every field
 * defaulting to empty.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class Title {
    @SerializedName("id")
    private String id = "";
    @SerializedName("description")
    private String description = "";
    @SerializedName("groupName")
    private String groupName = "";
    @SerializedName("groupNameCode")
    private String groupNameCode = "";

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNameCode() {
        return groupNameCode;
    }

    /**
     * Two titles are equal when their ids match, whatever their other fields hold. For example, id
     * "3" with description "A" equals id "3" with description "B". Any object that is not a Title
     * compares unequal, and this includes null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Title) {
            Title object = (Title)obj;
            if (this.id.equals(object.id))
                return true;
            else
                return false;
        }
        return false;
    }
}
