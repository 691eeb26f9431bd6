/*
 * Wraps the account and profile endpoints. Each method takes its URL from the configuration,
 * builds a form map of named fields, sends it by GET or POST through HttpService, and passes the
 * raw response to a ParserService method that builds the returned entity. Several methods share a
 * parser: signIn, updateUser and thirdPartyLogin use parseSignInResponse; the three sign-up
 * methods use parseSignUpResponse; addDefaultPhoneNumber, updatePhoneNumber(identity, otp) and
 * updateEmail use parseDefaultPhoneResponse. logoutUser is the only method that checks the HTTP
 * status itself. The class keeps no state between calls beyond its three collaborators.
 */
package com.drararen.mall.services;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.common.AuthServiceType;
import com.drararen.mall.entities.Address;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.entities.PhoneNumberResponse;
import com.drararen.mall.entities.SuccessResponse;
import com.drararen.mall.entities.UserAddressDetails;
import com.drararen.mall.entities.UserBillingAddressDetail;
import com.drararen.mall.entities.UserFullDetail;
import com.drararen.mall.entities.UserProfile;
import com.drararen.mall.entities.UserResponse;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ProfileService {

    /**
     * Created when the class is initialized, so the configuration read in the constructor is the
     * one every later call uses.
     */
    private static ProfileService sInstance = new ProfileService();

    private final IConfiguration mConfiguration;
    private final HttpService mHttpService;
    private final ParserService mParserService;

    public static ProfileService getInstance() {
        return sInstance;
    }

    private ProfileService() {
        mConfiguration = AppConfig.getCurrentConfiguration();
        mHttpService = HttpService.getInstance();
        mParserService = ParserService.getInstance();
    }

    /**
     * Sends the credentials as form fields "identity" and "password".
     */
    public UserResponse signIn(final String identity, final String password) {
        final String url = mConfiguration.getSignInUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("identity", identity);
        postValueMap.put("password", password);

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseSignInResponse(httpPostResponse);
    }

    /**
     * Posts only the identity; the reply is parsed the same way as updatePhoneNumber(identity,
     * otp) and updateEmail.
     */
    public UserProfile addDefaultPhoneNumber(final String identity) {
        final String url = mConfiguration.getAddDefaultPhoneUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("identity", identity);

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseDefaultPhoneResponse(httpPostResponse);
    }

    /**
     * Differs from addDefaultPhoneNumber only by the extra "otp" field and the update URL.
     */
    public UserProfile updatePhoneNumber(final String identity, final String otp) {
        final String url = mConfiguration.getUpdatePhoneUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("identity", identity);
        postValueMap.put("otp", otp);

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseDefaultPhoneResponse(httpPostResponse);
    }

    /**
     * Sends the OTP along with phone and password; signUpNoToken and signUpWithEmail share the
     * same parser.
     */
    public UserResponse signUp(final String otp, final String phone, final String password) {
        final String url = mConfiguration.getSignUpUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("otp", otp);
        postValueMap.put("phone", phone);
        postValueMap.put("password", password);

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseSignUpResponse(httpPostResponse);
    }

    /**
     * Same as signUp without the "otp" field, sent to the no-token sign-up URL.
     */
    public UserResponse signUpNoToken(final String phone, final String password) {
        final String url = mConfiguration.getNoTokenSignUpUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("phone", phone);
        postValueMap.put("password", password);

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseSignUpResponse(httpPostResponse);
    }

    /**
     * Uses the same no-token URL as signUpNoToken and differs only by the extra "email" field.
     */
    public UserResponse signUpWithEmail(final String emailId, final String phone, final String password) {
        final String url = mConfiguration.getNoTokenSignUpUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("email", emailId);
        postValueMap.put("phone", phone);
        postValueMap.put("password", password);

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseSignUpResponse(httpPostResponse);
    }

    /**
     * The fixed "submit" field is sent with every request; verifyOTP parses its reply with the
     * same parseGenerateOtpResponse.
     */
    public GeneralRequestResponse generateOTP(final String identity, final String otpType) {
        final String url = mConfiguration.generateOTPUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("identity", identity);
        postValueMap.put("otpType", otpType);
        postValueMap.put("submit", "submit");

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseGenerateOtpResponse(httpPostResponse);
    }

    /**
     * Same form as generateOTP plus the entered "otp", posted to the verify URL.
     */
    public GeneralRequestResponse verifyOTP(final String identity, final String otp, final String otpType) {
        final String url = mConfiguration.verifyOTPUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("identity", identity);
        postValueMap.put("otp", otp);
        postValueMap.put("otpType", otpType);
        postValueMap.put("submit", "submit");

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseGenerateOtpResponse(httpPostResponse);
    }

    /**
     * A GET with no parameters; the URL alone selects the data.
     */
    public UserAddressDetails getUserAddressDetails() {
        final String url = mConfiguration.getAllAddressesUrl();
        HttpResponse httpCustomResponse = mHttpService.get(url);

        return mParserService.parseUserAddressDetails(httpCustomResponse);
    }

    /**
     * Same pattern as getUserAddressDetails, for billing addresses.
     */
    public UserBillingAddressDetail getUserBillingAddressDetails() {
        final String url = mConfiguration.getBillingAddressesUrl();
        HttpResponse httpCustomResponse = mHttpService.get(url);

        return mParserService.parseUserBillingAddressDetail(httpCustomResponse);
    }

    /**
     * Only a response with OKAY status is parsed. Otherwise a fresh SuccessResponse carries the
     * HTTP status, and the body is ignored.
     */
    public SuccessResponse logoutUser() {
        final String url = mConfiguration.getLogoutUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("submit", "submit");

        HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);
        SuccessResponse successResponse;

        if (httpCustomResponse.getStatus().equals(BaseEntity.Status.OKAY)) {
            successResponse = mParserService.parseSuccessResponse(httpCustomResponse);
        } else {
            successResponse = new SuccessResponse();
            successResponse.setStatus(httpCustomResponse.getStatus());
        }

        return successResponse;
    }

    /**
     * The title goes under "title.id" and the male flag is sent as the caller's string. The reply
     * is parsed as a sign-in response, so the caller gets a UserResponse.
     */
    public UserResponse updateUser(final String title,
                                   final String firstName,
                                   final String lastName,
                                   final String isMale) {
        final String url = mConfiguration.getEditProfileUrl();

        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("firstName", firstName);
        postValueMap.put("lastName", lastName);
        postValueMap.put("title.id", title);
        postValueMap.put("isMale", isMale);

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);
        return mParserService.parseSignInResponse(httpPostResponse);
    }

    /**
     * The new email is posted under the key "identity", not "email".
     */
    public UserProfile updateEmail(final String email) {
        final String url = mConfiguration.getUserUpdateEmailUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("identity", email);

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseDefaultPhoneResponse(httpPostResponse);
    }

    /**
     * Posts an empty form; the URL alone selects the data.
     */
    public UserFullDetail getAllProfileData() {
        final String url = mConfiguration.getAllProfileDataUrl();
        Map<String, String> postValueMap = new HashMap<>();

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);
        return mParserService.parseUserFullDetail(httpPostResponse);
    }

    /**
     * The flag only chooses between the billing and shipping add URLs; the field set is the same.
     * "isDefault" is always "false" here, and title, state, city and country go under keys ending
     * in ".id". The whole address goes into "addressLine1".
     */
    public Address setAddress(final boolean isBillingAddress,
                              final String title,
                              final String firstName,
                              final String lastName,
                              final String emailId,
                              final String mobileNo,
                              final String address,
                              final String zipCode,
                              final String city,
                              final String state,
                              final String country) {
        final String url;

        if (isBillingAddress) {
            url = mConfiguration.getAddProfileBillingAddressUrl();
        } else {
            url = mConfiguration.getAddProfileShippingAddressUrl();
        }

        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("isDefault", "false");
        postValueMap.put("firstName", firstName);
        postValueMap.put("lastName", lastName);
        postValueMap.put("title.id", title);
        postValueMap.put("emailId", emailId);
        postValueMap.put("mobile", mobileNo);
        postValueMap.put("addressLine1", address);
        postValueMap.put("state.id", state);
        postValueMap.put("city.id", city);
        postValueMap.put("zipCode", zipCode);
        postValueMap.put("country.id", country);

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseAddress(httpPostResponse);
    }

    /**
     * Same fields as setAddress plus "addressId". isDefault is sent as the string "true" or
     * "false" instead of being fixed to "false".
     */
    public Address updateAddress(final boolean isBillingAddress,
                                 final String addressId,
                                 final boolean isDefault,
                                 final String title,
                                 final String firstName,
                                 final String lastName,
                                 final String emailId,
                                 final String mobileNo,
                                 final String address,
                                 final String zipCode,
                                 final String city,
                                 final String state,
                                 final String country) {
        final String url;

        if (isBillingAddress) {
            url = mConfiguration.getEditProfileBillingAddressUrl();
        } else {
            url = mConfiguration.getEditProfileShippingAddressUrl();
        }

        Map<String, String> postValueMap = new HashMap<>();
        if (isDefault) {
            postValueMap.put("isDefault", "true");
        } else {
            postValueMap.put("isDefault", "false");
        }

        postValueMap.put("addressId", addressId);
        postValueMap.put("firstName", firstName);
        postValueMap.put("lastName", lastName);
        postValueMap.put("title.id", title);
        postValueMap.put("emailId", emailId);
        postValueMap.put("mobile", mobileNo);
        postValueMap.put("addressLine1", address);
        postValueMap.put("state.id", state);
        postValueMap.put("city.id", city);
        postValueMap.put("zipCode", zipCode);
        postValueMap.put("country.id", country);

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseAddress(httpPostResponse);
    }

    /**
     * Parses the reply without checking the HTTP status, unlike logoutUser.
     */
    public SuccessResponse deleteAddress(final String addressId) {
        final String url = mConfiguration.getDeleteAddressUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("addressId", addressId);
        postValueMap.put("submit", "submit");

        HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseSuccessResponse(httpCustomResponse);
    }

    /**
     * Sends "oldPassword" and "newPassword" and parses with getRequestResponse, the same parser as
     * the product notify-me request.
     */
    public GeneralRequestResponse changePassword(final String originalPwd,
                                                 final String newPwd) {
        final String url = mConfiguration.getChangePwdURL();
        Map<String, String> postValueMap = new WeakHashMap<>();
        postValueMap.put("oldPassword", originalPwd);
        postValueMap.put("newPassword", newPwd);

        HttpResponse httpCustomResponse = mHttpService.post(url, postValueMap);

        return mParserService.getRequestResponse(httpCustomResponse);
    }

    /**
     * The provider field is the enum constant's name(), so serviceType must not be null. The reply
     * is parsed like a normal sign-in.
     */
    public UserResponse thirdPartyLogin(final String email,
                                        final String authToken,
                                        final AuthServiceType serviceType) {
        final String url = mConfiguration.getThirdPartySignInUrl();
        Map<String, String> postValueMap = new WeakHashMap<>();
        postValueMap.put("email", email);
        postValueMap.put("access_token", authToken);
        postValueMap.put("provider", serviceType.name());

        HttpResponse httpPostResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseSignInResponse(httpPostResponse);
    }

    /**
     * Unlike the two-argument overload, this one posts an "email" field to the phone-number URL
     * and returns a PhoneNumberResponse.
     */
    public PhoneNumberResponse updatePhoneNumber(final String email) {
        final String url = mConfiguration.getPhoneNumberUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("email", email);

        HttpResponse customResponse = mHttpService.post(url, postValueMap);

        return mParserService.parsePhoneNumberResponse(customResponse);
    }

    /**
     * The platform int is sent as its decimal string, e.g. 2 becomes "2".
     */
    public GeneralRequestResponse getOtp(final String identity, final int platform) {
        String url = mConfiguration.getOtpUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("identity", identity);
        postValueMap.put("platform", String.valueOf(platform));

        HttpResponse customResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseOtpResponse(customResponse);
    }

    /**
     * The OTP is sent under "token" and the confirmation under "cNewPassword". Both passwords go
     * out as given, and nothing here compares them.
     */
    public GeneralRequestResponse resetPassword(final String otp,
                                                final String identity,
                                                final String newPwd,
                                                final String confirmPwd) {
        String url = mConfiguration.getResetPasswordUrl();
        Map<String, String> postValueMap = new HashMap<>();
        postValueMap.put("token", otp);
        postValueMap.put("identity", identity);
        postValueMap.put("newPassword", newPwd);
        postValueMap.put("cNewPassword", confirmPwd);

        HttpResponse customResponse = mHttpService.post(url, postValueMap);

        return mParserService.parseResetPwdResponse(customResponse);
    }
}
