/*
 * Single-method callback that receives a value of type T on success.
 */
package com.drararen.mall.ui.callbacks;

public interface ISuccessCallback<T> {
    public void success(T t);
}
