/*
 * Keeps one shared checkout order in memory and runs each checkout step through the checkout
 * service: loading the order, applying or undoing a discount, setting or adding addresses, and
 * editing or deleting items. Each step reports back through the caller's callback. When a service
 * reply has status OKAY it replaces the cached order and goes through processOrderInstance. That
 * call copies cart details onto each sub-order, sorts the sub-orders newest first, and writes a
 * message onto each payment option that lists its unsupported items. Some failure replies still
 * count as success when any error carries a listed code; otherwise the first error's message, or
 * the status name when there are no errors, goes to failure. Address failures also publish a
 * tracking event with the order id and payable price read before the call.
 */
package com.drararen.mall.checkout;

import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.cart.CartFeature;
import com.drararen.mall.cart.CartItem;
import com.drararen.mall.entities.Address;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.NotSupported;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.PaymentOption;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.SubOrder;
import com.drararen.mall.ui.callbacks.ICallback;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Callers reach this through getInstance, so every screen shares the same cached order, cart id
 * and codes.
 */
public class CheckoutFeature {

    /**
     * Holds the last non-empty order id seen on a successful fetch, so
     * getDeleteCheckoutItemResponse can still send an id after the cached order has lost its own.
     */
    private String mPreviousOrderId = "";
    private static CheckoutFeature sInstance;

    private final CheckoutService mCheckoutService = CheckoutService.getInstance(); 
    /**
     * getOrderItem fetches from the service whenever this order's status is NOT_INITIALIZED, so
     * replacing it with a new Order forces the next call to fetch.
     */
    private Order mOrderItem = new Order();
    private String mCartId = "";
    private String mPromoCode = "";
    /**
     * Only stored and returned through setRefershCart and getRefershCart; getOrderItem takes its
     * own fetchFreshData argument instead.
     */
    private boolean mFetchFreshData;
    private boolean mIsFromCartChanged;
    private String mCouponCode = "";

    /**
     * Creates the instance lazily on first call; later calls return the same object and its cached
     * state.
     */
    public static CheckoutFeature getInstance() {
        if (sInstance == null) {
            sInstance = new CheckoutFeature();
        }
        return sInstance;
    }

    /**
     * All three values are sent by getOrderItem's fetch, and the cart id is also sent by edit and
     * delete, so they must be set before those calls.
     */
    public void setCartId(final String cartId, final String promoCode, final String couponCode) {
        mCartId = cartId;
        mPromoCode = promoCode;
        mCouponCode = couponCode;
    }
    
    public void setIsCartChanged(boolean isCartChanged) {
        this.mIsFromCartChanged = isCartChanged;
    }
    
    public boolean getIsFromCartChanged(){
    	return mIsFromCartChanged;
    }

    /**
     * Serves the cached order unless it was never loaded or fetchFreshData is true. In either of
     * those cases the service reply replaces the cache before its status is checked, so a failed
     * fetch is cached too.
     */
    public void getOrderItem(final ICallback<Order, String> callback,
    		boolean fetchFreshData) {
        boolean result = false;
        if (mOrderItem.getStatus().equals(BaseEntity.Status.NOT_INITIALIZED) || fetchFreshData) {
            mOrderItem = mCheckoutService.getOrder(mCartId, mPromoCode, mCouponCode);
        }

        if (mOrderItem.getStatus().equals(BaseEntity.Status.OKAY)) {
            // The id is recorded only when non-empty, so an order that comes back without an id
            // cannot wipe out the fallback id used for deletes.
            if (mOrderItem.getOrderId().length() > 0) {
                mPreviousOrderId = mOrderItem.getOrderId();
            }
            // processOrderInstance changes the order in place and returns that same object.
            mOrderItem = processOrderInstance(mOrderItem);  
            callback.success(mOrderItem);
        } else {
            if (!mOrderItem.getErrors().isEmpty()) {
                // These error codes still hand the order back to the caller
                for (ResponseError error : mOrderItem.getErrors()) {
                    // Example: errors [code "40000", code "50015"] give success with the failed
                    // order, which stays cached but is not processed. The break stops a second
                    // matching error from calling success twice.
                    if (error.getErrorCode().equals("60011")
                            || error.getErrorCode().equals("60006")
                            || error.getErrorCode().equals("60010")
                            || error.getErrorCode().equals("INVALID_ITEM_QUANTITY")
                            || error.getErrorCode().equals("50015")) {
                        result = true;
                        callback.success(mOrderItem);
                        break;
                    }
                }
                if (!result) {
                    // Reached only when no error matched, so the first error's message is reported
                    // even if a later error explains more.
                    callback.failure(mOrderItem.getErrors().get(0).getErrorMessage());
                }
            } else {
                // With no errors the enum name, such as "SERVER_ERROR", is the failure text.
                callback.failure(mOrderItem.getStatus().name());
            }
        }
    }

    /**
     * Unlike getOrderItem, the cached order is replaced only on OKAY. A tolerated failure is
     * passed to success without being cached, and only two codes are tolerated here.
     */
    public void getOrderItemAfterDiscount(final ICallback<Order, String> callback,
    		String orderId, String promoCode) {
        boolean result = false;
        Order orderItem = mCheckoutService.applyDiscount(orderId, promoCode);
        if (orderItem.getStatus().equals(BaseEntity.Status.OKAY)) {
            mOrderItem = orderItem;
            mOrderItem = processOrderInstance(mOrderItem);
            callback.success(mOrderItem);
        } else {
            if (!orderItem.getErrors().isEmpty()) {
                for (ResponseError error : orderItem.getErrors()) {
                    if (error.getErrorCode().equals("60011")
                            || error.getErrorCode().equals("60010")) {
                        result = true;
                        callback.success(orderItem);
                        break;
                    }
                }
                if (!result) {
                    callback.failure(orderItem.getErrors().get(0).getErrorMessage());
                }
            } else {
                callback.failure(orderItem.getStatus().name());
            }
        }
    }

    /**
     * Follows the same rules as getOrderItemAfterDiscount: it caches only on OKAY and tolerates
     * the same two codes.
     */
    public void getOrderItemUndoDiscount(final ICallback<Order, String> callback,
    		String orderId) {
        boolean result = false;
        Order orderItem = mCheckoutService.undoDiscount(orderId);
        if (orderItem.getStatus().equals(BaseEntity.Status.OKAY)) {
            mOrderItem = orderItem;
            mOrderItem = processOrderInstance(mOrderItem);
            callback.success(mOrderItem);
        } else {
            if (!orderItem.getErrors().isEmpty()) {
                for (ResponseError error : orderItem.getErrors()) {
                    if (error.getErrorCode().equals("60011")
                            || error.getErrorCode().equals("60010")) {
                        result = true;
                        callback.success(orderItem);
                        break;
                    }
                }
                if (!result) {
                    callback.failure(orderItem.getErrors().get(0).getErrorMessage());
                }
            } else {
                callback.failure(orderItem.getStatus().name());
            }
        }
    }    

    public void setCheckoutShippingAddress(final ICallback<String,String> callback,
            final Address checkoutShippingAddress, String promoCode) {
        // A blank or whitespace-only billing address id is taken to mean the order is not loaded,
        // so it is fetched with the cart id and promo code before its order id is used.
        if (mOrderItem.getBillingAddress().getAddressId().trim().length() <= 0) {
            mOrderItem = mCheckoutService.getOrder(mCartId, mPromoCode);
        }
        Order order = mCheckoutService.setShippingAddress(
                mOrderItem.getOrderId(), checkoutShippingAddress, promoCode);
        if (order.getStatus().equals(BaseEntity.Status.OKAY)) {
            mOrderItem = order;
            mOrderItem = processOrderInstance(mOrderItem);
            // The caller receives the string "true" rather than the order; the updated order is
            // read later through getOrderItem().
            callback.success("true");
        } else if (order.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
            // Errors are rewritten with cart item names before the first message is read, and
            // get(0) needs at least one error in a SERVER_ERROR reply.
            handleOrderItem(order);
            callback.failure(order.getErrors().get(0).getErrorMessage());
        } else {
            callback.failure(order.getStatus().name());
        }
    }

    /**
     * Sorts the given list in place and returns the same list. Example: creation dates 100 and 200
     * sort as 200, 100.
     */
    public List<SubOrder> getSortedSubOrders(List<SubOrder> orderItemList) {
        Collections.sort(orderItemList, new Comparator<SubOrder>() {
            @Override
            public int compare(final SubOrder item1, final SubOrder item2) {
                // Newest creation date sorts first.
                return Long.compare(item2.getCartItem().getCreationDate(), item1
                        .getCartItem().getCreationDate());
            }
        });
        return orderItemList;
    }

    /**
     * The flag chooses between a billing and a shipping update for the service call and for the
     * failure event's name.
     */
    public void updateCheckoutBillingAddress(final boolean updateBillingAddress, 
    		final String addressId, final boolean isDefault,
    		final String title, final String firstName,
    		final String lastName, final String emailId,
    		final String mobileNo, final String address,
    		final String zipCode, final String city,
    		final String state, final String country,
    		final ICallback<Boolean, String> callback) {
        Order order;

        // The id and price are read before the service call, so the failure event reports the
        // order as it stood when the update was sent.
        String originalOrderId = mOrderItem.getOrderId();
        int orderPayablePrice = mOrderItem.getPricing().getPayablePrice();

        order = mCheckoutService.updateAddress(mOrderItem.getOrderId(),
                updateBillingAddress,
                addressId, isDefault, title, firstName, lastName, emailId,
                mobileNo, address, zipCode, city, state, country);  

        if (order.getStatus().equals(BaseEntity.Status.OKAY)) {
            mOrderItem = order;
            mOrderItem = processOrderInstance(mOrderItem);
            callback.success(true);
        } else if (order.getStatus().equals(BaseEntity.Status.SERVER_ERROR)) {
            handleOrderItem(order);
            // The int price widens to the long parameter of the tracking helper.
            recordGAUpdateShippingBillingFailure(updateBillingAddress, originalOrderId, orderPayablePrice);
            callback.failure(order.getErrors().get(0).getErrorMessage());
        } else {
            recordGAUpdateShippingBillingFailure(updateBillingAddress, originalOrderId, orderPayablePrice);
            callback.failure(order.getStatus().name());
        }
    }
    
    /**
     * Publishes a Checkout event whose action names billing or shipping, labelled with the order
     * id and carrying the payable price.
     */
    private void recordGAUpdateShippingBillingFailure(boolean updateBillingAddress, String originalOrderId, long orderPayablePrice) {
        if (updateBillingAddress) {
            TrackingFeature.getInstance().publishGAEvent("Checkout", "UpdateOrderBAFailed", originalOrderId, orderPayablePrice);
        } else {
            TrackingFeature.getInstance().publishGAEvent("Checkout", "UpdateOrderSAFailed", originalOrderId, orderPayablePrice);
        }
    }

    /**
     * Failure passes a whole ResponseError rather than a string, so the caller gets an error code
     * as well as a message.
     */
    public void addCheckoutBillingShippingAddress(final boolean isBillingAddress,
    		final String title, final String firstName,
    		final String lastName, final String emailId,
    		final String mobileNo, final String address,
    		final String zipCode, final String city,
    		final String state, final String country,
    		final ICallback<Boolean, ResponseError> callback) {
        Order orderItem;
        String originalOrderId = mOrderItem.getOrderId();
        int orderPayablePrice = mOrderItem.getPricing().getPayablePrice();
            
        orderItem = mCheckoutService.setAddress(originalOrderId, isBillingAddress,
                title, firstName,lastName, emailId, mobileNo, address, zipCode,
                city, state, country);
        if (orderItem.getStatus().equals(BaseEntity.Status.OKAY)) {
            mOrderItem = orderItem;
            mOrderItem = processOrderInstance(mOrderItem);
            callback.success(true);
        } else if (orderItem.getErrors().isEmpty()) {
            recordGAShippingBillingFailure(isBillingAddress, originalOrderId, orderPayablePrice);
            ResponseError responseError = new ResponseError();
            responseError.setErrorMessage(orderItem.getStatus().name());
            responseError.setErrorCode("0");
            callback.failure(responseError);
        } else {
            recordGAShippingBillingFailure(isBillingAddress, originalOrderId, orderPayablePrice);
            // Rewriting the errors first means the copied message names the affected cart items;
            // the code is copied unchanged.
            handleOrderItem(orderItem);
            ResponseError responseError = new ResponseError();
            responseError.setErrorMessage(orderItem.getErrors().get(0).getErrorMessage());
            responseError.setErrorCode(orderItem.getErrors().get(0).getErrorCode());
            callback.failure(responseError);
        }
        
    }
    
    private void recordGAShippingBillingFailure(boolean isBillingAddress, String originalOrderId, long orderPayablePrice) {
        if (isBillingAddress) {
            TrackingFeature.getInstance().publishGAEvent("Checkout", "AddOrderBAFailed", originalOrderId, orderPayablePrice);
        } else {
            TrackingFeature.getInstance().publishGAEvent("Checkout", "AddOrderSAFailed", originalOrderId, orderPayablePrice);
        }
    }

    public void getEditCheckoutItemList(final ICallback<Order, String> callback,
    		final List<String> itemIdList, final List<String> itemQuantityList) {
        boolean result = false;
        // Both lists go to the service as given, together with the cached order id and the cart
        // id.
        Order orderItem = mCheckoutService.edit(mOrderItem.getOrderId(), mCartId,
                itemIdList, itemQuantityList);
        if (orderItem.getStatus().equals(BaseEntity.Status.OKAY)) {
            mOrderItem = orderItem;
            mOrderItem = processOrderInstance(mOrderItem);
            callback.success(mOrderItem);
        } else {
            if (!orderItem.getErrors().isEmpty()) {
                for (ResponseError error : orderItem.getErrors()) {
                    // This step and delete tolerate the widest set of codes, seven in all. The
                    // failed order is handed back to success but is not cached here.
                    if (error.getErrorCode().equals("60011")
                            || error.getErrorCode().equals("60006")
                            || error.getErrorCode().equals("60010")
                            || error.getErrorCode().equals("INVALID_SHIPPING_ADDRESS")
                            || error.getErrorCode().equals("INVALID_ITEM_QUANTITY")
                            || error.getErrorCode().equals("60007")
                            || error.getErrorCode().equals("50015")) {
                        result = true;
                        callback.success(orderItem);
                        break;
                    }

                }
                if (!result) {
                    callback.failure(orderItem.getErrors().get(0).getErrorMessage());
                }
            } else {
                callback.failure(orderItem.getStatus().name());
            }
        }
    }

    public void getDeleteCheckoutItemResponse(final ICallback<Order, String> callback, 
    		final String itemId) {
        boolean result = false;
        String orderId = "";
        // Uses the cached order id, then the remembered previous id, and otherwise sends an empty
        // string.
        if (mOrderItem.getOrderId().length() > 0) {
        	orderId = mOrderItem.getOrderId();
        } else if (mPreviousOrderId.length() > 0) {
        	orderId = mPreviousOrderId;
        }
        // The reply replaces the cache whatever its status, so after a failed delete mOrderItem
        // holds the failed order.
        mOrderItem = mCheckoutService.deleteItem(orderId,
        		mCartId, itemId);
        if (mOrderItem.getStatus().equals(BaseEntity.Status.OKAY)) {
            mOrderItem = processOrderInstance(mOrderItem);
            callback.success(mOrderItem);
        } else {
            if (!mOrderItem.getErrors().isEmpty()) {
                for (ResponseError error : mOrderItem.getErrors()) {
                    if (error.getErrorCode().equals("60011")
                            || error.getErrorCode().equals("60006")
                            || error.getErrorCode().equals("60010")
                            || error.getErrorCode().equals("INVALID_ITEM_QUANTITY")
                            || error.getErrorCode().equals("INVALID_SHIPPING_ADDRESS")
                            || error.getErrorCode().equals("60007")
                            || error.getErrorCode().equals("50015")) {
                        result = true;
                        callback.success(mOrderItem);
                        break;
                    }
                }
                if (!result) {
                    callback.failure(mOrderItem.getErrors().get(0).getErrorMessage());
                }
            } else {
                callback.failure(mOrderItem.getStatus().name());
            }
        }
    }

    /**
     * Discards the cached order so that the next getOrderItem call fetches a new one if an empty
     * Order reports NOT_INITIALIZED.
     */
    public void setOrderItem() {
        this.mOrderItem = new Order();
    }

    public void setOrderItem(Order orderItem) {
        this.mOrderItem = orderItem;
    }

    public Order getOrderItem() {
        return this.mOrderItem;
    }
    
    public void setRefershCart(boolean fetchFreshData) {
        this.mFetchFreshData = fetchFreshData;
    }
    
    public boolean getRefershCart() {
        return this.mFetchFreshData;
    }

    // Rewrites out-of-stock and update-cart errors so they name the affected cart items
    private void handleOrderItem(Order order) {
        // Item names come from CartFeature's temporary cart list, so an id with no entry there
        // adds nothing to the message.
        List<CartItem> cartItemList = CartFeature.getInstance().getTempCartItemList();
        // A ListIterator lets set replace each error in the order's own list, so the rewritten
        // errors are what callers later read.
        ListIterator<ResponseError> iterator = order.getErrors().listIterator();
        while (iterator.hasNext()) {
            ResponseError error = iterator.next();
            if (error.getErrorCode().equalsIgnoreCase("60010") ||
                    error.getErrorCode().equalsIgnoreCase("60011") ||
                    error.getErrorCode().equalsIgnoreCase("60006")){
                iterator.set(setOutOfStockError(error,cartItemList));
            }
            // error still refers to the original element after set, so this check tests the
            // original code.
            if (error.getErrorCode().trim().equalsIgnoreCase("60007") ){
                iterator.set(setUpdateCartError(error, cartItemList));
            } 
        }
    }

    private ResponseError setUpdateCartError(ResponseError error, List<CartItem> cartItemList) {
        // The message is split on ':', and element 1 is taken as the reason text appended after
        // the matched items. A message with no ':' is kept as it is, as in setOutOfStockError.
        ResponseError err;
        // Example: message "X:not available" and a cart item with id "X", title "Shirt", type
        // "Size" and value "M" produce "Shirt Size M\nnot available". Every segment, including the
        // reason text, is compared with every cart item id.
        String [] productIdList = error.getErrorMessage().split(":");
        String errorMgs = "";
        for (CartItem item : cartItemList) {
          for (int i=0; i < productIdList.length;i++) {
            if (item.getCartItemId().trim().equals(productIdList[i].trim())) {
                errorMgs = errorMgs.concat(item.getTitle()+" "+item.getType()+" "+item.getValue() +"\n");
            }
          }    
        }
        err = new ResponseError();
        err.setErrorCode(error.getErrorCode());
        err.setErrorMessage(productIdList.length > 1 ? errorMgs+productIdList[1] : error.getErrorMessage());
        return err;
    }

    /**
     * Expects a message shaped "text:id1,id2". Example: "Out of stock:A,B" with item A titled
     * "Pen" of type "Colour", value "Red" gives "Out of stock:\nPen Colour Red".
     */
    private ResponseError setOutOfStockError(ResponseError error,
            List<CartItem> cartItemList) {
        String [] productIdList;
        String [] errorMgs;
        ResponseError err;
        try {
            // A message with no ':' fails on index 1 here, and the catch below returns the
            // original error unchanged.
            productIdList = error.getErrorMessage().split(":")[1].split(",");
            errorMgs = error.getErrorMessage().split(":");
            // The id segment is replaced with a bare ':' so the raw ids never reach the user. Any
            // text after a second ':' is dropped, because only parts 0 and 1 are joined.
            errorMgs[1] = ":";
            for (CartItem item : cartItemList) {
            for (int i=0; i < productIdList.length;i++) {
                if (item.getCartItemId().trim().equals(productIdList[i].trim())) {
                        // For type NOITEM the type is left out but both spaces stay, giving "Pen
                        // Red".
                        errorMgs[1]=errorMgs[1].concat("\n"+item.getTitle()+" "+(!item.getType().trim().toString().equalsIgnoreCase("NOITEM")?item.getType():"")+" "+item.getValue());
                    }
                }    
            }
            err = new ResponseError();
            err.setErrorCode(error.getErrorCode());
            err.setErrorMessage(errorMgs[0]+errorMgs[1]);    
        } catch (Exception e) {
            err = error;
        }
        return err;
    }
    
    /**
     * The entity update runs first so that sub-orders carry cart details and sorted order before
     * payment messages are built from them.
     */
    private Order processOrderInstance(Order order) {
        Order orderInstance =  updateOrderEntity(order); 
        return setPaymentErrorMgs(orderInstance);
    }

    private Order setPaymentErrorMgs(Order order) {
        String errorMgs;
        // Only options with a non-empty not-supported list get a new message; other options keep
        // whatever message they already carry.
        for (PaymentOption paymentOptions : order.getOrderPaymentOptionsList() ) {
            if (!paymentOptions.getNotSupportedList().isEmpty() ) {
                errorMgs = getNotSupportedError(paymentOptions.getNotSupportedList(), order.getSubOrdersList());
                paymentOptions.setPaymentErrorMgs(errorMgs);
            }
        }

        return order;
    }

    private String getNotSupportedError(List<NotSupported> errorList, List<SubOrder> subOrdersList) {
        String errorReason = "";

        // Each entry is folded into one running string, so all reasons for an option end up in a
        // single message.
        for (NotSupported notSupported : errorList) {
            errorReason = getNotSupportedItems(notSupported, errorReason, subOrdersList);
        }

        return errorReason;
    }

    /**
     * Example: reason "R1" with item ids [A, B] matching titles "Pen" and "Cup" gives
     * "R1:\n1.Pen.\n2.Cup.". A following "R2" with [C] matching "Bag" appends "\n\nR2:\n1.Bag.".
     */
    private String getNotSupportedItems(NotSupported notSupported, String errorReason, List<SubOrder> subOrderList) {
        if (!errorReason.isEmpty()) {
            errorReason += "\n\n"+ notSupported.getReason()+":";
        } else {
            errorReason = notSupported.getReason()+":";
        }
        if (!notSupported.getItemIds().isEmpty()) {

            for (int currentPos = 0; currentPos < notSupported.getItemIds().size(); currentPos++) {
                for (SubOrder subOrder : subOrderList) {
                    // The number is the id's 1-based position in the id list, not a count of
                    // matches, so an id without a sub-order leaves a gap such as 1 then 3.
                    int itemPos = currentPos+1;
                    if (subOrder.getCartItem().getCartItemId().equals(notSupported.getItemIds().get(currentPos))) {
                        errorReason += "\n"+itemPos+"."+subOrder.getCartItem().getTitle()+".";
                        break;
                    }
                }
            }
        }
        return errorReason;
    }
    private Order updateOrderEntity(Order order) {
        CartItem cartItem;
        // Reads items from CartFeature's current cart response, so the values copied below are
        // whatever that response last held.
        List<CartItem> cartItems = CartFeature.getInstance().getCartResponse().getCart().getItems();
        CartItem checkoutCartItem ;
        for (SubOrder subOrders : order.getSubOrdersList()) {
            checkoutCartItem = subOrders.getCartItem();
            for (Iterator<CartItem> iterator = cartItems.iterator();
                 iterator.hasNext();) {
                cartItem = iterator.next();
                // Matching relies on CartItem.equals. Every cart item that matches is applied in
                // turn, so the last match wins. The creation date copied here is what the later
                // sort uses.
                if(cartItem.equals(checkoutCartItem)) {
                    checkoutCartItem.updateCartItem(cartItem.getCreationDate(),
                            cartItem.getStockQty(),cartItem.getType(), cartItem.getValue());    
                }
            }
        }
        // getSortedSubOrders sorts the order's own list in place; setting it back stores the same
        // list object.
        List<SubOrder> subOrderList = getSortedSubOrders(order.getSubOrdersList());
        order.setSubOrdersList(subOrderList);
        return order;
    }
}
