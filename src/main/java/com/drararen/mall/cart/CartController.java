/*
 * Thin front for the cart singleton that lets UI code start cart operations without blocking. Each
 * network-backed method starts a new thread that calls the matching CartFeature method, so the
 * passed ICallback is invoked on that worker thread, not on the caller's. The login, auth-code,
 * count and shipping accessors run synchronously on cached state.
 */
package com.drararen.mall.cart;

import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.callbacks.ICallback;

import java.util.List;

public class CartController {
	
	/**
	 * Both features are singletons, so every controller instance shares the same cart and profile
	 * state.
	 */
	private final CartFeature mCartFeature = CartFeature.getInstance();
	private final ProfileFeature mProfileFeature = ProfileFeature.getInstance();
	
	
	/**
	 * Returns at once; a new unnamed thread is created per call, so rapid repeated calls run
	 * concurrently against the shared cart state.
	 */
	public void addToCart(final String itemId, final int price, final int itemQty, final ICallback<Boolean, List<ResponseError>> addToCartCallBack,
            final String startSource,final String pincode) {

		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				mCartFeature.addToCart(itemId,  price,  itemQty, addToCartCallBack, startSource, pincode);
			}
		});
		
		thread.start();	
		
	}
	
	public void quickBuy(final String itemId, final int price, final int itemQty, final ICallback<Order, List<ResponseError>> quickBuyCallBack,
            final String startSource,final String pincode) {

		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				mCartFeature.quickBuy(itemId,  price,  itemQty, quickBuyCallBack, startSource, pincode);
			}
		});
		
		thread.start();	
		
	}

	/**
	 * Same as the other quickBuy, but forwards a coupon code to the service.
	 */
	public void quickBuy(final String itemId, final int price, final int itemQty, final String couponCode, final ICallback<Order, List<ResponseError>> quickBuyCallBack,
                         final String startSource,final String pincode) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				mCartFeature.quickBuy(itemId,  price,  itemQty, couponCode, quickBuyCallBack, startSource, pincode);
			}
		});

		thread.start();

	}

	public void addToCartInsta(final String itemId, final int price, final int itemQty, final ICallback<CartResponse, List<ResponseError>> addToCartCallBack,
            final String startSource,final String pincode) {

		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				mCartFeature.addToCartInsta(itemId,  price,  itemQty, addToCartCallBack, startSource, pincode);
			}
		});
		
		thread.start();	
		
	}
	
	
	
	public boolean isUserLoggedIn() {
        return mProfileFeature.isUserLoggedIn();
    }
	
	public boolean isAuthCodeGenerated() {
        return mCartFeature.IsAuthCodeGenerated();
    }
	
	/**
	 * fetchFreshData forces a service fetch even when a response is already cached; ignoreFailure
	 * suppresses only the failure callback, and count listeners still fire.
	 */
	public void getCart(final ICallback<CartResponse, String> callback, final boolean fetchFreshData, final boolean ignoreFailure) {
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				mCartFeature.getCartItemList(callback, fetchFreshData, ignoreFailure);
			}
		});
		
		thread.start();	
		
	}
	
	/**
	 * Both lists are passed through unchanged to CartFeature on the worker thread.
	 */
	public void editQuantity(final ICallback<CartResponse, String> callback,final List<String> itemIds,final List<String> itemQuantityList) {
	
	Thread thread = new Thread(new Runnable() {
		
		@Override
		public void run() {
			mCartFeature.getEditCartItemList(callback, itemIds, itemQuantityList);
		}
	});
	
	thread.start();	
	
}
	
	public void deleteItem(final ICallback<CartResponse, String> callback,final String itemId) {
	
	Thread thread = new Thread(new Runnable() {
		
		@Override
		public void run() {
			mCartFeature.getDeleteCartItemResponse(callback, itemId);
		}
	});
	
	thread.start();	
	
}
	
	public void deleteMultipleItems(final ICallback<CartResponse, String> callback,final List<String> ids) {
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				mCartFeature.removeMultiple(callback, ids);
			}
		});
		
		thread.start();	
		
	}
	
	/**
	 * An empty promo code from the service reaches the callback as a failure.
	 */
	public void getPromoCode(final ICallback<String, String> callback, final List<CartItem> cartitemList) {
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				mCartFeature.getPromoCode(callback,cartitemList);
			}
		});
		
		thread.start();	
		
	}
	
	/**
	 * Runs on the caller's thread and may block on a network count fetch when the cached count is
	 * unknown.
	 */
	public void fireCartSizeChangeListener() {
		mCartFeature.fireCartSizeChangeListener();
	}
	
	/**
	 * Overwrites the cached count without notifying listeners.
	 */
	public void setCartCount(final int cartCount){
		mCartFeature.setCartCount(cartCount);
	} 
	public int getShippingCharges(){
		return mCartFeature.getShippingCharges();
	}
}
