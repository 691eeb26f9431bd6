/*
 * A payment card type filled by Gson: provider, payment mode id and description, one not-supported
 * entry, a list of them, and the discount and charge data. Every field starts as an empty string
 * or a new object, so getters do not return null when the JSON omits a key.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains card type and payment mode
 */
public class CardType {

    //provider
    @SerializedName("provider")
    private String mProvider = "";

    //paymentModeId
    @SerializedName("paymentModeId")
    private String mPaymentModeId = "";

    //paymentModeDesc
    @SerializedName("paymentModeDesc")
    private String mPaymentModeDesc = "";

    //notSupported
    @SerializedName("notSupported")
    private NotSupported mNotSupported = new NotSupported();

    //ptypesNotSuported
    @SerializedName("pTypesNotSupported")
    private List<NotSupported> mNotSupportedList = new ArrayList<>();

    //paymentModeDiscAndCharges
    @SerializedName("paymentModeDiscountAndCharges")
    private PaymentModeDiscAndCharges mPaymentModeDiscAndCharges = new PaymentModeDiscAndCharges();
    
    public String getProvider() {
		return mProvider;
	}

	public String getPaymentModeId() {
		return mPaymentModeId;
	}
	
	public String getPaymentModeDesc() {
		return mPaymentModeDesc;
	}

	/**
	 * The single entry and the list are mapped from different keys and are kept independently.
	 */
	public NotSupported getNotSupported() {
		return mNotSupported;
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public List<NotSupported> getNotSupportedList() {
		return mNotSupportedList;
	}

	public PaymentModeDiscAndCharges getPaymentModeDiscAndCharges() {
		return mPaymentModeDiscAndCharges;
	}
}
