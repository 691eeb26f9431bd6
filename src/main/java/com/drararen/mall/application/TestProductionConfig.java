/*
 * Production endpoints with a different analytics ID, logging turned on and server logging
 * reported as disabled.
 */
package com.drararen.mall.application;

public class TestProductionConfig extends ProductionConfig {

    public static final String GA_TACKING_ID = "UA-XXXXXXXX-9";

    @Override
    public String getGATrackingId() {
        return GA_TACKING_ID;
    }

    @Override
    public boolean isLoggingEnabled() {
        return true;
    }

    @Override
    public boolean isServerLoggingDisabled() {
        return true;
    }

}
