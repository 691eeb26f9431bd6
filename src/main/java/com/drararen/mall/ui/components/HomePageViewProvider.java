/*
 * Contract for a home page tile: it supplies its view, is prepared once created, and can be
 * refreshed from the home data map keyed by tile type.
 */
package com.drararen.mall.ui.components;

import android.view.View;

import com.drararen.mall.ui.adapters.HomeAdapter;

import java.util.HashMap;

public interface HomePageViewProvider {
	public View getView();
    public void prepare();
    public void updateView(HashMap<HomeAdapter.viewTileType,Object> homePageData);
}
