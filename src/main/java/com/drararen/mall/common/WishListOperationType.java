package com.drararen.mall.common;

/**
 * Operations on the wish list; WishListService picks the server URL by this value.
 */
public enum WishListOperationType {
    /**
     * A new constant needs its own URL choice in WishListService.
     */
    ADD, REMOVE, MOVE_TO_CART, MOVE_FROM_CART, MOVE_FROM_CART_MULTIPLE, SHARE
}
