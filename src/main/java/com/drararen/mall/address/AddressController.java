/*
 * Offers address screens a single entry point to look up titles, states, countries, cities and
 * pincodes, and to add, update and delete addresses. Each asynchronous method starts a new thread
 * that hands its arguments straight to a shared feature object. The call returns at once, and the
 * result arrives only through the callback given. Add and update choose between the checkout
 * feature and the profile feature using the isCheckout and isBillingAddress flags.
 * getLastAddedAddress is the one method that runs on the caller's thread.
 */
package com.drararen.mall.address;

import com.drararen.mall.checkout.CheckoutFeature;
import com.drararen.mall.entities.Address;
import com.drararen.mall.entities.City;
import com.drararen.mall.entities.Country;
import com.drararen.mall.entities.PincodeLocationCollection;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.State;
import com.drararen.mall.entities.Title;
import com.drararen.mall.features.GeoLocationFeature;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.callbacks.ICallback;

import java.util.List;

public class AddressController {

    /**
     * All three features come from getInstance, so every controller shares the same instances.
     */
    private ProfileFeature mProfileFeature = ProfileFeature.getInstance();
    private GeoLocationFeature mGeoLocationFeature = GeoLocationFeature.getInstance();
    private CheckoutFeature mCheckoutFeature = CheckoutFeature.getInstance();

    /**
     * Starts a new thread per request and has no pooling or cancelling. Several calls made close
     * together run at the same time, and their callbacks can arrive in any order.
     */
    public void getTitleList(final ICallback<List<Title>, String> callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mGeoLocationFeature.getTitleList(callback);
            }
        });
        thread.start();
    }

    public void getStateList(final ICallback<List<State>, String> callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mGeoLocationFeature.getStateList(callback);
            }
        });

        thread.start();
    }

    public void getCountryList(final ICallback<List<Country>, String> callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mGeoLocationFeature.getCountryList(callback);
            }
        });

        thread.start();
    }

    /**
     * Only the given state name is passed along, and cities are looked up for that state. The
     * callback comes first in the parameter list, unlike the feature methods' own naming might
     * suggest.
     */
    public void getCityList(final ICallback<List<City>, String> callback,
                            final String stateName) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mGeoLocationFeature.getCityList(callback, stateName);
            }
        });

        thread.start();
    }

    /**
     * The pincode string is passed through without any check. Its result comes back as one
     * PincodeLocationCollection, not as a list.
     */
    public void getPincodeLocationCollection(final ICallback<PincodeLocationCollection, String> callback,
                                             final String pincode) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mGeoLocationFeature.getPincodeLocationCollection(callback, pincode);
            }
        });

        thread.start();
    }

    /**
     * Runs synchronously on the calling thread and returns whatever the profile feature reports,
     * with no new thread.
     */
    public Address getLastAddedAddress () {
        return mProfileFeature.getLastAddedAddress();
    }

    /**
     * Saves a new address from separate form fields. Its callback reports failure as a
     * ResponseError, while updateAddress and deleteAddress report failure as a String.
     */
    public void addAddress (final boolean isCheckout,
                            final boolean isBillingAddress,
                            final String title,
                            final String firstName,
                            final String lastName,
                            final String emailId,
                            final String mobileNo,
                            final String address,
                            final String zipCode,
                            final String city,
                            final String state,
                            final String country,
                            final ICallback<Boolean, ResponseError> setAddressCallback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // During checkout, the address goes to the checkout feature, which is told whether
                // it is the billing or the shipping address. Outside checkout, it is saved to the
                // profile.
                if (isCheckout) {
                    mCheckoutFeature.addCheckoutBillingShippingAddress(isBillingAddress,
                                                                       title,
                                                                       firstName,
                                                                       lastName,
                                                                       emailId,
                                                                       mobileNo,
                                                                       address,
                                                                       zipCode,
                                                                       city,
                                                                       state,
                                                                       country,
                                                                       setAddressCallback);
                } else {
                    mProfileFeature.addAddress(isBillingAddress,
                                               title,
                                               firstName,
                                               lastName,
                                               emailId,
                                               mobileNo,
                                               address,
                                               zipCode,
                                               city,
                                               state,
                                               country, setAddressCallback);
                }
            }
        });
        thread.start();
    }

    /**
     * Changes an existing address, identified by addressId. The isDefault flag is passed along so
     * the feature can change which address is the default.
     */
    public void updateAddress (final boolean isCheckout,
                               final boolean isBillingAddress,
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
                               final String country,
                               final ICallback<Boolean,String> setAddressCallback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            // Only a checkout billing address goes to the checkout feature. A checkout shipping
            // address (isCheckout true, isBillingAddress false) falls through to the profile
            // update, just as it would outside checkout.
            if (isCheckout && isBillingAddress){
                mCheckoutFeature.updateCheckoutBillingAddress(isBillingAddress,
                                                              addressId,
                                                              isDefault,
                                                              title,
                                                              firstName,
                                                              lastName,
                                                              emailId,
                                                              mobileNo,
                                                              address,
                                                              zipCode,
                                                              city,
                                                              state,
                                                              country, setAddressCallback);
            } else {
                mProfileFeature.updateAddress(isBillingAddress,
                                          addressId,
                                          isDefault,
                                          title,
                                          firstName,
                                          lastName,
                                          emailId,
                                          mobileNo,
                                          address,
                                          zipCode,
                                          city,
                                          state,
                                          country,
                                          setAddressCallback);
            }
            }
        });
        thread.start();
    }

    /**
     * Removes an address by id and reports the outcome through the callback.
     */
    public void deleteAddress(final String addressId,
                              final ICallback<Boolean, String> getDeleteAddressCallback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs before the deletion on the same background thread, so whatever setOrderItem
                // does is finished before deleteAddress starts.
                mCheckoutFeature.setOrderItem();
                mProfileFeature.deleteAddress(addressId,
                                            getDeleteAddressCallback);
            }
        });
        thread.start();
    }

}
