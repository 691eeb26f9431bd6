/*
 * Holds one cart line as read from JSON, with each field mapped by its @SerializedName key, and
 * exposes getters plus one in-place update. Two items count as equal when their cart item ids
 * match, and hashCode uses the same id. compareTo orders items by creation date, newest first.
 */
package com.drararen.mall.cart;

import com.google.gson.annotations.SerializedName;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CartAdditionalInfo;

public class CartItem extends BaseEntity implements Comparable<CartItem> {

    /**
     * String fields start as empty strings, so when a key is absent from the JSON the getters
     * return "" rather than null; an explicit JSON null still replaces the default.
     */
    @SerializedName("cartItemId")
    private String mCartItemId = "";
    /**
     * basePrice and itemTotalBasePrice are separate keys, both held as whole ints; the cart list
     * shows getTotalPrice, not getPrice.
     */
    @SerializedName("basePrice")
    private int mPrice;
    @SerializedName("cartItemTitle")
    private String mTitle = "";
    @SerializedName("categoryId")
    private String mCategoryId = "";
    @SerializedName("productId")
    private String mProductId = "";
    @SerializedName("cartLineItemId")
    private String mLineItemId = "";
    @SerializedName("cartItemCreatedBy")
    private String mCreatedBy = "";
    /**
     * Milliseconds-style long read from cartItemCreationDate; it is the only key compareTo uses,
     * and updateCartItem can overwrite it.
     */
    @SerializedName("cartItemCreationDate")
    private long mCreationDate;
    @SerializedName("cartItemFreebie")
    private String mFreebie = "";
    @SerializedName("cartItemType")
    private String mType = "";
    @SerializedName("cartItemValue")
    private String mValue = "";
    @SerializedName("itemQuantity")
    private int mQuantity;
    @SerializedName("rootCategoryId")
    private String mRootCategoryId = "";
    @SerializedName("lineItemImageUrl")
    private String mImageUrl = "";
    @SerializedName("itemTotalBasePrice")
    private int mTotalPrice;
    @SerializedName("maxOrderableQty")
    private int mMaxOrderableQty;

    @SerializedName("stockQty")
    private int mStockQty;

    /**
     * Starts as a fresh instance, so getAdditionalInfo is non-null when the JSON has no
     * additionalInfo key, which the cart list relies on when it reads the flash sale flag.
     */
    @SerializedName("additionalInfo")
    private CartAdditionalInfo mAdditionalInfo = new CartAdditionalInfo();
    @SerializedName("tax")
    private int mTax;
    @SerializedName("shipmentCharge")
    private int mShippingCharge;

    @SerializedName("errorCode")
    private String mErrorCode;
    @SerializedName("errorMessage")
    private String mErrorMessage;

    public CartItem() {
    }

    public void setCartItemId(String mCartItemId) {
        this.mCartItemId = mCartItemId;
    }

    public String getCartItemId() {
        return mCartItemId;
    }

    public int getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getLineItemId() {
        return mLineItemId;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public long getCreationDate() {
        return mCreationDate;
    }

    public String getFreebie() {
        return mFreebie;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public String getRootCategoryId() {
        return mRootCategoryId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getTotalPrice() {
        return mTotalPrice;
    }

    public int getMaxOrderableQty() {
        return mMaxOrderableQty;
    }

    public CartAdditionalInfo getAdditionalInfo() {
        return mAdditionalInfo;
    }

    public int getStockQty() {
        return mStockQty;
    }

    public int getTaxValue() {
        return mTax;
    }

    public int getShippingCharge() {
        return mShippingCharge;
    }

    @Override
    public boolean equals(Object o) {
        // True when the other object is a CartItem whose id is non-null and equal to this id; any
        // other case, including a null id, falls back to BaseEntity.equals.
        if (o instanceof CartItem &&
                ((CartItem) o).getCartItemId() != null &&
                ((CartItem) o).getCartItemId().equals(getCartItemId())) {
            return true;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals for the id path: two items with the same cart item id produce the same
        // hash, so they collide in hash-based sets and maps.
        return getCartItemId().hashCode();
    }

    // Newest items first
    @Override
    public int compareTo(CartItem another) {
        // Arguments are reversed for descending order: if this item was created at 100 and another
        // at 200, compare(200, 100) is positive, so this older item sorts after the newer one.
        return Long.compare(another.getCreationDate(), getCreationDate());
    }

    /**
     * Overwrites only creation date, stock, type and value in place; price, quantity, title and
     * the ids keep their parsed values.
     */
    public void updateCartItem(long cartCreationDate, int stockQty, String cartItemType, String cartItemValue) {
        mCreationDate = cartCreationDate;
        mStockQty = stockQty;
        mType = cartItemType;
        mValue = cartItemValue;
    }
}
