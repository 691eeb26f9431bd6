/*
 * Gson-mapped server error made of a code and a message, plus constants for known code values.
 * Equality and hashing depend only on the error code, so two errors with the same code and
 * different messages count as equal.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ResponseError{
    @SerializedName("errorCode") private String mCode;
    @SerializedName("errorMessage") private String mMessage;

    /**
     * Known error code values. Some are numeric strings and some are upper-case names.
     * ERROR_SESSION_EXPIRED_MESSAGE holds message text rather than a code.
     */
    public static final String ERROR_CART_ITEM_ALREADY_EXIST = "60008";
    public static final String ERROR_CODE_SESSION_EXPIRED = "30018";
    public static final String ERROR_CODE_SESSION_EXPIRED_SECOND = "30019";
    public static final String INVALID_USERNAME_OR_PASSWORD="INVALID_USERNAME_OR_PASSWORD";
    public static final String ERROR_MOBILE_NUMBER_ALREADY_EXISTS = "MOBILE_NUMBER_ALREADY_EXISTS";
    public static final String ERROR_CODE_SESSION_EXPIRED_CODENAME = "INVALID_USER_ID";
    public static final String INVALID_ITEM_QUANTITY = "INVALID_ITEM_QUANTITY";
    public static final String ERROR_SESSION_EXPIRED_MESSAGE = "Your session has expired. Please login again";
    public static final String ERROR_CART_UPDATE = "60007";
    public static final String ERROR_OUT_OF_STOCK = "60006";
    public static final String ERROR_EMAIL_ID_ALREADY_EXISTS = "EMAIL_ID_ALREADY_EXISTS";
    public static final String ERROR_USER_ID_ALREADY_EXISTS = "USER_IDENTITY_ALREADY_EXISTS";
    public static final String ERROR_CART_EXCEED_MAX_LIMIT = "60012";
    public static final String ERROR_FORTHCOMING_PRODUCTS = "50015";
    public static final String NO_REVIEW_FOUND = "NO_REVIEWS_FOUND";
    public static final String EMAIL_ID_NOT_EXISTS = "EMAIL_DOES_NOT_EXISTS";
    public static final String EMPTY_WISHLIST = "EMPTY_WISHLIST";
    public static final String CUSTOM_ERROR_CODE = "0";
    public static final String INVALID_SHIPPING_ADDRESS = "INVALID_SHIPPING_ADDRESS";
    public static final String ERROR_OUT_OF_STOCK_SHIPPING = "60011";
    public static final String ERROR_NOT_DELIVERABLE_SHIPPING = "60010";

    /**
     * Starts with empty strings, so an error built by Gson without these keys still has a non-null
     * code for hashCode.
     */
    public ResponseError() {
        mCode = "";
        mMessage = "";
    }

    /**
     * Stores the arguments as given. hashCode needs the code to be non-null.
     */
    public ResponseError(String error_code, String error_message) {
        mCode = error_code;
        mMessage = error_message;
    }

    public String getErrorCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mMessage;
    }

    public void setErrorCode(String error_code) {
        mCode = error_code;
    }

    public void setErrorMessage(String error_message) {
        mMessage = error_message;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when obj is a ResponseError whose non-null code equals this one's code. Otherwise
        // it falls back to Object.equals identity. For example, two errors with code "60006" are
        // equal whatever their messages.
        return obj instanceof ResponseError && ((ResponseError) obj).getErrorCode() != null && (((ResponseError) obj).getErrorCode().equals(getErrorCode())) ? true : super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes only the code, consistent with equals. The code must be non-null here.
        return getErrorCode().hashCode();
    }

}
