/*
 * Pairs a cart and a wish list decoded from the cart and userSavedProdList keys, both pre-created,
 * and moves the cart in and out of CartResponse objects.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class WishListCartCollection {

	@SerializedName("cart")
	private Cart mCart;

	@SerializedName("userSavedProdList")
	private WishList mWishList;

	public WishListCartCollection() {
		mCart = new Cart();
		mWishList = new WishList();
	}

	public CartResponse getCartResponse(String appAuthKey) {
		return new CartResponse(appAuthKey, mCart);
	}

	public void setCart(CartResponse cartResponse) {
		mCart = cartResponse.getCart();
	}

	public WishList getWishListResponseData() {
		return mWishList;
	}

	public void updateWishlist(WishList wishlist) {
		// Each getWishListItems call sorts and returns the live list. Passing this collection's
		// own wish list empties it, since clear runs before addAll reads the source.
		mWishList.getWishListItems().clear();
		mWishList.getWishListItems().addAll(wishlist.getWishListItems());
	}

	public Cart getCart() {
		return mCart;
	}
}
