/*
 * Holds one state entry (id, description, group name and code) and a list of cities that starts
 * out empty.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class State {

    @SerializedName("id")
    private String id = "";
    @SerializedName("description")
    private String description;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("groupNameCode")
    private String groupNameCode;
    /**
     * Has no SerializedName, so Gson matches it by the field name cityList.
     */
    private List<City> cityList;

    /**
     * Sets every text field except id to empty and creates an empty city list, so getters return
     * non-null values until parsed data replaces them.
     */
    public State(){
        description 	   = "";
        groupName   	   =  "";
        groupNameCode = "";
        cityList		   = new ArrayList<>();
    }

    /**
     * Same as the no-argument constructor, except that the description comes from the caller; id
     * keeps its empty default.
     */
    public State(String description){
        this.description 	   = description;
        groupName   	   =  "";
        groupNameCode = "";
        cityList		   = new ArrayList<>();
    }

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

    public List<City> getCityList() {
        return cityList;
    }
}
