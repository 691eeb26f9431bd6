/*
 * Feeds a list view with the products of one merchandise category, inflating a row per product and
 * filling in title, image, selling price and, for discounted products, the struck-through original
 * price and percent-off label. Rows are recycled through a ViewHolder kept in each row view's tag,
 * so every bind sets each view's text and visibility again. The buy icon in each row carries its
 * product id as a tag, and one shared click listener reads that id back and hands it to the
 * add-to-cart callback given at construction.
 */
package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.MerchandiseCategory;
import com.drararen.mall.entities.Product;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.callbacks.IAddToCartButtonCallback;
import com.drararen.mall.ui.components.StrikethroughTextView;
import com.drararen.mall.utils.UiHelper;

import java.util.List;

public class MerchandiseCategoryListAdapter extends BaseAdapter  {

    private LayoutInflater mInflater;
    /**
     * Taken once from the category at construction; a null list makes the adapter report zero
     * rows.
     */
    private List<Product> mProducts;
    private MerchandiseCategory mMerchandiseCategory;
    private Activity mActivity;
    private IAddToCartButtonCallback mAddToCartButtonCallback;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored in
     * the row view's tag.
     */
    private class ViewHolder {
        ImageView mBuyNowIcon;
        TextView mSalePriceTv;
        NetworkImageView mProductIv;
        TextView mTitle;
        TextView mDiscount;
        StrikethroughTextView mOriginalPriceTv;
    }

    public MerchandiseCategoryListAdapter(Activity activity, MerchandiseCategory merchandiseCategory, IAddToCartButtonCallback
            addToCartButtonCallback) {
        mInflater = LayoutInflater.from(activity);
        this.mMerchandiseCategory = merchandiseCategory;
        this.mActivity = activity;
        this.mAddToCartButtonCallback = addToCartButtonCallback;
        mProducts = mMerchandiseCategory.getProducts();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // The empty Product is only a fallback; with a null product list getCount returns 0, so
        // rows are normally bound from the list.
        Product recentViewData = new Product();
        if (mProducts != null) {
            recentViewData = mProducts.get(position);
        }

        if (view == null) {
            view = mInflater.inflate(R.layout.merchandise_view_item, parent, false);
            holder = new ViewHolder();
            holder.mTitle = (TextView) view
                    .findViewById(R.id.tv_categoryItem_product_title);
            holder.mProductIv = (NetworkImageView) view
                    .findViewById(R.id.merchandise_category_product);
            holder.mSalePriceTv = (TextView) view
                    .findViewById(R.id.product_selling_price);
            holder.mOriginalPriceTv = (StrikethroughTextView) view
                    .findViewById(R.id.product_mrp_price);
            holder.mDiscount = (TextView) view
                    .findViewById(R.id.tv_product_discount_value_view);
            holder.mBuyNowIcon = (ImageView) view
                    .findViewById(R.id.buy_notify_button_view);
            // Storing the holder lets the else branch below reuse it when this view comes back as
            // convertView.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The product id overwrites any id left by an earlier bind of this recycled icon, so the
        // shared listener always sees the product currently shown.
        holder.mBuyNowIcon.setOnClickListener(mOnClickListener);
        holder.mBuyNowIcon.setTag(recentViewData.getId());

        // Both branches set visibility because a recycled row may hold views shown or hidden for a
        // previous product; a discount of 0 hides the label and the original price.
        if (recentViewData.getDiscount() > 0) {
            // For a discount of 15 the percent_off string is formatted with the text "15".
            holder.mDiscount.setText(mActivity.getString(R.string.percent_off, String.valueOf(recentViewData.getDiscount())));
            holder.mOriginalPriceTv.setText(String.valueOf(recentViewData.getMrp()));
            holder.mOriginalPriceTv.setVisibility(View.VISIBLE);
            holder.mDiscount.setVisibility(View.VISIBLE);
            holder.mOriginalPriceTv.setStrikthrough(true);

        }  else {
            holder.mDiscount.setVisibility(View.GONE);
            holder.mOriginalPriceTv.setVisibility(View.GONE);
        }

        // A selling price of 0 or less hides the price view rather than showing 0.
        if (recentViewData.getSellingPrice() > 0) {
            holder.mSalePriceTv.setText(String.valueOf(recentViewData.getSellingPrice()));
            holder.mSalePriceTv.setVisibility(View.VISIBLE);
        } else {
            holder.mSalePriceTv.setVisibility(View.GONE);
        }

        // Applied on every bind to both price views, whether shown or hidden.
        UiHelper.getInstance().applyRupeeFontBoldStyle(holder.mSalePriceTv);
        UiHelper.getInstance().applyRupeeFontBoldStyle(holder.mOriginalPriceTv);
        holder.mTitle.setText(recentViewData.getTitle());

        String imageUrl = recentViewData.getImageUrl();
        VolleyLib.setImageViewUrl(holder.mProductIv, imageUrl, true);

        return view;
    }

    @Override
    public int getCount() {
        // A null product list gives an empty adapter.
        return mProducts != null ? mProducts.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        // Returns the category id for every position; the product at a position is read through
        // getItemObj instead.
        return mMerchandiseCategory.getCategoryId();
    }

    /**
     * Reads straight from the product list, so position must be below getCount.
     */
    public Product getItemObj(int position) {
        return mProducts.get(position);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the buy icon's id is handled; its tag must hold the String product id set in
            // getView, since the cast below assumes that type.
            switch(v.getId()) {
                case R.id.buy_notify_button_view:
                    String startSource = "";
                    String productID = (String) v.getTag();
                    // The product id read from the tag is what identifies the item for the
                    // add-to-cart callback.
                    mAddToCartButtonCallback.getAddCartItem(productID, startSource);
                    break;
                default:
                    break;
            }
        }
    };
}
