/*
 * Android Application subclass that sets up the device object, analytics subscriber, push
 * registration and image library on the main thread in onCreate. It then finishes configuration on
 * a background thread and releases every queued ready callback. Static accessors reach storage
 * tables, the file system and network state through the single instance, so they need onCreate to
 * have run.
 */
package com.drararen.mall.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drararen.mall.analytics.EventPublisher;
import com.drararen.mall.analytics.TrackingSubscriber;
import com.drararen.mall.common.DeviceStoreType;
import com.drararen.mall.common.NetworkStateManager;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.notifications.PushRegistration;
import com.drararen.mall.storage.database.RecentProductTable;
import com.drararen.mall.storage.database.RecentlySearchedTable;
import com.drararen.mall.storage.database.SharedPreferenceKeyValueTable;
import com.drararen.mall.storage.database.SqlKeyValueTable;
import com.drararen.mall.storage.filesystem.FileSystem;
import com.drararen.mall.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Global application context. This class is initialized very early in the application life cycle.
 * The application still provides weak contracts when it comes to initialization of global
 * and static variables. To counter this, classes can attach callbacks to the SCJApplication
 * object. Whenever all application level variables are initialized these callbacks will
 * be called. By the time all such callbacks are completed it is safe to assume that
 * the application is ready to be used.
 */
public class SCJApplication extends Application {

    public static final String ACTION_STARTUP = "com.hs18.application.HS18Application.ACTION_STARTUP";

    /**
     * Set first thing in onCreate; every static accessor below dereferences it through
     * getInstance.
     */
    private static SCJApplication sInstance;
    private Device mDevice;

    // App version
    private String mAppVersion; 
    
    /**
     * Defaults to MOBILE until setDeviceType changes it; isMobileDevice compares against it.
     */
    private static DeviceUtils.DeviceType sDeviceType = DeviceUtils.DeviceType.MOBILE;

    // Install referrer
    private static String sInstallReferrer = "";

    /**
     * Written only by fireCallbacks inside the sCallbacks lock; attachCallback reads it under the
     * same lock to decide whether to queue or run.
     */
    public static boolean sAppReady = false;
    /**
     * Values below 1 mean going to background, exactly 1 means foreground, and 2 or more satisfies
     * neither check.
     */
    public static int sSessionDepth = 0;

    public static interface AppReadyCallBack {
        public void onReady();
    }
    /**
     * Holds callbacks attached before the app became ready, and also serves as the lock guarding
     * sAppReady.
     */
    private static final List<AppReadyCallBack> sCallbacks = new ArrayList<AppReadyCallBack>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mDevice = Device.getInstance(this);
        EventPublisher.getInstance().register(new TrackingSubscriber());
        new PushRegistration().registerPush(this);

        VolleyLib.init(this);

        // onCreate returns before this thread finishes, which is why code that needs configuration
        // waits for the ready callbacks.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                appInit();
            }
        });

        t.setName("AppInitializer");
        t.start();
    }

    /**
     * Callbacks fire last, so listeners see the loaded configuration and the version name.
     */
    private void appInit() {
        AppConfig.loadConfiguration();     
        AppConfig.getCurrentConfiguration(); 
        // Writes an empty sub-platform value to shared preferences on each start, overwriting any
        // earlier value.
        setMarketConfig("");
        initVersion();
        fireCallbacks();
    }

    public static SCJApplication getInstance() {
        return sInstance;
    }

    public Device getDevice() {
        return mDevice;
    }
    
    public String getVersion() {
        return mAppVersion;
    }

    // Application level callbacks
    public void attachCallback(AppReadyCallBack callback) {
        // Checking sAppReady and queueing under one lock means a callback is never queued after
        // the queue has been drained; a ready app runs it at once on the caller's thread.
        synchronized(sCallbacks) {
            if (sAppReady) {
                callback.onReady();
            } else {
                sCallbacks.add(callback);
            }
        }
    }

    private void fireCallbacks() {
        synchronized(sCallbacks) {
            // The index loop rereads size, so a callback that attaches another from inside onReady
            // on this thread (the lock is reentrant) has that one run in the same pass.
            for (int i = 0; i < sCallbacks.size(); i++) {
                sCallbacks.get(i).onReady();
            }
            // Set only after all queued callbacks return, so they all run on the AppInitializer
            // thread.
            sAppReady = true;
            sCallbacks.clear();
        }
    }

    private void initVersion() {
        String version = "";

        // If the package lookup fails, the version stays an empty string.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) { }

        mAppVersion = version;
    }

    private void setMarketConfig(String subPlatform) {
        SharedPreferences db = getDevice().getStoreManager().getDatabase().getSharedPreferenceKeyValueTable().getSharedPreferences();
        SharedPreferences.Editor edit = db.edit();

        edit.putString("X-HS18-App-Sub-Platform",subPlatform);
        edit.apply();
    }

    /**
     * Example: depth 0 gives true here and false in isAppInForeground; depth 2 gives false in
     * both.
     */
    public static boolean isAppGoingBackground() {
        return sSessionDepth < 1;
    }
    public static boolean isAppInForeground() {
        return sSessionDepth == 1;
    }

    public static void setInstallReferrer(String installReferrer) {
        sInstallReferrer = installReferrer;
    }

    public static String getInstallReferrer() {
        return sInstallReferrer;
    }

    /**
     * Like the other static accessors, this walks from the instance through Device, so it throws
     * NullPointerException if called before onCreate sets sInstance.
     */
    public static NetworkStateManager getNetworkStateManager() {
        return getInstance().getDevice().getNetworkStateManager();
    }

    public static DeviceStoreType getDeviceStoreType() {
        return getInstance().getDevice().getDeviceStore();
    }

    public static SqlKeyValueTable getKeyValueTable() {
        return getInstance().getDevice().getStoreManager().getDatabase().getSqlKeyValueTable();
    }

    public static SharedPreferenceKeyValueTable getSharedPreferencesTable() {
        return getInstance().getDevice().getStoreManager().getDatabase().getSharedPreferenceKeyValueTable();
    }

    public static void setDeviceType(DeviceUtils.DeviceType deviceType) {
        sDeviceType = deviceType;
    }

    public static boolean isMobileDevice() {
        return sDeviceType.equals(DeviceUtils.DeviceType.MOBILE);
    }

    public static FileSystem getFileSystem() {
        return getInstance().getDevice().getStoreManager().getFileSystem();
    }

    public static RecentProductTable getRecentProductTable() {
        return getInstance().getDevice().getStoreManager().getDatabase().getRecentProductTable();
    }
    
    public static RecentlySearchedTable getRecentlySearchedTable() {
        return getInstance().getDevice().getStoreManager().getDatabase().getRecentlySearchedTable();
    }
}
