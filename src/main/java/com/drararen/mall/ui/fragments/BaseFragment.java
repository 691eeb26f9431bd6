/*
 * Base for the app's fragments. onAttach keeps the host activity and the application, cast to
 * SCJApplication, and the helpers below rely on that activity, so they work only after attachment.
 * Subclasses supply the screen name used for view tracking and the tag used for error logging.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.utils.LogUtil;

public abstract class BaseFragment extends Fragment{

	protected Activity mActivity;
	private SCJApplication mApp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mApp = (SCJApplication) mActivity.getApplication();
	}
	
	protected String getResourceString(int id) {
		return mActivity.getResources().getString(id);
	}

	protected void updateOnUi(final Runnable task) {
		mActivity.runOnUiThread(task);
	}
	
	protected void trackView() {
		TrackingFeature.getInstance().sendViewEvent(getScreenName());
	}
	
	public void logException(String message, Exception ex) {
		// A null message falls back to the exception's class name, so a java.io.IOException is
		// logged under "java.io.IOException".
		if (message == null) {
			message = ex.getClass().getName();
		}
		LogUtil.getInstance().logE(getLogTag(), message, ex);
	}
	
	protected abstract String getScreenName();

	protected abstract String getLogTag();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
