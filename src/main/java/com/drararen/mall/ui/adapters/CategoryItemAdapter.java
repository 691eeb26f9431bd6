/*
 * Adapts a list of products into list rows whose layout and visible parts depend on a CategoryType
 * mode: normal category lists, side lists beside a product page, live and past TV listings, and
 * flash sale grids. Callers fill the list through updateProductList, addProductList or
 * clearProductList and set the mode and promo config, which take effect on the next getView. For
 * each row, getView picks a layout with getResourceId, builds a CategoryItemViewHolder and fills
 * title, wish list, rating and prices. It then runs the mode-specific steps, where later steps may
 * hide price views that earlier ones showed. Buy, call, reminder, timer and row clicks are wired
 * to listeners that publish tracking events, start cart adds through the callback, or open the
 * product page in HomeActivity.
 */
package com.drararen.mall.ui.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.cart.CartStartSource;
import com.drararen.mall.common.DealLaunchType;
import com.drararen.mall.entities.BaseEntity.Status;
import com.drararen.mall.entities.ImageProperty;
import com.drararen.mall.entities.IntermediateProduct;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductDealProperties;
import com.drararen.mall.entities.ProductItem;
import com.drararen.mall.entities.ProductlaunchData.ProductLaunchType;
import com.drararen.mall.entities.PromoConfig;
import com.drararen.mall.entities.TvShowProperties;
import com.drararen.mall.entities.WishListItem;
import com.drararen.mall.features.NotificationFeature;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.notifications.AppNotifier;
import com.drararen.mall.tv.TVScheduleFragment;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.callbacks.IAddToCartButtonCallback;
import com.drararen.mall.ui.callbacks.ICustomViewClick;
import com.drararen.mall.ui.components.CategoryItemViewHolder;
import com.drararen.mall.ui.components.CategoryItemViewHolder.ViewHolder;
import com.drararen.mall.ui.components.ClickToCallDialog;
import com.drararen.mall.ui.components.FreebieHandler;
import com.drararen.mall.ui.controllers.WishListController;
import com.drararen.mall.utils.DateUtils;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.ImageUtils;
import com.drararen.mall.utils.MathUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemAdapter extends BaseAdapter {
    /**
     * Mode that decides the row layout and which views are shown; the helpers group it: isTvView
     * covers both TV modes, isFlashSale covers all three flash sale modes, and isSideBar covers
     * the two product-page list modes.
     */
    public enum CategoryType {DEFAULT, PDP_LIST_VIEW, TV_PAST_VIEW, TV_ON_AIR_VIEW, HIDE_LIST_ON_PDP, FLASH_SALE_TABLET_VIEW, FLASH_SALE_VIEW, FLASH_SALE_PDP_LIST_VIEW}

    private Activity mActivity;
    private List<Product> mProducts;
    private IAddToCartButtonCallback mAddToCartButtonCallback;
    private CategoryType mCategoryType;
    /**
     * Starts as an empty PromoConfig; getResourceId reads isParent and getRelevantImageUrl reads
     * the promo code, so a replacement affects both layout choice and image lookup.
     */
    private PromoConfig mPromoConfig;
    private final ICustomViewClick<Product> mListItemClickListener;
    private final DealAdapterHelper mDealAdapterHelper;
    private final WishListController mWishListController;

    /**
     * One listener is shared by every row's buy button; the product id comes from the tag getView
     * sets on the button, so the tag must be set before this can fire. The tracking label is "TV"
     * or "List" and the cart start source follows the current mode.
     */
    private View.OnClickListener mBuyButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            String productId = (String) v.getTag();
            TrackingFeature.getInstance().publishEvent("Cart", "AddToCart",
                    getGALabelForATC(), 0L);
            String startSource = getStartSource();
            mAddToCartButtonCallback.getAddCartItem(productId, startSource);
        }
    };

    /**
     * Starts with an empty list and DEFAULT mode, so getCount is zero and rows use the non-TV,
     * non-flash-sale paths until setViewType is called.
     */
    public CategoryItemAdapter(Activity activityContext, IAddToCartButtonCallback addToCartButtonCallback,
                               ICustomViewClick<Product> listItemClickListener) {
        mActivity = activityContext;
        mProducts = new ArrayList<Product>();
        mAddToCartButtonCallback = addToCartButtonCallback;
        mListItemClickListener = listItemClickListener;
        mCategoryType = CategoryType.DEFAULT;
        mPromoConfig = new PromoConfig();
        mDealAdapterHelper = new DealAdapterHelper(activityContext);
        mWishListController = new WishListController();
    }

    /**
     * Built per row so the dialog receives that row's product id together with the live TV call
     * and display numbers from StartupFeature.
     */
    private OnClickListener getCallIconOnClickListener(final Product categoryProductDetails) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackingFeature.getInstance().publishGAEvent("TV", "OrderByPhone", "", 0L);
                new ClickToCallDialog(mActivity, categoryProductDetails.getId(),
                        StartupFeature.getInstance().getLiveTVCallNo(),
                        StartupFeature.getInstance().getLiveTVDisplayCallNo()).show();

            }
        };
    }

    /**
     * Uses a listener that does nothing, so row clicks only fire the per-row listeners set
     * elsewhere, such as the TV product page click.
     */
    public CategoryItemAdapter(Activity activityContext, IAddToCartButtonCallback addToCartButtonCallback) {
        this(activityContext, addToCartButtonCallback, new ICustomViewClick<Product>() {
            @Override
            public void onItemClick(Product itemData, int position, long id) {
            }
        });
    }

    /**
     * Appends to the current list, e.g. 10 shown plus 5 new gives 15 rows; addProductList replaces
     * instead.
     */
    public void updateProductList(List<Product> product) {
        if (mProducts == null) {
            mProducts = new ArrayList<Product>();
        }
        mProducts.addAll(product);
        notifyDataSetChanged();
    }

    /**
     * Copies into a new list owned by the adapter, so later changes to the caller's list do not
     * alter the rows.
     */
    public void addProductList(List<Product> categoryProduct) {
        mProducts = new ArrayList<Product>();
        mProducts.addAll(categoryProduct);
        notifyDataSetChanged();
    }

    public boolean hasProducts() {
        return mProducts != null && mProducts.size() > 0;
    }

    public void clearProductList() {
        mProducts = new ArrayList<Product>();
        notifyDataSetChanged();
    }

    /**
     * Does not notify observers; the new mode shows only when rows are next drawn, for example
     * after a list update.
     */
    public void setViewType(CategoryType viewType) {
        mCategoryType = viewType;
    }

    public void setPromoConfigList(PromoConfig promoConfig) {
        mPromoConfig = promoConfig;
    }

    @Override
    public int getCount() {
        return mProducts.size();
    }

    @Override
    public Product getItem(int position) {
        // Out-of-range positions are clamped to the last row, e.g. position 5 with 3 products
        // returns index 2.
        if (position >= mProducts.size()) {
            position = mProducts.size() - 1;
        }

        return mProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the item click listener always receives 0 as the id.
        return 0;
    }

    /**
     * get the view and manipulate the following components based on different conditions
     * 1. Timer
     * 2. Product image
     * 3. Prices
     * 4. product rating details
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Product product = mProducts.get(position);
        ProductDealProperties deal = product.getDealProperties();

        // The layout must be chosen before the holder is built, because the holder's views come
        // from that layout and mode.
        final int resourceId = getResourceId(product);
        ProductLaunchType launchType = mProducts.get(position).getLaunchData().getProductLaunchType();

        CategoryItemViewHolder itemView = new CategoryItemViewHolder(mActivity, convertView, parent, resourceId, mCategoryType);
        View view = itemView.getView();
        // The row click goes through getItemOnClickListener, which ignores clicks on expired
        // deals.
        itemView.setInitialView(getItemOnClickListener(product, position));
        CategoryItemViewHolder.ViewHolder viewHolder = itemView.getViewHolder();

        viewHolder.productTitleTv.setText(product.getTitle());
        viewHolder.dealCouponCodeTv.setText(UiHelper.getDealCouponText(deal.getCouponCode()));
        // mBuyButtonListener reads this tag to know which product to add to the cart.
        viewHolder.buyNowButtonTv.setTag(product.getId());
        viewHolder.buyNowButtonTv.setOnClickListener(mBuyButtonListener);
        // The product cards carry the wish list icon; the TV and title rows have none.
        ImageView wishListIcon = (ImageView) view.findViewById(R.id.iv_category_wish_list);
        // The wish list item carries id, title, image and selling price with an empty second
        // field; the category id is passed on separately.
        if (wishListIcon != null) {
            mWishListController.setIconClickOperation(wishListIcon, new WishListItem(product.getId(), "",
                    product.getTitle(), product.getImageUrl(), product.getSellingPrice()), mActivity, product.getCategoryId());
        }

        if (isTvView()) {
            initLiveTvCallAndVideoIcon(viewHolder.phoneIcon, viewHolder.callIcon, product);
        }

        // Price views are set before the launch and flash sale views, so the prices those views
        // hide stay hidden.
        setRatingView(product, viewHolder);
        setAllPriceViews(viewHolder, product);

        // On-air TV rows skip image, flash sale and launch handling and only show the freebie
        // promotion; all other modes load the product image first.
        if (isTvViewOnAir(mCategoryType)) {
            setPromotionDetails(view, product);
        } else {
            setProductImage(product, deal, viewHolder);

            // Flash sale rows show the timer and sold-out overlay, then
            // setFlashSaleUpcomingExpiredView hides buy, discount and selling price for deals
            // that are not live. This runs after setAllPriceViews, so those views stay hidden.
            if (isFlashSale(mCategoryType)) {
                setSaleRemainingTime(viewHolder, deal);
                if (isAllProductItemsSold(product)) {
                    viewHolder.dealSoldOutOverlayIv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.dealSoldOutOverlayIv.setVisibility(View.GONE);
                }
                setFlashSaleUpcomingExpiredView(viewHolder, deal);
            }else if (!isTvRecentView()){
                // will check this condition to hide icons when this is being called from
                // recenly purchased tv show list
                setCategoryTopIconImages(viewHolder, product, deal);
                setCategoryTopIconListeners(position, viewHolder, product.getPromoDesc(),
                        product.getFreebie(), deal.getRemainingDetailedEndStartTime(),
                        deal.getRemainingTimeInHoursOrMinutes());
                setProductLaunchView(product, viewHolder, launchType);
            }
        }

        // The side-bar hiding runs last so it overrides the buy, coupon, timer, MRP and discount
        // views set above; TV rows get their code, time and product page click instead.
        if (isSideBar()) {
            thisIsSideBar(viewHolder, launchType);
        } else if (isTvView()) {
            setViewForTvList(position, viewHolder, product);
        }
        // Recorded after setCategoryTopIconListeners has read the previous value, so the next call
        // compares against this row.
        mPrevPosition = position;
        return view;
    }

    private boolean isSideBar() {
        return mCategoryType.equals(CategoryType.PDP_LIST_VIEW) || mCategoryType.equals(CategoryType.FLASH_SALE_PDP_LIST_VIEW);
    }

    private void setProductImage(Product product, ProductDealProperties deal,
                                 ViewHolder viewHolder) {
        String imageUrl = getRelevantImageUrl(product, deal, mCategoryType);
        // Relative image paths are prefixed with the store's static image host; full URLs starting
        // with http are used as they are.
        if (!imageUrl.startsWith("http")) {
            imageUrl = "http://stat.store.example/store" + imageUrl;
        }

        // The placeholder drawable shows until the image loader delivers the image for this URL.
        viewHolder.productIv.setDefaultImageResId(R.drawable.place_holder);
        viewHolder.productIv.setImageUrl(imageUrl, VolleyLib.getImageLoader());

        // Set in both branches because rows are reused and a previous product's LPG badge would
        // otherwise stay visible.
        if (product.isLPG()) {
            viewHolder.lpgIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lpgIv.setVisibility(View.GONE);
        }
    }

    private void setRatingView(Product product, ViewHolder viewHolder) {
        float rating = product.getReviewAndRatingDetails().getRatingDetails().getRatingValue();
        // A rating of 0 or less means no rating, so the bar is hidden rather than drawn empty.
        if (rating > 0.0f) {
            viewHolder.productRb.setRating(rating);
            viewHolder.productRb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.productRb.setVisibility(View.GONE);
        }
    }

    private String getRelevantImageUrl(Product categoryProduct, ProductDealProperties deal,
                                       CategoryType adapterViewType) {
        String imageUrl = "";

        // Image sources are tried in order: a deal image suited to the device, then the first
        // non-null image of the promo product lookup when a promo code is set, then the product's
        // own image URL.
        if (deal.getImagePropertyList().size() > 0) {
            ImageProperty imageProperty = DeviceUtils.getRelevantImage(deal.getImagePropertyList(), mActivity);
            imageUrl = imageProperty.getUrl();
        } else if (!mPromoConfig.getPromoCode().isEmpty()) {
            Product _product = mDealAdapterHelper.getTSOProductDetailMultiple(mPromoConfig, categoryProduct.getId());
            // The promo lookup result counts only when its status is OKAY; otherwise imageUrl
            // stays empty and the fallback below applies.
            if (_product.getStatus().equals(Status.OKAY)) {
                List<String> imageList = ImageUtils.removeNullsFromImageList(_product);
                if (imageList.size() > 0) {
                    imageUrl = imageList.get(0);
                }
            }
        }
        if (imageUrl.isEmpty()) {
            // fetch the image from the product list if neither of the image fetching
            // methods work out
            imageUrl = categoryProduct.getImageUrl();
        }
        return imageUrl;
    }

    private void setAllPriceViews(ViewHolder viewHolder, Product product) {
        ProductDealProperties deal = product.getDealProperties();

        // MRP is drawn struck through as the old price; the selling price is not, in case a reused
        // view had it set.
        viewHolder.mrpPriceStv.setStrikthrough(true);
        viewHolder.sellingPriceStv.setStrikthrough(false);

        viewHolder.mrpPriceStv.setText("" + product.getMrp());
        viewHolder.sellingPriceStv.setText("" + product.getSellingPrice());
        viewHolder.discountPriceTv.setText(mActivity.getString(R.string.percent_off, String.valueOf(product.getDiscount())));
        UiHelper.getInstance().applyRupeeFontBoldStyle(viewHolder.sellingPriceStv);
        UiHelper.getInstance().applyRupeeFontBoldStyle(viewHolder.mrpPriceStv);

        // Coupon and deal price views start hidden; nothing in this method makes the coupon view
        // visible again, and only the deal price branch below shows the deal price.
        viewHolder.dealCouponCodeTv.setVisibility(View.GONE);
        viewHolder.dealPriceTv.setVisibility(View.GONE);

        // MRP shows only when it is set and differs from the selling price, e.g. MRP 1000 with
        // selling 800 shows both, while MRP 800 with selling 800 hides MRP.
        if(product.getMrp() != 0 && product.getMrp() != product.getSellingPrice()) {
            viewHolder.mrpPriceStv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mrpPriceStv.setVisibility(View.GONE);
        }

        if (product.getSellingPrice() == 0) {
            viewHolder.sellingPriceStv.setVisibility(View.GONE);
        } else {
            viewHolder.sellingPriceStv.setVisibility(View.VISIBLE);
        }

        // The discount label uses the product's own discount, formatted through the percent_off
        // string; the deal branch below may replace it.
        if (product.getDiscount() > 0) {
            viewHolder.discountPriceTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.discountPriceTv.setVisibility(View.GONE);
        }

        if (deal.getDealDesc().length() > 0) {
            viewHolder.dealCouponCodeTv.setText(deal.getDealDesc());
            viewHolder.dealCouponCodeTv.setVisibility(View.GONE);
        }

        if (deal.getCouponCode().length() > 0) {
            viewHolder.dealCouponCodeTv.setVisibility(View.GONE);
        }

        // A deal price replaces the selling price only if it is positive, not hidden and a coupon
        // code exists; MRP is then forced visible as the reference and the discount is recomputed
        // from MRP and deal price.
        if (deal.getDealPrice() > 0 && !deal.isPriceHidden() && !deal.getCouponCode().isEmpty()) {
            viewHolder.dealPriceTv.setVisibility(View.VISIBLE);
            viewHolder.mrpPriceStv.setVisibility(View.VISIBLE);
            viewHolder.sellingPriceStv.setVisibility(View.GONE);

            viewHolder.dealPriceTv.setText(String.valueOf(deal.getDealPrice()));
            UiHelper.getInstance().applyRupeeFontBoldStyle(viewHolder.dealPriceTv);
            int discount = MathUtils.getDiscount(product.getMrp(), deal.getDealPrice());
            // A recomputed discount of zero or less hides the label, so no "0" percent text is
            // shown.
            if (discount > 0) {
                viewHolder.discountPriceTv.setVisibility(View.VISIBLE);
                viewHolder.discountPriceTv.setText(mActivity.getString(R.string.percent_off, String.valueOf(discount)));
            } else {
                viewHolder.discountPriceTv.setVisibility(View.GONE);
            }
        }
    }

    private void setSaleRemainingTime(ViewHolder holder, ProductDealProperties deal) {
        // The timer is updated only for current or upcoming deals; for other launch types its
        // visibility is left as it was.
        if(deal.getDealLaunchType().equals(DealLaunchType.CURRENT)
                || deal.getDealLaunchType().equals(DealLaunchType.UPCOMING)) {
            String time = deal.getFlashSaleRemainingTime();
            if(time.length() > 0){
                holder.saleTimerTv.setText(time);
                holder.saleTimerTv.setVisibility(View.VISIBLE);
            } else {
                holder.saleTimerTv.setVisibility(View.GONE);
            }
        }
    }

    private void setFlashSaleUpcomingExpiredView(ViewHolder viewHolder, ProductDealProperties dealProperties) {
        //for deals that are not live, first set everything to GONE and the make the view which is relevant visible
        if (!dealProperties.getDealLaunchType().equals(DealLaunchType.CURRENT)) {
            viewHolder.buyNowButtonTv.setVisibility(View.GONE);
            viewHolder.discountPriceTv.setVisibility(View.GONE);
            viewHolder.sellingPriceStv.setVisibility(View.GONE);
        }

        // Live deals clear the expired overlay and restore the buy button, which reused rows may
        // have hidden.
        if (dealProperties.getDealLaunchType().equals(DealLaunchType.CURRENT)) {
            viewHolder.dealExpiredOverlayIv.setVisibility(View.GONE);
            viewHolder.buyNowButtonTv.setVisibility(View.VISIBLE);
        } else if (dealProperties.getDealLaunchType().equals(DealLaunchType.UPCOMING)) {
            viewHolder.dealExpiredOverlayIv.setVisibility(View.GONE);
            viewHolder.buyNowButtonTv.setVisibility(View.GONE);
            viewHolder.discountPriceTv.setVisibility(View.GONE);
            viewHolder.releaseStatusTv.setVisibility(View.VISIBLE);
            viewHolder.releaseStatusTv.setText(" Upcoming ");
        } else {
            viewHolder.dealSoldOutOverlayIv.setVisibility(View.GONE);
            viewHolder.dealExpiredOverlayIv.setVisibility(View.VISIBLE);
            viewHolder.buyNowButtonTv.setVisibility(View.GONE);
            viewHolder.discountPriceTv.setVisibility(View.GONE);
        }

        // The tablet flash sale grid never shows buy or discount, whatever the deal state.
        if (mCategoryType.equals(CategoryType.FLASH_SALE_TABLET_VIEW)) {
            viewHolder.buyNowButtonTv.setVisibility(View.GONE);
            viewHolder.discountPriceTv.setVisibility(View.GONE);
        }

    }

    private boolean isAllProductItemsSold(Product categoryProduct) {
        // Sold out means no item has stock above zero; a product with no items also counts as sold
        // out, since the loop never runs.
        for (ProductItem itemDetail : categoryProduct.getItems()) {
            if (itemDetail.getStockQuantity() > 0) {
                return false;
            }
        }

        return true;
    }

    @SuppressLint("NewApi")
    private void setProductLaunchView(Product categoryProduct, ViewHolder viewHolder, ProductLaunchType productLaunchType) {
        //reset the sold-out overlay and the buy button when the view is getting recycled
        viewHolder.dealSoldOutOverlayIv.setVisibility(View.GONE);

        // Rows are reused, so the button is re-enabled here before the TSV branch may disable it
        // again.
        viewHolder.buyNowButtonTv.setEnabled(true);

        String productLaunchMessage = categoryProduct.getLaunchData().getProductLaunchMessage();

        // Forthcoming products use INVISIBLE for prices so the row keeps its height while the
        // release status and launch message show.
        if ((productLaunchType).equals(ProductLaunchType.FORTH_COMING)) {
            viewHolder.sellingPriceStv.setVisibility(View.INVISIBLE);
            viewHolder.mrpPriceStv.setVisibility(View.INVISIBLE);
            viewHolder.discountPriceTv.setVisibility(View.INVISIBLE);
            viewHolder.releaseStatusTv.setVisibility(View.VISIBLE);
            viewHolder.launchMessageTv.setText(productLaunchMessage);
            viewHolder.launchMessageTv.setVisibility(View.VISIBLE);
            viewHolder.releaseStatusTv.setText(" Forthcoming ");
        } else if (productLaunchType.equals(ProductLaunchType.PRE_ORDER)) {
            viewHolder.releaseStatusTv.setVisibility(View.VISIBLE);
            viewHolder.releaseStatusTv.setText(" Pre-Order ");
            viewHolder.launchMessageTv.setText(productLaunchMessage);
            viewHolder.launchMessageTv.setVisibility(View.VISIBLE);
        } else if (categoryProduct.isTSV()) {
            if (!categoryProduct.isInStock()) {
                viewHolder.dealSoldOutOverlayIv.setVisibility(View.VISIBLE);
                viewHolder.buyNowButtonTv.setEnabled(false);
            } else {
                viewHolder.dealSoldOutOverlayIv.setVisibility(View.GONE);
                viewHolder.buyNowButtonTv.setEnabled(true);
            }
            viewHolder.launchMessageTv.setVisibility(View.GONE);
            viewHolder.releaseStatusTv.setVisibility(View.GONE);
            viewHolder.releaseStatusTv.setText(null);
            // setBackground exists from API 16 on; older devices use the deprecated
            // setBackgroundDrawable for the same reset.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.releaseStatusTv.setBackground(null);
            } else {
                viewHolder.releaseStatusTv.setBackgroundDrawable(null);
            }
        } else {
            viewHolder.launchMessageTv.setVisibility(View.GONE);
            viewHolder.releaseStatusTv.setVisibility(View.GONE);
        }
    }

    private OnClickListener getItemOnClickListener(final Product categoryProductDetails, final int position) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on expired deals are ignored, so the item listener never receives an
                // expired product.
                if (!(categoryProductDetails.getDealProperties().getDealLaunchType()).equals(DealLaunchType.EXPIRED)) {
                    mListItemClickListener.onItemClick(categoryProductDetails, position, getItemId(position));
                }
            }
        };
    }

    private void setViewForTvList(final int position, ViewHolder viewHolder, final Product details) {
        viewHolder.productCodeTv.setVisibility(View.VISIBLE);
        viewHolder.productCodeTv.setText("Product Code: " + details.getId());
        setPDPClickListener(viewHolder, details, position);
        // Show times come from the product's TV show properties, formatted from start and end
        // times.
        TvShowProperties tvShowProperties = mProducts.get(position).getTvShowProperties();
        String formattedTVShowTime = DateUtils.getFormattedTVShowTime(tvShowProperties.getStartTime(),
                tvShowProperties.getEndTime());
        // On-air rows do not get the show time text, and only past-show rows open the top view.
        if (!isTvViewOnAir(mCategoryType)) {
            viewHolder.tvShowTimeTv.setText(formattedTVShowTime);
        }
        if (mCategoryType.equals(CategoryType.TV_PAST_VIEW)) {
            viewHolder.itemTopView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The formatted show time string is the key for the reminder, so setting, checking and
     * removing must all use the same string.
     */
    private void setTVReminderNotificationClick(final ViewHolder viewHolder, final long reminderTime,
                                                final String formattedTVShhowTime) {
        final AppNotifier appNotifier = NotificationFeature.getInstance().getAppNotifier();
        // The selected state mirrors whether a reminder exists, so a reused view shows the current
        // reminder state.
        if (appNotifier.isTVReminderSet(formattedTVShhowTime)) {
            viewHolder.tvReminderIv.setSelected(true);
        } else {
            viewHolder.tvReminderIv.setSelected(false);
        }
        viewHolder.tvReminderIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click toggles: an existing reminder is removed, otherwise one is scheduled
                // at reminderTime and the icon is marked selected.
                if (appNotifier.isTVReminderSet(formattedTVShhowTime)) {
                    appNotifier.removeTVShowReminder(formattedTVShhowTime);
                    viewHolder.tvReminderIv.setSelected(false);
                } else {
                    appNotifier.setTVShowReminder(reminderTime, formattedTVShhowTime);
                    viewHolder.tvReminderIv.setSelected(true);
                }
            }
        });
    }

    private boolean isTvView() {
        return mCategoryType.equals(CategoryType.TV_PAST_VIEW) || mCategoryType.equals(CategoryType.TV_ON_AIR_VIEW);
    }

    private boolean isTvRecentView() {
        return mCategoryType.equals(CategoryType.TV_PAST_VIEW);
    }

    private void setPDPClickListener(final ViewHolder viewHolder, final Product product, final int position) {
        viewHolder.itemFullView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The clicked position is stored in a static field on TVScheduleFragment before
                // the product page opens.
                TVScheduleFragment.mProductListPosition = position;
                // The cast requires the hosting activity to be a HomeActivity; any other host
                // throws ClassCastException on click.
                IntermediateProduct tempPdpProduct = product.convertToTempPDPProduct();
                ((HomeActivity) mActivity).showPdp(product.getId(), tempPdpProduct, mCategoryType);
            }
        });
    }

    /**
     * set the visibility of the views when the view is generated for sidebar pdp screen
     *
     * @param viewHolder
     */
    private void thisIsSideBar(ViewHolder viewHolder, ProductLaunchType productLaunchType) {
        // Side-bar rows keep only image, title, rating and selling price; the image is fit to
        // center to suit the narrow column.
        viewHolder.buyNowButtonTv.setVisibility(View.GONE);
        viewHolder.dealCouponCodeTv.setVisibility(View.GONE);
        viewHolder.timerTv.setVisibility(View.GONE);
        viewHolder.saleTimerTv.setVisibility(View.GONE);
        viewHolder.mrpPriceStv.setVisibility(View.GONE);
        viewHolder.discountPriceTv.setVisibility(View.GONE);
        viewHolder.productIv.setScaleType(ScaleType.FIT_CENTER);
        // The selling price also goes for forthcoming products, which have no price to show yet.
        if (productLaunchType.equals(ProductLaunchType.FORTH_COMING)) {
            viewHolder.sellingPriceStv.setVisibility(View.GONE);
        }
    }

    private String getStartSource() {
        // Maps the mode to the cart start source: FLASH_SALE_VIEW gives FLIST, either TV mode
        // gives TVLIST, and every other mode, including the tablet and side-bar flash sale modes,
        // gives LIST.
        return mCategoryType.equals(CategoryType.FLASH_SALE_VIEW) ?
                CartStartSource.FLIST.name() : mCategoryType.equals(CategoryType.TV_ON_AIR_VIEW) ?
                CartStartSource.TVLIST.name() : mCategoryType.equals(CategoryType.TV_PAST_VIEW) ?
                CartStartSource.TVLIST.name() : CartStartSource.LIST.name();
    }

    private String getGALabelForATC() {
        return isTvView() ? "TV" : "List";
    }

    private void resetCategoryTopIconViews(ViewHolder holder) {
        // Restores the short timer look: detailed time hidden, timer unselected and red, which the
        // timer click may have changed.
        holder.productClickedImageTv.setVisibility(View.GONE);
        holder.timerTv.setSelected(false);
        holder.timerTv.setTextColor(mActivity.getResources().getColor(R.color.red));
    }

    private void setCategoryTopIconImages(ViewHolder holder, Product details, ProductDealProperties dealProperties) {
        holder.itemTopView.setVisibility(View.VISIBLE);
        // The timer shows only for time-boxed deals with a non-empty short remaining time;
        // otherwise it is hidden.
        if (dealProperties.isDealTimeBoxed() && dealProperties.getRemainingTimeInHoursOrMinutes().length() > 0) {
            holder.timerTv.setVisibility(View.VISIBLE);
            holder.timerTv.setText(dealProperties.getRemainingTimeInHoursOrMinutes());
            holder.timerTv.setTextColor(mActivity.getResources().getColor(R.color.red));
        } else {
            holder.timerTv.setVisibility(View.GONE);
        }
    }

    /**
     * Last position drawn by getView; used only to decide whether the timer toggle state should be
     * reset.
     */
    private int mPrevPosition;

    private void setCategoryTopIconListeners(int currentPosition, final ViewHolder holder, final String productPromoDesc, final String productFreebie, final String dealRemainingTime, final String dealRemainingTimeInHours) {
        // When the same position is drawn twice in a row the toggled timer state is kept; any
        // other position resets it, so a reused view does not show the detailed time of an earlier
        // product.
        if (mPrevPosition != currentPosition) {
            resetCategoryTopIconViews(holder);
        }
        holder.timerTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The toggle swaps between the short remaining time in red and a blank white timer
                // with the detailed start or end time shown beside it.
                if (holder.timerTv.isSelected()) {
                    holder.timerTv.setSelected(false);
                    holder.timerTv.setText(dealRemainingTimeInHours);
                    holder.productClickedImageTv.setVisibility(View.GONE);
                    holder.timerTv.setTextColor(mActivity.getResources().getColor(R.color.red));
                } else {
                    holder.timerTv.setSelected(true);
                    holder.timerTv.setText("");
                    holder.productClickedImageTv.setVisibility(View.VISIBLE);
                    holder.productClickedImageTv.setText(dealRemainingTime);
                    holder.timerTv.setTextColor(mActivity.getResources().getColor(R.color.white));
                }
            }
        });
    }

    int getResourceId(Product product) {
        // Layout choice in order: on-air TV gets the on-air layout, a product with category id
        // "TITLE" gets the title row, flash sale view and tablet keep the one-column offer layout,
        // FLASH_SALE_PDP_LIST_VIEW gets the plain item layout, and the rest get the full offer
        // layout for a parent promo, the recent-past layout for TV_PAST_VIEW, or the plain item
        // layout.
        int resourceId = R.layout.category_offer_item_one_column_view;
        if (isTvViewOnAir(mCategoryType)) {
            resourceId = R.layout.category_item_view_on_air;
        } else if (product.getCategoryId().equals("TITLE")) {
            resourceId = R.layout.category_item_view_title;
        } else if (!mCategoryType.equals(CategoryType.FLASH_SALE_VIEW) && !mCategoryType.equals(CategoryType.FLASH_SALE_TABLET_VIEW)) {
            if (mCategoryType.equals(CategoryType.FLASH_SALE_PDP_LIST_VIEW)) {
                resourceId = R.layout.category_item_view;
            } else {
                resourceId = mPromoConfig.isParent() ? R.layout.category_offer_item_full_view :
                        isTvRecentView() ? R.layout.category_item_view_recent_past : R.layout.category_item_view;
            }
        }
        return resourceId;
    }

    /**
     * Static so that code outside the adapter can test a mode; the side-bar flash sale mode also
     * counts as flash sale here.
     */
    public static boolean isFlashSale(CategoryType viewType) {
        return viewType.equals(CategoryType.FLASH_SALE_VIEW) || viewType.equals(CategoryType.FLASH_SALE_TABLET_VIEW) || viewType.equals(CategoryType.FLASH_SALE_PDP_LIST_VIEW);
    }

    public static boolean isTvViewOnAir(CategoryType viewType) {
        return viewType.equals(CategoryType.TV_ON_AIR_VIEW);
    }

    private void initLiveTvCallAndVideoIcon(ImageView phoneIcon, ImageView callIcon, Product productDetails) {
        // Only on-air rows show the call icon and only past-show rows show the phone icon; both
        // need a configured live TV call number and open the same call dialog.
        if (isTvViewOnAir(mCategoryType) && !TextUtils.isEmpty(StartupFeature.getInstance().getLiveTVCallNo())) {
            callIcon.setVisibility(View.VISIBLE);
            callIcon.setOnClickListener(getCallIconOnClickListener(productDetails));
        }

        if (isTvRecentView() && !TextUtils.isEmpty(StartupFeature.getInstance().getLiveTVCallNo())) {
            phoneIcon.setVisibility(View.VISIBLE);
            phoneIcon.setOnClickListener(getCallIconOnClickListener(productDetails));
        }
    }

    private void setPromotionDetails(View view ,Product productDetail) {
        // The freebie handler reads the product and fills the freebie views inside this row's
        // view.
        FreebieHandler freebieHandler = new FreebieHandler(mActivity, view);
        freebieHandler.init(productDetail);
        freebieHandler.setFreebieView();
        View pdpPromoView = view.findViewById(R.id.pdp_promo_view);
        // The product page promo block in the on-air layout is always hidden in this list.
        pdpPromoView.setVisibility(View.GONE);

    }


}
