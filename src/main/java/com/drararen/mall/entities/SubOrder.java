/*
 * Holds one sub-order of an order as parsed by Gson: its ids, pricing, shipment, single cart item,
 * status, delivery detail, coupons, self-service options and payment state. Every field starts as
 * an empty string, a new object or an empty list, so a key left out of the JSON still yields a
 * non-null value from its getter.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;
import com.drararen.mall.cart.CartItem;

import java.util.ArrayList;
import java.util.List;

public class SubOrder {
    @SerializedName("orderId")
    private String orderId = "";
    @SerializedName("pricing")
    private Pricing pricing = new Pricing();
    @SerializedName("shipment")
    private Shipment shipment = new Shipment();
    @SerializedName("subOrderId")
    private String subOrderId = "";
    @SerializedName("cartItem")
    private CartItem cartItem = new CartItem();
    @SerializedName("statusId")
    private String statusId = "";
    @SerializedName("orderStatus")
    private OrderStatus orderStatus = new OrderStatus();
    /**
     * The JSON key mobileSubOrderDeliveryDetails maps to this field, which getOrderStatusDetail
     * exposes.
     */
    @SerializedName("mobileSubOrderDeliveryDetails")
    private OrderStatusDetail orderStatusDetail = new OrderStatusDetail();
    /**
     * The JSON key couponInfoList maps to mCoupons, which getCoupons exposes.
     */
    @SerializedName("couponInfoList")
    private List<GiftCoupon> mCoupons = new ArrayList<>();
    /**
     * The JSON key selfServiceOptions maps to this list, which getSelfServiceSubOrderOptions
     * exposes.
     */
    @SerializedName("selfServiceOptions")
    private List<SelfServiceSubOrderOptions> mSelfServiceOptionsList = new ArrayList<>();

    @SerializedName("paymentState")
    private String paymentState = "";

    public String getOrderId() {
        return orderId;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public Shipment getShipment() {
        return shipment;
    }

    public String getSubOrderId() {
        return subOrderId;
    }

    public CartItem getCartItem() {
        return cartItem;
    }

    public String getStatusId() {
        return statusId;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public OrderStatusDetail getOrderStatusDetail() {
        return orderStatusDetail;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this sub-order.
     */
    public List<GiftCoupon> getCoupons() {
        return mCoupons;
    }

    public List<SelfServiceSubOrderOptions> getSelfServiceSubOrderOptions() {
        return mSelfServiceOptionsList;
    }

    public String getPaymentState() {
        return paymentState;
    }
}
