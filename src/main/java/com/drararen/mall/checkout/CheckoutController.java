/*
 * Gives the checkout screens one entry point to the checkout, cart and profile features, whose
 * shared instances it takes at construction. Each call that reports through an ICallback starts a
 * new thread and returns at once. Results therefore may arrive off the caller's thread, and the
 * caller switches to the UI thread before touching views. The other methods pass straight through,
 * mostly to shared profile state such as the auth code and the shipping and edit addresses.
 * getPaymentRequest assembles payment figures from an order.
 */
package com.drararen.mall.checkout;

import com.drararen.mall.cart.CartFeature;
import com.drararen.mall.cart.CartItem;
import com.drararen.mall.entities.Address;
import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.PaymentRequest;
import com.drararen.mall.entities.SubOrder;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.callbacks.ICallback;

import java.util.List;

public class CheckoutController {

    private CheckoutFeature mCheckoutFeature;
    private final CartFeature mCartFeature;
    private ProfileFeature mProfileFeature;
    private String mCartId;
    private String mPromoCode;

    public CheckoutController() {
        mCheckoutFeature = CheckoutFeature.getInstance();
        mCartFeature = CartFeature.getInstance();
        mProfileFeature = ProfileFeature.getInstance();
    }

    /**
     * The ids are kept here and also forwarded, so later checkout-feature requests work on this
     * cart, promo code and coupon.
     */
    public void setCartIdAndPromoCode(String id, String promoCode, String couponCode) {
        mCartId = id;
        mPromoCode = promoCode;
        mCheckoutFeature.setCartId(mCartId, mPromoCode, couponCode);
    }

    public CartFeature getCartFeature() {
        return mCartFeature;
    }

    public void setCartChanged(boolean isChanged) {
        mCheckoutFeature.setIsCartChanged(isChanged);
    }

    public boolean getIsCartChanged() {
        return mCheckoutFeature.getIsFromCartChanged();
    }

    /**
     * Two calls made in a row run on separate threads, with no ordering between their callbacks.
     */
    public void getOrder(final ICallback<Order, String> callback, final boolean fetchFreshData) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mCheckoutFeature.getOrderItem(callback, fetchFreshData);
            }
        });
        thread.start();
    }

    public void getOrderItemAfterDiscount(final ICallback<Order, String> callback, final String
            orderId, final String couponCode) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mCheckoutFeature.getOrderItemAfterDiscount(callback, orderId, couponCode);
            }
        });
        thread.start();
    }

    public void getOrderItemUndoDiscount(final ICallback<Order, String> callback, final String
            orderId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mCheckoutFeature.getOrderItemUndoDiscount(callback, orderId);
            }
        });
        thread.start();

    }

    public List<SubOrder> getSortedOrderItems(List<SubOrder> subOrders) {
        return mCheckoutFeature.getSortedSubOrders(subOrders);
    }

    public void getCartItemList(final ICallback<CartResponse, String> callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both flags are passed as false for every cart fetch made through this
                // controller.
                mCartFeature.getCartItemList(callback, false, false);
            }
        });
        thread.start();
    }


    public void setCheckoutShippingAddress(final ICallback<String, String> callback, final
    Address shippingAddress, final String promoCode) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mCheckoutFeature.setCheckoutShippingAddress(callback, shippingAddress, promoCode);
            }
        });
        thread.start();
    }

    public void getEditCheckoutItemList(final ICallback<Order, String> callback, final List<String> itemIdList,
                                        final List<String> itemQuantityList) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mCheckoutFeature.getEditCheckoutItemList(callback, itemIdList, itemQuantityList);
            }
        });
        thread.start();
    }

    public void getDeleteCheckoutItemList(final ICallback<Order, String> callback, final String itemId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mCheckoutFeature.getDeleteCheckoutItemResponse(callback, itemId);
            }
        });
        thread.start();
    }

    public void setOrderItem(Order orderItem) {
        mCheckoutFeature.setOrderItem(orderItem);
    }

    public Order getOrderItem(){
        return mCheckoutFeature.getOrderItem();
    }

    public String getAuthCode() {
        return mProfileFeature.getAuthCode();
    }

    public void setShippingAddress(Address address) {
        mProfileFeature.setShippingAddress(address);
    }

    public Address getShippingAddress() {
        return mProfileFeature.getShippingAddress();
    }

    /**
     * Stored in the profile feature's shared state rather than in this controller, so the value
     * outlives this object.
     */
    public void setEditAddress(Address address) {
        mProfileFeature.setEditAddress(address);
    }

    public Address getEditAddress() {
        return mProfileFeature.getEditAddress();
    }

    /**
     * Figures come straight from the order. The total is the plain payable price, without the
     * prepaid shipping or payment-mode discounts that the amount view can show. The item count is
     * the number of sub-orders, not units: an order of 2 sub-orders with 3 units each gives
     * mTotalItems 2. The order, its pricing and its sub-order list must be non-null.
     */
    public PaymentRequest getPaymentRequest(Order order) {
        PaymentRequest mPaymentRequest = new PaymentRequest();
        mPaymentRequest.mSessionToken = mProfileFeature.getAuthCode();
        mPaymentRequest.mCouponDiscount = order.getPricing().getDiscountAmount();
        mPaymentRequest.mOrderId = order.getOrderId();
        mPaymentRequest.mOrderTotal = order.getPricing().getPayablePrice();
        mPaymentRequest.mCartTotal = order.getPricing().getTotalBasePrice();
        mPaymentRequest.mShipCharges = order.getTotalShipmentCharges();
        mPaymentRequest.mTotalItems = order.getSubOrdersList().size();
        mPaymentRequest.mTaxAmount = order.getPricing().getTotalTax();
        return mPaymentRequest;
    }

    /**
     * Only the cart count is reset, through the cart feature.
     */
    public void resetCart() {
        mCartFeature.resetCartCount();
    }

    /**
     * This overload returns the cart feature's temporary list directly, with no background thread
     * or callback.
     */
    public List<CartItem> getCartItemList(){
        return mCartFeature.getTempCartItemList();
    }
}
