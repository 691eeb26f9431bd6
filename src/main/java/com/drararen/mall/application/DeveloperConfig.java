/*
 * Supplies development-server base URLs to its QAConfig parent, and overrides the two API bases
 * and the payment URL to use the development domain.
 */
package com.drararen.mall.application;

public class DeveloperConfig extends QAConfig {

    private static final String BASE_DOMAIN_HTTP = "http://devapi.example/";
    private static final String BASE_DOMAIN_HTTPS = "https://devapi.example/";
    private static final String BASE_HTTP_URL = BASE_DOMAIN_HTTP + "services";
    private static final String BASE_HTTPS_URL = BASE_DOMAIN_HTTPS + "services" + "/secure";

    public DeveloperConfig() {
        super(BASE_HTTP_URL, BASE_HTTPS_URL);
    }

    /**
     * Lets a caller pass other bases to the parent, while getApiBaseUrl and getApiBaseHttpsUrl
     * below still return the development constants.
     */
    public DeveloperConfig(final String baseUrl, final String baseHttpsUrl) {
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
    public String getPayJSPUrl() {
        // Built from the bare domain, not the services path, unlike CommonConfig's version, which
        // uses the secure base.
        return BASE_DOMAIN_HTTPS + "/paymentprocessor";
    }
}
