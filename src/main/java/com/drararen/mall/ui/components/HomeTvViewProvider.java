/*
 * Builds the live TV tile of the home page. The constructor takes the channel-deal list stored
 * under LIVE_TV in the home data, inflates the layout, and fills a ViewPager with one channel
 * fragment and one tab title per deal. prepare then links the tabs to the pager and hides them
 * when there are fewer than two deals. The channel list is static, so every instance shares it,
 * and getChannelDeal reads it.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drararen.mall.R;
import com.drararen.mall.entities.ChannelsDeal;
import com.drararen.mall.entities.TvChannelData;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.HomeAdapter;
import com.drararen.mall.ui.adapters.ViewPagerAdapter;
import com.drararen.mall.ui.fragments.HomeLiveTvFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeTvViewProvider implements HomePageViewProvider{
    private Activity mActivity;
    private ViewGroup mContainer;
    private TabLayout mLiveTvTabs;
    private ViewPager mViewPager;
    /**
     * Static and replaced by every constructor call, so it always holds the latest home data. If
     * the map has no LIVE_TV entry it becomes null, and the later size() calls throw.
     */
    private static List<ChannelsDeal> mChannelDeals = new ArrayList<ChannelsDeal>();
    public static boolean mExpanded;
	public HomeTvViewProvider(Activity activity, HashMap<HomeAdapter.viewTileType,Object> homePageData, ViewGroup parent){
        mActivity = activity;

        mChannelDeals = (List<ChannelsDeal>) homePageData.get(HomeAdapter.viewTileType.LIVE_TV);
        // Inflated without attaching, so the parent only supplies layout parameters and the caller
        // adds the view through getView.
        mContainer = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.home_tv_on_air, parent,false);
        mLiveTvTabs = (TabLayout) mContainer.findViewById(R.id.home_tv_tabs);
        mViewPager = (ViewPager) mContainer.findViewById(R.id.home_tv_viewpager);

        setupTvPager(mViewPager);
    }

    @Override
    public View getView() {
        return mContainer;
    }

    @Override
    public void prepare() {
        mLiveTvTabs.setupWithViewPager(mViewPager);
        if(mChannelDeals.size() < 2) {
            mLiveTvTabs.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Left empty, so a tile that has been built does not change when new home data arrives.
     */
    @Override
    public void updateView(HashMap<HomeAdapter.viewTileType,Object> homePageData) {
	}
    

	private void setupTvPager(ViewPager viewPager) {
		List<String> categoryTitleList = getFragmentTitleList();
		List<Fragment> currentFragmentList = getFragmentList();
		// The activity must be a HomeActivity, because the pager uses that activity's support
		// fragment manager and the cast fails otherwise.
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				((HomeActivity) mActivity).getSupportFragmentManager(),
				currentFragmentList, categoryTitleList);
		viewPager.setAdapter(adapter);
	}
	
	private List<Fragment> getFragmentList() {

		List<Fragment> currentFragmentList = new ArrayList<Fragment>();
		boolean mTitleFlag = true;
		if(mChannelDeals.size() > 1)
            mTitleFlag = false;
        // Fragments and titles are both built by walking the same list in the same order, so
        // fragment i always goes with title i.
        for (ChannelsDeal curChannelDeal : mChannelDeals)
		{
			currentFragmentList.add(getHomeTvFragment(curChannelDeal.getChannel(), mTitleFlag, curChannelDeal.getDisplayLabel()));
		}
		return currentFragmentList;
	}

	private HomeLiveTvFragment getHomeTvFragment(String channelStr, boolean isTitleShown, String titleStr) {
		HomeLiveTvFragment homeLiveTvFragment = new HomeLiveTvFragment();
		Bundle bundle = new Bundle();
		// Only the channel reaches the fragment, through the "channel" argument key.
		bundle.putString("channel",channelStr);
		homeLiveTvFragment.setArguments(bundle);
		return homeLiveTvFragment;
	}

	private List<String> getFragmentTitleList() {

		List<String> categoryTitleList = new ArrayList<String>();
		for (ChannelsDeal curChannelDeal : mChannelDeals)
		{
			categoryTitleList.add(curChannelDeal.getDisplayLabel());
		}
		return categoryTitleList;
	}

	/**
	 * Returns the shared list when it is non-empty, and otherwise falls back to the channel data
	 * cached by StartupFeature.
	 */
	public static List<ChannelsDeal> getChannelDeal()
	{
		if((mChannelDeals != null) && (mChannelDeals.size() > 0))
		{
			return mChannelDeals;
		}
		else {
			TvChannelData  tvChannelData = StartupFeature.getInstance().getCachedData().getChannelDataList();
			List<ChannelsDeal> curChannelDeal = tvChannelData.getChannelsDeal();
			return curChannelDeal;
		}
	}
}
