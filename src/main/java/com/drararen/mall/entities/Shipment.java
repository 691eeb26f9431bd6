/*
 * Shipping data: delivery type, address, charge, description, expected delivery date and courier
 * details. Gson builds it through the implicit no-arg constructor. Every string field therefore
 * keeps its empty-string initializer when the JSON omits that key, and the charge stays 0.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class Shipment {

    @SerializedName("deliveryType")
    private String deliveryType = "";

    @SerializedName("sendAddress")
    private String sendAddress = "";



    /**
     * A plain int with no unit or scale applied in this class.
     */
    @SerializedName("shipmentCharge")
    private int mShippingCharge;

    @SerializedName("shipmentDescription")
    private String shipmentDescription = "";

    /**
     * Kept as the raw string from the JSON. No date parsing happens here, unlike the long
     * timestamps used elsewhere.
     */
    @SerializedName("expectedDeliveryDate")
    private String expectedDeliveryDate = "";

    @SerializedName("courier")
    private String courier = "";

    @SerializedName("courierName")
    private String courierName = "";

    @SerializedName("awbNumber")
    private String awbNumber = "";

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public int getShippingCharge() {
        return mShippingCharge;
    }

    public String getShipmentDescription() {
        return shipmentDescription;
    }

    public String getExpectedDeliveryDate() {
        return expectedDeliveryDate;
    }

    public String getCourier() {
        return courier;
    }

    public String getCourierName() {
        return courierName;
    }

    public String getAwbNumber() {
        return awbNumber;
    }

}
