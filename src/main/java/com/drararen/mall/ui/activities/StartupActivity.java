package com.drararen.mall.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.GAConstants;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.constants.StringConstants;
import com.drararen.mall.entities.AppVersionStatus;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.notifications.PushMessage;
import com.drararen.mall.storage.database.SharedPreferenceKeyValueTable;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.IUpdateCallBack;
import com.drararen.mall.ui.components.AppInfoDialog;
import com.drararen.mall.ui.components.CustomAlertDialog;
import com.drararen.mall.ui.controllers.HomeConstants;
import com.drararen.mall.ui.controllers.StartupController;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.Map;

/**
 * The launcher. It stays on screen while StartupController serves the startup data (the disk
 * cache first, the server when there is no cache), applies the app-version status that
 * StartupFeature keeps and then opens HomeActivity with the start view that a notification, a push
 * payload or a deep link asked for. When nothing could be served it shows the reason and a retry
 * button. A cache that is due for a refresh is still served at once; HomeActivity refreshes it.
 */
public class StartupActivity extends AppCompatActivity {

    /**
     * True while the server blocks this app version (app-version status BLOCK). It stays true for
     * this version even when a later startup load no longer repeats the message, so the home
     * screen is not opened. The sign-in screens read it and clear it after a login.
     */
    public static boolean IS_FORCE_UPDATE = false;
    /**
     * True from the first start after installation until a sign-in or sign-up clears it; the
     * sign-in screen then shows no back arrow.
     */
    public static boolean IS_FRESH_APP_INSTALL = false;

    /**
     * Followed by the app version; holds "true" once that version was blocked.
     */
    private static final String FORCE_UPDATE_KEY = "force_update_app_version_";
    /**
     * Not tied to a version: it holds the last BLOCK message and is read only while the current
     * version's key says "true".
     */
    private static final String FORCE_UPDATE_MESSAGE_KEY = "force_update_message";
    private static final String PUSH_AGENT_KEY = "agent";
    private static final String PUSH_NAME_KEY = "name";
    private static final String PUSH_VALUE_KEY = "value";

    private View mProgressView;
    private TextView mStatusText;
    private Button mRetryButton;
    private StartupController mStartupController;
    /**
     * Set on the worker thread that serves the data, before the UI thread is asked to go on, so
     * that the refresh signal that may follow a served cache is not taken for a missing cache.
     */
    private volatile boolean mDataServed;
    /**
     * Used only on the UI thread; it keeps a second run of the home runnable from opening the home
     * screen twice.
     */
    private boolean mHomeOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_activity);
        mProgressView = findViewById(R.id.startup_progress);
        mStatusText = (TextView) findViewById(R.id.startup_status_text);
        mRetryButton = (Button) findViewById(R.id.startup_retry_button);
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry runs the whole load again, including the reset of mDataServed.
                loadStartupData();
            }
        });

        SCJApplication.setDeviceType(DeviceUtils.getDeviceType(this));
        // Only raised here; the sign-in screens lower it, so a second start in the same process
        // keeps the value the first one found.
        SharedPreferenceKeyValueTable preferences = new SharedPreferenceKeyValueTable(this);
        // A missing value parses as false, so a first start with no stored flag counts as a fresh
        // install.
        if (!Boolean.parseBoolean(preferences.get(StringConstants.IS_APP_LAUNCHED))) {
            IS_FRESH_APP_INSTALL = true;
            preferences.put(StringConstants.IS_APP_LAUNCHED, true);
        }

        // The configuration the services read is loaded by the application on a worker thread;
        // the callback runs at once when that is done already.
        SCJApplication.getInstance().attachCallback(mAppReadyCallback);
    }

    private SCJApplication.AppReadyCallBack mAppReadyCallback = new SCJApplication.AppReadyCallBack() {
        @Override
        public void onReady() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The notification event is sent once per start, before the first load; a
                    // retry does not send it again.
                    publishNotificationEvent();
                    loadStartupData();
                }
            });
        }
    };

    private void loadStartupData() {
        mRetryButton.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
        mStatusText.setText(R.string.startup_loading);
        // Reset on every load so that, after a failure, the update signal may fetch fresh data
        // again.
        mDataServed = false;
        if (mStartupController == null) {
            mStartupController = new StartupController();
        }
        mStartupController.getCachedData(mCachedDataCallback);
    }

    /**
     * StartupController reports on its worker thread: success when the cache was served, update
     * when fresh data is needed (no cache, or a cache due for a refresh).
     */
    private IUpdateCallBack<HomeItems, String, String> mCachedDataCallback = new IUpdateCallBack<HomeItems, String, String>() {
        @Override
        public void success(HomeItems homeItems) {
            mDataServed = true;
            runOnUiThread(mApplyVersionStatusRunnable);
        }

        @Override
        public void failure(String errorCode) {
            showFailure(errorCode);
        }

        @Override
        public void update(String url) {
            // A served cache is refreshed by HomeActivity, which asks the same shouldRefresh, so
            // only a missing cache is fetched here.
            if (!mDataServed) {
                mStartupController.updateData(mFreshDataCallback);
            }
        }
    };

    /**
     * Failure comes only when nothing was served, so the screen stays and offers a retry.
     */
    private ICallback<HomeItems, String> mFreshDataCallback = new ICallback<HomeItems, String>() {
        @Override
        public void success(HomeItems homeItems) {
            mDataServed = true;
            runOnUiThread(mApplyVersionStatusRunnable);
        }

        @Override
        public void failure(String errorCode) {
            showFailure(errorCode);
        }
    };

    private void showFailure(final String errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressView.setVisibility(View.GONE);
                mStatusText.setText(UiHelper.convertEntityStatusCodeToMsg(errorCode));
                mRetryButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private Runnable mApplyVersionStatusRunnable = new Runnable() {
        @Override
        public void run() {
            // The data can arrive after the user left; no dialog is shown over a finishing
            // activity.
            if (!isFinishing()) {
                applyAppVersionStatus();
            }
        }
    };

    /**
     * NONE opens the home screen at once; INFO, PROMO and ALERT ask first (AppInfoDialog); BLOCK
     * offers only the store. A version that was blocked once stays blocked: its message is kept
     * and shown again when the server's status no longer says BLOCK for it.
     */
    private void applyAppVersionStatus() {
        StartupFeature startupFeature = StartupFeature.getInstance();
        AppVersionStatus.AppVersionType versionStatus = startupFeature.getAppVersionStatus();
        SharedPreferenceKeyValueTable preferences = new SharedPreferenceKeyValueTable(this);
        String forceUpdateKey = FORCE_UPDATE_KEY + SCJApplication.getInstance().getVersion();
        // Only BLOCK writes the key, and nothing here clears it, so once a version is marked it
        // stays marked.
        if (versionStatus.equals(AppVersionStatus.AppVersionType.BLOCK)) {
            preferences.put(forceUpdateKey, true);
            preferences.put(FORCE_UPDATE_MESSAGE_KEY, startupFeature.getAppVersionMessage());
        }
        // The key holds the version, so a newly installed version finds no value and parses as
        // false.
        IS_FORCE_UPDATE = Boolean.parseBoolean(preferences.get(forceUpdateKey));

        mProgressView.setVisibility(View.GONE);
        // While the server still says BLOCK, AppInfoDialog shows the current status; the kept
        // message is used only once the server stops saying it.
        if (IS_FORCE_UPDATE && !versionStatus.equals(AppVersionStatus.AppVersionType.BLOCK)) {
            showForcedUpdateDialog(preferences.get(FORCE_UPDATE_MESSAGE_KEY));
        } else {
            AppInfoDialog appInfoDialog = new AppInfoDialog(this);
            appInfoDialog.setHomeRunnable(mOpenHomeRunnable);
            appInfoDialog.showAppInfoDialog();
        }
    }

    private void showForcedUpdateDialog(String message) {
        // The kept message can be empty when the server sent none; the built-in text is shown
        // instead.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.startup_force_update_message);
        }
        CustomAlertDialog dialog = new CustomAlertDialog(this, message);
        // The dialog cannot be dismissed, and its button opens the store without closing it, so
        // the home screen is never opened from here.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButtonText(getString(R.string.update));
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                storeIntent.setData(Uri.parse(DeviceUtils.getStoreUrl(SCJApplication.getDeviceStoreType())));
                startActivity(storeIntent);
            }
        });
        dialog.showDialog();
    }

    private Runnable mOpenHomeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHomeOpened || isFinishing()) {
                return;
            }
            mHomeOpened = true;
            startActivity(getHomeIntent());
            finish();
        }
    };

    /**
     * The start view goes on to HomeActivity: a push payload (its "agent" extra) names it through
     * PushMessage, a notification or NotificationBroadcastReceiver puts it as extras, and a deep
     * link (the intent's data) overrides both.
     */
    private Intent getHomeIntent() {
        Intent launchIntent = getIntent();
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // Without extras only a deep link can set the start view.
        Bundle extras = launchIntent.getExtras();
        if (extras != null) {
            String startViewName = launchIntent.getStringExtra(HomeConstants.EXTRA_START_VIEW_NAME);
            String startViewValue = launchIntent.getStringExtra(HomeConstants.EXTRA_START_VIEW_VALUE);
            // The push parameters replace the notification extras only when they name a view;
            // their value is then taken even when it is null.
            if (!TextUtils.isEmpty(extras.getString(PUSH_AGENT_KEY))) {
                Map<String, String> pushParameters = PushMessage.getPushNotificationParameters(launchIntent);
                if (pushParameters.get(PUSH_NAME_KEY) != null) {
                    startViewName = pushParameters.get(PUSH_NAME_KEY);
                    startViewValue = pushParameters.get(PUSH_VALUE_KEY);
                }
            }
            // A value is passed on only together with a name.
            if (startViewName != null) {
                homeIntent.putExtra(HomeConstants.EXTRA_START_VIEW_NAME, startViewName);
                homeIntent.putExtra(HomeConstants.EXTRA_START_VIEW_VALUE, startViewValue);
            }
        }
        // A deep link wins over both: its full data string becomes the start view value.
        if (launchIntent.getData() != null) {
            homeIntent.putExtra(HomeConstants.EXTRA_START_VIEW_NAME, HomeConstants.DEEP_LINKING_VIEW_NAME);
            homeIntent.putExtra(HomeConstants.EXTRA_START_VIEW_VALUE, launchIntent.getDataString());
            // No first-run help over the screen a deep link opens.
            StartupFeature.getInstance().setDeepLinkingView(true);
        }
        return homeIntent;
    }

    /**
     * A notification that opened the app carries its push type and text for analytics.
     */
    private void publishNotificationEvent() {
        String action = getIntent().getStringExtra(GAConstants.GA_A_NOTIFICATION_KEY);
        if (!TextUtils.isEmpty(action)) {
            String label = getIntent().getStringExtra(GAConstants.GA_L_NOTIFICATION_KEY);
            TrackingFeature.getInstance().publishGAEvent(GAConstants.GA_C_NOTIFICATION, action,
                    label == null ? "" : label, 0);
        }
    }
}
