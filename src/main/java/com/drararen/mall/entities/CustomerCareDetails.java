/*
 * Holds two support number entries under the liveTv and pdp keys, each defaulting to an empty item
 * so a missing key gives blank numbers rather than null.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class CustomerCareDetails extends BaseEntity {

    @SerializedName("liveTv")
    private CustomerSupportNumberItem liveTvCallDetails ;

    @SerializedName("pdp")
    private CustomerSupportNumberItem pdpTvCallDetails ;

    public CustomerCareDetails (){
        liveTvCallDetails = new CustomerSupportNumberItem();
        pdpTvCallDetails = new CustomerSupportNumberItem();
    }
}
