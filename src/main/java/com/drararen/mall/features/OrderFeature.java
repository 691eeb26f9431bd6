/*
 * Offers order listing, order detail, verification, invoice email and cancellation as static calls
 * that each forward their arguments unchanged to the OrderService singleton. It keeps no state, so
 * calls are independent and may come in any order.
 */
package com.drararen.mall.features;

import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.entities.MergeVerifyResponse;
import com.drararen.mall.entities.MyOrders;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.OrderCancelRequestResponse;
import com.drararen.mall.entities.VerifyOrderData;
import com.drararen.mall.services.OrderService;

/**
 * This class is responsible to manage Order related {@link com.drararen.mall.data Data}.
 */
public class OrderFeature {

    /**
     * offset and noOfResult page the order list and are passed through without range checks.
     */
    public static MyOrders getOrders(int offset, int noOfResult) {
        return OrderService.getInstance().getMyOrders(offset, noOfResult);
    }

    public static Order getOrderItemsFromNetwork(String orderId) {
        return OrderService.getInstance().getOrders(orderId);
    }

    public static VerifyOrderData checkVerificationRequired() {
        return OrderService.getInstance().checkVerificationRequired();
    }

    public static MergeVerifyResponse verifyAndMergeUser(String customerName, String orderId) {
        return OrderService.getInstance().verifyAndMergeUser(customerName, orderId);
    }

    public static GeneralRequestResponse getEmailInvoiceMessage(String email, String subOrderId, String url) {
        return OrderService.getInstance().getEmailInvoiceMessage(email, subOrderId, url);
    }

    /**
     * Every argument, including the url, goes to the service as given; the returned response
     * carries the cancellation result.
     */
    public static OrderCancelRequestResponse getOrderCancellationStatus(String subOrderId, String cancelReason, String cancelRemarks, String mobileNumber, String url) {
        return OrderService.getInstance().getOrderCancellationStatus(subOrderId, cancelReason, cancelRemarks, mobileNumber, url);
    }
}
