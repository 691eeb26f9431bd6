/*
 * Production settings for the app: the HTTP and HTTPS service URLs are built from fixed domains,
 * logging is off, crash reporting is on and server logging is not disabled.
 */
package com.drararen.mall.application;

public class ProductionConfig extends CommonConfig {

	private static final String BASE_HTTP_DOMAIN = "http://api.store.example/";
	private static final String BASE_HTTPS_DOMAIN = "https://api.store.example/";
	private static final String BASE_HTTP_URL = BASE_HTTP_DOMAIN + "services";
	private static final String BASE_HTTPS_URL = BASE_HTTPS_DOMAIN +"services/secure";

	public ProductionConfig() {
		// The same constant URLs are handed to the superclass and returned by the getter overrides
		// below.
		super(BASE_HTTP_URL, BASE_HTTPS_URL);
	}

	@Override
	public String getApiBaseUrl() {
		return BASE_HTTP_URL;
	}

	@Override
	public String getApiBaseHttpsUrl() {
		return BASE_HTTPS_URL;
	}

	@Override
	public boolean isLoggingEnabled() {
		return false;
	}

	@Override
	public String getGATrackingId() {
		return "UA-XXXXXXXX-7";
	}

	@Override
	public boolean isCrashReportingEnabled() {
		return true;
	}

	@Override
	public boolean isServerLoggingDisabled() {
		return false;
	}

    @Override
    public String getPayJSPUrl() {
        return BASE_HTTPS_DOMAIN + "/paymentprocessor";
    }

}
