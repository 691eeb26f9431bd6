package com.drararen.mall.common;

/**
 * The kind of row an Offer is shown as in a grouped promotion list.
 */
public enum GroupViewType {
    TITLE, BANNER, CATEGORY, DEAL
}
