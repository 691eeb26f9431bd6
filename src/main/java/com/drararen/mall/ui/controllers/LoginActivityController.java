/*
 * Runs each login, sign-up, OTP, phone, email and password operation on its own new thread,
 * calling the blocking ProfileFeature method and turning the returned status into exactly one
 * success or failure callback on that worker thread, not the caller's. Successful logins and
 * sign-ups also reset the cart count and request the wish list again before reporting success.
 * Logout and the user getters run synchronously on the caller's thread. The controller holds no
 * state of its own beyond the four feature objects it delegates to.
 */
package com.drararen.mall.ui.controllers;

import com.drararen.mall.cart.CartFeature;
import com.drararen.mall.checkout.CheckoutFeature;
import com.drararen.mall.entities.AuthDetails;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.entities.PhoneNumberResponse;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.UserProfile;
import com.drararen.mall.entities.UserResponse;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.features.WishListFeature;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.utils.StringUtils;
import com.drararen.mall.utils.UiHelper;

public class LoginActivityController {

    /**
     * Obtained from each feature's getInstance in the constructor; every method below only
     * forwards to these four objects.
     */
    private CheckoutFeature mCheckoutFeature;

    private final ProfileFeature mProfileFeature;

    private final CartFeature mCartFeature;

    private final WishListFeature mWishListFeature;

    public LoginActivityController() {
        mCheckoutFeature = CheckoutFeature.getInstance();
        mProfileFeature = ProfileFeature.getInstance();
        mCartFeature = CartFeature.getInstance();
        mWishListFeature = WishListFeature.getInstance();
    }

    /**
     * The blocking credential login runs on a new thread, so this returns at once; the callback
     * fires later on that worker thread.
     */
    public void loginUser(final String identity, final String password, final ICallback<UserProfile, String> callback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                deliverLogin(mProfileFeature.loginUser(identity, password), callback);
            }
        });
        thread.start();
    }

    /**
     * Login with the token of a device account; same rules as loginUser.
     */
    public void loginUser(final AuthDetails authDetails, final ICallback<UserProfile, String> callback) {
        // Same flow as the credential login; only the ProfileFeature call differs.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                deliverLogin(mProfileFeature.thirdPartyLogin(authDetails), callback);
            }
        });
        thread.start();
    }

    /**
     * The outcome of a login, for both forms of loginUser and for signUpUser.
     */
    private void deliverLogin(UserResponse responseData, ICallback<UserProfile, String> callback) {
        // On OKAY the cart count is reset and the wish list requested again before success
        // receives the user details.
        if (responseData.getStatus().equals(BaseEntity.Status.OKAY)) {
            mCartFeature.resetCartCount();
            //Refresh wishlist
            mWishListFeature.getWishListAsync();
            callback.success(responseData.getUserDetails());
        } else {
            // Failure text is the first error's message when the list has any, else the status
            // enum name. Example: errors [A, B] yield only A's message, and B is dropped.
            if (responseData.getErrors().isEmpty()) {
                callback.failure(responseData.getStatus().name());
            } else {
                callback.failure(responseData.getErrors().get(0).getErrorMessage());
            }

        }
    }

    /**
     * Same status-to-message mapping as deliverLogin, but success receives the returned
     * UserProfile itself and cart and wish list are left alone.
     */
    public void addDefaultPhoneNumber(final String identity, final ICallback<UserProfile, String> callback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                UserProfile responseData = mProfileFeature.addDefaultPhoneNumber(identity);
                if (responseData.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(responseData);
                } else {
                    if (responseData.getErrors().isEmpty()) {
                        callback.failure(responseData.getStatus().name());
                    } else {
                        callback.failure(responseData.getErrors().get(0).getErrorMessage());
                    }

                }
            }
        });
        thread.start();
    }

    /**
     * Success carries only the status name, not the updated profile; failure text follows the
     * first-error-else-status rule.
     */
    public void updatePhoneNumber(final String identity, final String otp, final ICallback<String, String> callback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                UserProfile responseData = mProfileFeature.updatePhoneNumber(identity, otp);
                if (responseData.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(responseData.getStatus().name());
                } else {
                    if (responseData.getErrors().isEmpty()) {
                        callback.failure(responseData.getStatus().name());
                    } else {
                        callback.failure(responseData.getErrors().get(0).getErrorMessage());
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Same shape as updatePhoneNumber: the OKAY status name on success, first error message or
     * status name on failure.
     */
    public void updateEmailID(final String email, final ICallback<String, String> callback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                UserProfile responseData = mProfileFeature.updateEmailId(email);
                if (responseData.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(responseData.getStatus().name());
                } else {
                    if (responseData.getErrors().isEmpty()) {
                        callback.failure(responseData.getStatus().name());
                    } else {
                        callback.failure(responseData.getErrors().get(0).getErrorMessage());
                    }
                }
            }
        });
        thread.start();
    }


    /**
     * OTP sign-up ends like a login: deliverLogin resets the cart, refreshes the wish list and
     * reports the user details.
     */
    public void signUpUser(final String otp, final String phone, final String password, final ICallback<UserProfile, String> callback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                deliverLogin(mProfileFeature.SignUpUser(otp, phone, password), callback);
            }
        });
        thread.start();
    }

    /**
     * Unlike the other sign-ups, failure receives the whole UserResponse instead of a message, so
     * the caller picks the error text itself; cart and wish list are touched only on OKAY.
     */
    public void signUpUserWithEmail(final String emailId, final String phone, final String password, final ICallback<UserProfile, UserResponse> callback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                UserResponse responseData = mProfileFeature.signUpUserWithEmail(emailId, phone, password);
                if (responseData.getStatus().equals(BaseEntity.Status.OKAY)) {
                    mCartFeature.resetCartCount();
                    mWishListFeature.getWishListAsync();
                    callback.success(responseData.getUserDetails());
                } else {
                    callback.failure(responseData);
                }
            }
        });
        thread.start();
    }

    /**
     * Repeats deliverLogin's handling inline for the SignUpNoToken response.
     */
    public void signUpNoToken(final String phone, final String password, final ICallback<UserProfile, String> callback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                UserResponse responseData = mProfileFeature.SignUpNoToken(phone, password);
                if (responseData.getStatus().equals(BaseEntity.Status.OKAY)) {
                    mCartFeature.resetCartCount();
                    mWishListFeature.getWishListAsync();
                    callback.success(responseData.getUserDetails());
                } else {
                    if (responseData.getErrors().isEmpty()) {
                        callback.failure(responseData.getStatus().name());
                    } else {
                        callback.failure(responseData.getErrors().get(0).getErrorMessage());
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Three outcomes: OKAY passes the whole response; SERVER_ERROR builds text from the full error
     * list via StringUtils.getErrorMessage; any other status is turned into text by UiHelper from
     * the status string.
     */
    public void generateOTP(final String identity, final String otpType, final ICallback<GeneralRequestResponse, String> otpResponseCallback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                GeneralRequestResponse response = mProfileFeature. generateOTP(identity, otpType);
                if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
                    otpResponseCallback.success(response);
                } else if (response.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                    otpResponseCallback.failure(StringUtils.getErrorMessage(response.getErrors()));
                } else {
                    otpResponseCallback.failure(UiHelper.convertEntityStatusCodeToMsg(response.getStatus().toString()));
                }
            }
        });
        thread.start();
    }

    /**
     * Same three-way mapping as generateOTP.
     */
    public void verifyOTP(final String identity, final String otp, final String otpType, final ICallback<GeneralRequestResponse, String> otpResponseCallback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                GeneralRequestResponse response = mProfileFeature.verifyOTP(identity, otp, otpType);
                if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
                    otpResponseCallback.success(response);
                } else if (response.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                    otpResponseCallback.failure(StringUtils.getErrorMessage(response.getErrors()));
                } else {
                    otpResponseCallback.failure(UiHelper.convertEntityStatusCodeToMsg(response.getStatus().toString()));
                }
            }
        });
        thread.start();
    }

    /**
     * Sets the checkout flag before firing cart-size listeners, so a listener that reads the flag
     * sees the new value.
     */
    public void setIsCartChanged(boolean flag) {
        mCheckoutFeature.setIsCartChanged(flag);
        mCartFeature.fireCartSizeChangeListener();
    }

    /**
     * This getter and the two below read ProfileFeature synchronously on the caller's thread.
     */
    public String getUserId() {
        return mProfileFeature.getUserId();
    }

    public String getUserName() {
        return mProfileFeature.getUserName();
    }

    public String getEmailId() {
        return mProfileFeature.getUserEmailId();
    }

    public void setRefershCart(boolean flag) {
        mCheckoutFeature.setRefershCart(flag);
    }

    /**
     * Not wrapped in a Thread, so it blocks the caller; the cart is marked changed and cart and
     * wish-list state cleared only when ProfileFeature reports the logout succeeded.
     */
    public void logoutUser() {
        boolean flag = mProfileFeature.logoutUser();
        if (flag) {
            mCheckoutFeature.setIsCartChanged(true);
            mCartFeature.resetCartCount();
            mWishListFeature.resetWishListCacheAndDatabase();
        }
    }

    /**
     * Success passes an empty string; on SERVER_ERROR only the first error's message is used,
     * unlike the OTP methods, which hand the whole list to StringUtils.
     */
    public void processChangePassword(final String originalPwd, final String newPwd, final ICallback<String, String> callback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                GeneralRequestResponse response = mProfileFeature.updatePassword(originalPwd, newPwd);
                if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success("");
                } else if (response.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                    callback.failure(response.getErrors().get(0).getErrorMessage());
                } else {
                    callback.failure(UiHelper.convertEntityStatusCodeToMsg(response.getStatus().toString()));
                }
            }
        });
        thread.start();
    }

    public void getPhoneNo(final String email, final ICallback<PhoneNumberResponse, String> getNoCallBack) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                PhoneNumberResponse response = mProfileFeature.getPhoneNo(email);
                if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
                    getNoCallBack.success(response);
                } else if (response.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                    // Messages are joined with commas, but an EMAIL_DOES_NOT_EXISTS code anywhere
                    // in the list stops the loop and fails with an empty string, discarding
                    // anything gathered so far.
                    String errorMgs = "";
                    for (ResponseError responseError : response.getErrors()) {
                        if (responseError.getErrorCode().equals("EMAIL_DOES_NOT_EXISTS")) {
                            errorMgs="";
                            getNoCallBack.failure(errorMgs);
                            return;
                        } else {
                            errorMgs+= responseError.getErrorMessage()+",";
                        }
                    }
                    // Trims the trailing comma the loop leaves. Example: messages "x" and "y"
                    // build "x,y," and become "x,y"; an empty error list leaves "" and skips the
                    // trim, which would otherwise call substring(0, -1).
                    if (!errorMgs.isEmpty()) {
                        errorMgs = errorMgs.substring(0,errorMgs.length()-1);
                    }
                    getNoCallBack.failure(errorMgs);
                } else {
                    getNoCallBack.failure(UiHelper.convertEntityStatusCodeToMsg(response.getStatus().toString()));
                }
            }
        });
        thread.start();
    }

    /**
     * preference goes straight to ProfileFeature.getOtp; the result mapping matches generateOTP.
     */
    public void requestOtpResponse(final String mIdentity, final int preference,final ICallback<GeneralRequestResponse, String> otpResponseCallback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                GeneralRequestResponse response = mProfileFeature.getOtp(mIdentity, preference);
                if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
                    otpResponseCallback.success(response);
                } else if (response.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                    otpResponseCallback.failure(StringUtils.getErrorMessage(response.getErrors()));
                } else {
                    otpResponseCallback.failure(UiHelper.convertEntityStatusCodeToMsg(response.getStatus().toString()));
                }
            }
        });
        thread.start();
    }

    /**
     * Both passwords go to ProfileFeature unchecked here; the result mapping matches generateOTP.
     */
    public void resetNewPwd(final String otp, final String identity, final String newPwd, final String confirmPwd, final ICallback<GeneralRequestResponse, String> resetPwdCallback) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                GeneralRequestResponse response = mProfileFeature.resetPwd(otp, identity, newPwd, confirmPwd);
                if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
                    resetPwdCallback.success(response);
                } else if (response.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
                    resetPwdCallback.failure(StringUtils.getErrorMessage(response.getErrors()));
                } else {
                    resetPwdCallback.failure(UiHelper.convertEntityStatusCodeToMsg(response.getStatus().toString()));
                }
            }
        });
        thread.start();
    }
}
