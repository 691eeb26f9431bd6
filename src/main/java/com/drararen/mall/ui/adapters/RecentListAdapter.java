/*
 * Binds recently viewed product records to list rows, choosing one of two row layouts from a flag
 * fixed at construction and caching each row's child views in a holder kept as the row's tag.
 * getView reads the record at the requested position, decides from its values whether to show the
 * buy icon, discount and prices, then sets the title and hands the image URL to VolleyLib. When
 * the flag is set, tapping the buy icon reads the product id stored on that icon and passes it to
 * the add-to-cart callback. setProductsList swaps the backing list; count, item and row lookups
 * all read whichever list is current.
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
import com.drararen.mall.common.RecentViewType;
import com.drararen.mall.entities.RecentViewed;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.callbacks.IAddToCartButtonCallback;
import com.drararen.mall.ui.components.StrikethroughTextView;
import com.drararen.mall.utils.UiHelper;

import java.util.List;

/**
 * This class is responsible for populating views for recent view list.
 *
 */
public class RecentListAdapter extends BaseAdapter{
    /**
     * Backing list for every count, item and row lookup; it is kept by reference as passed in, so
     * changes the caller makes to it show up on the next redraw.
     */
    private List<RecentViewed> mProducts;
    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * Set only by the constructor; it picks the row layout and decides whether the buy icon is
     * shown and clickable.
     */
    private boolean isRecentReviewFragment;
    private IAddToCartButtonCallback mAddToCartButtonCallback;

    /**
     * Recent View adapter constructor.
     *
     * @param activity
     *            is the context from which the adapter is called.
     * @param recentViewData
     *            is the recent view product list.
     * @param viewType is the type of view
     *
     */
    public RecentListAdapter(Activity activity, List<RecentViewed> recentViewData,
                             RecentViewType viewType, boolean isRecentReviewFragment,
                             IAddToCartButtonCallback AddToCartButtonCallback) {
        mInflater = LayoutInflater.from(activity);
        mProducts = recentViewData;
        mActivity = activity;
        this.isRecentReviewFragment = isRecentReviewFragment;
        mAddToCartButtonCallback = AddToCartButtonCallback;

    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list passed to the constructor or to setProductsList would make this throw.
        return mProducts.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public String getItem(int position) {
        // Returns only the product id string, not the record; callers that need the whole entry
        // use getItemObj.
        return mProducts.get(position).getProductId();
    }

    /**
     * Gets the item.
     *
     * @param position
     *            is the position.
     * @return the item.
     */
    public RecentViewed getItemObj(int position) {
        return mProducts.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a slot rather than a product and
        // changes when the list is reordered.
        return position;
    }

    /**
     * Sets the products list.
     *
     * @param recommendProductList
     *            is the products list.
     */
    public void setProductsList(List<RecentViewed> recommendProductList) {
        // Only swaps the reference; observers are not notified here, so rows redraw only when the
        // caller notifies or the list redraws for another reason.
        mProducts = recommendProductList;
    }

    /**
     * Lets findViewById run once per inflated row instead of on every bind of a recycled row.
     */
    private class ViewHolder {
        TextView mTitle;
        NetworkImageView mProductIv;
        StrikethroughTextView mOriginalPriceTv;
        TextView mSalePriceTv;
        TextView mDiscount;
        ImageView mBuyNowIcon;
    }

    /**
     * One listener is shared by all rows; it knows which product was tapped only from the tag
     * getView puts on the icon.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only the buy icon's id is handled; a click from any other view does nothing.
            switch (v.getId()) {
                case R.id.buy_notify_button_view:
                    String productId = (String)v.getTag();
                    String startSource = "";
                    mAddToCartButtonCallback.getAddCartItem(productId, startSource);
                    break;
            }
        }
    };

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        RecentViewed recentViewData = mProducts.get(position);
        // A fresh row is inflated with attachToRoot false because the list view adds the row to
        // the parent itself.
        if (convertView == null) {

            if (isRecentReviewFragment) {
                convertView = mInflater.inflate(R.layout.recent_view_item_frag, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.recent_view_item, parent, false);
            }

            viewHolder = new ViewHolder();
            viewHolder.mTitle = (TextView) convertView
                    .findViewById(R.id.tv_categoryItem_product_title);
            viewHolder.mProductIv = (NetworkImageView) convertView
                    .findViewById(R.id.iv_category_product);
            viewHolder.mSalePriceTv = (TextView) convertView
                    .findViewById(R.id.product_selling_price);
            viewHolder.mOriginalPriceTv = (StrikethroughTextView) convertView
                    .findViewById(R.id.product_mrp_price);
            viewHolder.mDiscount = (TextView) convertView
                    .findViewById(R.id.tv_product_discount_value_view);
            viewHolder.mBuyNowIcon = (ImageView) convertView
                    .findViewById(R.id.buy_notify_button_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView
                    .getTag();
        }

        // Each branch below sets visibility both ways because a recycled row still shows whatever
        // the previously bound product left on it.
        if (isRecentReviewFragment) {
            viewHolder.mBuyNowIcon.setVisibility(View.VISIBLE);
            viewHolder.mBuyNowIcon.setOnClickListener(mOnClickListener);
            // The tag is rewritten on each bind so that a recycled icon reports this row's product
            // id rather than the one it showed before.
            viewHolder.mBuyNowIcon.setTag(recentViewData.getProductId());
        } else {
            viewHolder.mBuyNowIcon.setVisibility(View.GONE);
        }

        // A discount of 20 fills percent_off with "20" and shows the struck original price; a
        // discount of 0 or less hides both views.
        if (recentViewData.getDiscount() > 0) {
            viewHolder.mDiscount.setText(mActivity.getString(R.string.percent_off,
                    String.valueOf(recentViewData.getDiscount())));
            // Strike the original price if original and selling price differs
            viewHolder.mOriginalPriceTv.setText(String.valueOf(recentViewData.getOriginalPrice()));
            viewHolder.mOriginalPriceTv.setVisibility(View.VISIBLE);
            viewHolder.mDiscount.setVisibility(View.VISIBLE);
            viewHolder.mOriginalPriceTv.setStrikthrough(true);
        } else {
            viewHolder.mDiscount.setVisibility(View.GONE);
            viewHolder.mOriginalPriceTv.setVisibility(View.GONE);
        }

        // A selling price of 0 or less hides the sale price view instead of showing a zero.
        if (recentViewData.getSellingPrice() > 0) {
            viewHolder.mSalePriceTv.setText(String.valueOf(recentViewData.getSellingPrice()));
            viewHolder.mSalePriceTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSalePriceTv.setVisibility(View.GONE);
        }

        // Styles are applied after the text is set and on every bind, including to views that were
        // just hidden.
        UiHelper.getInstance().applyRupeeFontBoldStyle(viewHolder.mSalePriceTv);
        UiHelper.getInstance().applyRupeeFontBoldStyle(viewHolder.mOriginalPriceTv);
        viewHolder.mTitle.setText(recentViewData.getProductTitle());
        String imageUrl = recentViewData.getImageUrl();
        VolleyLib.setImageViewUrl(viewHolder.mProductIv, imageUrl, true);
        return convertView;
    }

}
