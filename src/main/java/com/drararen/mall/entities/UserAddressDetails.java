/*
 * Gson entity for a user's list of shipping addresses and one billing address; the constructor
 * pre-creates both, so absent keys read as empty objects.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserAddressDetails extends BaseEntity {

        @SerializedName("shippingAddress")
        private List<Address> mAddressList;
        @SerializedName("billingAddress")
        private Address mBillingAddress;

        public UserAddressDetails() {
            mAddressList = new ArrayList<Address>();
            mBillingAddress = new Address();
        }

        /**
         * Returns the last shipping address marked as default
         *
         * @return the default shipping address, or an empty address if none is marked
         */
        public Address getDefaultShippingAddress() {
            // Starting from a fresh Address keeps the result non-null when nothing matches; an
            // empty list, for example, returns a blank Address.
            Address defaultShippingAddress = new Address();
            // Later matches overwrite earlier ones: for [A default, B, C default] the loop ends on
            // C.
            for (Address address : mAddressList) {
                // Lowercasing first makes the test case-insensitive, so "TRUE" and "True" both
                // count. getIsDefault must not return null, since toLowerCase is called on its
                // result.
                if (address.getIsDefault().toLowerCase().equals("true")) {
                    defaultShippingAddress = address;
                }
            }
            return defaultShippingAddress;
        }

        public List<Address> getAddressList() {
            return mAddressList;
        }

        /**
         * The given list is stored as is, not copied, so later changes to it show up here.
         */
        public void setAddressList(List<Address> addressList) {
            mAddressList = addressList;
        }

        public Address getUserBillingAddressDetail() {
            return mBillingAddress;
        }

        public void setUserBillingAddressDetail(Address userBillingAddressDetail) {
            mBillingAddress = userBillingAddressDetail;
        }

        /**
         * Returns the same billing address object as getUserBillingAddressDetail.
         */
        public Address getUserBillingAddressDetails() {
            return mBillingAddress;
        }
    }
