/*
 * Holds process-wide device facts and lazily built helpers in static fields, behind a singleton
 * created from the first Context passed to getInstance. Construction sets the store type to
 * GOOGLE, initializes UiHelper, resolves a device id and reads the app version name. The
 * network-state manager, store manager and user-detail object are each created on first request.
 * getUserManager builds its object from the store manager's SQL key-value table, creating the
 * store manager if needed.
 */
package com.drararen.mall.application;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.drararen.mall.common.DeviceStoreType;
import com.drararen.mall.common.NetworkStateManager;
import com.drararen.mall.storage.database.DeviceUserDetail;
import com.drararen.mall.storage.filesystem.StoreManager;
import com.drararen.mall.utils.UiHelper;

public class Device {

    private static NetworkStateManager mNetworkStateManager;
    private static StoreManager mStoreManager;
    private static Context mContext;
    private static Device mInstance;
    private static String mAppVersionName;
    private static String sDeviceId;
    private static DeviceStoreType mStoreType;
    private static DeviceUserDetail mDeviceUserDetail;

    private Device(Context context) {
        mContext = context;
        sDeviceId = "";
        mStoreType = DeviceStoreType.GOOGLE;
        UiHelper.init(mContext);
        initDeviceDetails();
    }

    /**
     * Later calls return the existing instance and ignore their Context, so mContext from the
     * first call is the one every lazily created helper receives.
     */
    public static Device getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Device(context);
        }

        return mInstance;
    }

    NetworkStateManager getNetworkStateManager() {
        if (mNetworkStateManager == null) {
            mNetworkStateManager = new NetworkStateManager(mContext);
        }
        return mNetworkStateManager;
    }

    StoreManager getStoreManager() {
        if (mStoreManager == null) {
            mStoreManager = new StoreManager(mContext);
        }
        return mStoreManager;
    }

    public String getAppVersionName() {
        return mAppVersionName;
    }

    public String getDeviceId() {
        return sDeviceId;
    }

    DeviceStoreType getDeviceStore() {
        return mStoreType;
    }

    public void setDeviceStore(DeviceStoreType deviceStoreType) {
        mStoreType = deviceStoreType;
    }

    public DeviceUserDetail getUserManager() {
        if (mDeviceUserDetail == null) {
            mDeviceUserDetail = new DeviceUserDetail(getStoreManager().getDatabase().getSqlKeyValueTable());
        }
        return mDeviceUserDetail;
    }

    private void initDeviceDetails() {
        final TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // With READ_PHONE_STATE granted, the telephony device id is used; otherwise ANDROID_ID
        // from secure settings is used.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            sDeviceId = telephonyManager.getDeviceId();
        } else {
            sDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // getDeviceId may return null, in which case ANDROID_ID is read instead.
        if (sDeviceId == null) {
            sDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        initAppVersion();
    }

    private void initAppVersion() {
        try {
            // Reads versionName for this package. If the package is not found, the version becomes
            // empty text rather than null.
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mAppVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mAppVersionName = "";
        }
    }
}
