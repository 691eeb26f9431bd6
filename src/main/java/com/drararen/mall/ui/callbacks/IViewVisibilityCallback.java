/*
 * Callback that receives a boolean visibility flag through setVisibility.
 */
package com.drararen.mall.ui.callbacks;

public interface IViewVisibilityCallback {
    public void setVisibility(boolean visibility);

}
