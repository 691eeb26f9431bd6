/*
 * Gson entity combining a user's profile and address details from the profile and addresses keys.
 * The constructor creates empty instances of both. The setters replace those references outright,
 * so callers share whatever objects they pass in.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class UserFullDetail extends BaseEntity {

	@SerializedName("addresses")
	private UserAddressDetails mUserAddressDetails;

	@SerializedName("profile")
	private UserProfile mUserProfileDetails;

	public UserFullDetail() {
		mUserProfileDetails = new UserProfile();
		mUserAddressDetails = new UserAddressDetails();
	}

	public UserProfile getUserProfileDetails() {
		return mUserProfileDetails;
	}

	public void setUserProfileDetails(UserProfile userProfileDetails) {
		mUserProfileDetails = userProfileDetails;
	}

	public UserAddressDetails getUserAddressDetails() {
		return mUserAddressDetails;
	}

	public void setUserAddressDetails(UserAddressDetails userAddressDetails) {
		mUserAddressDetails = userAddressDetails;
	}

}
