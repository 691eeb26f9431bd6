/*
 * Reports whether a promo type is SUPERDEALS, DAILY18, PRODUCTS or FLASHSALE; a null argument
 * throws NullPointerException.
 */
package com.drararen.mall.utils;

import com.drararen.mall.common.PromoType;

public class PromoUtils {

    public static boolean isPromotionCategoryProduct(PromoType promoType) {
    	 return (promoType.equals(PromoType.SUPERDEALS) || promoType.equals(PromoType.DAILY18) ||
 				promoType.equals(PromoType.PRODUCTS) || promoType.equals(PromoType.FLASHSALE));
    }
}
