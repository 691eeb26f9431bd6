/*
 * Carries a phone number from the JSON key phone; it starts empty.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class PhoneNumberResponse extends BaseEntity {
    @SerializedName("phone")private String mPhoneNumber;

    public PhoneNumberResponse() {
       mPhoneNumber="";
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * Stores the number and returns the same argument it was given.
     */
    public String setPhoneNumber(String phoneNumber) {
        mPhoneNumber=phoneNumber;
        return phoneNumber;
    }
}
