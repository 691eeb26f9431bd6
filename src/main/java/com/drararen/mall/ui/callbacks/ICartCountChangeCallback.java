/*
 * Callback that receives an integer cart count through cartSize.
 */
package com.drararen.mall.ui.callbacks;

public interface ICartCountChangeCallback {
    void cartSize(int cartcount);
}
