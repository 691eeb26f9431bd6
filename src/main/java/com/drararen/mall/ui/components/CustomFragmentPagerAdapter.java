/*
 * Pages through a fixed list of fragments with a matching list of titles. With four or more
 * fragments it reports Integer.MAX_VALUE pages and reduces every position modulo the list size, so
 * swiping wraps around without end. With fewer than four it behaves as an ordinary finite pager.
 * saveState returns null, so fragment state is not kept across saves.
 */
package com.drararen.mall.ui.components;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class CustomFragmentPagerAdapter extends FragmentStatePagerAdapter
{
	private List<Fragment> mFragments;
	/**
	 * Indexed by the same reduced position as the fragments, so it needs at least as many entries
	 * as the fragment list.
	 */
	private final List<String> mTitleList;
	
	
	public CustomFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
		super(fm);
		mFragments=fragmentList;
		mTitleList=titleList;
	}

	public int getFragmentSizeCount() {
		return mFragments.size();
	}

	/**
	 * Returning null here, so that the Fragments' state is not saved.
	 */
	@Override
	public Parcelable saveState()
	{
		return null;	
	}
	
    @Override
    public Fragment getItem(int position) {
        // Positions wrap by modulo; with 4 fragments, position 9 maps to 9 % 4 = 1. The fragment
        // list must not be empty, or the modulo throws ArithmeticException.
        final int vPos = position % mFragments.size();
        return mFragments.get(vPos);
    }

    @Override
    public int getCount() {
        // Below four fragments the real size is returned, so no wrapping occurs and only the plain
        // indices 0 to size-1 are ever requested.
        return mFragments.size()<4? mFragments.size(): Integer.MAX_VALUE;
    }

	@Override
	public CharSequence getPageTitle(int position) 
	{
		final int vPos = position % mFragments.size();
		return mTitleList.get(vPos);
	}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int vPos = position % mFragments.size();
        // The reduced position is passed to the base class, so the base class tracks pages by
        // their place in the fragment list and not by the virtual position.
        return super.instantiateItem(container, vPos);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final int vPos = position % mFragments.size();
        super.destroyItem(container, vPos, object);
    }	
}
