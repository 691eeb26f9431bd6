/*
 * Supplies a HomeDataFlags instance on request through getHomeDataFlags.
 */
package com.drararen.mall.ui.callbacks;

import com.drararen.mall.ui.controllers.HomeDataFlags;

public interface IGetHomeDataFlags {
    public HomeDataFlags getHomeDataFlags();
}
