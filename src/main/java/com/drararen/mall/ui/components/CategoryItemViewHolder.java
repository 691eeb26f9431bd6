/*
 * Reuses category list rows in the classic ListView way. Given a convertView that may be null, it
 * either inflates the requested layout and caches its child views in a ViewHolder stored as the
 * view's tag, or reads that cached ViewHolder back. The title layout fills only the title field;
 * every other layout fills the full product row. Callers return getView() as the row and bind data
 * through getViewHolder(). On full rows they call setInitialView first, to reset visibilities left
 * over from a previous binding.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.ui.adapters.CategoryItemAdapter;

public class CategoryItemViewHolder {

    private final int mResource;
    private CategoryItemAdapter.CategoryType mCategoryType;
    private View mView;
    private ViewHolder mHolder;
    private ViewGroup mParentView;
    private final Activity mActivity;

    /**
     * The constructor runs prepare, so getView and getViewHolder are ready as soon as it returns.
     * A non-null convertView must come from this class with the same resource. Otherwise the tag
     * gives a wrong or null holder, or holder fields are null.
     */
    public CategoryItemViewHolder(Activity activity, View convertView, ViewGroup parent,
                                  int resource,
                                  CategoryItemAdapter.CategoryType categoryType) {
        mActivity = activity;
        mView = convertView;
        mParentView = parent;
        mResource = resource;
        mCategoryType = categoryType;
        prepare();
    }

    public View getView() {
        return mView;
    }

    public ViewHolder getViewHolder() {
        return mHolder;
    }

    private CategoryItemViewHolder prepare() {
        if (mView == null) {
            mHolder = new CategoryItemViewHolder.ViewHolder();
            mView = LayoutInflater.from(mActivity).inflate(mResource, mParentView, false);
            // Title rows only need productTitleTv, and all other holder fields stay null for them.
            // So setInitialView and full-row binding must not be used on a title row.
            if (mResource == R.layout.category_item_view_title)
                mHolder.productTitleTv = (TextView) mView.findViewById(R.id.category_offer_title);
            else {
            mHolder.itemFullView = mView.findViewById(R.id.category_item_full_view);
            mHolder.itemTopView = mView.findViewById(R.id.category_item_top_view);
            mHolder.lpgIv = (ImageView) mView.findViewById(R.id.iv_category_lpg);
            mHolder.productIv = (NetworkImageView) mView.findViewById(R.id.iv_category_product);

            mHolder.productTitleTv = (TextView) mView.findViewById(R.id.tv_categoryItem_product_title);
            mHolder.productCodeTv = (TextView) mView.findViewById(R.id.tv_catergoryItem_product_code);
            mHolder.tvShowTimeTv = (TextView) mView.findViewById(R.id.product_tv_show_time);
            mHolder.tvShowContainerView = mView.findViewById(R.id.product_tv_show_container);

            mHolder.sellingPriceStv = (StrikethroughTextView) mView.findViewById(R.id.product_selling_price);
            mHolder.mrpPriceStv = (StrikethroughTextView) mView.findViewById(R.id.product_mrp_price);
            mHolder.discountPriceTv = (TextView) mView.findViewById(R.id.tv_product_discount_value_view);
            mHolder.productImageProgressBar = mView.findViewById(R.id.progress_bar_animated);
            mHolder.releaseStatusTv = (TextView) mView.findViewById(R.id.product_release_status);
            mHolder.launchMessageTv = (TextView) mView.findViewById(R.id.tv_product_launch_message);
            mHolder.dealCouponCodeTv = (TextView) mView.findViewById(R.id.deal_coupon_code_tv);
            mHolder.dealPriceTv = (TextView) mView.findViewById(R.id.product_deal_hidden_price);
            mHolder.buyNowButtonTv = (ImageView) mView.findViewById(R.id.buy_notify_button_view);
            mHolder.tvReminderIv = (ImageView) mView.findViewById(R.id.product_tv_reminder_image);
            mHolder.timerTv = (TextView) mView.findViewById(R.id.product_timer_image_and_text);
            mHolder.saleTimerTv = (TextView) mView.findViewById(R.id.tv_promo_deal_time);
            mHolder.productClickedImageTv = (TextView) mView.findViewById(R.id.product_clicked_image_text);
            mHolder.dealExpiredOverlayIv = (ImageView) mView.findViewById(R.id.expired_deal_overlay_image);
            mHolder.dealSoldOutOverlayIv = (ImageView) mView.findViewById(R.id.iv_category_sold_out);
            mHolder.productRb = (RatingBar)mView.findViewById(R.id.rb_categoryItem_rating);
            mHolder.callIcon = (ImageView)mView.findViewById(R.id.iv_tv_order_by_phone);
            mHolder.phoneIcon = (ImageView)mView.findViewById(R.id.phone_icon);
            mHolder.couponCode = (TextView)mView.findViewById(R.id.super_deal_coupon_code);
            mHolder.superDealContainer = (LinearLayout) mView.findViewById(R.id.super_deal_container);

            }

            // Caching the holder as the tag lets a recycled row skip every findViewById call.
            mView.setTag(mHolder);
        } else {
            // Takes whatever tag the recycled view carries. A view not built here gives a null
            // holder or a ClassCastException.
            mHolder = (CategoryItemViewHolder.ViewHolder) mView.getTag();
        }
            return this;
    }

    /**
     * Resets a full row to its default state, because a recycled row keeps the visibilities from
     * its last item. The code, sale timer, coupon and super-deal container are hidden, the selling
     * price and buy button are shown, and the click listener goes on the whole row.
     */
    public void setInitialView(View.OnClickListener onClickListener) {
        ViewHolder viewHolder = getViewHolder();
        viewHolder.itemFullView.setOnClickListener(onClickListener);
        viewHolder.productCodeTv.setVisibility(View.GONE);
        viewHolder.saleTimerTv.setVisibility(View.GONE);
        viewHolder.sellingPriceStv.setVisibility(View.VISIBLE);
        viewHolder.buyNowButtonTv.setVisibility(View.VISIBLE);
        viewHolder.couponCode.setVisibility(View.GONE);
        viewHolder.superDealContainer.setVisibility(View.GONE);

        // For category types that CategoryItemAdapter.isTvViewOnAir rejects, it also hides the TV
        // show parts, the top view, release status, sold-out overlay and phone icon. On-air types
        // keep whatever visibility those views already had.
        if(!CategoryItemAdapter.isTvViewOnAir(mCategoryType)) {
            viewHolder.tvShowTimeTv.setVisibility(View.GONE);
            viewHolder.tvReminderIv.setVisibility(View.GONE);
            viewHolder.tvShowContainerView.setVisibility(View.GONE);
            viewHolder.itemTopView.setVisibility(View.GONE);
            viewHolder.releaseStatusTv.setVisibility(View.GONE);
            viewHolder.dealSoldOutOverlayIv.setVisibility(View.GONE);
            viewHolder.phoneIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Plain holder for a row's child views. For the title layout only productTitleTv is set.
     */
    public static class ViewHolder {
        public View itemFullView;
        public View itemTopView;

        public ImageView lpgIv;
        public View superDealContainer;

        public ImageView phoneIcon;

        public ImageView dealExpiredOverlayIv;
        public NetworkImageView productIv;
        public TextView dealPriceTv;
        public TextView productTitleTv;
        public TextView productCodeTv;
        public TextView tvShowTimeTv;
        public View tvShowContainerView;
        public StrikethroughTextView sellingPriceStv;
        public TextView discountPriceTv;
        public StrikethroughTextView mrpPriceStv;
        public View productImageProgressBar;
        public TextView releaseStatusTv;
        public TextView launchMessageTv;
        public TextView dealCouponCodeTv;
        public ImageView buyNowButtonTv;
        public ImageView tvReminderIv;
        public TextView timerTv;
        public TextView saleTimerTv;
        public TextView productClickedImageTv;
        public ImageView dealSoldOutOverlayIv;
        public RatingBar productRb;
        public ImageView callIcon;

        public TextView couponCode;
    }
}
