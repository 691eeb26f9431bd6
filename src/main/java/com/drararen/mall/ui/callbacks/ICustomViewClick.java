/*
 * Callback that receives a data item, an int position and a long group position.
 */
package com.drararen.mall.ui.callbacks;

public interface ICustomViewClick<T> {
    public void onItemClick(T data, int position, long groupItemPosition);
}
