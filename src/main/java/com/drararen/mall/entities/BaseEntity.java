/*
 * Base for service entities: it carries a processing status plus a server error list that Gson
 * fills from an "errors" key. New instances start as NOT_INITIALIZED with an empty list.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all entities used by the services.
 */
public abstract class BaseEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized forms readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = -6583213676246476614L;
    private Status mStatus;

    @SerializedName("errors")
    private List<ResponseError> mErrors;

    public enum Status {
        NOT_INITIALIZED,
        OKAY,
        NETWORK_ERROR,
        CONNECTION_ERROR,
        DATA_ERROR,
        SERVER_ERROR,
        DB_ERROR,
        DUPLICATE_REQUEST,
        NO_RESPONSE,
        INVALID_USER,
        MODIFIED
    }

    public BaseEntity() {
        mStatus = Status.NOT_INITIALIZED;
        mErrors = new ArrayList<>();
    }

    public Status getStatus() {
        return mStatus;
    }

    public List<ResponseError> getErrors() {
        return mErrors;
    }

    public void setErrors(List<ResponseError> errors) {
        mErrors = errors;
    }

    /**
     * OKAY empties the error list, and other statuses leave it as it is. Both the status and the
     * list must be non-null here, because equals and clear are called on them.
     */
    public void setStatus(Status status) {
        mStatus = status;
        if (mStatus.equals(Status.OKAY)) {
            mErrors.clear();
        }
    }
}
