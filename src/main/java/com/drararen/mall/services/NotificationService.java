package com.drararen.mall.services;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;

import java.util.HashMap;

/**
 * Notification Service
 * <p/>
 * Wrapper service class for handling notification activities specific to the Application.
 * <p/>
 * Provides information interface to interact with the notification service of the application
 * <p/>
 */
public class NotificationService {

    private final IConfiguration mConfiguration = AppConfig.getCurrentConfiguration();
    private final HttpService mHttpService;
    private static NotificationService sInstance;

    public static NotificationService getInstance() {
        if (null == sInstance) {
            sInstance = new NotificationService();
        }

        return sInstance;
    }

    private NotificationService() {
        mHttpService = HttpService.getInstance();
    }

    /*
     * ======================= Sync =======================
     */

    /**
     * Send to the server the GCM token received for the current Device.
     */
    public boolean registerGCMToken(String gcmToken) {

        boolean result = false;

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("token", gcmToken);

        HttpResponse response = mHttpService.post(mConfiguration.getRegisterGCMTokenUrl(), dataMap);

        // Success needs an OKAY status and a body containing "success" in any letter case.
        if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
            String serverResponse = response.getResponseBody().toLowerCase();

            result = serverResponse.contains("success");
        } else {
            result = false;
        }

        return result;

    }

}
