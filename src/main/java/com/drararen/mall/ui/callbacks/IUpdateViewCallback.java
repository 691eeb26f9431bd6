/*
 * Callback with no arguments that asks its implementer to refresh through updateData.
 */
package com.drararen.mall.ui.callbacks;

public interface IUpdateViewCallback {
    public void updateData();
}
