/*
 * QA settings, like the production ones but pointing at a separate host on non-default ports, with
 * logging on and crash reporting off.
 */
package com.drararen.mall.application;

public class QAConfig extends CommonConfig {
	private static final String BASE_HTTP_DOMAIN = "http://qa-app.store.example:9090/";
	private static final String BASE_HTTPS_DOMAIN = "https://qa-app.store.example:9444/";
	private static final String BASE_HTTP_URL = BASE_HTTP_DOMAIN + "services";
	private static final String BASE_HTTPS_URL = BASE_HTTPS_DOMAIN+"services/secure";

	public QAConfig() {
		super(BASE_HTTP_URL, BASE_HTTPS_URL);
	}

	/**
	 * The given URLs go only to the superclass; getApiBaseUrl and getApiBaseHttpsUrl below still
	 * return the fixed QA constants whichever constructor ran.
	 */
	public QAConfig(String baseUrl, String baseHttpsUrl) {
		super(baseUrl, baseHttpsUrl);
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
		return true;
	}

	@Override
	public String getGATrackingId() {
		return "UA-XXXXXXXX-9";
	}

	@Override
	public boolean isCrashReportingEnabled() {
		return false;
	}

    @Override
    public String getPayJSPUrl() {
        return BASE_HTTPS_DOMAIN + "/paymentprocessor";
    }


}
