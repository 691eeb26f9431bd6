/*
 * Builds a footer holding a horizontal product rail and seller info, inflated without a parent for
 * the caller to attach. `setupRails` picks the first rail type and loads either recently viewed
 * products through `ProductController` or promotion products through `HomeController`. Promotion
 * results are converted to `RecentViewed` rows, so both sources feed the same adapter via
 * `updateListContent` on the UI thread. The container starts hidden, is shown by `setupRails` or
 * by non-empty results, and is hidden again only for an empty result when a single rail is
 * configured. Item taps open product detail in `HomeActivity`.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.common.DealLaunchType;
import com.drararen.mall.common.PromoType;
import com.drararen.mall.common.RecentViewType;
import com.drararen.mall.common.RequestDownloadType;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.IntermediateProduct;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.RecentViewed;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.CategoryItemAdapter;
import com.drararen.mall.ui.adapters.RecentListAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.ui.controllers.ProductController;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class ProductsRailFooter implements AdapterView.OnItemClickListener {
    /**
     * Page size for promotion requests, always fetched from offset 0.
     */
    private static final int DEFAULT_ITEMS_COUNT = 20;
    private static final String LOG_TAG = "PRODUCTS_RAIL_FOOTER";
    private View mFooterView;
    private View mSellerView;
    private View mFooterLayoutContainer;
    private HListView mHorizontalListView;
    private TextView mNoProductsTv;
    private TextView mSellerInfoTv;
    private final Activity mActivity;
    private final HomeController mHomeFragmentController;
    private final ProductController mProductDetailController;
    /**
     * Its size decides whether an empty result hides the footer. It must be set by `setupRails` or
     * `setDealToShow` before any result arrives.
     */
    private List<RailType> mDealToshow;
    private RailType mCurrentDealLaunchType;
    /**
     * Promotion rails are requested only while this is non-empty; `setupRails` sets it to the
     * `FLASHSALE` name.
     */
    private String mPromoCode = "";
    private PromoType mPromoType = PromoType.FLASHSALE;
    private Button mViewAllButton;
    /**
     * Acts only when the host is a `HomeActivity`; in any other host the button does nothing.
     */
    private View.OnClickListener mViewAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mActivity instanceof HomeActivity){
                ((HomeActivity) mActivity).startRecentlyViewedFragment();
            }
        }
    };
    /**
     * The conversion runs on whatever thread calls `success`; only the view update is posted to
     * the UI thread.
     */
    private ICallback<CategoryDetails, String> mProductListUpdateCallBack = new ICallback<CategoryDetails, String>() {
        @Override
        public void success(CategoryDetails categoryDetails) {
            final List<RecentViewed> offersDataList = convertCategoryDetailsToRecentlyViewedData(categoryDetails);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onProductsUpdateSuccess(offersDataList);
                }
            });
        }

        @Override
        public void failure(String result) {
            onProductListUpdateFailure();
        }
    };

    /**
     * The controllers are created per footer. The layout is inflated without a parent, so the
     * caller attaches `getFooterView()`.
     */
    public ProductsRailFooter(Activity activity) {
        mActivity = activity;
        mHomeFragmentController = new HomeController(activity);
        mProductDetailController = new ProductController();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mFooterView = inflater.inflate(R.layout.pdp_footer_horizontal_list_view, null);
        mSellerView = mFooterView.findViewById(R.id.pdp_sellerInfoViewLayout);
        mSellerInfoTv = (TextView) mFooterView.findViewById(R.id.pdp_seller_value_textView);
        setupView();
    }

    private void setupView() {
        findViews();
        setInitalVisibility();
        // The item click listener is registered once here and reused for every adapter set later.
        mHorizontalListView.setHeaderDividersEnabled(true);
        mHorizontalListView.setFooterDividersEnabled(true);
        mHorizontalListView.setOnItemClickListener(this);
    }

    private void findViews() {
        mFooterLayoutContainer = mFooterView.findViewById(R.id.pdp_footer_layout_container);
        mViewAllButton = (Button) mFooterView.findViewById(R.id.button_view_all);
        mViewAllButton.setOnClickListener(mViewAllClickListener);
        mHorizontalListView = (HListView) mFooterView.findViewById(R.id.pdp_bottom_horizontal_list);
        mNoProductsTv = (TextView) mFooterView.findViewById(R.id.tv_footer_rail_no_items);
    }

    /**
     * Both stay hidden until rails are set up or data arrives.
     */
    private void setInitalVisibility() {
        mFooterLayoutContainer.setVisibility(View.GONE);
        mNoProductsTv.setVisibility(View.GONE);
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * `getSellerDetails()` must be non-null. The seller row is only shown here, never hidden, so
     * an earlier name stays visible.
     */
    public void setSellerInfo(Product productDetail) {
        if (productDetail.getSellerDetails().getSellerName().length() > 0) {
            mSellerView.setVisibility(View.VISIBLE);
            mSellerInfoTv.setText(productDetail.getSellerDetails().getSellerName());
        }
    }

    public void setDealToShow(List<RailType> dealToShow) {
        mDealToshow = dealToShow;
    }

    void showRecentlyViewedList() {
        // On failure the rail is left as it was.
        mProductDetailController.getRecentlyViewedProducts(new ICallback<List<RecentViewed>, Void>() {
            @Override
            public void success(final List<RecentViewed> recentViewDataList) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        onRecentlyViewedCallSuccess(recentViewDataList);
                    }
                });
            }

            @Override
            public void failure(Void result) {
            }

        });
    }

    /**
     * `dealLaunchTypes` must be non-empty, because only element 0 is loaded. The promotion is
     * reset to `FLASHSALE` and the container is shown before the request starts.
     */
    public void setupRails(List<RailType> dealLaunchTypes) {
        mDealToshow = dealLaunchTypes;
        mCurrentDealLaunchType = dealLaunchTypes.get(0);
        mPromoCode = PromoType.FLASHSALE.name();
        mPromoType = PromoType.FLASHSALE;
        mFooterLayoutContainer.setVisibility(View.VISIBLE);
        updateCurrentlyDisplayedRail(mCurrentDealLaunchType);
    }

    private void onRecentlyViewedCallSuccess(List<RecentViewed> recentViewData) {
        // With an empty list and one rail, such as [`RECENTLY_VIEWED`], the footer is hidden. With
        // more rails it stays visible, and the list is not updated, so earlier items remain.
        if (recentViewData.size() > 0) {
            mFooterLayoutContainer.setVisibility(View.VISIBLE);
            updateListContent(recentViewData);
        } else {
            if (mDealToshow.size() == 1) {
                mFooterLayoutContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * `INVISIBLE` keeps the list's space while the no-products text shows. The first data creates
     * the adapter; later data replaces the adapter's list and notifies it.
     */
    private void updateListContent(List<RecentViewed> data) {
        if(data==null||data.size()<1){
            mHorizontalListView.setVisibility(View.INVISIBLE);
            mNoProductsTv.setVisibility(View.VISIBLE);
        }else{
            if(mHorizontalListView.getAdapter()==null) {
                mHorizontalListView.setVisibility(View.VISIBLE);
                mNoProductsTv.setVisibility(View.GONE);
                RecentListAdapter adapter = new RecentListAdapter(mActivity, data, RecentViewType.PDP_VIEW,false, null);
                mHorizontalListView.setAdapter(adapter);
            }else{
                mHorizontalListView.setVisibility(View.VISIBLE);
                mNoProductsTv.setVisibility(View.GONE);
                RecentListAdapter recentProductListAdapter= (RecentListAdapter) mHorizontalListView.getAdapter();
                recentProductListAdapter.setProductsList(data);
                recentProductListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateCurrentlyDisplayedRail(RailType railType) {
        // `RECENTLY_VIEWED` bypasses the promo code. `CURRENT` and `UPCOMING` map to their
        // `DealLaunchType`, and any other value returns without a request. The promotion request
        // asks the cache download type for items 0 to 20.
        if (railType.equals(RailType.RECENTLY_VIEWED)) {
            showRecentlyViewedList();
        } else if (mPromoCode.length() > 0) {
            DealLaunchType dealType;
            if (railType.equals(RailType.CURRENT)) {
                dealType = DealLaunchType.CURRENT;
            } else if (railType.equals(RailType.UPCOMING)) {
                dealType = DealLaunchType.UPCOMING;
            } else {
                return;
            }
            mHomeFragmentController.getProductListForSpecificPromotions(
                    0,
                    DEFAULT_ITEMS_COUNT,
                    mPromoCode,
                    mProductListUpdateCallBack,
                    mPromoType,
                    RequestDownloadType.CACHE,
                    dealType,
                    false);
        }
    }

    /**
     * Keeps product order; the price column comes from `getDealProperties().getDealPrice()`, so
     * deal properties must be non-null for every product.
     */
    private List<RecentViewed> convertCategoryDetailsToRecentlyViewedData(CategoryDetails categoryDetails) {
        List<RecentViewed> recentViewDataList = new ArrayList<>();
        for (Product categoryProductDetail : categoryDetails.getProductList()) {
            RecentViewed recentViewData = new RecentViewed(
                    categoryProductDetail.getId(),
                    categoryProductDetail.getImageUrl(),
                    categoryProductDetail.getTitle(),
                    categoryProductDetail.getMrp(),
                    categoryProductDetail.getDealProperties().getDealPrice(),
                    categoryProductDetail.getDiscount());
            recentViewDataList.add(recentViewData);
        }
        return recentViewDataList;
    }

    /**
     * Assumes the list's adapter is a `RecentListAdapter` and that `position` indexes it directly.
     */
    private void showProductDetail(AdapterView<?> parent, int position) {
        RecentListAdapter recentsListAdapter = ((RecentListAdapter) parent.getAdapter());
        RecentViewed recentViewData = recentsListAdapter.getItemObj(position);

        // Inside `HomeActivity` the detail is opened in place; any other host starts
        // `HomeActivity` through an intent.
        if (mActivity instanceof HomeActivity) {
            ((HomeActivity) mActivity).showPdp(
                    recentViewData.getProductId(),
                    null, CategoryItemAdapter.CategoryType.PDP_LIST_VIEW);
        } else {
            goToProductDetailScreen(
                    recentViewData.getProductId(),
                    null, CategoryItemAdapter.CategoryType.PDP_LIST_VIEW);
        }
    }

    /**
     * Only `productId` reaches the intent, along with the two extras that ask `HomeActivity` for
     * the product detail view.
     */
    private void goToProductDetailScreen(
            String productId,
            IntermediateProduct intermediateProductDetail,
            CategoryItemAdapter.CategoryType categoryItemAdapterViewType) {
        Intent intent = new Intent(this.mActivity, HomeActivity.class);
        intent.putExtra("home_start_view_name", "product_detail");
        intent.putExtra("product_detail", true);
        intent.putExtra("productId", productId);
        (this.mActivity).startActivity(intent);
    }

    private void onProductListUpdateFailure() {
    }

    /**
     * Hides the footer for an empty result only with a single rail. `updateListContent` still
     * runs, so an empty result shows the no-products text.
     */
    private void onProductsUpdateSuccess(List<RecentViewed> offersDataList) {
        if (offersDataList == null || offersDataList.size() < 1) {
            if (mDealToshow.size() == 1) {
                mFooterLayoutContainer.setVisibility(View.GONE);
            }
        } else{
            mFooterLayoutContainer.setVisibility(View.VISIBLE);
        }
        updateListContent(offersDataList);
    }

    public enum RailType {CURRENT, UPCOMING, RECENTLY_VIEWED}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on the footer's own list open a product; any other list id is ignored.
        switch (parent.getId()) {
            case R.id.pdp_bottom_horizontal_list:
                showProductDetail(parent, position);
                break;
            default:
                break;
        }
    }
}
