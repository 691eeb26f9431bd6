/*
 * Pairs an email address and a token with the AuthServiceType that issued them. All three values
 * are set in the constructor, and the class has no setters.
 */
package com.drararen.mall.entities;

import com.drararen.mall.common.AuthServiceType;

/**
 * Contains details of a token returned from an OAuth service
 */
public class AuthDetails {
    private String mEmail;
    private String mAuthToken;
    private AuthServiceType mServiceType;

    public AuthDetails(String email, String authToken, AuthServiceType serviceType) {
        mEmail = email;
        mAuthToken = authToken;
        mServiceType = serviceType;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public AuthServiceType getAuthServiceType() {
        return mServiceType;
    }
}
