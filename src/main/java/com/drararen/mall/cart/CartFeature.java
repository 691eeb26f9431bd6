/*
 * Keeps the app-wide cart state and turns blocking CartService results into callback outcomes.
 * Each cart operation calls the service on the current thread, stores the returned response in a
 * shared field, then reports success or failure to the given ICallback. A cached item count, with
 * -1 meaning unknown, is adjusted by these operations and pushed to registered count listeners.
 * Totals, tax and shipping are read from whichever response was stored last, so they reflect the
 * latest operation, not necessarily a full cart fetch.
 */
package com.drararen.mall.cart;

import com.drararen.mall.common.WishListOperationType;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.ICartCountChangeCallback;

import java.util.ArrayList;
import java.util.List;

public class CartFeature {
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static CartFeature sInstance;
	private final CartService mCartService = CartService.getInstance();
	private final ProfileFeature mProfileFeature = ProfileFeature.getInstance();
	
	/**
	 * Replaced only by getCartItemList when a fetched cart has items, so an empty fetch leaves the
	 * previous list in place.
	 */
	private List<CartItem> mTempCartItemList;
	
	/**
	 * Last response from any add, fetch, edit or delete call; the price, tax and shipping getters
	 * and the fetch-or-reuse check in getCartItemList all read it.
	 */
	private CartResponse mCartResponse;

    private List<ICartCountChangeCallback> mCartCountChangeCallBackList = new ArrayList<ICartCountChangeCallback>();

	/**
	 * The number of items in the cart is likely to be fetched frequently by many components depending upon
	 * the cart feature. To avoid repetitive network calls, the cart count is cached. It is the responsibility of all
	 * code which makes any modifications to the contents of the cart to keep the cart count cache updated. The
	 * consistency of the cache can be ensured only if all updates happen to the contents of the cart using Cart Feature.
	 */
	private int mCartCount = -1;

	public static CartFeature getInstance() {
        if (sInstance == null) {
            sInstance = new CartFeature();
        }
        return sInstance;
    }

	/**
	 * Starts with an empty list and a fresh response so the getters never see null before the
	 * first service call.
	 */
	private CartFeature() {
		mTempCartItemList = new ArrayList<CartItem>();
		mCartResponse = new CartResponse();
	}

	/**
	 * Blocks on the service and replaces the stored response even when the call fails.
	 */
	public void addToCart(String itemId, int price, int itemQty, ICallback<Boolean, List<ResponseError>> addToCartCallBack, String startSource, String pincode) {

		mCartResponse = mCartService.addToCart(itemId, price, itemQty, startSource, pincode);

		if (mCartResponse.getStatus().equals(BaseEntity.Status.OKAY)) {
			// A known count is bumped locally, for example 3 becomes 4; an unknown count is
			// fetched from the service through getCartCount instead.
			if (mCartCount != -1) {
				mCartCount++;
			}
			fireCartSizeChangeListener(mCartCount == -1 ? getCartCount() : mCartCount);
			addToCartCallBack.success(true);
		} else {
			// A failure with no error entries is reported as a single error with code "1".
			if (mCartResponse.getErrors().size() > 0) {
				addToCartCallBack.failure(mCartResponse.getErrors());
			} else {
				List<ResponseError> responseErrors = new ArrayList<ResponseError>();
				responseErrors.add(new ResponseError("1", "Network Error"));
				addToCartCallBack.failure(responseErrors);
			}
		}
	}

	/**
	 * Unlike addToCart, this leaves the stored response and the cart count untouched.
	 */
	public void quickBuy(String itemId, int price, int itemQty,
	                     ICallback<Order, List<ResponseError>> quickBuyCallBack, String startSource, String pincode) {
		Order order = mCartService.quickBuy(itemId, price, itemQty, startSource, pincode);

		if (order.getStatus().equals(BaseEntity.Status.OKAY)) {
			quickBuyCallBack.success(order);
		} else {
			if (order.getErrors().size() > 0) {
				quickBuyCallBack.failure(order.getErrors());
			} else {
				List<ResponseError> responseErrors = new ArrayList<ResponseError>();
				responseErrors.add(new ResponseError("1", "Network Error"));
				quickBuyCallBack.failure(responseErrors);
			}
		}
	}

	public void quickBuy(String itemId, int price, int itemQty, String couponCode,
	                     ICallback<Order, List<ResponseError>> quickBuyCallBack, String startSource, String pincode) {
		Order order = mCartService.quickBuy(itemId, price, itemQty, couponCode, startSource, pincode);

		if (order.getStatus().equals(BaseEntity.Status.OKAY)) {
			quickBuyCallBack.success(order);
		} else {
			if (order.getErrors().size() > 0) {
				quickBuyCallBack.failure(order.getErrors());
			} else {
				List<ResponseError> responseErrors = new ArrayList<ResponseError>();
				responseErrors.add(new ResponseError("1", "Network Error"));
				quickBuyCallBack.failure(responseErrors);
			}
		}
	}

	/**
	 * Same flow as addToCart, but passes the whole response to the callback instead of true.
	 */
	public void addToCartInsta(String itemId, int price, int itemQty, ICallback<CartResponse, List<ResponseError>> addToCartCallBack, String startSource ,String pincode ) {

		mCartResponse=mCartService.addToCart(itemId, price,itemQty, startSource, pincode);
		if (mCartResponse.getStatus().equals(BaseEntity.Status.OKAY)) {
			if (mCartCount != -1) {
				mCartCount++;
			}
			fireCartSizeChangeListener(mCartCount == -1 ? getCartCount() : mCartCount);
			addToCartCallBack.success(mCartResponse);
		} else {
			if (mCartResponse.getErrors().size() > 0) {
				addToCartCallBack.failure(mCartResponse.getErrors());
			} else {
				List<ResponseError> responseErrors = new ArrayList<ResponseError>();
				responseErrors.add(new ResponseError("1", "Network Error"));
				addToCartCallBack.failure(responseErrors);
			}
		}
	}


	/**
	 * Calls the service only when nothing has been fetched yet or the caller forces it; otherwise
	 * it reports the stored response again.
	 */
	public void getCartItemList(ICallback<CartResponse, String> callback, boolean fetchFreshData, boolean ignoreFailure){

		boolean handledError = false;
		if(mCartResponse.getStatus().equals(BaseEntity.Status.NOT_INITIALIZED) || fetchFreshData){
			mCartResponse=mCartService.getCart();
			if(mCartResponse.getCart().getItems().size()>0){
				mTempCartItemList= mCartResponse.getCart().getItems();
			}
		}

		// On OKAY the count becomes the item count, for example 2 items gives 2.
		if(mCartResponse.getStatus().equals(BaseEntity.Status.OKAY)){
			mCartCount = mCartResponse.getCart().getItems().size();
			callback.success(mCartResponse);
		}else {
			if(!mCartResponse.getErrors().isEmpty()) {
				for (ResponseError cartError : mCartResponse.getErrors()) {
					// These codes still yield a usable cart: with an out-of-stock error and 2
					// items, the count becomes 2 and the callback gets success.
					if (cartError.getErrorCode().equals(CartErrorConstants.ERROR_OUT_OF_STOCK) ||
							cartError.getErrorCode().equals("60007") ||
							cartError.getErrorCode().equals("60012")) {
						handledError = true;
						mCartCount = mCartResponse.getCart().getItems().size();
						callback.success(mCartResponse);
						break;
					}
				}

				// Any other error zeroes the count and reports the first error's message.
				if (!handledError) {
					mCartCount = 0;
					callCartFailure(callback, mCartResponse.getErrors().get(0).getErrorMessage(), ignoreFailure);
				}
			} else {
				mCartCount = 0;
				// With no errors listed, the status name becomes the failure message.
				callCartFailure(callback, mCartResponse.getStatus().name(), ignoreFailure);
			}
		}
		// Listeners are notified on every path, even when the failure callback was suppressed.
		fireCartSizeChangeListener(mCartCount);
	}

	/**
	 * ignoreFailure only silences the callback; the caller has already set the count.
	 */
	private void callCartFailure(ICallback<CartResponse, String> callback, String errorMessage, boolean ignoreFailure) {
		if (!ignoreFailure) {
			callback.failure(errorMessage);
		}
	}

	/**
	 * On OKAY the cached count is left as it was and no listeners fire; only two of the codes
	 * treated as handled in getCartItemList are checked here.
	 */
	public void getEditCartItemList(ICallback<CartResponse, String> callback,List<String> itemIdList,List<String> itemQuantityList){
		boolean handledError = false;
		mCartResponse=mCartService.editCart(itemIdList, itemQuantityList);
		if(mCartResponse.getStatus().equals(BaseEntity.Status.OKAY)){
			callback.success(mCartResponse);
		}else if(!mCartResponse.getErrors().isEmpty()){
			for(ResponseError cartError:mCartResponse.getErrors()) {
				if (cartError.getErrorCode().equals(CartErrorConstants.ERROR_OUT_OF_STOCK)||
						 cartError.getErrorCode().equals("60007")) {
					handledError=true;
					mCartCount = mCartResponse.getCart().getItems().size();
					callback.success(mCartResponse);
					break;
				}
			}
			if(!handledError) {
				mCartCount = 0;
				callback.failure(mCartResponse.getErrors().get(0).getErrorMessage());
			}
		}else {
			callback.failure(mCartResponse.getStatus().name());
		}
	}

	/**
	 * Only the OKAY path notifies listeners; the handled-error path updates the count silently.
	 */
	public void getDeleteCartItemResponse(ICallback<CartResponse, String> callback,String itemId){

		boolean handledError = false;
		mCartResponse=mCartService.deleteCartItem(itemId);
		if(mCartResponse.getStatus().equals(BaseEntity.Status.OKAY)){
			mCartCount = mCartResponse.getCart().getItems().size();
			fireCartSizeChangeListener(mCartCount);
			callback.success(mCartResponse);
		}else if(!mCartResponse.getErrors().isEmpty()){
			for(ResponseError cartError:mCartResponse.getErrors()) {
				if (cartError.getErrorCode().equals(CartErrorConstants.ERROR_OUT_OF_STOCK)||
						cartError.getErrorCode().equals("60007")) {
					handledError=true;
					mCartCount = mCartResponse.getCart().getItems().size();
					callback.success(mCartResponse);
					break;
				}
			}
			if(!handledError) {
				mCartCount = 0;
				callback.failure(mCartResponse.getErrors().get(0).getErrorMessage());
			}
		}else {
			callback.failure(mCartResponse.getStatus().name());
		}

	}


	/**
	 * Reads the last stored response, which may come from an add or edit rather than a full fetch.
	 */
	public int getTotalPrice(){
		return mCartResponse.getCart().getTotalAmount();
	}

	/**
	 * An empty string from the service means failure, and that empty string is passed as the
	 * failure message.
	 */
	public void getPromoCode(ICallback<String, String> callback,List<CartItem> CartitemList){
		String promoCode= mCartService.getPromoCode(CartitemList);
		if(promoCode.equalsIgnoreCase("")){
			callback.failure(promoCode);
		}
		else {
			callback.success(promoCode);
		}
	}
	
	/**
	 * A code made only of whitespace counts as not generated.
	 */
	public boolean IsAuthCodeGenerated() {
        return mProfileFeature.getAuthCode().trim().length()>0 ? true:false ; 
    }

	/**
	 * Fetches from the service only while the count is unknown (-1) and an auth code exists;
	 * without an auth code the count is forced to 0.
	 */
	public int getCartCount() {
		if (IsAuthCodeGenerated()) {
			if (mCartCount == -1) {
				mCartCount = mCartService.getCartCount();
			}
		} else {
			mCartCount = 0;
		}
		return mCartCount;
	}

	/**
	 * Always asks the service; a negative answer keeps the cached value, for example cached 3 and
	 * service -1 returns 3.
	 */
	public int getCurrentCartCount() {
		if (IsAuthCodeGenerated()) {
			int currentCartCount = mCartService.getCartCount();

			if (currentCartCount >= 0) {
				mCartCount = currentCartCount;
			}

		} else {
			mCartCount = 0;
		}
		return mCartCount;
	}

	/**
	 * No listeners are notified here.
	 */
	public void setCartCount(int cartCount) {
		mCartCount = cartCount;
	}

	/**
	 * Marking the count unknown makes the following notification refetch it through getCartCount
	 * when an auth code exists.
	 */
	public void resetCartCount() {
		mCartCount = -1;
		fireCartSizeChangeListener();
	}

    /**
     * Duplicates are allowed, and unregister removes only the first matching entry.
     */
    public void registerCartSizeChangeListener(ICartCountChangeCallback cartCountChangeCallback) {
        mCartCountChangeCallBackList.add(cartCountChangeCallback);
    }

    public void unregisterCartSizeChangeListener(ICartCountChangeCallback cartCountChangeCallback) {
        mCartCountChangeCallBackList.remove(cartCountChangeCallback);
    }
    
    public void fireCartSizeChangeListener() {
        fireCartSizeChangeListener(getCartCount());
    }

    /**
     * Callbacks must not register or unregister during this loop, since the for-each iterator
     * would throw ConcurrentModificationException.
     */
    public void fireCartSizeChangeListener(int cartSize) {
        // Listeners run on the calling thread.
        for (ICartCountChangeCallback iCartCountChangeCallback : mCartCountChangeCallBackList) {
            iCartCountChangeCallback.cartSize(cartSize);
        }

    }
    /**
     * Returns the stored list itself, not a copy.
     */
    public List<CartItem> getTempCartItemList(){
    	return mTempCartItemList;
    }
    
    /**
     * MOVE_TO_CART adds quantity 1 with an empty source, and any other type deletes the item;
     * neither path changes the cached count or notifies listeners.
     */
    public CartResponse addRemoveFromCart(String itemId,int price, WishListOperationType operationType,String pincode) {
    	if(operationType.equals(WishListOperationType.MOVE_TO_CART)) {
            mCartResponse=mCartService.addToCart(itemId, price,1,"", pincode);  
        } else {
            mCartResponse=mCartService.deleteCartItem(itemId);
        }
    	return mCartResponse;
    }
    
    public int getTaxValue(){
		return mCartResponse.getCart().getTaxAmount();
		
	}
    
    /**
     * Changes what the price, tax and shipping getters read, but not the cached count.
     */
    public void updateCartResponse (CartResponse cartResponse) {
        mCartResponse = cartResponse;
    }
    public int getShippingCharges(){
    	return mCartResponse.getCart().getTotalShippingCharges();
    }

	public CartResponse getCartResponse() {
		return mCartResponse;
	}

	/**
	 * Same outcome rules as getDeleteCartItemResponse, applied to a batch delete.
	 */
	public void removeMultiple(ICallback<CartResponse, String> callback, List<String> ids) {

		boolean handledError = false;
		mCartResponse=mCartService.deleteMultipleCartItems(ids);
		if(mCartResponse.getStatus().equals(BaseEntity.Status.OKAY)){
			mCartCount = mCartResponse.getCart().getItems().size();
			fireCartSizeChangeListener(mCartCount);
			callback.success(mCartResponse);
		}else if(!mCartResponse.getErrors().isEmpty()){
			for(ResponseError cartError:mCartResponse.getErrors()) {
				if (cartError.getErrorCode().equals(CartErrorConstants.ERROR_OUT_OF_STOCK)||
                        cartError.getErrorCode().equals("60007")) {
					handledError=true;
					mCartCount = mCartResponse.getCart().getItems().size();
					callback.success(mCartResponse);
					break;
				}
			}
			if(!handledError) {
				mCartCount = 0;
				callback.failure(mCartResponse.getErrors().get(0).getErrorMessage());
			}
		}else {
			callback.failure(mCartResponse.getStatus().name());
		}
	}
}
