package com.drararen.mall.common;

/**
 * Who authenticated the user. The name is posted as the provider and stored in the key-value
 * table, then read back with valueOf.
 */
public enum AuthServiceType {
    /**
     * Renaming a constant makes valueOf throw on names already stored.
     */
    NONE, DRARAREN, GOOGLE_PLUS
}
