/*
 * Builds the home page banner carousel: a ViewPager of banner images with a horizontal
 * RecyclerView of dot indicators below it. The constructor inflates the layout and wires the
 * listeners, and prepare() then installs both adapters and starts a Timer that advances the pager
 * every five seconds on the UI thread. The page-change listener and the timer task share
 * pagePosition as the index of the next page to show. Attach and detach events cancel and restart
 * the timer. Tapping a banner sends its banner URL to HomeController for deep-link resolution, and
 * HomeActivity receives the result.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.BannerEvent;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.BannerSlideAdapter;
import com.drararen.mall.ui.adapters.HomeAdapter;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.utils.UiHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MobileSliderViewProvider implements HomePageViewProvider {

    private HomeController mHomeController;
    private View mView;

    private ViewPager mViewPager;
    private MobileSliderPagerAdapter mMobileSliderAdapter;

    private RecyclerView bannerSlideRecyclerView;

    public static final int ITEMS_PER_PAGE = 20;
    private Timer timer;
    private static final int AUTO_SCROLL_TIME_INTERVAL = 5;
    /**
     * Index of the page the timer will show next. It is read and written only on the UI thread: by
     * onPageSelected and by the Runnable that RemindTask posts.
     */
    private int pagePosition = 0;

    private Activity mActivity;
    private List<BannerEvent> mMobileSliderBannerList;

    public MobileSliderViewProvider(Activity activity, Object slidersList, ViewGroup parentView) {
        mActivity = activity;
        mHomeController = new HomeController(mActivity);
        // The caller must pass a List of BannerEvent. The cast is unchecked, so a wrong element
        // type only fails when an element is read.
        mMobileSliderBannerList = (List<BannerEvent>) slidersList;

        mView = (ViewGroup) LayoutInflater
                .from(mActivity)
                .inflate(R.layout.mobile_slider, parentView,
                        false);

        mViewPager = (ViewPager) mView.findViewById(R.id.pager);
        bannerSlideRecyclerView = (RecyclerView) mView.findViewById(R.id.bannerSlideRecyclerView);

        // Create an adapter
        bannerSlideRecyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mMobileSliderAdapter = new MobileSliderPagerAdapter();

        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The adapter check keeps scrolling from starting before prepare() has run.
                // Re-attaching after a detach resumes the auto-scroll that the detach stopped.
                if (timer == null && mViewPager.getAdapter() != null) {
                    pageSwitcher(AUTO_SCROLL_TIME_INTERVAL);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Stops the timer while the view is off screen. Nulling the field lets the attach
                // handler start a new one.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The cast relies on prepare() having installed a BannerSlideAdapter; pages are
                // only selected once the pager has its adapter.
                BannerSlideAdapter adapter = (BannerSlideAdapter) bannerSlideRecyclerView.getAdapter();
                adapter.setDotIncrementally(position);
                // Points the auto-scroll position at the page after the one selected, so the
                // timer carries on from there.
                pagePosition = position + 1;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void prepare() {
        // Set an adapter
        mViewPager.setAdapter(mMobileSliderAdapter);

        BannerSlideAdapter adapter = new BannerSlideAdapter();
        bannerSlideRecyclerView.setAdapter(adapter);
        // One dot per banner, so the dot count always matches the pager's getCount().
        adapter.setCount(mMobileSliderBannerList.size());

        // The first tick, after 10 ms, shows page pagePosition, which is 0 on a fresh provider.
        pageSwitcher(AUTO_SCROLL_TIME_INTERVAL);
    }

    public void pageSwitcher(int seconds) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first switch fires after 10 ms, then every seconds * 1000 ms, e.g. 5 -> 5000 ms.
        // Each call cancels any earlier Timer before creating a new one.
        timer.scheduleAtFixedRate(new RemindTask(), 10, seconds * 1000); // delay
        // in
        // milliseconds
    }

    @Override
    public View getView() {
        return mView;
    }

    public class MobileSliderPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mMobileSliderBannerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.swipe_fragment, null);

            NetworkImageView iv = (NetworkImageView) v
                    .findViewById(R.id.imageView);
            String imageURL = mMobileSliderBannerList.get(position).getMobileImageURL();
            VolleyLib.setImageViewUrl(iv, imageURL, true);

            // The tag carries the banner URL to mImageClickListener, which reads it back on tap.
            iv.setTag(mMobileSliderBannerList.get(position).getBannerURL());
            iv.setOnClickListener(mImageClickListener);
            // The page view is added to the container and returned as its own key, which is why
            // isViewFromObject compares by identity.
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void updateView(HashMap<HomeAdapter.viewTileType, Object> storeCategoriesMap) {
        // This is not required for Mobile slider
    }

    class RemindTask extends TimerTask {

        @Override
        public void run() {

            // As the TimerTask run on a seprate thread from UI thread we have
            // to call runOnUiThread to do work on UI thread.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Wraps to the start after the last banner. With 3 banners, pagePosition 3
                    // becomes 0, page 0 is shown, and the next tick shows page 1.
                    if (pagePosition >= mMobileSliderBannerList.size()) {
                        pagePosition = 0;
                    }
                    // Post-increment moves to the next page. setCurrentItem also fires
                    // onPageSelected, which stores the same position + 1, so both paths agree.
                    mViewPager.setCurrentItem(pagePosition++);
                }
            });

        }
    }

    private View.OnClickListener mImageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView:
                    String bannerUrl = (String) v.getTag();
                    // A null tag is ignored. An empty URL still reaches onImageClick, which shows
                    // the "No product found" toast.
                    if (bannerUrl != null) {
                        onImageClick(bannerUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void onImageClick(String bannerUrl) {
        if (TextUtils.isEmpty(bannerUrl)) {
            UiHelper.showToastMessage(mActivity, "No product found");
        } else {
            // Needs mActivity to be a HomeActivity. The deep-link result is delivered to its
            // mDeepLinkCallback, and the progress dialog is shown once the request has been
            // issued.
            mHomeController
                    .getDeepLinkData(bannerUrl, ((HomeActivity) mActivity).mDeepLinkCallback);
            ((HomeActivity) mActivity).showProgressDialog();
        }
    }
}
