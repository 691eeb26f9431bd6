/*
 * Holds the body text and outcome status of one HTTP call; both are set only in the constructor
 * and have no setters.
 */
package com.drararen.mall.services.http;

import com.drararen.mall.entities.BaseEntity;

public class HttpResponse {

    private String mResponseBody;
    private final BaseEntity.Status mStatus;

    public HttpResponse(String responseBody, BaseEntity.Status status) {
        mResponseBody = responseBody;
        mStatus = status;
    }

    public String getResponseBody() {
        return mResponseBody;
    }

    public BaseEntity.Status getStatus() {
        return mStatus;
    }
}
