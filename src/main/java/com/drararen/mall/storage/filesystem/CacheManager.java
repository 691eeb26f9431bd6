/*
 * Holds fixed maximum entry counts for cached categories, products and promotions, with no logic.
 */
package com.drararen.mall.storage.filesystem;

public class CacheManager {
    public static final int CACHE_MAX_SIZE_CATEGORIES = 50;
    public static final int CACHE_MAX_SIZE_PRODUCTS = 100;
    public static final int CACHE_MAX_SIZE_PROMOTIONS = 100;
}
