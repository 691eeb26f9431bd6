/*
 * Wraps the profile service for sign-in, sign-up, profile edits, addresses, and password and OTP
 * flows. Successful results are copied into two local stores: the key-value table (login id, auth
 * token, provider, logged-in flag, email) and the device user manager (name, email, phone). One
 * lazily created instance holds an in-memory UserFullDetail. Profile and address changes mark it
 * MODIFIED, and getUserFullDetail refreshes it from the service. Login state is read back from the
 * key-value table, so isUserLoggedIn and getLoggedInUserServiceType depend on updateUserDetails
 * having written "true" and the provider name.
 */
package com.drararen.mall.features;

import com.drararen.mall.application.Device;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.common.AuthServiceType;
import com.drararen.mall.common.DatabaseKeyValueKeys;
import com.drararen.mall.entities.Address;
import com.drararen.mall.entities.AuthDetails;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.entities.PhoneNumberResponse;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.SuccessResponse;
import com.drararen.mall.entities.UserAddressDetails;
import com.drararen.mall.entities.UserFullDetail;
import com.drararen.mall.entities.UserProfile;
import com.drararen.mall.entities.UserResponse;
import com.drararen.mall.services.ProfileService;
import com.drararen.mall.services.ReviewService;
import com.drararen.mall.storage.database.DeviceUserDetail;
import com.drararen.mall.storage.database.SqlKeyValueTable;
import com.drararen.mall.ui.callbacks.ICallback;

public class ProfileFeature {
    /**
     * Starts as an empty object rather than null. Logout, updateUser and the address calls set its
     * status to MODIFIED. getUserFullDetail overwrites its parts only when the service answers
     * OKAY or SERVER_ERROR.
     */
    private UserFullDetail mUserFullDetail = new UserFullDetail();
    private final ProfileService mProfileDataService;
    private final SqlKeyValueTable mKeyValueTable;
    private final DeviceUserDetail mDeviceUserDetail;
    /**
     * Set only through setEditAddress, so it holds whatever address the caller last chose to edit.
     */
    private Address mEditAddress;
    private Address mShippingAddress;
    /**
     * Holds the result of the latest addAddress or updateAddress call. It is assigned before the
     * status check, so failed results are kept too.
     */
    private Address mAddress;
    private static ProfileFeature sInstance;

    /**
     * Creates the instance on the first call and returns the same one afterwards. The constructor
     * reads the application's device and key-value table, so the application instance must already
     * be available.
     */
    public static ProfileFeature getInstance() {
        if (null == sInstance) {
            sInstance = new ProfileFeature();
        }
        return sInstance;
    }

    private ProfileFeature() {
        Device device = SCJApplication.getInstance().getDevice();
        mProfileDataService = ProfileService.getInstance();
        mKeyValueTable = SCJApplication.getKeyValueTable();
        // The device's user manager is the DeviceUserDetail that stores the name, email and phone
        // of the signed-in user.
        mDeviceUserDetail = device.getUserManager();
    }

    /**
     * Log in user with the default Device User Manager
     *
     * @param userId username or email required
     * @param password password user choose at sign up
     */
    public UserResponse loginUser(String userId, String password) {
        // The response is returned whether or not sign-in worked, so the caller must inspect its
        // status. Local storage is written only on success, and the provider is recorded as
        // DRARAREN.
        UserResponse userResponse = mProfileDataService.signIn(userId, password);
        storeIfSignedIn(userResponse, AuthServiceType.DRARAREN);
        return userResponse;
    }

    /**
     * Log in user with the token of an account held on the device
     *
     * @param authDetails account email, its token and the service that gave the token
     */
    public UserResponse thirdPartyLogin(AuthDetails authDetails) {
        // The provider type from authDetails is also passed to storeIfSignedIn. A later
        // getLoggedInUserServiceType then reports that provider instead of DRARAREN.
        UserResponse userResponse = mProfileDataService.thirdPartyLogin(authDetails.getEmail(),
                authDetails.getAuthToken(), authDetails.getAuthServiceType());
        storeIfSignedIn(userResponse, authDetails.getAuthServiceType());
        return userResponse;
    }

    private void storeIfSignedIn(UserResponse userResponse, AuthServiceType serviceType) {
        // Both checks are needed. A response with OKAY status that still carries errors counts as
        // a failure, and nothing is stored.
        if (userResponse.getStatus().equals(BaseEntity.Status.OKAY) && userResponse
                .getErrors()
                .isEmpty()) {
            updateUserDetails(userResponse, serviceType);
        }
    }

    public UserProfile addDefaultPhoneNumber(String phoneNo) {
        // Unlike updatePhoneNumber, nothing local is updated here. The key-value table, device
        // user and cache keep their old values.
        UserProfile userProfile = mProfileDataService.addDefaultPhoneNumber(phoneNo);
        return userProfile;
    }

    public UserProfile updatePhoneNumber(String updatedPhoneNo, String authToken) {
        UserProfile userProfile = mProfileDataService.updatePhoneNumber(updatedPhoneNo,
                authToken);
        // On success, updatePhoneNumberInDb writes USER_PHONE_NO, the device user record and the
        // cached profile. On failure, local state is untouched.
        if (userProfile.getStatus().equals(BaseEntity.Status.OKAY) && userProfile
                .getErrors()
                .isEmpty()) {
            updatePhoneNumberInDb(userProfile);
        }
        return userProfile;
    }
    public UserProfile updateEmailId(String updatedEmailId) {
        UserProfile userProfile = mProfileDataService.updateEmail(updatedEmailId);
        // On success, the new email goes to USER_EMAIL_ID, the device user and the cache.
        // Otherwise only the response is returned.
        if (userProfile.getStatus().equals(BaseEntity.Status.OKAY) && userProfile
                .getErrors()
                .isEmpty()) {
            updateEmailDetails(userProfile);
        }
        return userProfile;
    }
    /**
     * Sign Up SCJ User and log in the user
     */
    public UserResponse SignUpUser(String activationCode, String phone_no, String emailId) {
        // Registers with an activation code. On success the user is stored exactly as after
        // loginUser, with DRARAREN as the provider, so no separate login call is needed.
        UserResponse userResponse = mProfileDataService.signUp(activationCode,
                phone_no,
                emailId);
        if (userResponse.getStatus().equals(BaseEntity.Status.OKAY) && userResponse
                .getErrors()
                .isEmpty()) {
            updateUserDetails(userResponse, AuthServiceType.DRARAREN);
        }

        return userResponse;
    }

    /**
     * Sign Up SCJ User and log in the user
     */
    public UserResponse SignUpNoToken(String phone_no, String emailId) {
        // Same success handling as SignUpUser, but with no activation code sent to the service.
        UserResponse userResponse = mProfileDataService.signUpNoToken(phone_no,emailId);
        if (userResponse.getStatus().equals(BaseEntity.Status.OKAY) && userResponse
                .getErrors()
                .isEmpty()) {
            updateUserDetails(userResponse, AuthServiceType.DRARAREN);
        }

        return userResponse;
    }


    /**
     * Sign Up SCJ User and log in the user
     */
    public UserResponse signUpUserWithEmail(String activationCode, String phone_no, String emailId) {
        // Same success handling as SignUpUser, using the service's email-based sign-up call.
        UserResponse userResponse = mProfileDataService.signUpWithEmail(activationCode,
                phone_no,
                emailId);
        if (userResponse.getStatus().equals(BaseEntity.Status.OKAY) && userResponse
                .getErrors()
                .isEmpty()) {
            updateUserDetails(userResponse, AuthServiceType.DRARAREN);
        }

        return userResponse;
    }


    public String getUserFirstName() {
        // Reads only the in-memory cache. It depends on getUserFullDetail or an email or phone
        // update having filled in the profile details.
        return mUserFullDetail.getUserProfileDetails().getFirstName();
    }

    public boolean logoutUser() {
        boolean logoutStatus;
        SuccessResponse successResponse = mProfileDataService.logoutUser();
        // Local state is cleared only when the server confirms the logout. Otherwise the user
        // stays signed in locally and false is returned.
        if (successResponse.getStatus().equals(BaseEntity.Status.OKAY) &&
                successResponse.isResponseSuccess()) {
            mDeviceUserDetail.removedUserDetails();
            // The token is blanked, the flag is set to "false" and the email is blanked.
            // LOGIN_USER_ID and USER_SERVICE_PROVIDER keep their values, but
            // getLoggedInUserServiceType still returns NONE because the flag is no longer "true".
            mKeyValueTable.set(DatabaseKeyValueKeys.hs18_auth_app.name(), "");
            mKeyValueTable.set(DatabaseKeyValueKeys.IS_USER_LOGGED_IN.name(), "false");
            mKeyValueTable.set(DatabaseKeyValueKeys.USER_EMAIL_ID.name(),"");
            mUserFullDetail.setStatus(BaseEntity.Status.MODIFIED);
            // Already-reviewed answers cached in ReviewService are dropped together with the
            // login.
            ReviewService.getInstance().clearAlreadyReviewCache();
            logoutStatus = true;
        } else {
            logoutStatus = false;
        }
        return logoutStatus;
    }

    public UserFullDetail getUserFullDetail() {
        // Fetches all profile data from the service on every call. The result is merged into the
        // shared cache and the cache object is returned, not the fresh response.
        UserFullDetail userFullDetail = getSignInResponseForLoggedInUser();
        // OKAY copies profile and address details and sets the cache to OKAY. SERVER_ERROR copies
        // only the status and errors. Any other status leaves the cache as it was, for example
        // still MODIFIED after a logout.
        if (userFullDetail.getStatus().equals(BaseEntity.Status.OKAY)) {
            mUserFullDetail.setUserProfileDetails(userFullDetail.getUserProfileDetails());

            UserAddressDetails userAddressDetails = userFullDetail.getUserAddressDetails();

            mUserFullDetail.setUserAddressDetails(userAddressDetails);

            // Billing details are copied only when the response has address details, which avoids
            // dereferencing null.
            if(userAddressDetails!=null) {
                mUserFullDetail.getUserAddressDetails().setUserBillingAddressDetail(
                        userFullDetail.getUserAddressDetails().getUserBillingAddressDetails());
            }
            mUserFullDetail.setStatus(BaseEntity.Status.OKAY);
        } else if (userFullDetail.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
            mUserFullDetail.setStatus(userFullDetail.getStatus());
            mUserFullDetail.setErrors(userFullDetail.getErrors());
        }
        return mUserFullDetail;
    }

    public UserAddressDetails getUserAddressDetails() {
        UserAddressDetails userAddressDetails = mProfileDataService.getUserAddressDetails();
        return userAddressDetails;
    }

    public DeviceUserDetail getDeviceUserDetail() {
        return mDeviceUserDetail;
    }

    public boolean isUserLoggedIn() {
        // Only the exact string "true" counts as logged in. Logout writes "false".
        return mKeyValueTable.get(DatabaseKeyValueKeys.IS_USER_LOGGED_IN.name()).equals("true");
    }

    public String getUserId(){
        return mKeyValueTable.get(DatabaseKeyValueKeys.LOGIN_USER_ID.name());
    }

    /**
     * Returns NONE unless the user is logged in and the stored name matches an AuthServiceType
     * constant. valueOf throws for an unknown or null name, and that exception is caught so the
     * default is kept. For example, flag "true" and provider "DRARAREN" give DRARAREN, while the
     * same provider with flag "false" gives NONE.
     */
    public AuthServiceType getLoggedInUserServiceType() {
        AuthServiceType authServiceType = AuthServiceType.NONE;
        String loggedInProvider = mKeyValueTable.get(DatabaseKeyValueKeys.USER_SERVICE_PROVIDER.name());
        if (isUserLoggedIn()) {
            try {
                authServiceType = AuthServiceType.valueOf(loggedInProvider);
            } catch (Exception ignore) {
            }
        }
        return authServiceType;
    }

    public String getUserEmailId(){
        return mKeyValueTable.get(DatabaseKeyValueKeys.USER_EMAIL_ID.name());
    }
    /**
     * @return user name stored in device if available else guest
     */
    public String getUserName() {
        // Falls back to "Guest" when the device first name is empty. Otherwise it joins first and
        // last name with a space, so "Ann" and "Lee" give "Ann Lee".
        String userName = "Guest";
        if (mDeviceUserDetail.getFirstName().length() > 0) {
            userName = mDeviceUserDetail.getFirstName() + " " + mDeviceUserDetail.getLastName();
        }
        return userName;
    }

    public String getAuthCode() {
        // This is the token written by updateUserDetails. It is the empty string after a logout.
        return mKeyValueTable.get(DatabaseKeyValueKeys.hs18_auth_app.name());
    }

    public UserResponse updateUser(String title, String firstName, String lastName, String isMale) {
        // The device record is changed before the service call and whatever its result, with empty
        // strings passed for email and phone. The cache is marked MODIFIED so the next
        // getUserFullDetail reloads it.
        mDeviceUserDetail.setUserDetails(firstName, lastName,"","");
        mUserFullDetail.setStatus(BaseEntity.Status.MODIFIED);
        return mProfileDataService.updateUser(title, firstName, lastName, isMale);
    }

    public void getProfileData(){
        // The returned profile data is discarded, so this call neither updates mUserFullDetail nor
        // changes its status.
        mProfileDataService.getAllProfileData();
    }

    public void addAddress(boolean isBillingAddress, String title, String firstName, String lastName, String emailId, String phoneNumber, String billingAddress,String postalCode,String city,String state,String country,
                           final ICallback<Boolean, ResponseError> iCallback) {
        // The phone number is stored on the device before the service call, even if adding the
        // address then fails.
        mDeviceUserDetail.setMobileNo(phoneNumber);
         mAddress=mProfileDataService.setAddress(isBillingAddress,title,firstName,lastName,emailId,phoneNumber,billingAddress,postalCode,city,state,country);

        // There are three outcomes. OKAY marks the cache MODIFIED and reports success(true). A
        // non-OKAY result with no errors reports the status name with error code "0". Otherwise
        // the first error's message and code are passed on.
        if (mAddress.getStatus().equals(BaseEntity.Status.OKAY)) {
            mUserFullDetail.setStatus(BaseEntity.Status.MODIFIED);
            iCallback.success(true);
        } else if (mAddress.getErrors().isEmpty()) {
            ResponseError apiError = new ResponseError();
            apiError.setErrorMessage(mAddress.getStatus().name());
            apiError.setErrorCode("0");
            iCallback.failure(apiError);
        } else {
            ResponseError apiError = new ResponseError();
            apiError.setErrorMessage(mAddress.getErrors().get(0).getErrorMessage());
            apiError.setErrorCode(mAddress.getErrors().get(0).getErrorCode());
            iCallback.failure(apiError);
        }
    }


    public void updateAddress(boolean isBillingAddress,String addressId,boolean isDefault,String title, String firstName, String lastName,String emailId,String phoneNumber,String billingAddress,String postalCode,String city,String state,String country,
                              final ICallback<Boolean, String> iCallback) {
        // Follows the same three-way outcome as addAddress, but failures reach the callback as a
        // plain message string: the status name, or the first error's message.
        mAddress=mProfileDataService.updateAddress(isBillingAddress,addressId,isDefault,title, firstName, lastName,emailId,phoneNumber,billingAddress,postalCode,city,state,country);

        if (mAddress.getStatus().equals(BaseEntity.Status.OKAY)) {
            mUserFullDetail.setStatus(BaseEntity.Status.MODIFIED);
            iCallback.success(true);
        } else if (mAddress.getErrors().isEmpty()) {
            iCallback.failure(mAddress.getStatus().name());
        } else {
            iCallback.failure(mAddress.getErrors().get(0).getErrorMessage());
        }
    }

    public Address getLastAddedAddress(){
        // May be a failed result, because add and update store their result before checking it. It
        // is null until one of them has run.
        return mAddress;
    }

    public void setEditAddress(Address address){
        mEditAddress=address;
    }

    public Address getEditAddress(){
        return mEditAddress;
    }

    public void setShippingAddress(Address address){
        mShippingAddress=address;
    }

    public Address getShippingAddress(){
        return mShippingAddress;
    }

    public void deleteAddress(String addressId, final ICallback<Boolean, String> iCallback){
        SuccessResponse successResponse=mProfileDataService.deleteAddress(addressId);
        // Success needs both OKAY and isResponseSuccess. An OKAY response that reports no success
        // and has no errors reaches the callback as failure("OKAY").
        if(successResponse.getStatus().equals(BaseEntity.Status.OKAY) && successResponse.isResponseSuccess()){
            mUserFullDetail.setStatus(BaseEntity.Status.MODIFIED);
            iCallback.success(true);
        }else if(successResponse.getErrors().isEmpty()) {
            iCallback.failure(successResponse.getStatus().name());
        }else{
            iCallback.failure(successResponse.getErrors().get(0).getErrorMessage());
        }
    }

    /**
     * Persists a new login. It writes the user id, auth token, provider name, logged-in flag
     * "true" and email to the key-value table, then name, email and phone to the device user.
     * isUserLoggedIn, getAuthCode and getUserId read these keys back.
     */
    private void updateUserDetails(UserResponse userResponse, AuthServiceType authServiceType) {
        mKeyValueTable.set(DatabaseKeyValueKeys.LOGIN_USER_ID.name(), userResponse.getUserDetails().getUserId());
        mKeyValueTable.set(DatabaseKeyValueKeys.hs18_auth_app.name(), userResponse.getHs18_auth_app());
        mKeyValueTable.set(DatabaseKeyValueKeys.USER_SERVICE_PROVIDER.name(), authServiceType.name());
        mKeyValueTable.set(DatabaseKeyValueKeys.IS_USER_LOGGED_IN.name(), "true");
        mKeyValueTable.set(DatabaseKeyValueKeys.USER_EMAIL_ID.name(), userResponse.getUserDetails().getEmailId());

        mDeviceUserDetail.setUserDetails(userResponse.getUserDetails().getFirstName(),
                userResponse.getUserDetails().getLastName(),userResponse.getUserDetails().getEmailId(),userResponse.getUserDetails().getPhoneNumber());
    }

    /**
     * Keeps the three local copies of the email in step: the key-value table, the device user, and
     * the cached profile, which is replaced by the returned one.
     */
    private void updateEmailDetails( UserProfile userProfile ) {
        mKeyValueTable.set(DatabaseKeyValueKeys.USER_EMAIL_ID.name(), userProfile.getEmailId());
        mDeviceUserDetail.setUserDetails(userProfile.getFirstName(),
                userProfile.getLastName(),userProfile.getEmailId(),userProfile.getPhoneNumber());
        mUserFullDetail.setUserProfileDetails(userProfile);
    }

    /**
     * Writes USER_PHONE_NO, which logoutUser does not reset, then refreshes the device user and
     * the cached profile from the returned profile.
     */
    private void updatePhoneNumberInDb(UserProfile userProfile ) {
        mKeyValueTable.set(DatabaseKeyValueKeys.USER_PHONE_NO.name(), userProfile.getPhoneNumber());
        mDeviceUserDetail.setUserDetails(userProfile.getFirstName(),
                userProfile.getLastName(),userProfile.getEmailId(),userProfile.getPhoneNumber());
        mUserFullDetail.setUserProfileDetails(userProfile);
    }

    private UserFullDetail getSignInResponseForLoggedInUser() {
        // Makes the same service call as getProfileData. Here the result is used by
        // getUserFullDetail.
        return mProfileDataService.getAllProfileData();
    }
    public GeneralRequestResponse updatePassword( String oldPassword, String newPassword){
        // Passes the result straight through. No local state changes when the password changes.
        GeneralRequestResponse response = mProfileDataService.changePassword(oldPassword, newPassword);
        return response;
    }

    public PhoneNumberResponse getPhoneNo(final String emailId){
        // Calls the service's single-argument updatePhoneNumber with the email and returns its
        // PhoneNumberResponse unchanged.
        PhoneNumberResponse response = mProfileDataService.updatePhoneNumber(emailId);
        return response;
    }
    public GeneralRequestResponse getOtp(String userId,int otpMedium){
        // The OTP medium is an int here, while generateOTP and verifyOTP take it as a String.
        GeneralRequestResponse response = mProfileDataService.getOtp(userId,otpMedium);
        return response;
    }
    public GeneralRequestResponse resetPwd(String otp,String userId,String pwd,String confimPwd){
        // Passes the OTP, user id and both password entries to the service. Any comparison of the
        // two entries is left to the service.
        GeneralRequestResponse response = mProfileDataService.resetPassword(otp,userId,pwd,confimPwd);
        return response;
    }
    public GeneralRequestResponse generateOTP(String identity,String otpMedium){
        GeneralRequestResponse response = mProfileDataService.generateOTP(identity,otpMedium);
        return response;
    }
    public GeneralRequestResponse verifyOTP(String identity,String otp,String otpMedium){
        // Returns the service's verification result as is. Nothing is stored locally, even when
        // verification succeeds.
        GeneralRequestResponse response = mProfileDataService.verifyOTP(identity,otp,otpMedium);
        return response;
    }
}
