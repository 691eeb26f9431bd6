/*
 * Sends order requests to the server and returns the parsed results: listing orders, fetching one
 * order, checking and performing the verification and merge of a user, emailing an invoice and
 * requesting a cancellation. It holds no state; each method takes its URL from the current
 * configuration or from the caller, sends a GET or a form POST through HttpService and hands the
 * response to the matching ParserService method, returning only after parsing. The single instance
 * is created on the first getInstance call.
 */
package com.drararen.mall.services;

import android.text.TextUtils;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.entities.MergeVerifyResponse;
import com.drararen.mall.entities.MyOrders;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.OrderCancelRequestResponse;
import com.drararen.mall.entities.VerifyOrderData;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;

import java.util.HashMap;
import java.util.Map;

/**
 * Order Service
 * <p/>
 * Wrapper service class for handling order specific activities.
 * <p/>
 * Provides information interface to interact with the order service of the application
 * <p/>
 */

public class OrderService {

    private static OrderService sInstance;

    public static OrderService getInstance() {
        if (sInstance == null) {
            sInstance = new OrderService();
        }

        return sInstance;
    }

    private OrderService() {
    }


    /*
     * ====================== Sync ==========================
     */

    // Get the orders data synchronously from the server
    public MyOrders getMyOrders(final int offset, final int noOfResult) {

        // offset and noOfResult are passed to the configuration to build the URL, so a further
        // page is fetched by calling again with a larger offset.
        HttpResponse httpResponse = HttpService.getInstance().get(AppConfig
                .getCurrentConfiguration().getOrdersUrl(offset, noOfResult));

        MyOrders myOrders = ParserService.getInstance().parseMyOrders(httpResponse);

        return myOrders;

    }

    /*
     * Get the order details from the server
     */
    public Order getOrders(String orderId) {


        final String url = AppConfig.getCurrentConfiguration().getOrderItemUrl();

        Map<String, String> dataMap = new HashMap<String, String>();
        // The order is named by orderId in the POST body.
        dataMap.put("orderId", orderId);

        final HttpResponse httpCustomResponse = HttpService.getInstance().post(url, dataMap);

        final Order orderItem = ParserService.getInstance().parseOrderItems(httpCustomResponse);

        return orderItem;
    }

    public VerifyOrderData checkVerificationRequired(){
        final String url = AppConfig.getCurrentConfiguration().getVerifyUserDataUrl();

        Map<String, String> dataMap = new HashMap<String, String>();


        // The POST carries an empty body map.
        final HttpResponse httpCustomResponse = HttpService.getInstance().post(url, dataMap);

        final  VerifyOrderData orderItem = ParserService.getInstance().parseVerificationRequired(httpCustomResponse);

        return orderItem;
    }

    public MergeVerifyResponse verifyAndMergeUser(String customerName, String orderId) {

        final String url = AppConfig.getCurrentConfiguration().getVerifyMergeUrl();

        Map<String, String> dataMap = new HashMap<String, String>();

        // Exactly one field is sent: customerName when it is non-empty, otherwise the order id
        // under suborderId, so a null or empty name falls back to the order id.
        if (!TextUtils.isEmpty(customerName)) {
            dataMap.put("customerName", customerName);
        } else {
            dataMap.put("suborderId", orderId);
        }


        final HttpResponse httpCustomResponse = HttpService.getInstance().post(url, dataMap);

        final MergeVerifyResponse orderItem = ParserService.getInstance().parseMergeVerifyResponse(httpCustomResponse);

        return orderItem;


    }


    /*
     * Get the email invoice details from the server
     */
    public GeneralRequestResponse getEmailInvoiceMessage(String emailId, String suborderId, String url) {
        // The URL comes from the caller; the sub-order is sent as subOrderId, spelled differently
        // from the suborderId key used by verifyAndMergeUser.
        Map<String, String> dataMap = new HashMap<String, String>();

        dataMap.put("emailId", emailId);
        dataMap.put("subOrderId", suborderId);

        final HttpResponse httpCustomResponse = HttpService.getInstance().post(url, dataMap);

        return ParserService.getInstance().parseEmailInvoiceResponse(httpCustomResponse);
    }

    /*
     * Request the cancellation of a sub order from the server
     */
    public OrderCancelRequestResponse getOrderCancellationStatus(String suborderId,
                                                                 String reason,
                                                                 String additionalRemark,
                                                                 String mobileNumber, String url) {
        // All four values are put in as given, nulls included, and posted to the caller's URL; the
        // parser turns the response into the cancellation result.
        Map<String, String> dataMap = new HashMap<String, String>();

        dataMap.put("subOrderId", suborderId);
        dataMap.put("reason", reason);
        dataMap.put("additionalRemarks", additionalRemark);
        dataMap.put("mobileNumber", mobileNumber);

        final HttpResponse httpCustomResponse = HttpService.getInstance().post(url, dataMap);

        return ParserService.getInstance().parseOrderCancellationResponse(httpCustomResponse);
    }

}
