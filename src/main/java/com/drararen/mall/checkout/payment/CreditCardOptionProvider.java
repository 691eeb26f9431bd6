/*
 * Offers credit-card payment as a choice among the option's card types, listed by their
 * descriptions. The index chosen in the base class, mSelectedSubOption, picks the card type whose
 * discount is shown and whose provider and payment-mode id go into the request. When nothing is
 * chosen, the option-level discount and payable amount are shown instead.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;

import com.drararen.mall.R;
import com.drararen.mall.entities.CardType;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.PaymentModeDiscAndCharges;
import com.drararen.mall.entities.PaymentOption;
import com.drararen.mall.entities.PaymentRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CreditCardOptionProvider extends PaymentOptionProviderWithSubOptions {

    public CreditCardOptionProvider(Activity activity, PaymentOption paymentOption, Order order) {
        super(activity, paymentOption, order);
        mSubOptionButtonText = mActivity.getString(R.string.select_cc);
    }

    @Override
    protected void getSubOptions() {
        // Sub-options are added in getCardTypes order, so an index chosen from mSubOptions is also
        // an index into getCardTypes.
        for (CardType ct : mOption.getCardTypes()) {
            mSubOptions.add(ct.getPaymentModeDesc());
        }
    }

    /**
     * Maps provider to payment-mode id for each card type whose not-supported list is empty. If
     * two such types share a provider, the later id replaces the earlier one. For example, (A, 1,
     * empty), (B, 2, one entry) and (A, 3, empty) give {A=3}.
     */
    Map<String, String> getValidPaymenyOption(List<CardType> mCardTypeList) {
        Map<String, String> validPayTypeAvailable = new HashMap<String, String>();
        for (int i = 0; i < mCardTypeList.size(); i++) {
            if (mCardTypeList.get(i).getNotSupportedList().size() == 0) {
                validPayTypeAvailable.put(mCardTypeList.get(i).getProvider(), mCardTypeList.get(i).getPaymentModeId());
            }
        }
        return validPayTypeAvailable;
    }

    @Override
    protected void processDiscount() {
        int discount = 0;
        int totalAmount = 0;

        // -1 means no card type is chosen. A chosen type without discount data shows a discount of
        // 0 and a total of 0.
        if (mSelectedSubOption > -1) {
            PaymentModeDiscAndCharges paymentModeDiscAndCharges = mOption.getCardTypes().get(mSelectedSubOption).getPaymentModeDiscAndCharges();
            if (paymentModeDiscAndCharges != null) {
                discount = paymentModeDiscAndCharges.getPaymentModeDiscount();
                totalAmount = paymentModeDiscAndCharges.getDiscountedPayableAmount();
            }
        } else {
            discount = mOption.getDiscountAndCharges().getPaymentModeDiscount();
            totalAmount = mOption.getDiscountAndCharges().getDiscountedPayableAmount();
        }
        showDiscount(discount, totalAmount);
    }

    @Override
    public void decorateRequest(PaymentRequest requestData) {
        // Expects a card type to have been chosen, so mSelectedSubOption must be a valid index
        // into getCardTypes. The valid-mode map covers every supported card type, not only the
        // chosen one.
        requestData.mProvider = mOption.getCardTypes().get(mSelectedSubOption).getProvider();
        requestData.mValidPaymentModes = getValidPaymenyOption(mOption.getCardTypes());
        requestData.mId = mOption.getCardTypes().get(mSelectedSubOption).getPaymentModeId();
        PaymentModeDiscAndCharges paymentModeDiscAndCharges = mOption.getCardTypes().get(mSelectedSubOption).getPaymentModeDiscAndCharges();
        // A card type without discount data carries 0 discount, as shown by processDiscount.
        requestData.mPaymentModeDiscount = paymentModeDiscAndCharges != null ? paymentModeDiscAndCharges.getPaymentModeDiscount() : 0;
    }
}
