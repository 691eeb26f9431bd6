/*
 * A home page tile that shows a single banner image. The constructor casts the tile data to
 * BannerEvent, inflates the layout, starts loading the banner's mobile image URL and wires the
 * tap. On a tap, an empty banner URL shows a toast; otherwise HomeController resolves it as a deep
 * link using HomeActivity's callback, and a progress dialog is shown. prepare and updateView do
 * nothing, so the tile does not change after it is built.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.BannerEvent;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.HomeAdapter;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.utils.UiHelper;

import java.util.HashMap;

public class StaticBannerViewProvider implements HomePageViewProvider {

    private Activity mActivity;

    private View mView;

    private HomeController mHomeController;

    private BannerEvent mBannerEvent;

    public StaticBannerViewProvider(Activity activity, Object data, ViewGroup parent)  {
        mActivity = activity;
        mHomeController = new HomeController(mActivity);

        // data must be a BannerEvent, and the click path also casts mActivity to HomeActivity.
        mBannerEvent = (BannerEvent) data;


        mView = (ViewGroup) LayoutInflater.from(mActivity).inflate(
                R.layout.static_banner, parent, false);
        NetworkImageView bannerView = (NetworkImageView) mView
                .findViewById(R.id.iv_static_banner);
        String imageURL = mBannerEvent.getMobileImageURL();
        VolleyLib.setImageViewUrl(bannerView, imageURL, true);

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick();
            }
        });
    }

    @Override
    public void prepare() {

    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void updateView(HashMap<HomeAdapter.viewTileType, Object> map) {

    }

    private void onImageClick()
    {
        String bannerUrl = mBannerEvent.getBannerURL();
        // Null or empty banner URLs both take the toast branch.
        if(TextUtils.isEmpty(bannerUrl) == true)
        {
            UiHelper.showToastMessage(mActivity, "No product found");
        }else {
            // The deep link request is started first, and HomeActivity's progress dialog is shown
            // right after.
            mHomeController.getDeepLinkData(bannerUrl, ((HomeActivity) mActivity).mDeepLinkCallback);
            ((HomeActivity)mActivity).showProgressDialog();
        }
    }

}
