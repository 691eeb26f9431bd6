package com.drararen.mall.common;

/**
 * Where a deal stands in time; NA when no deal applies or every state is wanted.
 */
public enum DealLaunchType {
    /**
     * Adding, removing or reordering constants changes their ordinal values.
     */
    NA, CURRENT, UPCOMING, EXPIRED
}
