/*
 * Decides which list item view a promotion row uses, based on its PromoConfig, and checks whether
 * a filter is the in-stock filter switched on.
 */
package com.drararen.mall.ui.controllers;

import com.drararen.mall.common.ListItemViewType;
import com.drararen.mall.common.PromoType;
import com.drararen.mall.entities.Filter;
import com.drararen.mall.entities.PromoConfig;

public class CategoryItemController
{
    /**
     * The group view takes precedence when the config is a parent and group promotion is on.
     * Otherwise SUPERDEALS, DAILY18 and PRODUCTS map to VIEW_DEAL. For example, a CATEGORY config
     * that is not a parent falls through every check and gets VIEW_NONE.
     */
    public ListItemViewType getListViewType(PromoConfig promoConfig, boolean isGroupPromotion)
    {
        PromoType promoType = promoConfig.getType();
        if (promoConfig.isParent() && isGroupPromotion)
            return ListItemViewType.VIEW_GROUP;
        else if (!promoType.equals(PromoType.SUPERDEALS) &&
                !promoType.equals(PromoType.DAILY18) &&
                !promoType.equals(PromoType.PRODUCTS))
        {
            // Other types get a parent-specific view only when isParent is true; a flash sale gets
            // its own view; otherwise VIEW_NONE.
            if (promoType.equals(PromoType.CATEGORY) && promoConfig.isParent())
                return ListItemViewType.VIEW_CATEGORY_AS_PARENT;
            else if (promoType.equals(PromoType.CUSTOM) && promoConfig.isParent())
                return ListItemViewType.VIEW_CUSTOM_AS_PARENT;
            else if (promoType.equals(PromoType.STATIC) && promoConfig.isParent())
                return ListItemViewType.VIEW_STATIC_AS_PARENT;
            else if (promoType.equals(PromoType.FLASHSALE))
                return ListItemViewType.FLASH_SALE;
            else
                return ListItemViewType.VIEW_NONE;
        }
        else
            return ListItemViewType.VIEW_DEAL;
    }

    /**
     * Returns true only when the code is SF_INSTCK and the lowercased text of the first value's
     * values equals "true".
     */
    public boolean IsInStockFilterSet(Filter filter)
    {
        // The empty default means a filter with no values never matches "true".
        String torF = "";
        String filterCode = filter.getFilterCode();
        if (filter.getFilterValues().size() > 0)
        {
            torF = filter.getFilterValues().get(0).values.toString().toLowerCase();
        }

        if (filterCode.equals("SF_INSTCK") && torF.equals("true"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
