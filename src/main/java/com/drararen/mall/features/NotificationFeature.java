/*
 * Stores the GCM registration outcome in the app's key-value table, so a token is sent to the
 * server only until one registration has succeeded. It also exposes the AppNotifier built on the
 * same table.
 */
package com.drararen.mall.features;

import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.notifications.AppNotifier;
import com.drararen.mall.services.NotificationService;
import com.drararen.mall.storage.database.SqlKeyValueTable;

/**
 * This class is responsible to manage Notification Related features.
 */
public class NotificationFeature {

    private AppNotifier mAppNotifier;
    private static NotificationFeature sInstance;
    private final String GCM_REGISTER_TOKEN_FLAG = "gcmRegisterTokenValue";
    private final SqlKeyValueTable mKeyValueTable;

    public static NotificationFeature getInstance(){
        if(sInstance == null){
            sInstance = new NotificationFeature();
        }

        return sInstance;
    }

    private NotificationFeature() {
        mKeyValueTable = SCJApplication.getKeyValueTable();

        mAppNotifier = new AppNotifier(SCJApplication.getInstance(), mKeyValueTable);
    }

    public AppNotifier getAppNotifier() {
        return mAppNotifier;
    }

    public boolean registerGCMToken(String registrationId){

        // A stored "true", in any letter case, skips the network call and reports success; any
        // other value leads to a new attempt.
        if(mKeyValueTable.get(GCM_REGISTER_TOKEN_FLAG).toLowerCase().equals("true")) {
            return true;
        }

        boolean success = NotificationService.getInstance().registerGCMToken(registrationId);
        // Stores the outcome either way, so a failed attempt is retried on the next call.
        mKeyValueTable.set(GCM_REGISTER_TOKEN_FLAG, String.valueOf(success));
        return success;
    }

    public void setGCMTokenFlag(boolean isRegistered){
        mKeyValueTable.set(GCM_REGISTER_TOKEN_FLAG,String.valueOf(isRegistered));
    }
}
