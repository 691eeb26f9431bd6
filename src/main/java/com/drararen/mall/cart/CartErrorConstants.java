/*
 * Server error codes for cart responses, compared as strings against ResponseError codes in
 * CartFeature.
 */
package com.drararen.mall.cart;

public class CartErrorConstants {
	public static final String  ERROR_OUT_OF_STOCK = "60006";
	public static final String ERROR_ALREADY_ADDED ="60008";
	public static final String ERROR_OUT_OF_STOCK_SHIPPING = "60011";
	public static final String ERROR_NOT_DELIVERABLE_SHIPPING = "60010";
}
