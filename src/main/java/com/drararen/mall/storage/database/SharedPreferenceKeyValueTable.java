package com.drararen.mall.storage.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in a private shared preferences file; every instance reads and writes the
 * same file, so a value put through one instance is seen by all others.
 */
public class SharedPreferenceKeyValueTable {
    private static final String mPreferencesName = "SCJ_Key_Value_Preferences";
    private final SharedPreferences mSharedPreferences;

    public SharedPreferenceKeyValueTable(Context context) {
        mSharedPreferences = context.getSharedPreferences(mPreferencesName, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Gives "" for a key never put; a value put as a boolean comes back as "true" or "false".
     */
    public String get(String key) {
        // getAll returns any stored type, so values put with other typed setters also come back as
        // text.
        Object value = mSharedPreferences.getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background; other instances see the new value at once.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
