/*
 * Callback that takes three typed values, data, view and id, through onItemClicked.
 */
package com.drararen.mall.ui.callbacks;

public interface ICustomCallback<T1, T2, T3> {

    public void onItemClicked(T1 data, T2 view, T3 id);
}
