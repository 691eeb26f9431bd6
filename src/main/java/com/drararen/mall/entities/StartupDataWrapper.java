/*
 * Wraps the startup response: Gson puts the responseData object into startUpDetails and the
 * updateVersionMsg object into appVersionStatus.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class StartupDataWrapper extends BaseEntity {
    /**
     * Both fields start as new instances, so when a key is absent the getters still return an
     * object; setAppVersionStatus can replace the notice afterwards.
     */
    @SerializedName("responseData")
    private StartUpDetails startUpDetails = new StartUpDetails();
    @SerializedName("updateVersionMsg")
    private AppVersionStatus appVersionStatus = new AppVersionStatus();

    public StartUpDetails getStartUpDetails() {
        return startUpDetails;
    }

    public AppVersionStatus getAppVersionStatus() {
        return appVersionStatus;
    }

    public void setAppVersionStatus(AppVersionStatus appStatus) {
        appVersionStatus = appStatus;
    }

}
