package com.drararen.mall.tv;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drararen.mall.R;
import com.drararen.mall.ui.adapters.ViewPagerAdapter;
import com.drararen.mall.ui.components.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * "Recently aired" page of TVMainFragment when there are several channels: one tab per channel
 * from the TVMainFragment.ChannelListKey argument, each showing that channel's past products in a
 * TVScheduleFragment.
 */
public class TvRecentlyAiredFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tv_fragment_recently_aired, container, false);
        CustomViewPager viewPager = (CustomViewPager) view.findViewById(R.id.tv_recently_aired_pager);
        TabLayout channelTabs = (TabLayout) view.findViewById(R.id.tv_recently_aired_tabs);

        List<String> channelList = null;
        if (getArguments() != null) {
            channelList = getArguments().getStringArrayList(TVMainFragment.ChannelListKey);
        }
        if (channelList == null) {
            channelList = new ArrayList<>();
        }
        List<Fragment> fragmentList = new ArrayList<>();
        for (String channelName : channelList) {
            TVScheduleFragment scheduleFragment = new TVScheduleFragment();
            Bundle bundle = new Bundle();
            bundle.putString(TVMainFragment.ChannelTypeKey, channelName);
            scheduleFragment.setArguments(bundle);
            fragmentList.add(scheduleFragment);
        }
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragmentList, channelList));
        channelTabs.setTabMode(channelList.size() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        channelTabs.setupWithViewPager(viewPager);
        return view;
    }
}
