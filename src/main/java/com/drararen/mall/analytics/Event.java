package com.drararen.mall.analytics;

import java.util.HashMap;

/**
 * One analytics event that EventPublisher hands to its subscribers: a name, a type code and its
 * properties. An event made without a name has the empty name until setName is called.
 */
public class Event {
    private String mName;
    private int mType;
    /**
     * Starts empty. setProperties may replace it with null, which TrackingSubscriber allows for.
     */
    private HashMap<String, Object> mProperties = new HashMap<String, Object>();

    public Event() {
        // The name starts empty, not null.
        mName = "";
    }

    public Event(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * This is the map itself, so changes made through it change the event.
     */
    public HashMap<String, Object> getProperties() {
        return mProperties;
    }

    public void setProperties(HashMap<String, Object> properties) {
        mProperties = properties;
    }
}
