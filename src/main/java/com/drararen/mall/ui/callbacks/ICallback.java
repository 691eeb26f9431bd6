/*
 * Generic two-outcome callback, with data of type S on success and an error of type F on failure.
 */
package com.drararen.mall.ui.callbacks;

public interface ICallback<S, F> {

    void success(S data);

    void failure(F errorCode);
}
