/*
 * Shows a swipeable banner carousel that advances on its own and turns a banner tap into a
 * deep-link lookup. The banner list, passed in as a plain object, backs both the pager adapter and
 * the scroll task. pagePosition is shared state that the task reads and increments on the UI
 * thread. prepare() attaches the adapter and starts a Timer; the attach listener stops the timer
 * when the view leaves the window and restarts it on return, but only once an adapter exists. Each
 * tapped banner carries its target URL in the image view's tag.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TopSlidersViewProvider implements HomePageViewProvider {
    public static final int ITEMS_PER_PAGE = 20;
    private static final int AUTO_SCROLL_TIME_INTERVAL = 5;
    private View mView;
    private Timer timer;
    private Activity mActivity;
    private ViewPager mViewPager;
    private List<BannerEvent> mMobileSliderBannerList;
    private MobileSliderPagerAdapter mMobileSliderAdapter;
    private int pagePosition = 0;
    private HomeController mHomeController;
    /**
     * One listener serves every page; it reads the banner URL that instantiateItem stored in the
     * tag and ignores views without one.
     */
    private View.OnClickListener mImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView:
                    String bannerUrl = (String) v.getTag();
                    if (bannerUrl != null) {
                        onImageClick(bannerUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public TopSlidersViewProvider(Activity activity, Object obj, ViewGroup layout) {
        mActivity = activity;
        // Unchecked cast: the object must be a list of BannerEvent, or later reads of its elements
        // fail.
        mMobileSliderBannerList = (List<BannerEvent>) obj;
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mView = (ViewGroup) inflater.inflate(R.layout.top_sliders, layout, false);
        mViewPager = (ViewPager) mView.findViewById(R.id.pager);
        mMobileSliderAdapter = new MobileSliderPagerAdapter();
        mHomeController = new HomeController(mActivity);

        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Requiring an adapter keeps the timer from starting before prepare() has run.
                if (timer == null && mViewPager.getAdapter() != null) {
                    pageSwitcher(AUTO_SCROLL_TIME_INTERVAL);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (timer != null) {
                    timer.cancel();
                    // Setting the field to null lets the next attach start a fresh Timer, because
                    // a cancelled Timer cannot be scheduled again.
                    timer = null;
                }
            }
        });
    }

    @Override
    public void prepare() {
        mViewPager.setAdapter(mMobileSliderAdapter);
        // Starting the timer here means each call to prepare() replaces any earlier Timer.
        pageSwitcher(AUTO_SCROLL_TIME_INTERVAL);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void updateView(HashMap<HomeAdapter.viewTileType, Object> output) {

    }

    //advances the pager to the next image every given number of seconds
    public void pageSwitcher(int seconds) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first advance runs after 10 ms and then every seconds * 1000 ms; with the interval
        // of 5 that is every 5000 ms.
        timer.scheduleAtFixedRate(new RemindTask(), 10L, seconds * 1000);
    }

    public class MobileSliderPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mMobileSliderBannerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page is inflated without a parent and then added to the container by hand. The
            // page view itself is returned as the key object, which isViewFromObject compares by
            // identity.
            View v = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.swipe_fragment, null);
            NetworkImageView imageView = (NetworkImageView) v.findViewById(R.id.imageView);
            String imageURL = mMobileSliderBannerList.get(position).getMobileImageURL();
            VolleyLib.setImageViewUrl(imageView, imageURL, true);
            imageView.setTag(mMobileSliderBannerList.get(position).getBannerURL());
            imageView.setOnClickListener(mImageClickListener);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private void onImageClick(String bannerUrl) {
        if (TextUtils.isEmpty(bannerUrl)) {
            UiHelper.showToastMessage(mActivity, "No product found");
        } else {
            // The hosting activity must be a HomeActivity; it supplies the callback that receives
            // the result and the progress dialog shown while waiting.
            mHomeController.getDeepLinkData((bannerUrl), ((HomeActivity) mActivity).mDeepLinkCallback);
            ((HomeActivity) mActivity).showProgressDialog();
        }
    }

    class RemindTask extends TimerTask {

        public void run() {
            // A TimerTask runs on the Timer's background thread, so the page change is posted to
            // the UI thread, where the ViewPager may be touched.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Wraps around: with three banners the pages shown are 0, 1, 2, then 0 again.
                    if (pagePosition >= mMobileSliderBannerList.size()) {
                        pagePosition = 0;
                    }
                    mViewPager.setCurrentItem(pagePosition++);
                }
            });
        }
    }
}
