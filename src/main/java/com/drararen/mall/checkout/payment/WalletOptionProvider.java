/*
 * Row whose sub-options are the option's SubPaymentOption entries, listed by payment mode name in
 * list order. That order makes a dialog position also an index into getSubPaymentOptions. Choosing
 * an entry shows its logo and help text, takes the discount from that entry, and copies its name,
 * id and discount into the payment request.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.drararen.mall.R;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.PaymentModeDiscAndCharges;
import com.drararen.mall.entities.PaymentOption;
import com.drararen.mall.entities.PaymentRequest;
import com.drararen.mall.entities.SubPaymentOption;
import com.drararen.mall.images.VolleyLib;

public class WalletOptionProvider extends PaymentOptionProviderWithSubOptions {


    public WalletOptionProvider(Activity context, PaymentOption option, Order order) {
        super(context, option, order);

        // Set after super and before createView, so setupSubOptions and resetSelection can show it
        // as the placeholder.
        mSubOptionButtonText = mActivity.getString(R.string.select_option);

    }

    public void displaySelectedSubOption() {
        String imageUrl = mOption.getSubPaymentOptions().get(mSelectedSubOption).getImageUrl();
        // The logo and the help text are each shown only when the entry has a non-empty value;
        // super then writes the name onto the button.
        if (TextUtils.isEmpty(imageUrl)) {
            mLogoIv.setVisibility(View.GONE);
        } else {
            mLogoIv.setVisibility(View.VISIBLE);
            VolleyLib.setImageViewUrl(mLogoIv, imageUrl, true);
        }

        if (TextUtils.isEmpty(mOption.getSubPaymentOptions().get(mSelectedSubOption).getHelpText())) {
            mHelpTv.setVisibility(View.GONE);
        } else {
            mHelpTv.setVisibility(View.VISIBLE);
            mHelpTv.setText(mOption.getSubPaymentOptions().get(mSelectedSubOption).getHelpText());
        }
        super.displaySelectedSubOption();
    }

    @Override
    protected void getSubOptions() {
        for (SubPaymentOption suboption : mOption.getSubPaymentOptions()) {
            mSubOptions.add(suboption.getPaymentModeName());
        }
    }

    @Override
    protected void processDiscount() {

        int mDiscount;
        int payableAmount;

        // With a sub-option chosen, its own figures are used, and an entry without discount info
        // gives 0 and 0, which hides the discount text. With none chosen, the option-level figures
        // apply.
        if(mSelectedSubOption > -1) {
            PaymentModeDiscAndCharges discInfo = mOption.getSubPaymentOptions().get(mSelectedSubOption).getPaymentModeDiscAndCharges();
            if(discInfo != null) {
                mDiscount = discInfo.getPaymentModeDiscount();
                payableAmount = discInfo.getDiscountedPayableAmount();
            } else {
                mDiscount = 0;
                payableAmount = 0;
            }
        } else {
            mDiscount = mOption.getDiscountAndCharges().getPaymentModeDiscount();
            payableAmount = mOption.getDiscountAndCharges().getDiscountedPayableAmount();
        }

        showDiscount(mDiscount, payableAmount);
    }

    @Override
    public void decorateRequest(PaymentRequest requestData) {
        // Reads the entry at mSelectedSubOption, so a sub-option must be chosen; for example,
        // index 2 gives the third entry's name and id.
        requestData.mBankName = mOption.getSubPaymentOptions().get(mSelectedSubOption).getPaymentModeName();
        requestData.mId = mOption.getSubPaymentOptions().get(mSelectedSubOption).getPaymentModeId();
        if(mSelectedSubOption > -1) {
            PaymentModeDiscAndCharges discInfo = mOption.getSubPaymentOptions().get(mSelectedSubOption).getPaymentModeDiscAndCharges();
            // If the entry has no discount info, mPaymentModeDiscount keeps whatever value the
            // request already held.
            if(discInfo != null) {
                requestData.mPaymentModeDiscount = discInfo.getPaymentModeDiscount();
            }
        }
    }
}
