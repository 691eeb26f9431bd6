/*
 * Holds one order as read from JSON through Gson's SerializedName keys: ids, dates, payment mode,
 * billing and shipping addresses, sub-orders, pricing, status, payment options, shipping charges
 * and discount messages. The no-arg constructor sets every string except the payment code and the
 * online discount message to empty. It also gives every nested object and list a new empty
 * instance, so callers can read most fields without null checks even when the JSON leaves a key
 * out. The sub-order list is the only field with a setter; every other field is read through its
 * getter.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Order extends BaseEntity {
    @SerializedName("orderId") private String orderId="";
    @SerializedName("userId") private String userId="";
    @SerializedName("orderDate") private String orderDate="";
    @SerializedName("paymentMode") private String paymentMode="";
    @SerializedName("billingAddress") private Address billingAddress;
    /**
     * Stays 0 when the JSON omits it, as do the other int fields, since the constructor does not
     * set them.
     */
    @SerializedName("orderDiscountAmount") private int orderDiscountAmount;
    @SerializedName("subOrders") private List<SubOrder> subOrdersList;
    /**
     * JSON key orderShippingAddress, read through getShippingAddress.
     */
    @SerializedName("orderShippingAddress") private Address mShippingAddress;
    @SerializedName("pricing") private Pricing pricing;
    @SerializedName("statusId") private String statusId;
    @SerializedName("orderStatus") private OrderStatus orderStatus;
    @SerializedName("lastUpdatedDate") private String lastUpdatedDate;
    @SerializedName("statusUpdatedDate") private String statusUpdatedDate;
    @SerializedName("orderPaymentOptions") private List<PaymentOption> orderPaymentOptionsList;
    /**
     * JSON key totalShipmentCharges, read through getTotalShipmentCharges.
     */
    @SerializedName("totalShipmentCharges") private int mTotalShippingCharges;
    @SerializedName("shipmentChargeNote") private String shipmentChargeNote;
    /**
     * JSON key paymentOptionsMessageList, read through getDiscountMessageList.
     */
    @SerializedName("paymentOptionsMessageList") private List<PaymentDiscountData> mDiscountMsgList;
    @SerializedName("onlineDiscountMessage") private String mOnlineDiscountMessage;
    @SerializedName("cartId") private String mCartId;
    @SerializedName("paymentCode") private String mPaymentCode;
    /**
     * False unless the JSON sets it, because the constructor does not touch it.
     */
    @SerializedName("shippingDiscountApplicable") private boolean shippingDiscountApplicable;
    /**
     * Holds the non-COD text, and the next field holds the COD text; both start empty.
     */
    @SerializedName("prepaidShippingDiscountInfoNonCOD") private String prepaidShippingDiscountInfoNonCOD;
    @SerializedName("prepaidShippingDiscountInfoCOD") private String prepaidShippingDiscountInfoCOD;
    @SerializedName("prepaidShippingDiscountedAmount") private int prepaidShippingDiscountedAmount;
    @SerializedName("checkoutToastMsg") private String checkoutToastMsg;

    /**
     * When Gson builds the object through this constructor, these defaults stay in place for any
     * key the JSON leaves out. The field initializers above already set the same strings.
     */
    public  Order(){
        orderId="";
        userId="";
        orderDate="";
        paymentMode="";
        statusId="";
        lastUpdatedDate="";
        statusUpdatedDate="";
        shipmentChargeNote="";
        mCartId="";
        prepaidShippingDiscountInfoNonCOD="";
        prepaidShippingDiscountInfoCOD="";
        checkoutToastMsg="";
        billingAddress=new Address();
        subOrdersList=new ArrayList<>();
        mShippingAddress=new Address();
        pricing=new Pricing();
        orderStatus=new OrderStatus();
        orderPaymentOptionsList=new ArrayList<>();
        mDiscountMsgList=new ArrayList<>();
    }
    /**
     * Returns null when the JSON has no paymentCode, because neither the field declaration nor the
     * constructor gives it a value.
     */
    public String getPaymentCode() {
        return mPaymentCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public int getOrderDiscountAmount() {
        return orderDiscountAmount;
    }

    /**
     * Returns the stored list itself, so any change the caller makes shows in this order.
     */
    public List<SubOrder> getSubOrdersList() {
        return subOrdersList;
    }

    public Address getShippingAddress() {
        return mShippingAddress;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public String getStatusId() {
        return statusId;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getStatusUpdatedDate() {
        return statusUpdatedDate;
    }

    public List<PaymentOption> getOrderPaymentOptionsList() {
        return orderPaymentOptionsList;
    }

    public int getTotalShipmentCharges() {
        return mTotalShippingCharges;
    }

    public String getShipmentChargeNote() {
        return shipmentChargeNote;
    }

    /**
     * Replaces the whole list and keeps the caller's list rather than a copy; a null argument
     * makes getSubOrdersList return null.
     */
    public void setSubOrdersList(List<SubOrder> subOrdersList) {
        this.subOrdersList = subOrdersList;
    }

    public List<PaymentDiscountData> getDiscountMessageList() {
        return mDiscountMsgList;
    }

    /**
     * Null when the JSON omits onlineDiscountMessage, unlike most strings in this class.
     */
    public String getOnlineDiscountMessage() {
        return mOnlineDiscountMessage;
    }

    public String getCartId() {
        return mCartId;
    }

    public boolean isShippingDiscountApplicable() {
        return shippingDiscountApplicable;
    }

    public String getPrepaidShippingDiscountInfoNonCOD() {
        return prepaidShippingDiscountInfoNonCOD;
    }
    public String getPrepaidShippingDiscountInfoCOD() {
        return prepaidShippingDiscountInfoCOD;
    }

    public int getPrepaidShippingDiscountedAmount() {
        return prepaidShippingDiscountedAmount;
    }

    public String getCheckoutToastMsg() {
        return checkoutToastMsg;
    }
}
