package com.drararen.mall.ui.controllers;

import com.drararen.mall.entities.WishListResponse;
import com.drararen.mall.ui.callbacks.ICallback;

import java.util.ArrayList;
import java.util.List;

public class WishlistObserver {
    /**
     * Observers are added on every request and removed once a result has been delivered to
     * them. The ArrayList is not synchronized, but it is added
     * to and iterated from different threads.
     */
    private static List<ICallback<WishListResponse, String>> mObservers;
    /**
     * A public mutable flag with no synchronization or volatile modifier, so a write on one thread
     * may not be seen by another.
     */
    public static boolean sRequestInProgress = false;

    static {
        mObservers = new ArrayList<>();
    }

    public static void add(ICallback<WishListResponse, String> observer) {
        mObservers.add(observer);
    }

    public static void notifySuccess(WishListResponse wishlist) {
        List<ICallback<WishListResponse, String>> observers = new ArrayList<>(mObservers);
        mObservers.clear();
        for (ICallback<WishListResponse, String> mObserver : observers) {
            mObserver.success(wishlist);
        }
    }

    public static void notifyFailure(String failureMessage) {
        List<ICallback<WishListResponse, String>> observers = new ArrayList<>(mObservers);
        mObservers.clear();
        for (ICallback<WishListResponse, String> mObserver : observers) {
            mObserver.failure(failureMessage);
        }
    }

}
