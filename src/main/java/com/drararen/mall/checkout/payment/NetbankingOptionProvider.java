/*
 * Supplies the net-banking payment option: the bank list is offered as sub-options, and the chosen
 * bank's code and name are written into the payment request.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;

import com.drararen.mall.R;
import com.drararen.mall.entities.Bank;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.PaymentOption;
import com.drararen.mall.entities.PaymentRequest;

import java.util.Collections;

/**
 * Provider Class For Net Banking Option
 */
class NetbankingOptionProvider extends PaymentOptionProviderWithSubOptions {

    public NetbankingOptionProvider(Activity activity, PaymentOption option, Order order) {
        super(activity, option, order);
        mSubOptionButtonText = mActivity.getString(R.string.select_bank);
    }

    protected void getSubOptions() {
        // Sorting in place keeps the banks list and mSubOptions in the same order, so the index
        // mSelectedSubOption used in decorateRequest points at the bank whose name was picked.
        Collections.sort(mOption.getBanks());
        for (Bank bank : mOption.getBanks()) {
            mSubOptions.add(bank.getBankName());
        }
    }

    /**
     * @param request : request variable for payment
     */

    public void decorateRequest(PaymentRequest request) {
        request.mBankCode = mOption.getBanks().get(mSelectedSubOption).getBankCode();
        request.mBankName = mOption.getBanks().get(mSelectedSubOption).getBankName();
    }
}
