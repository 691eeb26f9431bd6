/*
 * Holds the delivery status of one sub-order: its status text, current prediction, a message for
 * the customer and three delivery dates stored as long values. The strings start empty through
 * their field initializers and the dates start at 0. A getter therefore returns an empty string or
 * 0 for any key the JSON omits.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class OrderStatusDetail {
    @SerializedName("subOrderId") private String subOrderId="";
    @SerializedName("orderStatus") private String orderStatus="";
    @SerializedName("currentPrediction") private String currentPrediction="";
    @SerializedName("expectedDeliveryDate") private long expectedDeliveryDate;
    @SerializedName("promisedDeliveryDate") private long promisedDeliveryDate;
    @SerializedName("revisedPromisedDateAfterShipment") private long revisedPromisedDateAfterShipment;
    @SerializedName("messageToCustomer") private String messageToCustomer="";

    /**
     * Has nothing to do, because each field already gets its default from its declaration or from
     * Java's zero value.
     */
    public OrderStatusDetail() {

    }

    public String getSubOrderId() {
        return subOrderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getCurrentPrediction() {
        return currentPrediction;
    }

    public long getExpectedDeliveryDate() {
        return expectedDeliveryDate;
    }

    public long getPromisedDeliveryDate() {
        return promisedDeliveryDate;
    }

    public long getRevisedPromisedDateAfterShipment() {
        return revisedPromisedDateAfterShipment;
    }

    public String getMessageToCustomer() {
        return messageToCustomer;
    }
}
