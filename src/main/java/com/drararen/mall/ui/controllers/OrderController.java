/*
 * Loads order lists and details, checks and merges order verification, emails invoices and
 * requests cancellations, each on a new thread that calls a static OrderFeature method. Results go
 * back through a callback on that worker thread: OKAY passes the response, SERVER_ERROR passes the
 * first error message or an empty string, and other statuses are turned into text by UiHelper. The
 * order list and order details are cached in the hosting OrdersActivity, which this controller
 * reads before going to the network and updates after successful fetches.
 */
package com.drararen.mall.ui.controllers;

import android.app.Activity;
import android.text.TextUtils;

import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.entities.MergeVerifyResponse;
import com.drararen.mall.entities.MyOrders;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.OrderCancelRequestResponse;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.VerifyOrderData;
import com.drararen.mall.features.OrderFeature;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.IClickCallback;
import com.drararen.mall.utils.UiHelper;

import java.util.List;

public class OrderController {
	/**
	 * Page size requested from OrderFeature.getOrders on each network fetch.
	 */
	public static final int RESULT_COUNT = 10;
    /**
     * getMyOrders and getOrderItems cast this to OrdersActivity to reach its cache, so any other
     * Activity makes them throw ClassCastException on the worker thread.
     */
    private final Activity mActivity;
    /**
     * Server error code that getMyOrders reports as success instead of failure.
     */
    private final String NO_ORDERS_ERROR_CODE = "80001";
    public OrderController(Activity activity)
    {
        mActivity = activity;
    }
    public void getMyOrders(final ICallback<MyOrders, String> callback, final int offset)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                // Serves the activity's list when it already holds more items than offset.
                // Example: with 10 items held, offset 5 returns the held list; offset 10 gives 10
                // > 10 false, so up to RESULT_COUNT items from position 10 are fetched.
                MyOrders myOrders = ((OrdersActivity)mActivity).getMyOrders();
                if(myOrders.getOrderItemList().size()>offset)
                {
                    callback.success(myOrders);
                }
                else
                {
                    myOrders = OrderFeature.getOrders(offset,RESULT_COUNT);
                    if(myOrders.getStatus().equals(BaseEntity.Status.OKAY))
                    {
                        // The value returned by setMyOrders replaces the fetched page and is what
                        // success receives.
                        myOrders = ((OrdersActivity)mActivity).setMyOrders(myOrders);
                        callback.success(myOrders);
                    }
                    else if(myOrders.getErrors().size()>0)
                    {
                        ResponseError error = null;
                        error = myOrders.getErrors().get(0);
                        // The no-orders code reports success with the error response, which is not
                        // passed to setMyOrders.
                        if(error.getErrorCode().equals(NO_ORDERS_ERROR_CODE))
                        {
                            callback.success(myOrders);
                        }
                        else
                        {
                            callback.failure(error.getErrorMessage());
                        }
                    }
                    else
                    {
                        // Non-OKAY with an empty error list fails with the status enum name.
                        callback.failure(myOrders.getStatus().name());
                    }
                }
            }
        };
        thread.start();
    }
    
    public void getOrderItems(final ICallback<Order,String> callback,final String orderId)
    {
    	Thread thread = new Thread()
    	{
    		@Override
    		public void run() 
    		{
    			/* First try cache, and if doesn't exist get from network*/
    			Order order = ((OrdersActivity)mActivity).getOrderItemFromCache(orderId);
    			// An OKAY status from the cache lookup marks a hit; any other status falls through
    			// to the network.
    			if(order.getStatus().equals(BaseEntity.Status.OKAY))
    			{
    				callback.success(order);
    			}
    			else
    			{
    				order = OrderFeature.getOrderItemsFromNetwork(orderId);
    				// Only OKAY network results are written to the activity cache, so a failed
    				// lookup goes to the network again on the next call.
    				if(order.getStatus().equals(BaseEntity.Status.OKAY))
    				{
    					((OrdersActivity)mActivity).setOrderItemsInCache(orderId,order);
    					callback.success(order);
    				}
    				else if(order.getStatus().equals(BaseEntity.Status.SERVER_ERROR))
    				{
    					// SERVER_ERROR with no listed errors fails with an empty string.
    					String errorMsg="";
    					List<ResponseError> errors = order.getErrors();
    					if(errors.size()>0)
    					{
    						errorMsg = errors.get(0).getErrorMessage();
    					}
    					callback.failure(errorMsg);
    				}
    				else
    				{
						// Any other status is turned into text by UiHelper from the status name.
						String errorMsg = UiHelper.convertEntityStatusCodeToMsg(order.getStatus().name());
						callback.failure(errorMsg);
    				}
    			}
    		}
    	};
    	thread.start();
    	
    }

    /**
     * Same network call and mapping as the network branch of getOrderItems, but it neither reads
     * nor writes the activity cache, so it needs no OrdersActivity.
     */
    public void getOrderByOrderId(final ICallback<Order,String> callback,final String orderId)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                Order order = OrderFeature.getOrderItemsFromNetwork(orderId);
                if(order.getStatus().equals(BaseEntity.Status.OKAY))
                {
                    callback.success(order);
                }
                else if(order.getStatus().equals(BaseEntity.Status.SERVER_ERROR))
                {
                    String errorMsg="";
                    List<ResponseError> errors = order.getErrors();
                    if(errors.size()>0)
                    {
                        errorMsg = errors.get(0).getErrorMessage();
                    }
                    callback.failure(errorMsg);
                }
                else
                {
                    String errorMsg = UiHelper.convertEntityStatusCodeToMsg(order.getStatus().name());
                    callback.failure(errorMsg);
                }
            }
        };
        thread.start();

    }
    
    public void checkVerificationRequired(final ICallback<VerifyOrderData, String> callback)
    {
    	Thread thread = new Thread()
    	{
    		@Override
    		public void run() 
    		{
    			// Same OKAY, SERVER_ERROR, other-status mapping as the order detail methods.
    			VerifyOrderData verifyOrderData= OrderFeature.checkVerificationRequired();
    			if(verifyOrderData.getStatus().equals(BaseEntity.Status.OKAY))
				{
    				callback.success(verifyOrderData);
				}
    			else if(verifyOrderData.getStatus().equals(BaseEntity.Status.SERVER_ERROR))
				{
					String errorMsg="";
					List<ResponseError> errors = verifyOrderData.getErrors();
					if(errors.size()>0)
					{
						errorMsg = errors.get(0).getErrorMessage();
					}
					callback.failure(errorMsg);
				}
				else
				{
					String errorMsg = UiHelper.convertEntityStatusCodeToMsg(verifyOrderData.getStatus().name());
					callback.failure(errorMsg);
				}
    		}
    	};
    	thread.start();
    	
    }
    public void verifyAndMergeUser(final ICallback<String, String> callback,final String customerName,final String orderId)
    {
    	Thread thread = new Thread()
    	{
    		@Override
    		public void run() 
    		{
    			MergeVerifyResponse response = OrderFeature.verifyAndMergeUser(customerName, orderId);
    			// Only the boolean is used; success and failure both receive an empty string, so
    			// the caller learns just the outcome.
    			if(response.getMergeVerifyResponse())
				{
    				callback.success("");
				}
    			else
    			{
    				callback.failure("");
    			}
				}
    	};
    	thread.start();
    }
    public void getEmailInvoiceMessage(final IClickCallback<String> callback,final String emailId,final String subOrderId,final String url)
    {
    	Thread thread = new Thread()
    	{
    		@Override
    		public void run() 
    		{
    			// Success text and error text both go through the one onClick, so the caller
    			// cannot tell them apart.
    			GeneralRequestResponse emailInvoiceStatus = OrderFeature.getEmailInvoiceMessage(emailId, subOrderId, url);
    			if(emailInvoiceStatus.getStatus().equals(BaseEntity.Status.OKAY))
				{
					String emailInvoiceMessage = emailInvoiceStatus.getResponseStatus();
					// On OKAY with a null or empty message no callback is made at all.
					if(!TextUtils.isEmpty(emailInvoiceMessage))
					{
						callback.onClick(emailInvoiceMessage);
					}
				}
    			else if(emailInvoiceStatus.getStatus().equals(BaseEntity.Status.SERVER_ERROR))
				{
					String errorMsg="";
					List<ResponseError> errors = emailInvoiceStatus.getErrors();
					if(errors.size()>0)
					{
						errorMsg = errors.get(0).getErrorMessage();
					}
					callback.onClick(errorMsg);
				}
				else
				{
					String errorMsg = UiHelper.convertEntityStatusCodeToMsg(emailInvoiceStatus.getStatus().name());
					callback.onClick(errorMsg);
				}
			}
    	};
    	thread.start();
    }
    
    public void getOrderCancellationStatus(final ICallback<OrderCancelRequestResponse, String> callback,final String subOrderId,final String reason,final String additionalRemarks,final String mobileNumber,final String url)
    {
    	Thread thread = new Thread()
    	{
    		@Override
    		public void run() 
    		{
    			// All five values are passed to OrderFeature unchanged; the result mapping matches
    			// checkVerificationRequired.
    			OrderCancelRequestResponse orderCancellationStatus = OrderFeature.getOrderCancellationStatus(subOrderId, reason, additionalRemarks, mobileNumber, url);
    			if(orderCancellationStatus.getStatus().equals(BaseEntity.Status.OKAY))
				{
    				callback.success(orderCancellationStatus);
				}
    			else if(orderCancellationStatus.getStatus().equals(BaseEntity.Status.SERVER_ERROR))
				{
					String errorMsg="";
					List<ResponseError> errors = orderCancellationStatus.getErrors();
					if(errors.size()>0)
					{
						errorMsg = errors.get(0).getErrorMessage();
					}
					callback.failure(errorMsg);
				}
				else
				{
					String errorMsg = UiHelper.convertEntityStatusCodeToMsg(orderCancellationStatus.getStatus().name());
					callback.failure(errorMsg);
				}
            }
    	};
    	thread.start();
    }
}
