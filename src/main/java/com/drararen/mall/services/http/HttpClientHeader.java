/*
 * Builds the request headers sent with app HTTP calls, combining data from the injected Device,
 * fixed encoding and content-type values, and values read from stores on SCJApplication. Each call
 * to getApplicationHeaders fills a new HashMap, so a caller can change the map it gets without
 * affecting later calls. Most headers are always sent, while the logging, install-referrer and
 * market-platform headers are added only when their condition holds.
 */
package com.drararen.mall.services.http;

import android.os.Build;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.Device;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.common.DatabaseKeyValueKeys;

import java.util.HashMap;
import java.util.Map;

public class HttpClientHeader {

    public static final String MARKET_PLATFORM = "X-HS18-App-Sub-Platform";
    public static final String MARKET_PLATFORM_NONE = "";

    private static final String VALUE_ENCODING_FORMAT = "UTF-8";
    private static final String VALUE_CONTENT_TYPE = "application/x-www-form-urlencoded;charset=UTF-8";
    private static final String VALUE_BRAND = "SCJ";

    private final String KEY_DEVICE_ID = "X-HS18-App-ID";
    private final String KEY_APP_VER_NO = "X-HS18-App-Version";
    private String KEY_DEVICE_VERSION = "X-HS18-Device-Version";
    private static final String KEY_CONTENT_TYPE = "Content-Type";
    private static final String KEY_ENCODING_FORMAT = "Accept-Charset";
    private final String KEY_INSTALL_REFERRER = "X-HS18-Install-Referrer";
    private final String KEY_SERVER_LOGGING = "X-HS18-Logging";
    private final String KEY_PLATFORM_TYPE = "X-HS18-App-Platform";
    private String KEY_BRAND = "brand";

    private final String VALUE_SERVER_LOGGING = "nO_logGiNg";
    private String VALUE_PLATFORM_TYPE = "androidAppSCJ";
    private final Device mDevice;


    public HttpClientHeader(Device device) {
        mDevice = device;
    }


    /**
     * Every value is read again on each call, so a changed auth value, referrer or preference
     * shows up in the next map built.
     */
    public Map<String, String> getApplicationHeaders() {
        Map<String, String> appHeaders = new HashMap<>();
        appHeaders.put(KEY_DEVICE_ID, mDevice.getDeviceId());
        appHeaders.put(KEY_APP_VER_NO, mDevice.getAppVersionName());
        appHeaders.put(KEY_DEVICE_VERSION, String.valueOf(Build.VERSION.SDK_INT));
        appHeaders.put(KEY_ENCODING_FORMAT, VALUE_ENCODING_FORMAT);
        appHeaders.put(KEY_CONTENT_TYPE, VALUE_CONTENT_TYPE);
        // Stored app auth value, sent under its own key name
        String authApp = SCJApplication.getKeyValueTable().get(DatabaseKeyValueKeys.hs18_auth_app.name(), "");
        appHeaders.put(DatabaseKeyValueKeys.hs18_auth_app.name(),authApp);
        //DisableServerLogging
        if (AppConfig.getCurrentConfiguration().isServerLoggingDisabled())
            appHeaders.put(KEY_SERVER_LOGGING, VALUE_SERVER_LOGGING);
        //isTab
        if (SCJApplication.isMobileDevice()) {
            // The field is overwritten on every call, so its initial value never reaches a map;
            // mobile devices get this value and all others get the tablet value.
            VALUE_PLATFORM_TYPE = "androidAppSCJ";
        } else {
            VALUE_PLATFORM_TYPE = "androidTabAppSCJ";
        }
        appHeaders.put(KEY_PLATFORM_TYPE, VALUE_PLATFORM_TYPE);
        appHeaders.put(KEY_BRAND, VALUE_BRAND);
        // An empty referrer leaves the key out rather than sending an empty header.
        if(SCJApplication.getInstallReferrer().length() > 0)
            appHeaders.put(KEY_INSTALL_REFERRER, SCJApplication.getInstallReferrer());
        //Adding marketing platform information to the header
        String marketPlatformValue = SCJApplication.getSharedPreferencesTable().get(MARKET_PLATFORM);
        // The preference is stored under the same name as the header key, and an empty stored
        // value leaves the header out, as with the referrer.
        if (marketPlatformValue.length() > 0)
            appHeaders.put(MARKET_PLATFORM, marketPlatformValue);
        return appHeaders;
    }

}
