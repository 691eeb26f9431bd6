package com.drararen.mall.common;

/**
 * How a category list screen shows its promotion (see CategoryItemController.getListViewType).
 */
public enum ListItemViewType {
    VIEW_NONE, VIEW_GROUP, VIEW_DEAL, FLASH_SALE, VIEW_CATEGORY_AS_PARENT, VIEW_CUSTOM_AS_PARENT,
    VIEW_STATIC_AS_PARENT
}
