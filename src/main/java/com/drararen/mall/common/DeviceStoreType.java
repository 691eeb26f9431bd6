package com.drararen.mall.common;

/**
 * The app store the app was installed from.
 */
public enum DeviceStoreType {
    GOOGLE
}
