/*
 * Turns a list of deals into a capped list of product rows with deal pricing. The constructor
 * flattens the deals once: each deal that has variants contributes the product of its first
 * variant, with the deal's timing, coupon, price and variant details attached as deal properties.
 * getCount limits the rows to the number requested by the caller. getView shows the discount and
 * struck MRP when there is a discount. If the deal carries a coupon code, it shows the coupon, the
 * struck selling price and the deal price; otherwise it shows only the selling price. Tapping the
 * buy icon passes the product id stored on it to the add-to-cart callback.
 */
package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.Deal;
import com.drararen.mall.entities.DealVariants;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductDealProperties;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.callbacks.IAddToCartButtonCallback;
import com.drararen.mall.ui.components.StrikethroughTextView;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for populating the super deals list.
 *
 */
public class SuperDealsListAdapter extends BaseAdapter {

    /**
     * Read only once, by the constructor; later changes to this list do not reach the rows.
     */
    private List<Deal> mSuperDealsList;
    /**
     * Flattened products, one per deal that has variants; every position used by the adapter
     * indexes this list.
     */
    private List<Product> mItemsList;

    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * Upper bound on the number of rows the list shows.
     */
    private int elementCount;
    private IAddToCartButtonCallback mAddToCartButtonCallback;
    private List<Promotion> mPromotionList;

    /**
     * SuperDealListAdapter constructor.
     *
     * @param activity         is the context from which the adapter is called.
     * @param superDealData    is the super deal list.
     */
    public SuperDealsListAdapter(final Activity activity, final List<Deal> superDealData,
                                 IAddToCartButtonCallback addToCartButtonCallback, int elementsToShow) {
        mInflater = LayoutInflater.from(activity);
        mSuperDealsList = superDealData;
        mActivity = activity;
        mItemsList = new ArrayList<Product>();
        mAddToCartButtonCallback = addToCartButtonCallback;
        elementCount = elementsToShow;

        // Flattening happens only here, so the rows are fixed for the life of the adapter.
        prepareProductList(mSuperDealsList);

    }

    /**
     * Each product added here has its deal properties set, which getView relies on when it reads
     * the coupon code.
     */
    private void prepareProductList(List<Deal> deals) {
        for (Deal deal : deals) {
            // A deal with no variants has no product to show, so it is skipped.
            if (deal.getVariants().isEmpty()) {
                continue;
            }
            // Only the first variant is used; a deal with three variants still yields one product,
            // built from variant 0.
            Product product = ((DealVariants) deal.getVariants().get(0)).getProduct();
            if (!deal.getVariants().isEmpty()) {
                DealVariants variant = (DealVariants) deal.getVariants().get(0);
                ProductDealProperties productDealProperties = new ProductDealProperties(deal.getStartTime(), deal.getEndTime(),
                        deal.getDealId(), deal.getCouponCode(), variant.getVariantName(),
                        deal.isPriceHidden(), deal.isDealMystery(), deal.isDealTimeBoxed(), deal.getDealPrice(),
                        variant.getDealDesc(), variant.getImages());
                product.setDealProperties(productDealProperties);
            }
            // Products keep the order of their deals, minus the deals that were skipped.
            mItemsList.add(product);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {

        // Yields the smaller of the product count and the cap: 8 products with a cap of 5 give 5
        // rows, and 3 products with a cap of 5 give 3.
        return mItemsList.size() > elementCount ? elementCount : mItemsList.size();

    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public String getItem(int position) {
        // Returns the product's category id, not the product; getItemObj returns the full Product.
        return mItemsList.get(position).getCategoryId();
    }

    /**
     * Gets the item.
     *
     * @param position the position
     * @return the item
     */
    public Product getItemObj(int position) {
        return mItemsList.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids name slots rather than products.
        return position;
    }


    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView mTitle;
        NetworkImageView mProductIv;
        TextView mSalePriceTv;
        StrikethroughTextView mOriginalPriceTv;
        TextView mDiscount;
        ImageView mBuyNowIcon;
        TextView mDealPrice;
        StrikethroughTextView mSuperDealSalePrice;
        TextView mCouponCode;
        View mSuperDealContainer;
    }

    /**
     * One listener is shared by all rows and identifies the product only through the icon's tag.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.buy_notify_button_view:
                    String productId = (String) v.getTag();
                    String startSource = "";
                    mAddToCartButtonCallback.getAddCartItem(productId, startSource);
                    break;
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        Product recentViewData = new Product();
        if (mItemsList != null) {
            recentViewData = mItemsList.get(position);
        }

        // Rows are inflated with attachToRoot false because the list view attaches them itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.superdeal_view_item, parent,
                    false);

            viewHolder = new ViewHolder();
            viewHolder.mTitle = (TextView) convertView
                    .findViewById(R.id.tv_categoryItem_product_title);
            viewHolder.mProductIv = (NetworkImageView) convertView
                    .findViewById(R.id.merchandise_category_product);
            viewHolder.mSalePriceTv = (TextView) convertView
                    .findViewById(R.id.product_selling_price);
            viewHolder.mOriginalPriceTv = (StrikethroughTextView) convertView
                    .findViewById(R.id.product_mrp_price);
            viewHolder.mDiscount = (TextView) convertView
                    .findViewById(R.id.tv_product_discount_value_view);
            viewHolder.mBuyNowIcon = (ImageView) convertView
                    .findViewById(R.id.buy_notify_button_view);
            viewHolder.mCouponCode = (TextView) convertView
                    .findViewById(R.id.super_deal_coupon_code);
            viewHolder.mDealPrice = (TextView) convertView
                    .findViewById(R.id.super_deal_hidden_price);
            viewHolder.mSuperDealSalePrice = (StrikethroughTextView) convertView
                    .findViewById(R.id.superdeal_product_selling_price);
            viewHolder.mSuperDealContainer = (LinearLayout) convertView
                    .findViewById(R.id.super_deal_container);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView
                    .getTag();
        }

        // The listener and tag are reset on each bind so a recycled icon reports this row's
        // product id.
        viewHolder.mBuyNowIcon.setOnClickListener(mOnClickListener);
        viewHolder.mBuyNowIcon.setTag(recentViewData.getId());

        // A discount of 15 shows the percent_off text with "15" and the MRP struck through; 0 or
        // less hides both views.
        if (recentViewData.getDiscount() > 0) {
            viewHolder.mDiscount.setText(mActivity.getString(R.string.percent_off,
                    String.valueOf(recentViewData.getDiscount())));
            // Strike the original price if original and selling price differs
            viewHolder.mOriginalPriceTv.setText(String.valueOf(recentViewData.getMrp()));
            viewHolder.mOriginalPriceTv.setVisibility(View.VISIBLE);
            viewHolder.mDiscount.setVisibility(View.VISIBLE);
            viewHolder.mOriginalPriceTv.setStrikthrough(true);
        } else {
            viewHolder.mDiscount.setVisibility(View.GONE);
            viewHolder.mOriginalPriceTv.setVisibility(View.GONE);
        }


        // For a coupon code such as "SAVE10" the label reads "Coupon: SAVE10", the selling price
        // moves into the deal container struck through, the deal price is shown, and the plain
        // sale price view is hidden.
        if (!TextUtils.isEmpty(recentViewData.getDealProperties().getCouponCode())) {
            viewHolder.mCouponCode.setVisibility(View.VISIBLE);
            viewHolder.mSuperDealContainer.setVisibility(View.VISIBLE);
            viewHolder.mSalePriceTv.setVisibility(View.GONE);
            viewHolder.mCouponCode.setText("Coupon: " + recentViewData.getDealProperties().getCouponCode());
            viewHolder.mSuperDealSalePrice.setStrikthrough(true);
            viewHolder.mSuperDealSalePrice.setText(String.valueOf(recentViewData.getSellingPrice()));
            viewHolder.mDealPrice.setText(String.valueOf(recentViewData.getDealProperties().getDealPrice()));

        } else {
            // Without a coupon the deal container is hidden and the selling price appears in the
            // plain sale price view instead.
            viewHolder.mCouponCode.setVisibility(View.GONE);
            viewHolder.mSuperDealContainer.setVisibility(View.GONE);
            viewHolder.mSalePriceTv.setVisibility(View.VISIBLE);
            viewHolder.mSalePriceTv.setText(String.valueOf(recentViewData.getSellingPrice()));
        }

        // All four price views are styled on every bind, including the ones the branches above
        // just hid.
        UiHelper.getInstance().applyRupeeFontBoldStyle(viewHolder.mDealPrice);
        UiHelper.getInstance().applyRupeeFontBoldStyle(viewHolder.mSuperDealSalePrice);
        UiHelper.getInstance().applyRupeeFontBoldStyle(viewHolder.mSalePriceTv);
        UiHelper.getInstance().applyRupeeFontBoldStyle(viewHolder.mOriginalPriceTv);

        // Title and image are set last, on every bind, so recycled rows take this product's
        // values.
        viewHolder.mTitle.setText(recentViewData.getTitle());
        String imageUrl = recentViewData.getImageUrl();
        VolleyLib.setImageViewUrl(viewHolder.mProductIv, imageUrl, true);

        return convertView;
    }
}
