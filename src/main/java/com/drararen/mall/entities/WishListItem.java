/*
 * Holds one wish-list entry as Gson reads it from JSON, with product details nested in a
 * WishListProduct. Items built through the five-argument constructor get the current time and are
 * flagged for sync. Parsed items keep that flag false. Equality rests on the product id alone.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;
import com.drararen.mall.utils.DateUtils;
import com.drararen.mall.utils.MathUtils;

import java.util.List;

public class WishListItem {

    private String mCartLineItemId = "";

    @SerializedName("productId")
    private String productId = "";

    @SerializedName("title")
    private String productTitle = "";

    @SerializedName("itemId")
    private String itemId = "";

    @SerializedName("createDate")
    private String itemCreationDate = "";

    @SerializedName("productDetails")
    private WishListProduct mWishListProduct = new WishListProduct();

    private boolean isSyncNeeded = false;

    public WishListItem() {

    }

    public WishListItem(String productId, String itemId, String productTitle, String productUrl, int sellingPrice) {
        this.productId = productId;
        this.itemId = itemId;
        this.productTitle = productTitle;
        // Stored as the decimal string of the current time, matching the type of the parsed
        // createDate; getItemCreationDate turns it back into a long.
        this.itemCreationDate = String.valueOf(DateUtils.getCurrentTime());
        this.mWishListProduct = new WishListProduct();
        this.mWishListProduct.setImageUrl(productUrl);
        this.mWishListProduct.setSellingPrice(sellingPrice);
        this.isSyncNeeded = true;
    }

    public String getCartLineItemId() {
        return mCartLineItemId;
    }

    public void setCartLineItemId(String cartLineItemId) {
        this.mCartLineItemId = cartLineItemId;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getTitle() {
        return this.productTitle;
    }

    public String getItemId() {
        return this.itemId;
    }

    public WishListProduct getWishListProduct() {
        return this.mWishListProduct;
    }

    public long getItemCreationDate() {
        return MathUtils.getParsedValue(this.itemCreationDate);
    }


    public boolean IsSyncNeeded() {
        return this.isSyncNeeded;
    }

    public void setProductItemDetail(List<ProductItem> itemDetail) {
        // Takes the id of the first product item only; an empty list leaves itemId as it was.
        if(itemDetail.size() > 0) {
            this.itemId = itemDetail.get(0).getId();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two items with the same productId are equal even if item ids, titles or prices differ,
        // so list lookups and removals match on product id.
        if (obj instanceof WishListItem) {
            WishListItem other = (WishListItem) obj;
            if(this.productId.equals(other.productId)) {
                return true;
            }
        }
        return false;
    }

}
