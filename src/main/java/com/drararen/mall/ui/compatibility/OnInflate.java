/*
 * Single-method callback that receives two sets of Integer values, named for ignored layouts and
 * ignored views.
 */
package com.drararen.mall.ui.compatibility;

import java.util.Set;

public interface OnInflate {
    public void onInflate(Set<Integer> ignoredLayouts, Set<Integer> ignoredViews);
}
