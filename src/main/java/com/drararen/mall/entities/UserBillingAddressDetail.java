/*
 * Gson entity holding one billing address under the billingAddress key; it is pre-created so an
 * absent key yields an empty Address rather than null.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class UserBillingAddressDetail extends BaseEntity {
        @SerializedName("billingAddress")
        private Address mBillingAddress;

        public UserBillingAddressDetail() {
            mBillingAddress = new Address();
        }

        public Address getBillingAddress() {
            return mBillingAddress;
        }
    }
