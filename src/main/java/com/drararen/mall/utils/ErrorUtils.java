/*
 * Rewrites server error messages so they name the cart items they refer to. processErrors picks a
 * handler by trimmed error code. Each handler splits the message on colons and looks ids up with
 * List.indexOf and a reused probe CartItem, so matching rests on CartItem.equals. It returns the
 * same error object, edited in place. A null message throws NullPointerException.
 */
package com.drararen.mall.utils;

import com.drararen.mall.cart.CartItem;
import com.drararen.mall.entities.ResponseError;

import java.util.List;
import java.util.ListIterator;

public class ErrorUtils {

    /**
     * For "Out of stock:12, 15" with item 12 titled "Shoe", the parts are "Out of stock" and "12,
     * 15", and the result is "Out of stock12, 15Shoe\n". Titles follow the ids, the colon and any
     * text after a second colon are dropped, and ids not found in the cart add nothing.
     */
    public static ResponseError updateOutOfStockError(ResponseError error,
                                                      List<CartItem> cartItems) {
        String[] errorMsgs = error.getErrorMessage().split(":");
        if (errorMsgs.length > 1) {
            String[] productIds = errorMsgs[1].split(",");
            CartItem temp = new CartItem();
            for (String id : productIds) {
                temp.setCartItemId(id.trim());
                int index = cartItems.indexOf(temp);
                if (index > -1) {
                    CartItem item = cartItems.get(index);
                    errorMsgs[1] = errorMsgs[1] + getTitleMessage(item);
                } //<--end of finding cart item
            } //<--end of looping through product ids
            error.setErrorMessage(errorMsgs[0] + errorMsgs[1]);
        } //<--end of error message check
        return error;
    }

    /**
     * Does the same rewrite, but also appends to the caller's lists without clearing them. Every
     * id goes to oosIds untrimmed, found or not, while only matched items and their titles go to
     * oosCartItems and oosItems, in matching order.
     */
    public static ResponseError updateOutOfStockError(ResponseError error,
                                                      List<CartItem> cartItems,
                                                      List<String> oosItems, List<String> oosIds, List<CartItem> oosCartItems) {
        String[] errorMsgs = error.getErrorMessage().split(":");
        if (errorMsgs.length > 1) {
            String[] productIds = errorMsgs[1].split(",");
            CartItem temp = new CartItem();
            for (String id : productIds) {
                oosIds.add(id);
                temp.setCartItemId(id.trim());
                int index = cartItems.indexOf(temp);
                if (index > -1) {
                    CartItem item = cartItems.get(index);
                    oosCartItems.add(item);
                    String title = getTitleMessage(item);
                    oosItems.add(title);
                    errorMsgs[1] = errorMsgs[1] + title;
                } //<--end of finding cart item
            } //<--end of looping through product ids
            error.setErrorMessage(errorMsgs[0] + errorMsgs[1]);
        } //<--end of error message check
        return error;
    }

    private static String getTitleMessage(CartItem item) {
        return item.getTitle() + '\n';
    }

    /**
     * Every colon-separated part, the first included, is tried as an id, and each found item adds
     * a "title type value" line. For "7:Please update" with item 7 in the cart, the result is that
     * line followed by "Please update".
     */
    public static ResponseError updateCartError(ResponseError error,
                                                List<CartItem> cartItems) {
        String[] productIds = error.getErrorMessage().split(":");
        String errorMsg = "";
        CartItem temp = new CartItem();
        for (String id : productIds) {
            temp.setCartItemId(id.trim());
            int index = cartItems.indexOf(temp);
            if (index > -1) {
                CartItem item = cartItems.get(index);
                errorMsg = errorMsg.concat(item.getTitle() + " " + item.getType() + " " + item.getValue() + '\n');
            } //<--end of finding cart item
        } //<--end of looping through product ids
        // The item lines come before the text after the first colon; with no colon in the message,
        // the error is returned unchanged.
        if (productIds.length > 1) {
            error.setErrorMessage(errorMsg + productIds[1]);
        }
        return error;
    }

    /**
     * ListIterator.set swaps each handled entry in place, so the list keeps its size and order. A
     * null code matches no test and is left unchanged. The result is true if any entry had an
     * out-of-stock code.
     */
    public static boolean processErrors(List<ResponseError> errorsList,
                                        List<CartItem> cartItems) {
        ListIterator<ResponseError> errors = errorsList.listIterator();
        boolean outOfStock = false;
        while (errors.hasNext()) {
            ResponseError error = errors.next();
            String errorCode = error.getErrorCode();
            if (errorCode != null) {
                errorCode = errorCode.trim();
            }
            // Out of stock error codes
            if ("60010".equalsIgnoreCase(errorCode) ||
                    "60011".equalsIgnoreCase(errorCode) ||
                    "60006".equalsIgnoreCase(errorCode)) {
                errors.set(updateOutOfStockError(error, cartItems));
                outOfStock = true;
            }
            if ("60007".equalsIgnoreCase(errorCode)) {
                errors.set(updateCartError(error, cartItems));
            }
        }
        return outOfStock;
    }
}
