/*
 * Builds the legal and info page URLs by appending a fixed param value to a base read from the
 * current AppConfig.
 */
package com.drararen.mall.ui.controllers;

import com.drararen.mall.application.AppConfig;

/**
 * Responsible for providing the legal and info page urls.
 *
 */
public class UrlController {

    private final String TERMS_PARAM;
    private final String PRIVACY_PARAM;
    private final String FAQ_PARAM;
    private final String ABOUT_SCJ_PARAM;

    private final String mAppTermsUrl;

    public UrlController() {
        TERMS_PARAM = "terms";
        PRIVACY_PARAM = "privacy";
        FAQ_PARAM = "faq";
        ABOUT_SCJ_PARAM = "about";

        // The base URL is read once here, so later configuration changes don't reach an existing
        // instance. For example, getFAQUrl returns the API base followed by
        // "/misc/scj/legal?param=faq".
        mAppTermsUrl = AppConfig.getCurrentConfiguration().getApiBaseUrl() + "/misc/scj/legal?param=";
    }

    public String getTermsUrl() {
        return mAppTermsUrl+TERMS_PARAM;
    }

    public String getPrivacyUrl() {
        return mAppTermsUrl+PRIVACY_PARAM;
    }

    public String getAboutSCJUrl() {
        return mAppTermsUrl+ABOUT_SCJ_PARAM;
    }
    
    public String getFAQUrl() {
        return mAppTermsUrl+FAQ_PARAM;
    }
}
