/*
 * Picks the provider class for a payment option from its type string. PT_1, and any type without a
 * case of its own, gets the plain PaymentOptionProvider.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;

import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.PaymentOption;

public class PaymentOptionProvidersFactory
{
    private Activity mActivity;

    public PaymentOptionProvidersFactory(Activity activity)
    {
        mActivity = activity;
    }

    public PaymentOptionProvider getProvider(PaymentOption option, Order order) {
        return prepareOptionView(option, order);
    }

    private PaymentOptionProvider prepareOptionView(PaymentOption option, Order order) {

        PaymentOptionProvider provider;

        String type = option.getType();

        // fromValue turns the option's type string into a PaymentType. Each case only constructs a
        // provider, so the caller still calls createView before getView returns a row, and
        // registers a listener.
        switch (PaymentConstants.PaymentType.fromValue(type)) {
            case NETBANKING:
                provider = new NetbankingOptionProvider(mActivity, option, order);
                break;
            case CREDIT_CARDS:
                provider = new CreditCardOptionProvider(mActivity, option, order);
                break;
            case PT_1:
                provider = new PaymentOptionProvider(mActivity, option, order);
                break;

            case EMI:
                provider = new EmiOptionProvider(mActivity, option, order);
                break;

            case PT5:
                provider = new WalletOptionProvider(mActivity, option, order);
                break;


            default:
                provider = new PaymentOptionProvider(mActivity, option, order);
                break;

        }

        return provider;

    }
}
