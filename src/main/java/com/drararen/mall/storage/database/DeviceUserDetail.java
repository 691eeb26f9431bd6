/*
 * Reads and writes the device user's profile fields as entries in a SqlKeyValueTable, one fixed
 * key per field. The setters skip blank input, so a blank value leaves the earlier stored value in
 * place. removedUserDetails deletes all five keys.
 */
package com.drararen.mall.storage.database;

import android.text.TextUtils;

public class DeviceUserDetail {
    private final SqlKeyValueTable mKeyValueTable;
    private final String F_NAME_KEY = "user_first_name";
    private final String L_NAME_KEY = "user_last_name";
    private final String MOBILE_NO_KEY = "user_mobile_no";
    private final String EMAIL_ID_KEY = "user_email_id";
    private final String LOGIN_PHONE_NO_KEY = "login_phone_no";


    public DeviceUserDetail(SqlKeyValueTable keyValueTable) {
        mKeyValueTable = keyValueTable;
    }

    public String getFirstName() {
        return mKeyValueTable.get(F_NAME_KEY);
    }

    public String getLastName() {
        return mKeyValueTable.get(L_NAME_KEY);
    }

    public String getMobileNo() {
        return mKeyValueTable.get(MOBILE_NO_KEY);
    }

    public String getEmailId() {
        return mKeyValueTable.get(EMAIL_ID_KEY);
    }

    public String getLoginPhoneNumber() {
        return mKeyValueTable.get(LOGIN_PHONE_NO_KEY);
    }

    /**
     * Writes the names and email through the filtered setters, so each field is stored only if it
     * passes its own check.
     */
    public void setUserDetails(String fname, String lname,String emailId,String phoneNo){
        setUserName(fname, lname);
        setEmailId(emailId);
    }

    /**
     * A name that is blank after trimming, or equals "guest" in any letter case, is not stored and
     * the previous value stays. The stored text is the untrimmed input, and a null name throws
     * NullPointerException from trim().
     */
    void setUserName( String firstName, String lastName) {
        if(firstName.trim().length() > 0){
             //check , current user is guest or not
            if(!firstName.equalsIgnoreCase("guest"))
                mKeyValueTable.set(F_NAME_KEY,firstName);
        }
        if(lastName.trim().length() > 0){
            if(!lastName.equalsIgnoreCase("guest"))
                mKeyValueTable.set(L_NAME_KEY,lastName);
        }

    }

    /**
     * TextUtils.isEmpty catches null and "", and the trim check then drops whitespace-only input
     * such as "  ".
     */
    void setEmailId(String emailId) {
        if (!TextUtils.isEmpty(emailId)) {
            if(emailId.trim().length() > 0)
                mKeyValueTable.set(EMAIL_ID_KEY, emailId);
        }
    }

    /**
     * This setter has no null check, unlike the email and mobile setters, so a null value throws
     * from trim().
     */
    void setLoginPhoneNumber(String value) {
        if(value.trim().length() > 0)
        mKeyValueTable.set(LOGIN_PHONE_NO_KEY, value);
    }

    public void setMobileNo(String mobileNo) {
        if (!TextUtils.isEmpty(mobileNo)) {
            if(mobileNo.trim().length() > 0)
                mKeyValueTable.set(MOBILE_NO_KEY, mobileNo);
        }
    }

    public void removedUserDetails() {
        mKeyValueTable.delete(F_NAME_KEY);
        mKeyValueTable.delete(L_NAME_KEY);
        mKeyValueTable.delete(EMAIL_ID_KEY);
        mKeyValueTable.delete(MOBILE_NO_KEY);
        mKeyValueTable.delete(LOGIN_PHONE_NO_KEY);
    }
}
