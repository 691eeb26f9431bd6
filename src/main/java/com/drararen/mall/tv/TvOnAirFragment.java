package com.drararen.mall.tv;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drararen.mall.R;
import com.drararen.mall.ui.adapters.ViewPagerAdapter;
import com.drararen.mall.ui.components.CustomViewPager;
import com.drararen.mall.ui.controllers.TVController;

import java.util.ArrayList;
import java.util.List;

/**
 * "On air" page of TVMainFragment when there are several channels: one tab per channel from the
 * TVMainFragment.ChannelListKey argument, each showing that channel's TvFragment. Viewing time is
 * recorded while this page is shown.
 */
public class TvOnAirFragment extends Fragment {

    /**
     * The pager on screen, for setPagingEnabled and changeTvToNormalState.
     */
    private static CustomViewPager sViewPager;

    private Activity mActivity;
    private CustomViewPager mViewPager;
    private TVController mTvController;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mTvController = new TVController(activity, TVFeature.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tv_fragment_on_air, container, false);
        mViewPager = (CustomViewPager) view.findViewById(R.id.tv_on_air_pager);
        TabLayout channelTabs = (TabLayout) view.findViewById(R.id.tv_on_air_tabs);

        List<String> channelList = getChannelList();
        List<Fragment> fragmentList = new ArrayList<>();
        for (String channelName : channelList) {
            TvFragment tvFragment = new TvFragment();
            Bundle bundle = new Bundle();
            bundle.putString(TVMainFragment.ChannelTypeKey, channelName);
            tvFragment.setArguments(bundle);
            fragmentList.add(tvFragment);
        }
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList, channelList);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the channel on screen keeps playing.
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment fragment = adapter.getFragment(i);
                    if (i != position && fragment instanceof TvFragment) {
                        ((TvFragment) fragment).pausePlayer();
                    }
                }
            }
        });
        channelTabs.setTabMode(channelList.size() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        channelTabs.setupWithViewPager(mViewPager);
        sViewPager = mViewPager;
        return view;
    }

    private ArrayList<String> getChannelList() {
        ArrayList<String> channelList = null;
        if (getArguments() != null) {
            channelList = getArguments().getStringArrayList(TVMainFragment.ChannelListKey);
        }
        return channelList != null ? channelList : new ArrayList<String>();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTvController.startRecordingTvViewedTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        mTvController.stopRecordingTvViewedTime();
        mTvController.publishTvViewedTime();
    }

    @Override
    public void onDestroyView() {
        if (sViewPager == mViewPager) {
            sViewPager = null;
        }
        super.onDestroyView();
    }

    /**
     * Turns swiping between the channels on or off, e.g. off while a player fills the screen.
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        if (sViewPager != null) {
            sViewPager.setPagingEnabled(pagingEnabled);
        }
    }

    /**
     * Takes the player of the channel on screen out of full screen.
     */
    public void changeTvToNormalState() {
        if (sViewPager != null && sViewPager.getAdapter() != null) {
            Fragment fragment = ((ViewPagerAdapter) sViewPager.getAdapter()).getFragment(sViewPager.getCurrentItem());
            if (fragment instanceof TvFragment) {
                ((TvFragment) fragment).changeTvToNormalState();
            }
        }
    }
}
