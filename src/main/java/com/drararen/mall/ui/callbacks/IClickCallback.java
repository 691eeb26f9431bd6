/*
 * Generic callback with one onClick method that takes a single value of type T.
 */
package com.drararen.mall.ui.callbacks;

public interface IClickCallback<T> {
    void onClick(T integer);
}
