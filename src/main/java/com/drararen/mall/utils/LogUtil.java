/*
 * Wraps android.util.Log behind one shared instance that prefixes each tag, so tag "Cart" logs as
 * "SCJ_Cart". Verbose, info and debug output appear only while the current AppConfig enables
 * logging; warnings and errors print regardless.
 */
package com.drararen.mall.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.drararen.mall.application.AppConfig;

import io.fabric.sdk.android.Fabric;

public class LogUtil {

	private static final String GLOBAL_TAG = "SCJ_";
	private static LogUtil sInstance;

	private LogUtil() {
	}

	/**
	 * The instance is created lazily on the first call, and the private constructor makes this the
	 * only way to get one.
	 */
	public static LogUtil getInstance() {
		if (null == sInstance) {
			sInstance = new LogUtil();
		}
		return sInstance;
	}

	public void logV(String tag, String message) {
		if(AppConfig.getCurrentConfiguration().isLoggingEnabled()){
			Log.v(GLOBAL_TAG + tag, message);	
		}
	}

	public void logI(String tag, String message) {
		if(AppConfig.getCurrentConfiguration().isLoggingEnabled()){
			Log.i(GLOBAL_TAG + tag, message);	
		}
	}

	public void logD(String tag, String message) {
		if(AppConfig.getCurrentConfiguration().isLoggingEnabled()){
			Log.d(GLOBAL_TAG + tag, message);
		}
	}

	public void logW(String tag, String message) {
		Log.w(GLOBAL_TAG + tag, message);
	}

	public void logE(String tag, String message) {
		Log.e(GLOBAL_TAG + tag, message);
	}

	/**
	 * The throwable also goes to Crashlytics once Fabric is initialized; calls made earlier still
	 * reach logcat.
	 */
	public void logE(String tag, String message, Throwable thr) {
		Log.e(GLOBAL_TAG + tag, message, thr);
		//Log the exception to crashlytics only if crashlytics has been initialized
		if (Fabric.isInitialized()) {
			Crashlytics.logException(thr);
		}
	}
}
