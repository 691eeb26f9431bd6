/*
 * Generic callback that receives a data item and the clicked Android View.
 */
package com.drararen.mall.ui.callbacks;

import android.view.View;

public interface ICustomClickCallBack<T> {
    void onClicked(T data, View view);
}
