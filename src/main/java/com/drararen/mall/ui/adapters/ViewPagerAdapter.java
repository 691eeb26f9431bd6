package com.drararen.mall.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, each page titled by the entry at the same index of
 * the title list.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept here for the tag lookups and the forced transactions below.
     */
    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragmentList;
    private final List<String> mTitleList;

    public ViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList, List<String> titleList) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
        mFragmentList = fragmentList;
        // Both lists are kept by reference. The title list needs an entry for every fragment,
        // since getCount counts fragments only.
        mTitleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    /**
     * Returns the fragment shown at the position, or null for a position outside the list.
     */
    public Fragment getFragment(int position) {
        if (position < 0 || position >= mFragmentList.size()) {
            return null;
        }
        return mFragmentList.get(position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // What the fragment manager has pending (a screen replacing the one that holds this pager)
        // runs before the pages, which go into the pager that the manager finds by its id.
        mFragmentManager.executePendingTransactions();
        super.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page under this pager's tag whose view is in another pager of the same id (one built
        // before this one) gives way to this pager's own page.
        Fragment old = mFragmentManager.findFragmentByTag("android:switcher:" + container.getId() + ":" + getItemId(position));
        if (old != null && old.getView() != null && old.getView().getParent() != container) {
            mFragmentManager.beginTransaction().remove(old).commitAllowingStateLoss();
            // Run now so super.instantiateItem below no longer finds the removed fragment under
            // that tag.
            mFragmentManager.executePendingTransactions();
        }
        // The fragment manager may hand back a fragment it kept from before (after a state
        // restore) instead of calling getItem; the list is updated so getFragment returns the
        // instance that is really on screen.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The fragment list must therefore accept set. A fixed-size list from Arrays.asList does;
        // an unmodifiable one throws.
        mFragmentList.set(position, fragment);
        return fragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // A pager taken off the screen meanwhile gets no pages: the manager would not find it.
        if (container.getWindowToken() != null) {
            super.finishUpdate(container);
        }
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }
}
