package com.drararen.mall.common;

/**
 * Keys of the SQL key-value table; the key is the constant's name. hs18_auth_app is also sent
 * as an HTTP header name, so it keeps its lower-case spelling.
 */
public enum DatabaseKeyValueKeys {
    /**
     * Renaming a constant orphans the values stored under its old name.
     */
    IS_USER_LOGGED_IN, LOGIN_USER_ID, USER_EMAIL_ID, USER_PHONE_NO, USER_SERVICE_PROVIDER, hs18_auth_app
}
