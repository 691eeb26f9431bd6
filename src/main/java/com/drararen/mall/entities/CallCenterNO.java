package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Support phone numbers for the live TV, product detail and support screens.
 */
public class CallCenterNO {

	/** Live Tv call center no */
    @SerializedName("liveTv")
    private CustomerSupportNumberItem liveTvCallDetails = new CustomerSupportNumberItem();

    /** PDP Dialog call center no */
    @SerializedName("pdp")
    private CustomerSupportNumberItem pdpTvCallDetails = new CustomerSupportNumberItem();

    /** Support call center no */
    @SerializedName("support")
    private CustomerSupportNumberItem supportCallDetails = new CustomerSupportNumberItem();

    /**
	 * @return the liveTvCallDetails
	 */
	public CustomerSupportNumberItem getLiveTvCallDetails() {
		// Gson can store null here from the JSON; a fresh empty item is returned in its place so
		// callers never get null.
		return liveTvCallDetails == null? new CustomerSupportNumberItem() : liveTvCallDetails;
	}

	/**
	 * @return the pdpTvCallDetails
	 */
	public CustomerSupportNumberItem getPdpTvCallDetails() {
		return pdpTvCallDetails == null? new CustomerSupportNumberItem() : pdpTvCallDetails;
	}

	/**
	 * @return the supportCallDetails
	 */
	public CustomerSupportNumberItem getSupportCallDetails() {
		return supportCallDetails == null? new CustomerSupportNumberItem() : supportCallDetails;
	}

	
}
