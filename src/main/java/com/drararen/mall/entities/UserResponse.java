/*
 * Gson entity pairing the responseData profile with the hs18_auth_app value. Only the profile is
 * pre-created, so hs18_auth_app stays null when its key is absent.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class UserResponse extends BaseEntity {

	@SerializedName("responseData")
	private UserProfile mUserDetails;

	@SerializedName("hs18_auth_app")
	private String hs18_auth_app;

	public UserResponse() {
		mUserDetails = new UserProfile();
	}

	public UserProfile getUserDetails() {
		return mUserDetails;
	}

	public String getHs18_auth_app() {
		return hs18_auth_app;
	}

}
