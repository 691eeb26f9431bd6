package com.drararen.mall.address;

import com.drararen.mall.R;
import com.drararen.mall.entities.Address;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.ProfileActivityController;
import com.drararen.mall.utils.Utils;

/**
 * The address form filled with the address to change, which the caller has set with setEditAddress
 * (AddressListActivity through ProfileActivityController, checkout through CheckoutController).
 * Extras as for AddAddressActivity. On success the result is RESULT_OK; the checkout's request 6
 * reloads the order on it.
 */
public class EditAddressActivity extends AddAddressActivity {

    private Address mAddress;

    @Override
    protected String getScreenTitle() {
        return getString(mIsBillingAddress ? R.string.address_edit_billing_title : R.string.address_edit_title);
    }

    @Override
    protected String getScreenName() {
        return "EditAddressView";
    }

    /**
     * Without an address to edit there is nothing to show.
     */
    @Override
    protected boolean prepareForm() {
        // The caller must set the address before starting this screen. Without one, onCreate
        // finishes at once.
        mAddress = new ProfileActivityController().getEditAddress();
        if (mAddress == null) {
            return false;
        }
        mFirstNameEt.setText(mAddress.getFirstName());
        mLastNameEt.setText(mAddress.getLastName());
        mEmailEt.setText(mAddress.getEmailId());
        mMobileEt.setText(mAddress.getMobile());
        mAddressLineEt.setText(mAddress.getAddressLine1());
        // setText fires the zip watcher, so a pincode lookup starts before the lists load. The
        // pending ids below still take precedence over the pincode.
        mZipCodeEt.setText(mAddress.getZipCode());
        // Selected once the title, state and city lists have loaded.
        mPendingTitleId = mAddress.getTitle().getId();
        mPendingStateId = mAddress.getState().getId();
        mPendingCityId = mAddress.getCity().getId();
        // Set before the country list arrives, so mCountryListCallback keeps this id.
        mCountryId = mAddress.getCountry().getId();
        return true;
    }

    @Override
    protected void saveAddress(String titleId, String firstName, String lastName, String email, String mobile,
                               String addressLine, String zipCode, String cityId, String stateId) {
        // parseBoolean gives true only for "true" in any case; anything else, null included, gives
        // false. The update keeps the address's default flag.
        boolean isDefault = Boolean.parseBoolean(mAddress.getIsDefault());
        mController.updateAddress(mIsCheckout, mIsBillingAddress, mAddress.getAddressId(), isDefault, titleId,
                firstName, lastName, email, mobile, addressLine, zipCode, cityId, stateId, mCountryId,
                mUpdateAddressCallback);
    }

    private ICallback<Boolean, String> mUpdateAddressCallback = new ICallback<Boolean, String>() {
        @Override
        public void success(Boolean result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    // The checkout reloads the order on this result only.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        @Override
        public void failure(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    Utils.showErrorToast(EditAddressActivity.this, result);
                }
            });
        }
    };
}
