/*
 * Selects which IConfiguration (server URLs and flags) the app uses, keeping the chosen
 * ConfigTypes value and a cached configuration in static fields. loadConfiguration resolves the
 * type, reading the stored preference only when the current type is not PRODUCTION, and then
 * rebuilds the cached configuration. getCurrentConfiguration builds one lazily if none has been
 * loaded yet. storeNewConfigType only persists a name, which takes effect on a later
 * loadConfiguration.
 */
package com.drararen.mall.application;

import android.text.TextUtils;

import com.drararen.mall.storage.database.SharedPreferenceKeyValueTable;

public class AppConfig {
    private static final String KEY_CONFIG_TYPE = "debug_config_type";
    private static ConfigTypes sConfigType = ConfigTypes.PRODUCTION;
    private static IConfiguration sCurrentConfig = null;

    public static ConfigTypes getCurrentConfigType() {
        return sConfigType;
    }

    public static IConfiguration getCurrentConfiguration() {
        if (null == sCurrentConfig) {
            sCurrentConfig = getConfigForType(sConfigType);
        }

        return sCurrentConfig;
    }

    public static void loadConfiguration() {
        if(!ConfigTypes.PRODUCTION.equals(sConfigType)) {
            sConfigType = getStoredConfigType();
        }
        setCurrentConfig(sConfigType);
    }

    public static void storeNewConfigType(ConfigTypes configType) {
        SharedPreferenceKeyValueTable keyValueTable = SCJApplication.getSharedPreferencesTable();
        keyValueTable.put(KEY_CONFIG_TYPE, configType.name());
    }

    private static IConfiguration getConfigForType(ConfigTypes configType) {
        IConfiguration config;

        switch (configType) {
            case PRODUCTION:
                config = new ProductionConfig();
                break;
            case PRODUCTION_TEST:
                config = new TestProductionConfig();
                break;
            case QA:
                config = new QAConfig();
                break;
            case DEVELOPMENT:
                config = new DeveloperConfig();
                break;
            // DEV37 has no case of its own, so it lands here and gets a ProductionConfig.
            default:
                config = new ProductionConfig();
        }
        return config;
    }

    private static ConfigTypes getStoredConfigType() {
        String storedConfig = SCJApplication.getSharedPreferencesTable().get(KEY_CONFIG_TYPE);

        // A null or empty stored value keeps the current type. A non-empty name that matches no
        // constant makes valueOf throw IllegalArgumentException.
        return TextUtils.isEmpty(storedConfig) ? sConfigType : ConfigTypes.valueOf(storedConfig);
    }

    private static void setCurrentConfig(ConfigTypes configType) {
        sConfigType = configType;
        sCurrentConfig = getConfigForType(sConfigType);
    }

    public static boolean isDebugMode() {
        return sConfigType != ConfigTypes.PRODUCTION;
    }
}
