/*
 * Base for fragments that only HomeActivity may host: attaching to any other activity throws, and
 * every resume tells the host which type of fragment is now current.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;

import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.controllers.HomeHelper;

public abstract class BaseHomeFragment extends BaseFragment {
	protected HomeActivity mHomeActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof HomeActivity == false) {
			throw new IllegalArgumentException(
					"BaseFragment can only be used by HomeActivity.");
		}

		mHomeActivity = (HomeActivity) activity;
	}

	@Override
	public void onResume() {
		// This is reported on every resume, so returning to a fragment updates the host's current
		// type again.
		mHomeActivity.setCurrentFragment(getType());
		super.onResume();
	}

	protected abstract HomeHelper.FragmentType getType();
}
