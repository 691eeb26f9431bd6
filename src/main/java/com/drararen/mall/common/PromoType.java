package com.drararen.mall.common;

/**
 * Promotion kinds. A promotion's type arrives from the server as text and is read with
 * valueOf, so each constant's name is that text.
 */
public enum PromoType {
    /**
     * Server text must match a name exactly, case included; unknown text makes valueOf throw.
     */
    NOT_PROMO, CATEGORY, CUSTOM, STATIC, GROUP, PRODUCTS, SUPERDEALS, DAILY18, FLASHSALE, FLASHSALE_CATEGORY
}
