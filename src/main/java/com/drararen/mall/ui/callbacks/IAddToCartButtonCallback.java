/*
 * Callback that receives a product id and a seller id through getAddCartItem.
 */
package com.drararen.mall.ui.callbacks;

public interface IAddToCartButtonCallback {
    void getAddCartItem(String productId, String sellerId);
}
