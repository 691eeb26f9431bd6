/*
 * Holds the payment-mode codes and the names of the cancel, error and response JavaScript
 * callbacks used by the payment flow. Also defines PaymentType, which maps the short codes PT1 to
 * PT5 to enum constants and back.
 */
package com.drararen.mall.checkout.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for Payment Constants
 */

@SuppressWarnings("WeakerAccess")
public class PaymentConstants {
    public static final String EMPTY_STRING = "";
    public static final String PAYU_MODE = "PayUMoney";
    public static final String CREDIT_CARD = "CCARD";
    public static final String DEBIT_CARD = "DCARD";
    public static final String DEBIT_CARD_MODE = "Debit Card";
    public static final String EMI_BANKS = "CCEMI";
    public static final String GIFT_COUPON = "GCPN";
    public static final String WALLET = "WALLET";
    public static final String AIRTEL_MONEY = "AMNEY";
    public static final String NETBANKING = "IBANK";
    public static final String CASH_ON_DELIVERY = "COD";
    public static final String PAY_CANCEL_CALLBACK = "cancelCallback";
    public static final String PAY_ERROR_CALLBACK = "errorCallback";
    public static final String PAY_RESPONSE_CALLBACK = "callback";


    public enum PaymentType {
        PT_1("PT1"), NETBANKING("PT2"), CREDIT_CARDS("PT3"), EMI("PT4"), PT5("PT5");
        final String value;

        PaymentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Filled once by the static block below with every constant keyed by its code, so
         * fromValue is a single map lookup.
         */
        private static Map<String, PaymentType> typeMap = new HashMap<>();

        static {
            for (PaymentType type : PaymentType.values()) {
                typeMap.put(type.getValue(), type);
            }
        }

        public static PaymentType fromValue(String value) {
            // Returns null for any code other than PT1 to PT5, including null, so callers must
            // check the result.
            return typeMap.get(value);
        }
    }
}
