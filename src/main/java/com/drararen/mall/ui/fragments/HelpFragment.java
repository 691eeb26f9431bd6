/*
 * Shows the help screens in a pager, with a gallery of index icons below it whose highlighted icon
 * follows the selected page. The fragment is retained across configuration changes. The back
 * button of the shared full-screen layout is hidden.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.drararen.mall.R;
import com.drararen.mall.ui.adapters.GalleryProductIndexAdapter;
import com.drararen.mall.ui.adapters.HelpScreenAdapter;

public class HelpFragment extends Fragment implements
		ViewPager.OnPageChangeListener {

	private View mFragmentView;
	private Gallery mIconGallery;
	private Activity mActivity;
	private int mHelpScreenCount;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Retain this fragment across configuration changes. This method can be
		// called while the fragment is attached to its activity.
		setRetainInstance(true);
		mFragmentView = inflater.inflate(R.layout.full_screen_gallery,
				container, false);

		mIconGallery = (Gallery) mFragmentView.findViewById(R.id.fs_product_image_gallery_icon);
		mIconGallery.setVisibility(View.VISIBLE);
	
		
		HelpScreenAdapter helpScreenAdapter = new HelpScreenAdapter(getActivity());
		ViewPager viewPager = (ViewPager) mFragmentView.findViewById(R.id.fullScreen_image_pager);
		viewPager.setAdapter(helpScreenAdapter);
		viewPager.setOnPageChangeListener(this);	
		// The icon count is read from the pager adapter after this call, so the indicator has one
		// icon per help screen.
		helpScreenAdapter.notifyDataSetChanged();

		mHelpScreenCount = helpScreenAdapter.getCount();
		// Starts with index 0 highlighted, matching the pager's first page.
		GalleryProductIndexAdapter galleryIconAdapter = new GalleryProductIndexAdapter(
				mActivity, mHelpScreenCount, 0);
		mIconGallery.setAdapter(galleryIconAdapter);

		mFragmentView.findViewById(R.id.fs_back_button).setVisibility(
				View.GONE);

		return mFragmentView;
	}

	/**
	 * Scroll state and offsets are not needed; only the page selection changes the indicator.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Rebuild the page indicator so the selected page is highlighted
		GalleryProductIndexAdapter galleryIconAdapter = new GalleryProductIndexAdapter(
				mActivity, mHelpScreenCount, index);
		// A new adapter is set for each page change, with the same count and the new index, e.g.
		// moving to page 2 of 4 builds an adapter with count 4 and index 2.
		mIconGallery.setAdapter(galleryIconAdapter);

	}

}
