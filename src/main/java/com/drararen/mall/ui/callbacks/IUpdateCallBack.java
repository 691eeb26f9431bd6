/*
 * Extends ICallback's success and failure with an update method that takes a value of type U.
 */
package com.drararen.mall.ui.callbacks;

public interface IUpdateCallBack<S, F, U> extends ICallback<S, F> {

    public void update(U url);
}
