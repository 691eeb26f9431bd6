/*
 * Click listener that passes its stored data item and the clicked view to an ICustomClickCallBack.
 */
package com.drararen.mall.ui.callbacks;

import android.view.View;

public class CustomClickListener<T> implements View.OnClickListener {

    private ICustomClickCallBack<T> callBack;
    private T inputData;

    public CustomClickListener(T T, ICustomClickCallBack<T> callback) {
        inputData = T;
        callBack = callback;
    }

    @Override
    public void onClick(View view) {
        callBack.onClicked(inputData, view);
    }
}
