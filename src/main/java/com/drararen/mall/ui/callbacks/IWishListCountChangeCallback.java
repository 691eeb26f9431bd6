/*
 * Callback that receives the wish list size as an int through wishListSize.
 */
package com.drararen.mall.ui.callbacks;

public interface IWishListCountChangeCallback {
    public void wishListSize(int size);
}
