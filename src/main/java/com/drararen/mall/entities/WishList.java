/*
 * Gson entity for a list of saved products: its id, a reported result count and the items. Items
 * can be added once each, removed, and read back newest first.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WishList extends BaseEntity {

	@SerializedName("wishListId")
	private String mWishListId;

	/**
	 * numberOfResults comes only from the JSON. addItem and removeItem do not change it, so it can
	 * differ from the list size.
	 */
	@SerializedName("numberOfResults")
	private int mNumberOfResults;

	@SerializedName("userSavedProdLineItem")
	private List<WishListItem> mWishListItemList;

	public WishList() {
		mWishListId = "";
		mWishListItemList = new ArrayList<WishListItem>();
	}

	public String getWishListId() {
		return mWishListId;
	}

	public int getNumberOfResults() {
		return mNumberOfResults;
	}

	public List<WishListItem> getWishListItems() {
		// Sorts the stored list in place on every call, by item creation date, newest first. A
		// null element compares equal to any other element.
		Collections.sort(mWishListItemList, new Comparator<WishListItem>() {
			@Override
			public int compare(final WishListItem obj1, final WishListItem obj2) {
				int result = 0;
				if (obj1 != null && obj2 != null) {
					if (obj2.getItemCreationDate() < obj1.getItemCreationDate()) {
						result = -1;
					} else if (obj2.getItemCreationDate() > obj1.getItemCreationDate()) {
						result = 1;
					} else {
						result = 0;
					}
				}
				return result;
			}
		});
		return mWishListItemList;
	}

	public void addItem(WishListItem wishListItem) {
		// Duplicates are detected with contains, so WishListItem's equals decides what counts as
		// the same item.
		if (!mWishListItemList.contains(wishListItem)) {
			mWishListItemList.add(wishListItem);
		}
	}

	public void removeItem(WishListItem wishListItem) {
		mWishListItemList.remove(wishListItem);
	}

}
