/*
 * Describes one payment mode: its ids and names, image, description and help text, its banks, EMI
 * banks, card types and sub-options, what it does not support, and its discount and charge terms.
 * The constructor gives every string except the image URL an empty value, and every list and
 * nested object a new empty instance. Equality and hash code depend on the payment code alone.
 * isSubOptionRequired uses the payment type to decide whether a sub-option is required.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;
import com.drararen.mall.checkout.payment.PaymentConstants;

import java.util.ArrayList;
import java.util.List;

public class PaymentOption {

    @SerializedName("paymentModeId") private String mId;
    @SerializedName("displayName") private String mDisplayName;
    @SerializedName("paymentModeName") private String mName;
    @SerializedName("imageUrl") private String mImageUrl;
    @SerializedName("banks") private List<Bank> mBanks;
    @SerializedName("paymentModeDesc") private String mDescription;
    @SerializedName("helpText") private String mHelpText;
    @SerializedName("emiBanks") private List<EmiBank> mEmiBankList;
    @SerializedName("paymentCode") private String mCode;
    @SerializedName("cardTypes") private List<CardType> mCardTypes;
    /**
     * Public, so other code can change the sub-option list and the payment type directly without
     * setters.
     */
    @SerializedName("subPaymentOptions") public List<SubPaymentOption> mSubPaymentOptions;
    @SerializedName("paymentType") public String mType;
    @SerializedName("notSupported") private NotSupported mNotSupported;
    @SerializedName("pTypesNotSupported") private List<NotSupported> mNotSupportedList;
    @SerializedName("paymentModeDiscountAndCharges") private PaymentModeDiscAndCharges mDiscountAndCharges;

    /**
     * Has no SerializedName, unlike the fields above; it starts empty and code sets it through
     * setPaymentErrorMgs.
     */
    private String mPaymentErrorMgs;

    public PaymentOption() {
        mId = "";
        mDisplayName = "";
        mName = "";
        mBanks = new ArrayList<>();
        mDescription = "";
        mHelpText = "";
        mEmiBankList = new ArrayList<>();
        mCode = "";
        mCardTypes = new ArrayList<>();
        mSubPaymentOptions = new ArrayList<>();
        mPaymentErrorMgs="";
        mNotSupported=new NotSupported();
        mType="";
        mNotSupportedList=new ArrayList<>();
        mDiscountAndCharges=new PaymentModeDiscAndCharges();
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<Bank> getBanks() {
        return mBanks;
    }

    public String getDiscription() {
        return mDescription;
    }

    public String getHelpText() {
        return mHelpText;
    }

    public List<EmiBank> getEmiBankList() {
        return mEmiBankList;
    }

    public String getCode() {
        return mCode;
    }

    public List<CardType> getCardTypes() {
        return mCardTypes;
    }

    public List<SubPaymentOption> getSubPaymentOptions() {
        return mSubPaymentOptions;
    }

    public String getPaymentErrorMgs() {
        return mPaymentErrorMgs;
    }

    public void setPaymentErrorMgs(String paymentErrorMgs) {
        this.mPaymentErrorMgs = paymentErrorMgs;
    }

    public NotSupported getNotSupported() {
        return mNotSupported;
    }

    public String getType() {
        return mType;
    }

    public List<NotSupported> getNotSupportedList() {
        return mNotSupportedList;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public PaymentModeDiscAndCharges getDiscountAndCharges() {
        return mDiscountAndCharges;
    }

    /**
     * Two options are equal when their payment codes match, whatever their names, banks or other
     * fields differ. For example, two options with the same code but different display names count
     * as one entry in a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PaymentOption))
            return false;
        return getCode().equals(((PaymentOption) o).getCode());
    }

    /**
     * Hashes the same code string that equals compares, so equal options share a hash.
     */
    @Override
    public int hashCode() {
        return getCode().hashCode();
    }

    /**
     * Starts false. Only NETBANKING, EMI, PT5 and CREDIT_CARDS set it to true; PT_1 and any other
     * value returned by fromValue leave it false.
     */
    public boolean isSubOptionRequired() {
        boolean required = false;

        switch (PaymentConstants.PaymentType.fromValue(mType)) {
            case NETBANKING:
            case EMI:
            case PT5:
            case CREDIT_CARDS:
                required = true;
                break;
            case PT_1:
                required = false;
                break;
        }
        return required;
    }
}
