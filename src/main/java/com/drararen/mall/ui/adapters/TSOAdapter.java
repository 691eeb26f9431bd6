/*
 * Turns a list of promotions into a flat list of display rows and binds each row to a staggered
 * grid cell. The constructor builds the rows once: each promotion becomes either one banner row,
 * or a title row followed by deal rows. A second pass then gives each row a grid span, so square
 * images can share a line. getView inflates one of four layouts by row type and applies the span.
 * It then fills in the title, banner or deal product fields, and one shared click listener routes
 * taps to the two callbacks using the position or product id stored in view tags.
 */
package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.common.GroupViewType;
import com.drararen.mall.common.PromoType;
import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.Deal;
import com.drararen.mall.entities.ImageProperty;
import com.drararen.mall.entities.Offer;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.PromoConfig;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.features.CategoryFeature;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.callbacks.IAddToCartButtonCallback;
import com.drararen.mall.ui.callbacks.ICustomViewClick;
import com.drararen.mall.ui.components.StrikethroughTextView;
import com.drararen.mall.ui.components.gridview.StaggeredGridView;
import com.drararen.mall.utils.DateUtils;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are built from the promotion list passed in at construction; later changes to that list are
 * not reflected, because the rows are copied into a new list.
 */
public class TSOAdapter extends BaseAdapter {

    private static final int HALF_SCREEN_MODE = 1;
    private static final int FULL_SCREEN_MODE = 2;
    /**
     * Values returned by getItemViewType; they also select the layout inflated in getView.
     */
    private static final int TITLE = 1;
    private static final int BANNER_AND_CATEGORY = 2;
    private static final int PRODUCT_FULL_WIDTH = 3;
    private static final int PRODUCT_HALF_WIDTH = 4;
    private final DealAdapterHelper mDealAdapterHelper;
    private static int maxErrorMarginAllowed = 15; // Square images are those which lie within the 15% error range.
    private IAddToCartButtonCallback mAddToCartButtonCallback;
    private int KEY_VIDEO_URL = 1;
    private int KEY_CATEGORY_ID = 2;
    private Activity mActivity;
    /**
     * Position of the banner row most recently bound, passed to DealAdapterHelper when the next
     * banner is bound.
     */
    private int mPrevPosition;
    /**
     * Flattened rows in display order; each row also carries the span that setViewSpanHolder
     * assigned.
     */
    private List<Offer> mGroupOfferItemList;
    private ICustomViewClick<Offer> viewClick;
    /**
     * One listener serves every clickable view; each case relies on the tag that the matching bind
     * method stored on that view.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buy_notify_button_view:
                    // The buy button's tag is the product id set in setDealBuyNowView; the start
                    // source is always passed as an empty string.
                    String productId = (String) v.getTag();
                    String startSource = "";
                    mAddToCartButtonCallback.getAddCartItem(productId, startSource);
                    break;
                case R.id.tv_promo_view_more:
                    // The "view more" tag is the adapter position of the title row, so the
                    // callback receives the title Offer, not a deal.
                    int position = (Integer) v.getTag();
                    viewClick.onItemClick(getItem(position), position, getItemId(position));
                    break;
                case R.id.ll_groupOffer_item:
                case R.id.fl_promo_fullView:
                case R.id.category_item_full_view:
                    // Row clicks read the ViewHolder from the tag; getView updates its mPosition
                    // on every bind, so a recycled view reports its current row.
                    ViewHolder prodView = (ViewHolder) v.getTag();
                    final int mProductPos = prodView.mPosition;
                    viewClick.onItemClick(getItem(mProductPos), mProductPos, getItemId(mProductPos));
                    break;
            }
        }
    };

    /**
     * Rows and spans must both be ready before the adapter is attached, since getView reads
     * mViewSpan from each row.
     */
    public TSOAdapter(Activity activity, List<Promotion> promotionList, ICustomViewClick<Offer> viewClick, IAddToCartButtonCallback addToCartButtonCallback) {

        mActivity = activity;
        this.viewClick = viewClick;
        mAddToCartButtonCallback = addToCartButtonCallback;
        mDealAdapterHelper = new DealAdapterHelper(mActivity);
        mGroupOfferItemList = getAdapterItemList(promotionList);
        setViewSpanHolder(mGroupOfferItemList);
    }

    /**
     * For example, a preview-enabled promotion with three deals yields a title row and three deal
     * rows (subject to the display limit). A promotion without preview yields one banner row.
     */
    private List<Offer> getAdapterItemList(List<Promotion> items) {
        List<Offer> list = new ArrayList<>();

        for (Promotion item : items) {
            if (item.getConfig().getDisplayConfig().isDealPreviewLandingEnabled()) {
                addDealItem(list, item);
            } else {
                addBannerItem(list, item);
            }
        }
        return list;
    }

    /**
     * A preview-enabled promotion with an empty deal list falls back to a banner, so a title row
     * is never added without deal rows after it.
     */
    private void addDealItem(List<Offer> list, Promotion item) {
        if (item.getDeals().isEmpty()) {
            addBannerItem(list, item);
        } else {
            addHeader(list, item);
            handleDynamicPromotion(list, item);
        }
    }

    private void addBannerItem(List<Offer> list, Promotion item) {
        Offer groupOfferItem = new Offer(item.getConfig(),
                item.getDeals(),
                new Category(),
                "", GroupViewType.BANNER, false);

        list.add(groupOfferItem);
    }

    private void addHeader(List<Offer> list, Promotion item) {
        Offer groupOfferItem = new Offer(item.getConfig(),
                item.getDeals(),
                new Category(),
                item.getConfig().getPromoTitle(), GroupViewType.TITLE, false);

        list.add(groupOfferItem);
    }

    /**
     * Each deal becomes its own row holding a one-element deal list. The single-deal flag is set
     * only when the promotion has exactly one deal, which selects the full-width layout.
     */
    private void handleDynamicPromotion(List<Offer> list, Promotion item) {

        if (item.getDeals().size() == 1) {

            handleSingleDeal(list, item);

        } else {

            // count is the smaller of the display limit and the number of deals: with 5 deals and
            // a limit of 4, only the first 4 get rows.
            int count = item.getConfig().getDisplayConfig().getMaxDealsDisplay() > item.getDeals().size() ? item.getDeals().size()
                    : item.getConfig().getDisplayConfig().getMaxDealsDisplay();

            for (int index = 0; index < count; index++) {

                Deal dealItem = item.getDeals().get(index);
                List<Deal> dealList = new ArrayList<Deal>();
                dealList.add(dealItem);

                list.add(new Offer(item.getConfig(), dealList, new Category(), "", GroupViewType.DEAL, false));
            }
        }
    }

    private void handleSingleDeal(List<Offer> list, Promotion item) {
        Deal dealItem = item.getDeals().get(0);
        List<Deal> dealList = new ArrayList<Deal>();
        dealList.add(dealItem);
        list.add(new Offer(item.getConfig(), dealList, new Category(), "", GroupViewType.DEAL, true));
    }


    public int getCount() {
        return mGroupOfferItemList.size();
    }

    public Offer getItem(int position) {
        return mGroupOfferItemList.get(position);
    }

    /**
     * Every row reports id 0; click handlers pass this value on unchanged.
     */
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // DEAL rows split on the single-deal flag: true gives PRODUCT_FULL_WIDTH, false gives
        // PRODUCT_HALF_WIDTH. TITLE, BANNER and CATEGORY map directly.
        int viewType = BANNER_AND_CATEGORY; // By default banner and category view is set.
        Offer items = getItem(position);

        if (items.getType() == GroupViewType.TITLE) {

            viewType = TITLE;

        } else if ((items.getType() == GroupViewType.CATEGORY) || items.getType() == GroupViewType.BANNER) {

            viewType = BANNER_AND_CATEGORY;

        } else if (items.getType() == GroupViewType.DEAL && items.isSingleDeal()) {

            viewType = PRODUCT_FULL_WIDTH;

        } else if (items.getType() == GroupViewType.DEAL && !items.isSingleDeal()) {

            viewType = PRODUCT_HALF_WIDTH;
        }
        return viewType;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        Offer items = mGroupOfferItemList.get(position);
        int viewType = getItemViewType(position);

        // A new view is inflated and its holder filled only when there is nothing to recycle. A
        // recycled view is assumed to carry the layout and holder for the same view type.
        if (convertView == null) {

            switch (viewType) {
                case TITLE:
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.promotion_header_view, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.mHeaderTitle = (TextView) convertView.findViewById(R.id.tv_promo_header_title);
                    viewHolder.mHeaderViewMore = (TextView) convertView.findViewById(R.id.tv_promo_view_more);
                    viewHolder.mPosition = position;
                    convertView.setTag(viewHolder);
                    break;

                case BANNER_AND_CATEGORY:
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.group_offer_itemview, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.mImageContainer = convertView.findViewById(R.id.offer_image_container);
                    viewHolder.mBannerNiv = (NetworkImageView) (convertView.findViewById(R.id.offer_iv));
                    viewHolder.mDealTimerTextView = (TextView) convertView.findViewById(R.id.product_timer_image_and_text);
                    viewHolder.mDealDetailTimerTv = (TextView) convertView.findViewById(R.id.product_clicked_image_text);
                    viewHolder.mPosition = position;
                    convertView.setTag(viewHolder);
                    break;

                case PRODUCT_FULL_WIDTH:
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.promotion_single_item_full_view, parent, false);
                    viewHolder = new ViewHolder();
                    bindDealView(position, convertView, viewHolder);
                    convertView.setTag(viewHolder);
                    break;

                case PRODUCT_HALF_WIDTH:
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.category_offer_item_one_column_view, parent, false);
                    viewHolder = new ViewHolder();
                    bindDealView(position, convertView, viewHolder);
                    convertView.setTag(viewHolder);
                    break;
            }

        } else {
            // Only the position is refreshed on reuse; the fields found at inflation are still
            // valid for the same layout.
            viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder != null) {
                viewHolder.mPosition = position;
            }
        }

        // The span is applied on every bind, because a recycled view may come from a row with a
        // different span.
        setViewSpan(convertView, items.mViewSpan);

        return handlePromotionView(position, convertView, items, viewHolder);
    }

    private View handlePromotionView(int position, View convertView, Offer items, ViewHolder viewHolder) {
        
        if (items.getType().equals(GroupViewType.TITLE)) {

            viewHolder.mHeaderTitle.setText(items.getPromoTitle());

            // "View more" appears only when the promotion has more deals than were given rows.
            // With 5 deals and a limit of 4, it shows and its tag is this title's position.
            if (items.getPromoConfig().getDisplayConfig().getMaxDealsDisplay() < items.getDeals().size()) {
                viewHolder.mHeaderViewMore.setVisibility(View.VISIBLE);
                viewHolder.mHeaderViewMore.setOnClickListener(mOnClickListener);
                viewHolder.mHeaderViewMore.setTag(position);
            } else {
                // INVISIBLE rather than GONE keeps the header's layout space the same whether or
                // not the link is shown.
                viewHolder.mHeaderViewMore.setVisibility(View.INVISIBLE);
            }

        } else if (items.getType().equals(GroupViewType.BANNER)) {

            // Banner rows use the images from the promotion config, picked for the device by
            // DeviceUtils.getRelevantImage.
            PromoConfig promoConfig = items.getPromoConfig();
            final ImageProperty imageProperty = DeviceUtils.getRelevantImage(promoConfig.getImages(), mActivity);
            final String imageUrl = imageProperty.getUrl();
            setNonTsvVIew(position, promoConfig, viewHolder);
            viewHolder.mBannerNiv.setDefaultImageResId(R.drawable.place_holder);
            queueImageRequest(viewHolder.mBannerNiv, imageUrl, 0, 0);

            convertView.setOnClickListener(mOnClickListener);
            // Recorded after the timer setup, so the next banner bind sees this position as the
            // previous one.
            mPrevPosition = position;

        } else if (items.getType().equals(GroupViewType.DEAL)) {
          
            // Deal rows hold exactly one deal, so index 0 is the row's deal.
            setDealProductView(viewHolder, items.getPromoConfig(), items.getDeals().get(0));
            convertView.setOnClickListener(mOnClickListener);
        }
        return convertView;
    }


    /**
     * Looks up the views shared by the full-width and half-width product layouts; both layouts
     * must contain all of these ids.
     */
    private void bindDealView(int position, View convertView, ViewHolder viewHolder) {

        viewHolder.mProductNiv = (NetworkImageView) convertView.findViewById(R.id.iv_category_product);
        viewHolder.mSoldOutIv = (ImageView) convertView.findViewById(R.id.iv_category_sold_out);
        viewHolder.mProductTitleTv = (TextView) convertView.findViewById(R.id.tv_categoryItem_product_title);
        viewHolder.mBuyTv = (ImageView) convertView.findViewById(R.id.buy_notify_button_view);
        viewHolder.mDealTimerTv = (TextView) convertView.findViewById(R.id.tv_promo_deal_time);
        viewHolder.mSellingPrice = (StrikethroughTextView) convertView.findViewById(R.id.product_selling_price);
        viewHolder.mMRP = (StrikethroughTextView) convertView.findViewById(R.id.product_mrp_price);
        viewHolder.mDiscountTv = (TextView) convertView.findViewById(R.id.tv_product_discount_value_view);
        viewHolder.mOverlayIv = (ImageView) convertView.findViewById(R.id.expired_deal_overlay_image);
        viewHolder.mPosition = position;

    }

    /**
     * Every value shown is taken from the deal's first variant and its product.
     */
    private void setDealProductView(ViewHolder viewHolder, PromoConfig promoConfig, Deal dealItem) {

        final ImageProperty imageProperty = DeviceUtils.getRelevantImage(dealItem.getVariants().get(0).getImages(), mActivity);
        final String imageUrl = imageProperty.getUrl();
        viewHolder.mProductNiv.setDefaultImageResId(R.drawable.place_holder);
        queueImageRequest(viewHolder.mProductNiv, imageUrl, 0, 0);

        viewHolder.mProductTitleTv.setText(dealItem.getVariants().get(0).getProduct().getTitle());
        String productId = dealItem.getVariants().get(0).getProduct().getId();
        setDealTimerView(viewHolder, promoConfig, dealItem);

        int sellingPrice = setDealSellingPrice(viewHolder, dealItem);
        int mrpPriceValue = setDealMRPView(viewHolder, dealItem);
        setDealDiscountView(viewHolder, dealItem);

        // This runs after setDealMRPView, so this comparison sets the final MRP visibility: equal
        // prices hide the struck-through MRP.
        if (sellingPrice == mrpPriceValue) {
            viewHolder.mMRP.setVisibility(View.GONE);
        } else {
            viewHolder.mMRP.setVisibility(View.VISIBLE);
        }

        // The expired-deal overlay is updated only for flash-sale promotions; the promo code is
        // compared to the enum name, ignoring case.
        if (promoConfig.getPromoCode().equalsIgnoreCase(PromoType.FLASHSALE.name())) {
            setDealExpiredOverLay(viewHolder, promoConfig, dealItem);
        }
        setDealBuyNowView(viewHolder, productId);

        // An available quantity of 0 or below shows the sold-out marker and disables the buy
        // button. Both states are set in either branch, so recycled views are reset.
        if (dealItem.getVariants().get(0).getProduct().getAvailableQuantity() < 1) {
            viewHolder.mSoldOutIv.setVisibility(View.VISIBLE);
            viewHolder.mBuyTv.setEnabled(false);
        } else {
            viewHolder.mSoldOutIv.setVisibility(View.GONE);
            viewHolder.mBuyTv.setEnabled(true);
        }
    }

    private void setDealExpiredOverLay(ViewHolder viewHolder, PromoConfig promoConfig, Deal dealItem) {

        String productId = dealItem.getVariants().get(0).getProduct().getId();
        // Stock is read from the product cache in CategoryFeature, not from the deal payload.
        Product productDetail = CategoryFeature.getInstance().getProductFromCache(productId);

        // The overlay is shown for an out-of-stock product and hidden otherwise.
        if (!productDetail.isInStock()) {
            viewHolder.mOverlayIv.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.soldout_deal));
            viewHolder.mOverlayIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mOverlayIv.setVisibility(View.GONE);
        }
    }

    private void setDealTimerView(ViewHolder viewHolder, PromoConfig promoConfig, Deal dealItem) {
        
        final String dealRenamingTime = DateUtils.getRemainingDetailedEndTime(dealItem.getEndTime());
        // The timer shows only for time-boxed promotions with a non-empty remaining time;
        // otherwise the view is hidden.
        if (promoConfig.isTimeBoxed() && !dealRenamingTime.isEmpty()) {
            viewHolder.mDealTimerTv.setText(dealRenamingTime);
            viewHolder.mDealTimerTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mDealTimerTv.setVisibility(View.GONE);
        }
    }

    /**
     * The product id stored as the tag is what the click listener passes to the add-to-cart
     * callback.
     */
    private void setDealBuyNowView(ViewHolder viewHolder, String productId) {
        viewHolder.mBuyTv.setVisibility(View.VISIBLE);
        viewHolder.mBuyTv.setTag(productId);
        viewHolder.mBuyTv.setOnClickListener(mOnClickListener);
    }

    /**
     * Returns the MRP so the caller can compare it with the selling price. A non-positive MRP is
     * hidden here, before that comparison runs.
     */
    private int setDealMRPView(ViewHolder viewHolder, Deal dealItem) {
        StrikethroughTextView mrpPriceSTv = viewHolder.mMRP;
        int mrpPriceValue = dealItem.getVariants().get(0).getProduct().getMrp();
        mrpPriceSTv.setText(String.valueOf(mrpPriceValue));
        if (mrpPriceValue > 0) {
            mrpPriceSTv.setVisibility(View.VISIBLE);
        } else {
            mrpPriceSTv.setVisibility(View.GONE);
        }
        mrpPriceSTv.setStrikthrough(true);
        UiHelper.getInstance().applyRupeeFont(mrpPriceSTv, false);
        return mrpPriceValue;
    }

    /**
     * The selling price is always shown, even when it is 0, and it is returned for the MRP
     * comparison.
     */
    private int setDealSellingPrice(ViewHolder viewHolder, Deal dealItem) {
        StrikethroughTextView sellingPriceTv = viewHolder.mSellingPrice;
        int sellingPrice = dealItem.getVariants().get(0).getProduct().getSellingPrice();
        sellingPriceTv.setText(String.valueOf(sellingPrice));
        sellingPriceTv.setVisibility(View.VISIBLE);
        UiHelper.getInstance().applyRupeeFont(sellingPriceTv, true);
        return sellingPrice;
    }

    private void setDealDiscountView(ViewHolder viewHolder, Deal dealItem) {
        
        TextView discountPriceTv = viewHolder.mDiscountTv;
        int discount = dealItem.getVariants().get(0).getProduct().getDiscount();
        if (discount > 0) {
            // For example, a discount of 20 is formatted through the percent_off string resource;
            // a discount of 0 or less hides the label.
            discountPriceTv.setText(mActivity.getResources().getString(R.string.percent_off, String.valueOf(discount)));
            discountPriceTv.setVisibility(View.VISIBLE);
        } else {
            discountPriceTv.setVisibility(View.GONE);
        }
    }

    /**
     * Banner timers use the promotion's end time, not a deal's. The remaining hours use integer
     * division, so 150 minutes gives 2 hours.
     */
    private void setNonTsvVIew(int position, PromoConfig promoConfig, ViewHolder viewHolderProdView) {
        viewHolderProdView.mImageContainer.setVisibility(View.VISIBLE);
        String dealRemainingTime = DateUtils.getRemainingDetailedEndTime(promoConfig.getEndTime());
        int dealRemainingTimeInHours = DateUtils.getRemainingMinutes(promoConfig.getEndTime()) / 60;
        mDealAdapterHelper.setTimerViewAndClickListener(promoConfig.isTimeBoxed(),
                position,
                mPrevPosition,
                viewHolderProdView.mImageContainer,
                viewHolderProdView.mDealTimerTextView,
                viewHolderProdView.mDealDetailTimerTv,
                dealRemainingTime,
                dealRemainingTimeInHours);
    }

    /**
     * This queues the image to be downloaded
     */
    private void queueImageRequest(NetworkImageView networkImageView, String url, int widthInDp, int heightInDp) {

        // A null or empty URL skips the request. The width and height arguments are not used in
        // the request.
        if (!TextUtils.isEmpty(url)) {
            VolleyLib.setImageViewUrl(networkImageView, url, true);
        }
    }


    /**
     * This sets the span value of each position in group offer view list
     *
     * @param offerItems - The List of offer in promotion page
     */
    private void setViewSpanHolder(List<Offer> offerItems) {

        // A banner or deal row gets span 1 only when it and the next banner or deal row both have
        // square images; the two are then paired. Otherwise it takes span 2. Example: [TITLE,
        // square DEAL, square DEAL, square DEAL] gives spans 2, 1, 1, 2, because the last deal has
        // no partner.
        Offer currentItem, nextItem;
        
        for (int i = 0; i < offerItems.size(); i++) {
            currentItem = offerItems.get(i);
            switch (currentItem.getType()) {

                case TITLE:
                    currentItem.mViewSpan = 2;
                    break;
                case CATEGORY:
                    currentItem.mViewSpan = 1;
                    break;
                case BANNER:
                case DEAL:
                    nextItem = getValidNextItem(offerItems, i);
                    // To remove the blank space on gridview layout
                    if (nextItem == null ||
                            !isRelevantImageSquareType(getRelaventImage(nextItem)) ||
                            !(isRelevantImageSquareType(getRelaventImage(currentItem)))) {
                        currentItem.mViewSpan = 2;
                    } else {
                        currentItem.mViewSpan = 1;
                        nextItem.mViewSpan = 1;
                        // The paired row already has its span, so the loop moves past it and does
                        // not pair it again with the row after it.
                        i++; // Skip the next item, it is paired with the current one
                    }
                    break;
                default:
                    currentItem.mViewSpan = 1;
                    break;
            }
        }
    }

    /**
     * Returns null when the current row is last, or when the next row is a title or category, so
     * pairs never cross a title.
     */
    private Offer getValidNextItem(List<Offer> offerItems, int currentPosition) {
        int i = currentPosition + 1;
        Offer nextItem = null;
        // At the end of the list, get throws IndexOutOfBoundsException, which is caught and leaves
        // nextItem null.
        try {
            nextItem = offerItems.get(i);
        } catch (IndexOutOfBoundsException e) {
            // No next item
        }

        if (nextItem == null ||
                (nextItem.getType() != GroupViewType.BANNER && nextItem.getType() != GroupViewType.DEAL)) {
            nextItem = null;
        }
        return nextItem;
    }

    /**
     * This returns the image if the promotion is either banner or Deal
     */
    private List<ImageProperty>  getRelaventImage(Offer groupOfferItems) {
        // Copies either the promotion's images or the first variant's images into a new list. For
        // other row types it returns null, but it is only called for banner and deal rows.
        List<ImageProperty>  images = null;
        switch (groupOfferItems.getType()) {
            case BANNER:
                images = new ArrayList<>();
                images.addAll(groupOfferItems.getPromoConfig().getImages());
                break;
            case DEAL:
                images = new ArrayList<>();
                images.addAll(groupOfferItems.getDeals().get(0).getVariants().get(0).getImages());
                break;
        }
        return images;
    }

    private void setViewSpan(View convertView, int viewSpan) {
        // Wraps the view's current layout params so that only the span changes.
        StaggeredGridView.LayoutParams layoutParams = new StaggeredGridView.LayoutParams(convertView.getLayoutParams());
        layoutParams.span = viewSpan;
        convertView.setLayoutParams(layoutParams);
    }

    /**
     * Images are considered as square image if the error percentage lies with in {@link TSOAdapter#maxErrorMarginAllowed}
     *
     * @param images - It will get relavant image Height and Width.
     * @return true - if it should be considered as square image
     */
    private boolean isRelevantImageSquareType(List<ImageProperty> images) {

        // The image tested is the one the device would load, picked by the same DeviceUtils call
        // used when binding.
        final ImageProperty imageProperty = DeviceUtils.getRelevantImage(images, mActivity);

        // using the Fromula {(V2 - V1) * 100} / V1 to find the varience value.
        double varianceAsPercent = ((imageProperty.getHeight() - imageProperty.getWidth()) * 100.0) / imageProperty.getWidth();
        // Taking the absolute value treats tall and wide images alike: height 110 and width 100
        // give 10, and height 90 and width 100 give 10 as well. Both are under 15 and count as
        // square.
        if (varianceAsPercent < 0) {
            varianceAsPercent *= -1;
        }

        return varianceAsPercent >= 0 && varianceAsPercent < maxErrorMarginAllowed;
    }

   
    /**
     * One holder type serves all four layouts; only the fields for the inflated layout are set,
     * and the rest stay null.
     */
    static class ViewHolder {

        // Product view
        TextView mProductTitleTv;
        NetworkImageView mProductNiv;
        TextView mDealTimerTextView;
        TextView mDealDetailTimerTv;

        // deal amount view
        StrikethroughTextView mSellingPrice;
        TextView mDiscountTv;
        StrikethroughTextView mMRP;
        TextView mDealTimerTv;
        ImageView mBuyTv;
        ImageView mOverlayIv; // for expired Deal
        // Header view
        TextView mHeaderTitle;
        TextView mHeaderViewMore;

        // Banner view
        NetworkImageView mBannerNiv;
        View mImageContainer;
        ImageView mSoldOutIv;
        /**
         * Row position, refreshed on each bind and read by the click listener.
         */
        int mPosition;
    }

   

}
