/*
 * Builds a horizontal list of brand banners for the home page and turns a tapped banner's URL into
 * a deep-link request. prepare attaches the adapter and the click listener, so it must run before
 * the list can show or react. A tap asks HomeController to resolve the URL, with HomeActivity's
 * deep-link callback receiving the result while a progress dialog is shown.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drararen.mall.R;
import com.drararen.mall.entities.BannerEvent;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.BrandListAdapter;
import com.drararen.mall.ui.adapters.HomeAdapter;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.utils.UiHelper;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.HashMap;
import java.util.List;

public class BrandViewProvider implements HomePageViewProvider, AdapterView.OnItemClickListener {

    private Activity mActivity;
    private View mView;
    private List<BannerEvent> mBrandBannerList;
    private HListView mHorizontalListView;
    private Context mContext;
    private HomeController mHomeController;

    public BrandViewProvider(Activity activity, Object brandBanner, ViewGroup container) {
        mActivity = activity;
        // The brand list arrives as an Object. The cast checks only that it is a List, so a wrong
        // element type shows up later, when onItemClick reads a banner.
        mBrandBannerList = (List<BannerEvent>)brandBanner;
        mView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.brand_list_view, container, false);
        mHorizontalListView = (HListView) mView.findViewById(R.id.brand_horizontal_list);
        mHomeController = new HomeController(activity);
        mContext = activity;
    }

    @Override
    public void prepare() {
        mHorizontalListView.setOnItemClickListener(this);
        BrandListAdapter adapter = new BrandListAdapter(mActivity, mBrandBannerList);
        mHorizontalListView.setAdapter(adapter);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void updateView(HashMap<HomeAdapter.viewTileType, Object> categoryMap) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes straight into mBrandBannerList, the same list given to
        // BrandListAdapter. The host activity must be a HomeActivity.
        String deeplink = mBrandBannerList.get(position).getBannerURL();
        if(TextUtils.isEmpty(deeplink)){
            UiHelper.showToastMessage(mActivity, "No product found");
        }  else {
            mHomeController.getDeepLinkData(deeplink, ((HomeActivity)mActivity).mDeepLinkCallback);
            ((HomeActivity)mActivity).showProgressDialog();
        }
    }
}
