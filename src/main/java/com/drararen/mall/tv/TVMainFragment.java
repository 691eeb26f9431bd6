/*
 * Hosts the TV section: onCreateView shows a blocking progress dialog and asks the TV controller
 * for the channel schedule list, and the callback then builds one of two layouts on the UI thread.
 * With more than one channel, the parent tabs swap a recently aired or on-air child fragment into
 * frame_container; otherwise a two-page ViewPager (schedule page 0, live page 1) is tied to the
 * same tabs. The static isInnerTabRequired records which layout was built, and setPagingEnabled
 * and changeTvToNormalState read it to pick their target. Viewing time is recorded only while
 * pager page 1 is current, driven by page changes and by resume and pause.
 */
package com.drararen.mall.tv;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drararen.mall.R;
import com.drararen.mall.entities.InstaCouponDetails;
import com.drararen.mall.entities.TvChannelSchedule;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.ViewPagerAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.CustomViewPager;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.controllers.TVController;
import com.drararen.mall.ui.fragments.BaseHomeFragment;
import com.drararen.mall.utils.LogUtil;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class TVMainFragment extends BaseHomeFragment {
    private static final String LOG_TAG = "TV_MAIN_FRAGMENT";

    public static final HomeHelper.FragmentType TYPE = HomeHelper.FragmentType.TV;
    /**
     * Argument key for a single channel name, written by getTvScheduleFragment and getTvFragment
     * and read by TVScheduleFragment.reloadData.
     */
    public static String ChannelTypeKey = "CHANNEL_TYPE_KEY";
    /**
     * Argument key for the list of all channel names handed to the child fragment placed in
     * frame_container.
     */
    public static String ChannelListKey = "CHANNEL_LIST_KEY";
    /**
     * Written only by initTabView once the schedule callback arrives; being static, it keeps the
     * last instance's value until then.
     */
    public static boolean isInnerTabRequired = false;
    /**
     * Last page chosen in the ViewPager. It is static, so it outlives this fragment.
     */
    private static int selectedPosition = 0;

    /**
     * Static and shared by every instance; onResume and onPause read it, so onCreateView must have
     * assigned it first.
     */
    private static CustomViewPager mViewPager;
    private static TvFragment mTvFragment;
    private View mView;
    private TabLayout mTvParentTabs;
    private ProgressDialog mProgressDialog;
    private TVController mTvController;
    private List<TvChannelSchedule> mTvChannelScheduleList;
    private boolean isOnAirTab = true;
    /**
     * Keeps the coupon dialog to one showing per fragment instance, even when onCreateView runs
     * again for a recreated view.
     */
    private boolean hasShown = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built here, before onCreateView, because onCreateView uses it right away to request the
        // channel data.
        mTvController = new TVController(mHomeActivity, TVFeature.getInstance());
        mTvFragment=new TvFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tv_main_fragment, container, false);
        mViewPager = (CustomViewPager) mView.findViewById(R.id.viewpager);

        mProgressDialog = new ProgressDialog(mActivity,
                UiHelper.getResourceString(R.string.default_progress_bar_msg), true);
        mProgressDialog.setCancelable(false);
        // Cannot be cancelled by the user; only dismissProgressDialog, called from both callback
        // branches, closes it.
        mProgressDialog.show();

        // Starts empty so that initTabView sees size 0 if the failure callback is the one that
        // arrives.
        mTvChannelScheduleList = new ArrayList<>();
        mTvController.getTvChannelScheduleList(getTvChannelDataCallback());

        mTvParentTabs = (TabLayout) mView.findViewById(R.id.tv_parent_tabs);
        // Tabs are added before any data: Recent at index 0 and On Air at index 1, selected. In
        // pager mode setupWithViewPager later rebuilds them from the adapter titles.
        setupTabLayout();
        HomeActivity.tvBackButtonPressed=true;

        // Without arguments no coupon dialog is shown; a null "insta_coupon" value is passed on as
        // is.
        if (getArguments()!=null && !hasShown) {
            InstaCouponDetails couponDetails= (InstaCouponDetails) getArguments().getSerializable("insta_coupon");
            mHomeActivity.showInstaCouponDialog(couponDetails);
            hasShown=true;
        }

        return mView;
    }

    private void setupTabLayout() {
        mTvParentTabs.setVisibility(View.VISIBLE);
        mTvParentTabs.addTab(mTvParentTabs.newTab().setText(getResourceString(R.string.recent_tv)), false);
        mTvParentTabs.addTab(mTvParentTabs.newTab().setText(getResourceString(R.string.on_air_tv)), true);
    }

    private ICallback<List<TvChannelSchedule>, String> getTvChannelDataCallback() {
        return new ICallback<List<TvChannelSchedule>, String>() {
            public void success(final List<TvChannelSchedule> channelScheduleList) {
                // The controller may answer off the main thread, so all view work is posted to the
                // UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvChannelScheduleList = channelScheduleList;
                        initTabView();
                        dismissProgressDialog();
                    }
                });
            }

            // Failure keeps the list held so far (the empty one from onCreateView), so initTabView
            // takes the pager branch with empty channel names.
            public void failure(String result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initTabView();
                        dismissProgressDialog();
                    }
                });
            }
        };
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initTabView() {
        // Example: 3 channels give the tab-driven child-fragment layout starting on On Air; 1 or 0
        // channels give the two-page pager.
        if (mTvChannelScheduleList.size() > 1) {
            isInnerTabRequired = true;
            // The listener is attached after setupTabLayout already selected On Air, so that first
            // selection fires nothing and On Air is started explicitly below.
            mTvParentTabs.setOnTabSelectedListener(parentTabSelector);
            startFragment(new TvOnAirFragment());
        } else {
            isInnerTabRequired = false;
            setupViewPager(mViewPager);
            mViewPager.setOnPageChangeListener(onViewSwipe);
            mTvParentTabs.setupWithViewPager(mViewPager);
            // Opens on the live page; selecting tab 1 keeps the tab strip in step with the pager.
            mViewPager.setCurrentSelection(1);
            mTvParentTabs.getTabAt(1).select();
        }
    }

    private void startFragment(Fragment fragment) {
        try {
            // The child manager, so the page goes (and is paused) with this fragment.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            // Every child placed this way gets the full channel name list, in schedule order.
            bundle.putStringArrayList(ChannelListKey, getChannelList());
            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.frame_container, fragment);
            // Any exception, such as committing after the state was saved, is only logged, leaving
            // frame_container unchanged.
            fragmentTransaction.commit();
        } catch (Exception e) {
            LogUtil.getInstance().logE(LOG_TAG, "startFragment() :: TVMainFragment", e);
        }
    }

    private ArrayList<String> getChannelList() {
        ArrayList<String> channelList = new ArrayList<>();
        for (TvChannelSchedule mTvChannelSchedule : mTvChannelScheduleList) {
            channelList.add(mTvChannelSchedule.getChannelName());
        }
        return channelList;
    }

    private void setupViewPager(ViewPager viewPager) {
        List<String> categoryTitleList = getFragmentTitleList();
        List<Fragment> currentFragmentList = getFragmentList();
        // Pages live in the child fragment manager, so they follow this fragment's lifecycle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), currentFragmentList, categoryTitleList);
        viewPager.setAdapter(adapter);
    }

    private List<Fragment> getFragmentList() {
        List<Fragment> currentFragmentList = new ArrayList<>();
        // Only the first channel is used for both pages; with no channels both get an empty
        // channel name.
        if (mTvChannelScheduleList.size() > 0) {
            currentFragmentList.add(getTvScheduleFragment(mTvChannelScheduleList.get(0).getChannelName()));
            currentFragmentList.add(getTvFragment(mTvChannelScheduleList.get(0).getChannelName()));
        } else {
            currentFragmentList.add(getTvScheduleFragment(""));
            currentFragmentList.add(getTvFragment(""));
        }
        return currentFragmentList;
    }

    private TVScheduleFragment getTvScheduleFragment(String channelName) {
        TVScheduleFragment tvScheduleFragment = new TVScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ChannelTypeKey, channelName);
        tvScheduleFragment.setArguments(bundle);
        return tvScheduleFragment;
    }

    private TvFragment getTvFragment(String channelName) {
        TvFragment tvFragment = new TvFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ChannelTypeKey, channelName);

        tvFragment.setArguments(bundle);
        return tvFragment;
    }

    /**
     * Order must match getFragmentList: title 0 goes with the schedule page, title 1 with the live
     * page.
     */
    private List<String> getFragmentTitleList() {
        List<String> categoryTitleList = new ArrayList<>();
        categoryTitleList.add(getResourceString(R.string.recent_tv));
        categoryTitleList.add(getResourceString(R.string.on_air_tv));
        return categoryTitleList;
    }

    private TabLayout.OnTabSelectedListener parentTabSelector = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            setCurrentTabFragment(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab arg0) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Tab 0 shows recently aired, tab 1 on air; any other position does nothing.
     */
    private void setCurrentTabFragment(int tabPosition) {
        switch (tabPosition) {
            case 0:
                isOnAirTab = false;
                startFragment(new TvRecentlyAiredFragment());
                break;
            case 1:
                isOnAirTab = true;
                startFragment(new TvOnAirFragment());
                break;
        }
    }

    private ViewPager.OnPageChangeListener onViewSwipe = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition=position;

            // Example: swiping from page 1 to page 0 stops the timer and publishes the time;
            // returning to page 1 restarts it.
            if (position != 1) {
                mTvController.stopRecordingTvViewedTime();
                mTvController.publishTvViewedTime();
            } else {
                mTvController.startRecordingTvViewedTime();
            }
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
            // The reported position is the left page in view, so dragging from page 1 toward page
            // 0 gives 0 and pauses the player as soon as the swipe starts.
            if (position != 1) {

                // The adapter may not hold page 1 yet, hence the null check before pausing.
                Fragment fragment=((ViewPagerAdapter)mViewPager.getAdapter()).getFragment(1);
                if (fragment!=null && fragment instanceof TvFragment) {
                    ((TvFragment) fragment).pausePlayer();
                }
            }
        }
    };



    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so time counts only while the fragment is resumed on the live page;
        // with no adapter set (tab layout or data not yet in) the pager reports item 0 and nothing
        // is recorded.
        if (mViewPager.getCurrentItem() == 1) {
            mTvController.startRecordingTvViewedTime();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mViewPager.getCurrentItem() == 1) {
            mTvController.stopRecordingTvViewedTime();
            mTvController.publishTvViewedTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears TVScheduleFragment's static date choice and grid position, so the next visit
        // starts on the first date at the top.
        TVScheduleFragment.mSelectedSpinnerPosition = 0;
        TVScheduleFragment.mProductListPosition = 0;
    }
    @Override
    public HomeHelper.FragmentType getType() {
        return TYPE;
    }

    @Override
    public String getScreenName() {
        return "TVMainFragment";
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Goes to the pager or to the on-air child, whichever layout initTabView built; a null pager
     * is skipped.
     */
    public void setPagingEnabled(boolean b) {
        if (! isInnerTabRequired){
            if (mViewPager!=null) {
                mViewPager.setPagingEnabled(b);
            }

        }else {
            // The on-air page is the one startFragment put in frame_container.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frame_container);
            // Null or the recently aired fragment fails the instanceof test, so the call is then
            // dropped.
            if (fragment instanceof TvOnAirFragment) {
                ((TvOnAirFragment) fragment).setPagingEnabled(b);
            }
        }
    }

    /**
     * Sends the reset to the current pager page, or to the on-air child in tab layout, in the same
     * way as setPagingEnabled.
     */
    public void changeTvToNormalState(){
        if (!isInnerTabRequired){
            ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
            // The page shown now; the pager opens on page 1 before any page change is reported.
            // Back before the channel data has come finds no pages to restore.
            Fragment fragment= adapter == null ? null : adapter.getFragment(mViewPager.getCurrentItem());
            if (fragment!=null && fragment instanceof TvFragment){
                ((TvFragment) fragment).changeTvToNormalState();
            }
        }else {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frame_container);
            if (fragment instanceof TvOnAirFragment) {
                ((TvOnAirFragment) fragment).changeTvToNormalState();
            }
        }
    }
}
