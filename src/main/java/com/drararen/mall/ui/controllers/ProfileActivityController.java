/*
 * Connects profile screens to ProfileFeature and CartFeature. Requests for user detail, address
 * data and profile updates run on new threads and report through ICallback, while the address,
 * login-state and identity getters delegate synchronously. Logging out deletes local user data
 * through the profile feature and resets the cart count only when that deletion succeeds; the
 * explicit logout also clears the wish list. getUserFullDetail triggers the same logout when the
 * server rejects the stored credentials, so a failed profile fetch can sign the user out.
 */
package com.drararen.mall.ui.controllers;

import com.drararen.mall.cart.CartFeature;
import com.drararen.mall.common.AuthServiceType;
import com.drararen.mall.entities.Address;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.SuccessResponse;
import com.drararen.mall.entities.UserAddressDetails;
import com.drararen.mall.entities.UserFullDetail;
import com.drararen.mall.entities.UserResponse;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.features.WishListFeature;
import com.drararen.mall.storage.database.DeviceUserDetail;
import com.drararen.mall.ui.callbacks.ICallback;

public class ProfileActivityController {
    private final ProfileFeature mProfileFeature;
    private final CartFeature mCartFeature;

    public ProfileActivityController() {
        mProfileFeature = ProfileFeature.getInstance();
        mCartFeature = CartFeature.getInstance();
    }

    public void getUserFullDetail(final ICallback<UserFullDetail, String> userDetailsCallback) {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                UserFullDetail userFullDetail = mProfileFeature.getUserFullDetail();
                if (userFullDetail.getStatus().equals(BaseEntity.Status.OKAY)) {
                    userDetailsCallback.success(userFullDetail);
                } else {
                    // An INVALID_USERNAME_OR_PASSWORD server error means the stored login is no
                    // longer accepted, so local user data is deleted before failure is reported.
                    // The cart count is reset only if that deletion succeeded, and the failure
                    // still carries just the status name.
                    if (userFullDetail.getStatus().equals(BaseEntity.Status.SERVER_ERROR)
                            && userFullDetail.getErrors().get(0).getErrorCode().equals("INVALID_USERNAME_OR_PASSWORD") /*For unauthorised User*/) {
                        boolean isDetailDeleted = mProfileFeature.logoutUser();
                        if (isDetailDeleted)
                            mCartFeature.resetCartCount();
                    }
                    userDetailsCallback.failure(userFullDetail.getStatus().name());
                }
            }
        });
        mThread.start();
    }

    public void getUserAddressDetails(final ICallback<UserAddressDetails, String> userAddressDetailsCallback) {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                UserAddressDetails userAddressDetails = mProfileFeature.getUserAddressDetails();
                if (userAddressDetails.getStatus().equals(BaseEntity.Status.OKAY)) {
                    userAddressDetailsCallback.success(userAddressDetails);
                } else {
                    userAddressDetailsCallback.failure(userAddressDetails.getStatus().name());
                }
            }
        });
        mThread.start();
    }

    /**
     * userId is not sent to the feature; it is only echoed back through success.
     */
    public void logoutUser(final ICallback<String, String> callback, final String userId) {
        // Serves only to supply a status name on failure. It is never filled from the logout
        // result, so the failure text is whatever status a newly built SuccessResponse holds.
        final SuccessResponse successResponse = new SuccessResponse();
        Thread mThread = new Thread() {
            @Override
            public void run() {
                boolean isDetailDeleted = mProfileFeature.logoutUser();
                if (isDetailDeleted) {
                    // Cart and wish-list state are cleared before success is called, so the screen
                    // that receives the callback already sees them reset.
                    mCartFeature.resetCartCount();
                    WishListFeature.getInstance().resetWishListCacheAndDatabase();
                    callback.success(userId);
                } else {
                    callback.failure(successResponse.getStatus().name());
                }
            }
        };
        mThread.start();
    }

    /**
     * isMale is forwarded as a string without parsing. Success reports the literal "true"; failure
     * uses the first error message and falls back to the status name when the error list is empty.
     */
    public void updateProfile(final String title, final String firstName, final String lastName, final String isMale,
                              final ICallback<String, String> callback) {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                UserResponse responseData = mProfileFeature.updateUser(title, firstName, lastName, isMale);
                if (responseData.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success("true");
                } else {
                    if (responseData.getErrors().isEmpty()) {
                        callback.failure(responseData.getStatus().name());
                    } else {
                        callback.failure(responseData.getErrors().get(0).getErrorMessage());
                    }
                }
            }
        });
        mThread.start();
    }

    public boolean showChangePassword() {
        AuthServiceType serviceType = mProfileFeature.getLoggedInUserServiceType();
        // Only accounts from the DRARAREN service have a password here; a null service type would
        // throw.
        return serviceType.equals(AuthServiceType.DRARAREN) ? true : false;
    }

    /**
     * No callback is taken, so callers cannot tell when or whether this fetch finished.
     */
    public void getProfileData(){
        Thread mThread = new Thread(){
            @Override
            public void run() {
                mProfileFeature.getProfileData();
            }
        };
        mThread.start();
    }

    /**
     * This and the following accessors delegate directly to ProfileFeature; this controller keeps
     * no address or user state of its own.
     */
    public void setShippingAddress(Address address) {
        mProfileFeature.setShippingAddress(address);
    }

    public Address getShippingAddress() {
        return mProfileFeature.getShippingAddress();
    }

    public void setEditAddress(Address address) {
        mProfileFeature.setEditAddress(address);
    }

    public Address getEditAddress() {
        return mProfileFeature.getEditAddress();
    }

    public boolean isUserLoggedIn() {
        return mProfileFeature.isUserLoggedIn();
    }

    public String getUserId() {
        return mProfileFeature.getUserId();
    }

    public String getEmailId() {
        return mProfileFeature.getUserEmailId();
    }

    public DeviceUserDetail getDeviceUserDetail() {
        return mProfileFeature.getDeviceUserDetail();
    }
}
