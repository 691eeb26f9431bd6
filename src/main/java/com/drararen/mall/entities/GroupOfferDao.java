package com.drararen.mall.entities;

/**
 * One group of the hot offer rail: the group's code (its key in the start-up data) and the name
 * shown in the group menu.
 */
public class GroupOfferDao {

    /**
     * Empty until set; the setters store whatever they are given, null included.
     */
    private String mGroupCode = "";
    private String mGroupName = "";

    public String getGroupCode() {
        return mGroupCode;
    }

    public void setGroupCode(String groupCode) {
        mGroupCode = groupCode;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }
}
