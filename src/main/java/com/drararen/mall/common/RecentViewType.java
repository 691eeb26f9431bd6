package com.drararen.mall.common;

/**
 * Where the recently viewed list is shown: its own screen or the product page rail.
 */
public enum RecentViewType {
    MAIN_VIEW, PDP_VIEW
}
