/*
 * Wraps the app's default SharedPreferences with typed getters that fall back to defaults when
 * nothing is stored. Two values are also written back by this class: the startup-update flag
 * through its setter, and the TV button flash counter. shouldMakeTvButtonFlash is the only getter
 * that writes, counting down a stored number on each call.
 */
package com.drararen.mall.storage.filesystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.drararen.mall.R;

public class PreferencesProvider {

    public static final String NOTIFICATION_SOUND_PREFERENCE_KEY = "notification_sound_preference_key";
    public static final String NOTIFICATION_VIBRATE_PREFERENCE_KEY = "notification_vibrate_preference_key";
    public static final String NOTIFICATION_OFFER_PREFERENCE_KEY = "notification_offer_key";

    public static final String HELP_ACTIVITY_PREFERENCE_KEY = "preference_help_key";

    private static final String KEY_STARTUP_UPDATE_PENDING = "is_startup_update_pending";
    private static final String KEY_TV_BUTTON_FLSH_COUNT = "tv_button_flash_count";

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;

    public PreferencesProvider(Context context) {
        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * "-1" marks that no sound was chosen. In that case the system's default notification sound
     * URI is returned as a string.
     */
    public String getSoundPreference(){
        String lSoundUri = mSharedPreferences.getString(NOTIFICATION_SOUND_PREFERENCE_KEY,"-1");
        if(lSoundUri.equals("-1")){
            lSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
        }
        return lSoundUri;
    }

    public String getVibratePreference(){
        return mSharedPreferences.getString(NOTIFICATION_VIBRATE_PREFERENCE_KEY,
                mContext.getString(R.string.settings_notification_vibrate_option_silent));
    }

    /**
     * This reads the same key as getOfferNotificationPreference. If a boolean is stored there,
     * getString throws ClassCastException and the pager default from resources is returned
     * instead.
     */
    public String getSwitchHomePreference(){
        String lDefault = mContext.getString(R.string.settings_switch_home_option_pager);
        try {
            return mSharedPreferences.getString(NOTIFICATION_OFFER_PREFERENCE_KEY, lDefault);
        } catch (ClassCastException e) {
            return lDefault;
        }
    }

    /**
     * Returns true when nothing has been stored under the key.
     */
    public boolean getOfferNotificationPreference(){
        return mSharedPreferences.getBoolean(NOTIFICATION_OFFER_PREFERENCE_KEY, Boolean.TRUE);
    }

    /**
     * Reports true until setStartupUpdatePending(false) has been stored.
     */
    public boolean isStartupUpdatePending() {
        return mSharedPreferences.getBoolean(KEY_STARTUP_UPDATE_PENDING, true);
    }

    public void setStartupUpdatePending(boolean startupUpdatePending) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_STARTUP_UPDATE_PENDING, startupUpdatePending);
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so
        // the next read sees the new value.
        editor.apply();
    }

    /**
     * The counter starts at 5 when absent. Each call that sees a positive count stores count minus
     * one and returns true. So the first five calls return true (storing 4, 3, 2, 1, 0), and every
     * later call returns false without writing.
     */
    public boolean shouldMakeTvButtonFlash() {
        int counter = mSharedPreferences.getInt(KEY_TV_BUTTON_FLSH_COUNT, 5);
        if (counter > 0) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(KEY_TV_BUTTON_FLSH_COUNT, counter - 1);
            editor.apply();
        }
        return (counter > 0);
    }
}
