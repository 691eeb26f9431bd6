/*
 * Copies EMI extra charges from the raw order JSON into an Order that has already been parsed. It
 * walks the JSON and the entity lists with matching indexes: the payment option index, then the
 * EMI bank index within that option, then the detail index within that bank. For each EMI header
 * key it reads that key's string under mExtraCharges and stores it in the detail's chargesMap. The
 * Order's objects are changed directly and the same Order is returned.
 */
package com.drararen.mall.services.parser;

import android.util.Log;

import com.drararen.mall.checkout.payment.PaymentConstants;
import com.drararen.mall.entities.EmiDetails;
import com.drararen.mall.entities.EmiHeaders;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.PaymentOption;
import com.drararen.mall.services.http.HttpResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser that fills the EMI extra charges of an {@link Order}'s payment
 * options from the raw response.
 */
class CustomOrderItemParser {

    /**
     * Return {@link Order} entity with the EMI extra charges assigned.
     *
     * @param orderItem
     */
    public Order getData(Order orderItem, HttpResponse httpResponse) {
        // Any JSONException, such as a missing key or an index past the end of a JSON array, ends
        // the walk. Charges already stored stay in place, and the Order is still returned.
        try {
            JSONObject orderJSONObject = new JSONObject(httpResponse.getResponseBody());
            JSONArray orderItemsJSONArray = orderJSONObject
                    .getJSONArray("orderPaymentOptions");
            // The entity list drives the loop, so the JSON orderPaymentOptions array needs an
            // entry at each of the same positions.
            for (int index = 0; index < orderItem.getOrderPaymentOptionsList()
                    .size(); index++) {
                PaymentOption paymentOptions = orderItem.getOrderPaymentOptionsList().get(index);
                // Only EMI options carry bank tables, and the type match ignores case.
                if (paymentOptions.mType.equalsIgnoreCase(PaymentConstants.PaymentType.EMI.getValue())) {
                    for (int j = 0; j < paymentOptions.getEmiBankList().size(); j++) {
                        orderItemsJSONArray.getJSONObject(index)
                                .getJSONArray("emiBanks")
                                .getJSONObject(j).getJSONArray("emiBankDetails");

                        List<EmiHeaders> emiHeaderList = paymentOptions.getEmiBankList().get(j)
                                .getHeaderList();
                        List<EmiDetails> emiDetailList = paymentOptions.getEmiBankList().get(j).getDetails();

                        for (int k = 0; k < emiDetailList.size(); k++) {
                            for (EmiHeaders emiHeaders : emiHeaderList) {
                                // Example: header keys A and B with three details give six
                                // lookups, each reading emiBankDetails[k].mExtraCharges[key] as a
                                // string.
                                String keyValue = orderItemsJSONArray.getJSONObject(index)
                                        .getJSONArray("emiBanks")
                                        .getJSONObject(j).getJSONArray("emiBankDetails")
                                        .getJSONObject(k)
                                        .getJSONObject("mExtraCharges").getString(
                                                emiHeaders.getKeyName());
                                emiDetailList.get(k).getExtraCharges().chargesMap.put(emiHeaders.getKeyName(), keyValue);
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            Log.e("log_tag", "Error parsing CustomOrderItemParser " + e.toString());
        }

        return orderItem;
    }
}
