/*
 * Gson entity for a user's profile: birth date, isMale flag, user id, title, email, first and last
 * names, phone, and the hs18_auth_app value. The constructor sets every string to "" and the title
 * to a new Title, so fields absent from the JSON are empty rather than null.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class UserProfile extends BaseEntity {

	@SerializedName("dateOfBirth")
	private String mDateOfBirth;

	/**
	 * Defaults to false, so a payload without isMale reads as false.
	 */
	@SerializedName("isMale")
	private boolean mMale;

	@SerializedName("userId")
	private String mUserId;

	@SerializedName("title")
	private Title mTitle;

	@SerializedName("emailId")
	private String emailId;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("lastName")
	private String lastName;

	@SerializedName("hs18_auth_app")
	private String hs18_auth_app;

	@SerializedName("phone")
	private String phone;

	public UserProfile() {
		mDateOfBirth = "";
		mMale = false;
		mUserId = "";
		mTitle = new Title();
		emailId = "";
		firstName = "";
		lastName = "";
		hs18_auth_app = "";
		phone = "";
	}


	public String getDateOfBirth() {
		return mDateOfBirth;
	}

	public boolean isMale() {
		return mMale;
	}

	public String getUserId() {
		return mUserId;
	}

	public Title getTitle() {
		return mTitle;
	}

	public String getEmailId() {
		return emailId;
	}

	/**
	 * Reads the phone field, which is decoded from the phone key.
	 */
	public String getPhoneNumber() {
		return phone;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getHs18_auth_app() {
		return hs18_auth_app;
	}

	/**
	 * Joins the title description, first name and last name with single spaces and no trimming: a
	 * blank description with first name A and last name B gives " A B".
	 */
	public String getUserFullNameWithTitle() {
		return mTitle.getDescription() + " " + firstName + " " + lastName;
	}

}
