/*
 * Shows a paged grid of products for a category or a promotion, and handles taps that open product
 * details or other promotions. onCreateView inflates the layout and copies the arguments into
 * sort, filter and type settings. It then builds the adapter, picks the grid kind and calls
 * renderView. renderView fetches only when the activity's visible category id matches the argument
 * id. Every product response arrives on mProductListUpdateCallBack, which runs on the UI thread,
 * updates the counters, adapter and sort/filter bar. The scroll listeners call
 * downloadMoreProductsIfRequired, which asks for the next page at the adapter's current count,
 * guarded by isDownloadData. Sort and filter dialogs write the new choice into the arguments and
 * CategoryFilterData, save it to cache, then re-render with a clean refresh.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.common.GroupViewType;
import com.drararen.mall.common.ListItemViewType;
import com.drararen.mall.common.PromoType;
import com.drararen.mall.common.RequestDownloadType;
import com.drararen.mall.entities.AdvancedOptions;
import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Filter;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.entities.IntermediateProduct;
import com.drararen.mall.entities.Offer;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.PromoConfig;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.entities.PromotionTacker;
import com.drararen.mall.entities.SearchConfig;
import com.drararen.mall.entities.SortConfigs;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.CategoryItemAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.IClickCallback;
import com.drararen.mall.ui.callbacks.ICustomViewClick;
import com.drararen.mall.ui.callbacks.IUpdateViewCallback;
import com.drararen.mall.ui.components.AdvanceStaggeredGridView;
import com.drararen.mall.ui.components.CustomStaggeredGridView;
import com.drararen.mall.ui.components.FiltersDialog;
import com.drararen.mall.ui.components.HelpDialog;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.components.SortOptionsDialog;
import com.drararen.mall.ui.components.gridview.CustomGridView;
import com.drararen.mall.ui.components.gridview.IGridView;
import com.drararen.mall.ui.controllers.CategoryArguments;
import com.drararen.mall.ui.controllers.CategoryFilterData;
import com.drararen.mall.ui.controllers.CategoryItemController;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.ui.controllers.PromotionController;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * mActivity is only set in onAttach or onFragmentView, and most methods cast it to HomeActivity,
 * so the fragment expects to live inside a HomeActivity.
 */
public class CategoryItemFragment extends BaseFragment {
    /**
     * Page size sent as the count of every product request; the footer progress bar is also only
     * shown once more than this many items are in the grid.
     */
    public static final int ITEMS_PER_PAGE = 20;
    private CategoryArguments mCategoryArguments;
    /**
     * Set when a paging request is sent and cleared by both success and failure, so scroll events
     * that keep firing meanwhile do not send a second request for the same page.
     */
    private boolean isDownloadData = false;
    private View mProgressBar;
    private Activity mActivity;
    private CategoryItemAdapter mAdapter;
    private IGridView mGridView;
    private String mCategoryId;
    /**
     * First visible grid position, saved in onPause only for the category-as-parent view and
     * applied in prepareGridView when the view is built again.
     */
    private int scrollPosition = 0;
    /**
     * -1 means the total is unknown; resetProductListCounters sets it back to -1, and only the
     * first successful response after that fills it in.
     */
    private int mTotalCategoryProductCount = -1;
    /**
     * Size of the last page received, not the running total of products shown.
     */
    private int mCurrentCategoryProductCount = 0;
    private LinearLayout mSortByContainer;
    private LinearLayout mFilterContainer;
    private CategoryFilterData mCategoryFilterData;
    private View mFooterProgressBarView;
    private boolean isHomeFragment = false;
    /**
     * True until a product response has been handled; while true, a response holding exactly one
     * product opens its detail page instead of the grid. Applying filters sets it true again.
     */
    private boolean isFreshCall = true;
    /**
     * Passed to showPdpFromCategory when a single-product result opens the detail page; applying
     * filters sets it to false for the rest of the fragment's life.
     */
    private boolean popBackStackFragment = true;
    private View mFragmentView;
    private HomeController mHomeController;
    private SortOptionsDialog mSortOptionsDialog;
    private FiltersDialog mFiltersDialog;
    private ImageView mListEmptyImageView;
    private TextView mListEmptyText;
    private ProgressDialog mProgressDialog;
    private PromotionController mPromotionController;
    /**
     * Listener for the staggered grid used by group promotions; it uses the same paging rule as
     * the plain grid.
     */
    private AdvanceStaggeredGridView.OnScrollListener mAdvanceGridViewOnScrollListener = new AdvanceStaggeredGridView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(ViewGroup view, int scrollState) {

        }

        @Override
        public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 15 is the bucket size: once fewer than 15 items lie at or after the first visible
            // one, a further page may be requested.
            downloadMoreProductsIfRequired(firstVisibleItem, visibleItemCount, totalItemCount, 15);
        }
    };

    /**
     * Listener for the plain CustomGridView used by every view type other than VIEW_GROUP.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            downloadMoreProductsIfRequired(firstVisibleItem, visibleItemCount, totalItemCount, 15);
        }
    };
    /**
     * Opens the tapped product's detail page, carrying the current sort field, filters, type
     * filter, keywords and promotion type so the detail screen knows the list context.
     */
    private ICustomViewClick<Product> mGridListItemClickCallback = new ICustomViewClick<Product>() {
        @Override
        public void onItemClick(Product categoryProductDetails, int position, long id) {
            // Remembered so that the next successful load scrolls back to this item; sort and
            // filter changes reset it to -1.
            getMyCategoryArguments().mListViewSelectedPosition = position;

            IntermediateProduct intermediate = categoryProductDetails.convertToTempPDPProduct();
            intermediate.setCategoryId(categoryProductDetails.getCategoryId());
            intermediate.setPromoType(getMyCategoryArguments().mPromotionType);
            intermediate.setSortFieldKey(getMyCategoryArguments().mSelectedSortConfig.getSortField());
            // Filters are looked up by the product's own category id, which can differ from
            // mCategoryId, so a product from another category gets that category's selection.
            intermediate.setFilterList(mCategoryFilterData.getSelectedFilterList(categoryProductDetails.getCategoryId()));
            intermediate.setTypeFilter(getMyCategoryArguments().mTypeFilter);
            intermediate.setSuggestedKeyword(getMyCategoryArguments().mSuggestedKeywords);

            // Default detail view; only a flash sale promotion with a non-empty promo code
            // switches it.
            CategoryItemAdapter.CategoryType adapterViewType = CategoryItemAdapter.CategoryType.PDP_LIST_VIEW;
            // With an empty promo code the product opens with no promo code and the default view,
            // whatever the promotion type.
            if (!getMyCategoryArguments().getPromoConfig().getPromoCode().isEmpty()) {
                PromoConfig promoConfig = getMyCategoryArguments().getPromoConfig();
                if (promoConfig.getType().equals(PromoType.PRODUCTS) ||
                        promoConfig.getType().equals(PromoType.DAILY18) || promoConfig.getType().equals(PromoType.SUPERDEALS)
                        || promoConfig.getType().equals(PromoType.FLASHSALE)) {
                    // Only PRODUCTS, DAILY18, SUPERDEALS and FLASHSALE pass the promo code on;
                    // other promotion types open the product without it.
                    intermediate.setPromoCode(promoConfig.getPromoCode());
                }
                if (promoConfig.getType().equals(PromoType.FLASHSALE)) {
                    adapterViewType = CategoryItemAdapter.CategoryType.FLASH_SALE_VIEW;
                }
            }

            ((HomeActivity) mActivity).showPdp(categoryProductDetails.getId(), intermediate, adapterViewType);
        }
    };
    /**
     * Shared by the first page load, paging, promotion loads and the flash sale refresh. Both
     * branches post their work with runOnUiThread, so views are touched on the UI thread whichever
     * thread delivers the result.
     */
    private ICallback<CategoryDetails, String> mProductListUpdateCallBack = new ICallback<CategoryDetails, String>() {
        @Override
        public void success(final CategoryDetails categoryDetails) {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCategoryId = categoryDetails.getCategoryId();
                    isDownloadData = false;
                    // Taken only from the first response after a reset; later pages keep the first
                    // total, which the paging check compares against.
                    if (mTotalCategoryProductCount == -1) {
                        mTotalCategoryProductCount = categoryDetails.getTotalItemCount();
                    }
                    mCurrentCategoryProductCount = categoryDetails.getProductList().size();

                    // Example: a fresh category load returns one product, so the detail page opens
                    // and the adapter, sort bar and progress bar are left untouched; a later page
                    // of one product goes to the grid because isFreshCall is false.
                    if (isFreshCall && mCurrentCategoryProductCount == 1) {
                        // if its only product for the category, pushing directly to PDP
                        ((HomeActivity) mActivity).showPdpFromCategory(categoryDetails.getProductList().get(0).getId(), null, null, popBackStackFragment);
                    } else {
                        mAdapter.updateProductList(categoryDetails.getProductList());
                        // setSortFilterData only fills slots that are still empty, so the options
                        // from the first response become the defaults and later pages do not
                        // overwrite the user's choice.
                        setSortFilterData(categoryDetails.getAdvancedOptions(), categoryDetails.getAppliedOptions());
                        setSortFilterActionBarIcons();
                        mProgressBar.setVisibility(View.GONE);
                        showGridFooterProgressBar(false);
                        mGridView.requestFocus();
                        // Restore the previously selected position
                        if (getMyCategoryArguments().mListViewSelectedPosition != -1) {
                            mGridView.setSelection(getMyCategoryArguments().mListViewSelectedPosition);
                        }
                        ((HomeActivity) mActivity).getHomeFragmentHelper().handleTitleBarVisibility(true);
                    }
                    // Cleared after every success, single-product or not, so only the first
                    // response after a render or filter change can jump to the detail page.
                    isFreshCall = false;
                }
            });
        }

        @Override
        public void failure(final String result) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears the download guard so a later scroll can retry the same page; the
                    // counters and adapter stay as they were.
                    mProgressBar.setVisibility(View.GONE);
                    isDownloadData = false;
                    // An empty error message falls back to the generic network error text in the
                    // empty view.
                    if (result.length() > 0) {
                        mListEmptyText.setText(result);
                    } else {
                        mListEmptyText.setText(mFragmentView.getResources().getString(R.string.network_error));
                    }
                }
            });
        }
    };
    /**
     * Applies a new sort choice: stores it, forgets the remembered list position, caches the sort
     * with the current filters and reloads from the first page.
     */
    private IClickCallback<SortConfigs> mSortOptionsClickCallBack = new IClickCallback<SortConfigs>() {

        @Override
        public void onClick(SortConfigs selectedSortConfig) {
            getMyCategoryArguments().mSelectedSortConfig = selectedSortConfig;
            getMyCategoryArguments().mListViewSelectedPosition = -1;
            // Save the new sort order in cache
            mHomeController.saveSortConfigInCache(mCategoryId, getMyCategoryArguments().mSelectedSortConfig, mCategoryFilterData.getSelectedFilterList(mCategoryId));
            // A clean refresh shows the full progress bar and empties the adapter before the new
            // first page is requested.
            renderView(true);
            //publishing GA event
            TrackingFeature.getInstance().publishGAEvent("Sort", selectedSortConfig.getDisplayName(), mCategoryId, 0);
        }

    };
    /**
     * Applies a new filter selection; isFreshCall is set so a filtered result with a single
     * product opens its detail page, passing false for popBackStackFragment.
     */
    private IClickCallback<List<Filter>> mFilterClickCallBack = new IClickCallback<List<Filter>>() {

        @Override
        public void onClick(List<Filter> filters) {
            isFreshCall = true;
            popBackStackFragment = false;
            mCategoryFilterData.setSelectedFilterList(mCategoryId, filters);
            getMyCategoryArguments().mListViewSelectedPosition = -1;

            // Save the selected filters in cache
            mHomeController.saveFiltersInCache(mCategoryId, mCategoryFilterData.getSelectedFilterList(mCategoryId));
            renderView(true);
        }
    };
    /**
     * BANNER and TITLE items act as links to a promotion; a DEAL item with at least one deal and
     * variant opens that product; any other item type does nothing on tap.
     */
    private ICustomViewClick<Offer> mGroupOfferItemClickListener = new ICustomViewClick<Offer>() {
        @Override
        public void onItemClick(Offer itemData, int position, long id) {
            if (itemData.getType() != GroupViewType.BANNER && itemData.getType() != GroupViewType.TITLE) {
                if (itemData.getType() == GroupViewType.DEAL && !itemData.getDeals().isEmpty()
                        && !itemData.getDeals().get(0).getVariants().isEmpty()) {
                    // Opens the first variant of the first deal; a deal without one has no product.
                    String productId = itemData.getDeals().get(0).getVariants().get(0).getProduct().getId();
                    ((HomeActivity) mActivity).showPdp(productId, null, null);
                }
            } else {
                // Tracking is published before the expiry check, so expired promotions are still
                // reported.
                PromoConfig promoConfig = itemData.getPromoConfig();
                PromotionTacker promotionTacker = promoConfig.getPromotionTacker();
                publishPromotionEvent(promoConfig, promotionTacker);
                // Expired time boxed promotions are only opened for TSV
                if (!promoConfig.isTimeBoxed()) {
                    getRootCategoriesForPromotion(promoConfig);
                } else if (Calendar.getInstance().getTimeInMillis() < promoConfig.getEndTime()) {
                    getRootCategoriesForPromotion(promoConfig);
                } else if (promoConfig.isTSV()) {
                    mHomeController.deleteOldCachedProducts(promoConfig.getPromoCode());
                    getRootCategoriesForPromotion(promoConfig);
                } else {
                    UiHelper.showToastMessage(mActivity, UiHelper.getResourceString(R.string.error_promotion_expired));
                }
            }
        }

        // Sends the event only when action, category and label are non-empty and the value is not
        // -1; the label is built once for the check and again for the event.
        private void publishPromotionEvent(PromoConfig promoconfig, PromotionTacker promotionTacker) {
            if (!promotionTacker.getAction().isEmpty() && !promotionTacker.getCategory().isEmpty()
                    && promotionTacker.getValue() != -1L
                    && !promotionTacker.getLabel(mActivity, promoconfig.getImages()).isEmpty()) {
                TrackingFeature.getInstance().publishGAEvent(promotionTacker.getCategory(), promotionTacker.getAction(),
                        promotionTacker.getLabel(mActivity, promoconfig.getImages()), promotionTacker.getValue());
            }
        }
    };
    /**
     * Created in the constructor; decides the list view type and recognises the In Stock filter.
     */
    private final CategoryItemController mCategoryItemController;
    /**
     * Set by prepareGridView; it decides which grid was chosen and whether onPause saves the
     * scroll position.
     */
    private ListItemViewType mViewType;
    /**
     * Registered only in onResume for flash sale promotions and removed in onPause; each call
     * reloads the first page from the network into the shared product callback.
     */
    private IUpdateViewCallback mUpdatePromotionViewCallback = new IUpdateViewCallback() {
        @Override
        public void updateData() {
            // Refresh the flash sale products from network
            mHomeController.getProductListForSpecificPromotions(0, ITEMS_PER_PAGE, getMyCategoryArguments().getPromoConfig().getPromoCode(),
                    mProductListUpdateCallBack, getMyCategoryArguments().mPromotionType, RequestDownloadType.NETWORK);
        }
    };

    /**
     * Starts with empty arguments and filter data; setMyCategoryArguments can replace the
     * arguments before onCreateView, which is where they are first read.
     */
    public CategoryItemFragment() {
        setMyCategoryArguments(new CategoryArguments());
        mCategoryItemController = new CategoryItemController();
        mCategoryFilterData = new CategoryFilterData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the callbacks and dialogs; onFragmentView can later replace it with a new
        // activity.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackView();

        // Remember whether this fragment is shown as the home fragment
        if (mActivity instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) mActivity;
            if (activity.getHomeFragmentHelper().isCurrentFragmentHome()) {
                isHomeFragment = true;
            }
        }

        // Not attached to the container here; the fragment framework adds the returned view.
        mFragmentView = inflater.inflate(R.layout.category_item_fragment, container, false);

        mListEmptyImageView = (ImageView) mFragmentView.findViewById(R.id.iv_empty_screen);
        mListEmptyText = (TextView) mFragmentView.findViewById(R.id.tv_empty_screen);

        // Default empty-screen image and text; a failed load later replaces only the text.
        mListEmptyImageView.setImageDrawable(mFragmentView.getResources().getDrawable(R.drawable.img_no_products));
        mListEmptyText.setText(mFragmentView.getResources().getString(R.string.no_product_found));

        mFooterProgressBarView = mFragmentView.findViewById(R.id.category_grid_footer_progress_bar);
        mProgressBar = mFragmentView.findViewById(R.id.progress_bar_animated);
        TextView textView = (TextView) mFragmentView.findViewById(R.id.progress_bar_animated_text);
        textView.setText(getString(R.string.loading_product_items));

        // Dialogs are built again on each view creation, bound to the current activity.
        mSortOptionsDialog = new SortOptionsDialog(mActivity, true);
        mFiltersDialog = new FiltersDialog(mActivity);
        mProgressDialog = new ProgressDialog(mActivity, UiHelper.getResourceString(R.string.loading_promo_products), true);
        mFilterContainer = (LinearLayout) mFragmentView.findViewById(R.id.filter_container);
        mSortByContainer = (LinearLayout) mFragmentView.findViewById(R.id.sort_by_container);
        // Both containers share one listener, which tells them apart by view id.
        mFilterContainer.setOnClickListener(mSortFilterClickListener);
        mSortByContainer.setOnClickListener(mSortFilterClickListener);

        mHomeController = new HomeController(mActivity);
        mPromotionController = new PromotionController();
        // The bar starts hidden on home, though setSortFilterActionBarIcons sets it visible again
        // whenever sort or filter options exist.
        if (isHomeFragment) {
            mFragmentView.findViewById(R.id.sort_filter_container).setVisibility(View.GONE);
        }

        // Order matters: the arguments must be copied before the adapter and grid are built, and
        // prepareGridView needs both the inflated view and the adapter before renderView sends the
        // first request.
        setCategoryArguments();
        mAdapter = mHomeController.getCategoryItemViewAdapter(mGridListItemClickCallback);
        prepareGridView();
        // A non-clean render keeps the full-screen progress bar as the layout has it and does not
        // clear the adapter.
        renderView(false);
        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flash sale refresh only runs while the fragment is resumed.
        if (getMyCategoryArguments().mPromotionType.equals(PromoType.FLASHSALE)) {
            mPromotionController.registerUpdateViewCallback(mUpdatePromotionViewCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getMyCategoryArguments().mPromotionType.equals(PromoType.FLASHSALE)) {
            mPromotionController.removeUpdateViewCallback(mUpdatePromotionViewCallback);
        }
        // Only this view type saves its position, and it always uses the plain CustomGridView,
        // which the cast relies on.
        if (mViewType.equals(ListItemViewType.VIEW_CATEGORY_AS_PARENT)) {
            scrollPosition = ((CustomGridView) mGridView).getFirstVisiblePosition();
        }
    }

    /**
     * Seeds the fragment state from the argument SearchConfig. Its sort and filters go in as the
     * applied options, so they become the initial selection, while the available option lists come
     * from later responses.
     */
    private void setCategoryArguments() {
        mCategoryId = getMyCategoryArguments().mCategoryId;
        // set TypeFilter as per the SearchConfig of the arguments
        getMyCategoryArguments().mTypeFilter = getMyCategoryArguments().mSearchConfig.getTypeFilter();
        setSortFilterData(new AdvancedOptions(), new AdvancedOptions(getMyCategoryArguments().mSearchConfig.getSortConfig(),
                getMyCategoryArguments().mSearchConfig.getFilters()));
        // The promotion type follows the promo config's type; getDataForGroup and
        // getRootCategoriesForPromotion may change it later.
        getMyCategoryArguments().mPromotionType = getMyCategoryArguments().getPromoConfig().getType();
    }


    /**
     * Two columns by default and on pre-ICS devices; three on TABLET or BIG_TABLET.
     */
    private int getGridColCount() {
        /* Tablets show 3 columns in the grid.
         * For all others (and pre-ICS devices) its 2 columns */
        DeviceUtils.DeviceType deviceType = DeviceUtils.getDeviceType(mActivity);
        int colCount = 2;
        if (DeviceUtils.IsPreIcs()) {
            colCount = 2;
        } else if (deviceType.equals(DeviceUtils.DeviceType.TABLET)) {
            colCount = 3;
        } else if (deviceType.equals(DeviceUtils.DeviceType.BIG_TABLET)) {
            colCount = 3;
        }
        return colCount;
    }

    /** Called when this {@link CategoryItemFragment}, which is currently detached, has to be attached again. */
    public void onFragmentView(Activity activity) {
        // Before onCreateView has run there is no view, so nothing happens and the old activity
        // reference stays.
        if (mFragmentView != null) {
            mActivity = activity;
            /* Re-render the view if the adapter doesn't have any products */
            if (!mAdapter.hasProducts()) {
                renderView(false);
            }
        }
    }

    public void showSortOptionsDialog() {
        // An empty sort list means no response has supplied sort options yet, so no dialog is
        // shown.
        if (getMyCategoryArguments().mSortConfigsList.size() > 0) {
            mSortOptionsDialog.showDialog(mSortOptionsClickCallBack, getMyCategoryArguments().mSortConfigsList, getMyCategoryArguments().mSelectedSortConfig);
        }
    }

    public void showFiltersDialog() {
        // Uses mCategoryId, so after a response the options belong to the server's category id.
        List<Filter> filterList = mCategoryFilterData.getAllFilterList(mCategoryId);
        if (filterList.size() > 0) {
            mFiltersDialog.showDialog(mFilterClickCallBack, filterList, mCategoryFilterData.getSelectedFilterList(mCategoryId), mCategoryId);
        }
    }

    /**
     * cleanRefresh true shows the full-screen progress bar and empties the adapter; false keeps
     * current items. When the category is visible, the counters are reset in both cases before the
     * request is sent.
     */
    public void renderView(boolean cleanRefresh) {

        if (cleanRefresh) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Only render when this category is the one currently visible. Pages are known by the id
         * they were given; mCategoryId becomes the server's category id once products arrive.
         */
        String visibleCategoryId = ((HomeActivity) mActivity).getVisibleCategoryId();
        if (visibleCategoryId
                .equals(getMyCategoryArguments().mCategoryId)) {
            // Counters are reset before the request goes out, so the response that answers it sets
            // the new total.
            setSortFilterActionBarIcons();
            resetProductListCounters(cleanRefresh);
            renderViewAsPerType();
        }
    }

    /**
     * Shows the sort and filter controls and their labels from the current options. If the
     * activity or its menu helper is missing it returns without touching anything. If this
     * category is not the visible one, both flags stay false and the whole bar is hidden.
     */
    private void setSortFilterActionBarIcons() {

        boolean hasFilterOptions = false;
        boolean hasSortOptions = false;

        // Filter / Sort options are shown depending upon whether the options are available/non empty

        HomeActivity homeActivity = (HomeActivity) mActivity;

        if (homeActivity == null || homeActivity.getHomeMenuHelper() == null) {
            return;
        }
        if (homeActivity.getVisibleCategoryId().equals(getMyCategoryArguments().mCategoryId)) {
            // Filter controls appear only when the category has a non-empty list of available
            // filters.
            if (mCategoryFilterData.getAllFilterList(mCategoryId).size() > 0) {
                hasFilterOptions = true;
                setFilterOptions(true);
                if (mCategoryFilterData.getSelectedFilterList(mCategoryId).size() == 0) {
                    setFilterText("");
                    // Handle the default case of [In Stock]
                } else if (mCategoryFilterData.getSelectedFilterList(mCategoryId).size() == 1 && mCategoryItemController.IsInStockFilterSet(mCategoryFilterData.getSelectedFilterList(mCategoryId).get(0))) {
                    // if there is only one filter [In Stock] and by default it will always be checked 
                    setFilterText("");
                } else {
                    // Show up the filter names which are selected on the filter-textview
                    List<Filter> selectedFilters = mCategoryFilterData.getSelectedFilterList(mCategoryId);
                    // Example: selected Red (checked), Blue (unchecked) and Large (checked) give
                    // "Red,Large,", and the trailing comma is removed below.
                    StringBuilder filterName = new StringBuilder();
                    for (int i = 0; i < selectedFilters.size(); i++) {
                        if (selectedFilters.get(i).isSelected()) {
                            filterName.append(selectedFilters.get(i).getDisplayName());
                            filterName.append(",");
                        }
                    }
                    // When none of the selected entries is checked, the default filter label is
                    // shown instead.
                    if (filterName.length() > 0) {
                        filterName.deleteCharAt(filterName.length() - 1);
                        setFilterText(filterName.toString());
                    } else {
                        setFilterText("");
                    }

                }
            } else {
                setFilterOptions(false);
                hasFilterOptions = false;
            }

            if (getMyCategoryArguments().mSortConfigsList.size() > 0) {
                setSortOptions(true);
                hasSortOptions = true;
                // The sort label is the display name of the selected sort config.
                setSortedText(getMyCategoryArguments().mSelectedSortConfig.getDisplayName());
            } else {
                setSortOptions(false);
                hasSortOptions = false;
            }
        }

        // Hidden when neither control has options, which includes the case of a category that is
        // not visible.
        if (!hasFilterOptions && !hasSortOptions) {
            mFragmentView.findViewById(R.id.sort_filter_container).setVisibility(View.GONE);
        } else {
            mFragmentView.findViewById(R.id.sort_filter_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the total as unknown so the next response sets it; only a clean refresh also empties
     * the adapter.
     */
    private void resetProductListCounters(boolean cleanRefresh) {
        mTotalCategoryProductCount = -1;
        mCurrentCategoryProductCount = 0;
        if (cleanRefresh) {
            mAdapter.clearProductList();
        }
    }

    private void prepareGridView() {
        // Chosen from the promo config and the group flag; getDataForPromotion works it out again
        // from the same inputs.
        mViewType = mCategoryItemController.getListViewType(getMyCategoryArguments().getPromoConfig(), getMyCategoryArguments().mIsGroupPromotion);

        // Group promotions use the staggered grid with a fixed two columns; every other type uses
        // the plain grid with device-based columns and the saved scroll position.
        if (mViewType.equals(ListItemViewType.VIEW_GROUP)) {
            mGridView = (CustomStaggeredGridView) mFragmentView.findViewById(R.id.offers_staggered_grid_view);
            ((CustomStaggeredGridView) mGridView).setNumColumns(2);
            mGridView.setVisibility(View.VISIBLE);
            ((CustomStaggeredGridView) mGridView).setOnScrollListener(mAdvanceGridViewOnScrollListener);
        } else {
            mGridView = (CustomGridView) mFragmentView.findViewById(R.id.category_product_grid_view);
            ((CustomGridView) mGridView).setNumColumns(getGridColCount());
            mGridView.setVisibility(View.VISIBLE);
            mGridView.setOnScrollListener(mOnScrollListener);
            ((CustomGridView) mGridView).setSelection(scrollPosition);
        }
        mGridView.setAdapter(mAdapter);
        // The grid shows the layout's empty view while the adapter has no items.
        mGridView.setEmptyView(mFragmentView.findViewById(android.R.id.empty));
    }

    private void renderViewAsPerType() {
        // Promotions load by their view type; anything else loads the category in mCategoryId.
        if (getMyCategoryArguments().mIsTypePromotion) {
            // for promotions
            getDataForPromotion();
        } else {
            // for Default Category View
            renderViewForCategory();
        }
    }

    private void getDataForPromotion() {
        ListItemViewType listViewType = mCategoryItemController.getListViewType(getMyCategoryArguments().getPromoConfig(), getMyCategoryArguments().mIsGroupPromotion);
        // The adapter gets the promo config before any product data arrives.
        mAdapter.setPromoConfigList(getMyCategoryArguments().getPromoConfig());
        switch (listViewType) {

            case VIEW_GROUP:
                // Group promotions send no request here; they only hide the progress bars and
                // restore the saved position.
                getDataForGroup();
                break;

            case VIEW_DEAL:
                // First page of the promotion's products with download type NA.
                mHomeController.getProductListForSpecificPromotions(0, ITEMS_PER_PAGE,
                        getMyCategoryArguments().getPromoConfig().getPromoCode(), mProductListUpdateCallBack,
                        getMyCategoryArguments().mPromotionType, RequestDownloadType.NA);
                break;

            // Cached deals first; the network on a miss (nothing fills this cache in advance), and
            // mUpdatePromotionViewCallback refreshes from the network while shown.
            case FLASH_SALE:
                mHomeController.getProductListForSpecificPromotions(0, ITEMS_PER_PAGE,
                        getMyCategoryArguments().getPromoConfig().getPromoCode(), mProductListUpdateCallBack, getMyCategoryArguments().mPromotionType
                        , RequestDownloadType.NA);
                break;
            case VIEW_CATEGORY_AS_PARENT:
            case VIEW_CUSTOM_AS_PARENT:
                // Loads by the promotion's category and keyword, while the selected filters are
                // still looked up by mCategoryId.
                String categoryId = getMyCategoryArguments().getPromoConfig().getCategoryId();
                String keyword = getMyCategoryArguments().getPromoConfig().getKeyword();

                // Apply the filter and sort config of the promotion
                AdvancedOptions appliedAdvanceOption = new AdvancedOptions();
                appliedAdvanceOption.setFilters(getMyCategoryArguments().getPromoConfig().getSearchConfig().getFilters());
                appliedAdvanceOption.setSortConfig(getMyCategoryArguments().getPromoConfig().getSearchConfig().getSortConfig());

                // The promotion's sort and filters become the selection only where nothing was
                // chosen yet, so a user's earlier choice survives a re-render.
                setSortFilterData(new AdvancedOptions(), appliedAdvanceOption);
                mHomeController.getProductList(categoryId, 0, ITEMS_PER_PAGE, keyword, getMyCategoryArguments().mSelectedSortConfig.getSortField(),
                        mCategoryFilterData.getSelectedFilterList(mCategoryId), mProductListUpdateCallBack,
                        getMyCategoryArguments().mTypeFilter, getMyCategoryArguments().mPromotionType);
                break;
            case VIEW_STATIC_AS_PARENT:
                ((HomeActivity) mActivity).getHomeFragmentHelper().startStaticPromotionFragment(getMyCategoryArguments().getPromoConfig().getPageURL(), getMyCategoryArguments().getPromoConfig().isPromoClickable());
                break;
            default:
                break;
        }
    }

    private void getDataForGroup() {
        // Overwrites the type taken from the promo config, so later requests and detail pages see
        // GROUP.
        getMyCategoryArguments().mPromotionType = PromoType.GROUP;
        showGridFooterProgressBar(false);
        mProgressBar.setVisibility(View.GONE);
        // Restore the previously selected position
        if (getMyCategoryArguments().mListViewSelectedPosition != -1) {
            mGridView.setSelection(getMyCategoryArguments().mListViewSelectedPosition);
        }
    }

    /**
     * Shows the one-time help dialog, then asks for the first page of mCategoryId with the current
     * keywords, sort, filters and type filter.
     */
    private void renderViewForCategory() {
        showHelpView();
        mHomeController.getProductList(mCategoryId, 0, ITEMS_PER_PAGE, getMyCategoryArguments().mSuggestedKeywords,
                getMyCategoryArguments().mSelectedSortConfig.getSortField(), mCategoryFilterData.getSelectedFilterList(mCategoryId),
                mProductListUpdateCallBack, getMyCategoryArguments().mTypeFilter, getMyCategoryArguments().mPromotionType);
    }

    private void showGridFooterProgressBar(boolean flag) {
        if (flag)
            mFooterProgressBarView.setVisibility(View.VISIBLE);
        else
            mFooterProgressBarView.setVisibility(View.GONE);

    }

    /**
     * Each slot is filled only while it is empty. Example: the first response brings sorts A, B
     * and filters F1, F2 with A applied, so the lists are stored and A selected. A later response
     * bringing C is ignored, because the sort list is no longer empty.
     */
    private void setSortFilterData(AdvancedOptions advancedOptions, AdvancedOptions appliedAdvanceOptions) {
        /* sort config and filter from first search call will be updated and set as default. 
         * After that, these sorts  and filters needs to be used always only if it is empty.
         */

        // check sort config exist or not
        if (getMyCategoryArguments().mSortConfigsList.isEmpty()) {
            getMyCategoryArguments().mSortConfigsList = advancedOptions.getSortConfig();
            // The first applied sort becomes the selected one; with none applied the earlier
            // selection stays.
            if (appliedAdvanceOptions != null && appliedAdvanceOptions.getSortConfig().size() > 0) {
                getMyCategoryArguments().mSelectedSortConfig = appliedAdvanceOptions.getSortConfig().get(0);
            }
        }

        // check filter exist or not
        if (mCategoryFilterData.getAllFilterList(mCategoryId).isEmpty() && advancedOptions.getFilters().size() > 0) {
            mCategoryFilterData.setAllFilterList(mCategoryId, advancedOptions.getFilters());
        }

        // The applied filters are only taken while the category has no selection yet.
        if (appliedAdvanceOptions != null && appliedAdvanceOptions.getFilters() != null && mCategoryFilterData.getSelectedFilterList(mCategoryId).isEmpty()) {
            mCategoryFilterData.setSelectedFilterList(mCategoryId, appliedAdvanceOptions.getFilters());
            //By default add checked "InStock" filter 
            if (mCategoryFilterData.getAllFilterList(mCategoryId).size() == 1 && !UiHelper.IsInStockFilterExists(mCategoryFilterData.getSelectedFilterList(mCategoryId))) {
                Filter inStockFilter = UiHelper.getDefaultInStockFilter(true);
                mCategoryFilterData.getSelectedFilterList(mCategoryId).add(inStockFilter);
            }
        }
    }

    /**
     * CUSTOM and CATEGORY promotions fetch their first page with the promotion's search config and
     * hand the result to the root-category callback. STATIC opens its page. Any other type is
     * wrapped as a parent promotion and opened in a new HomeActivity.
     */
    private void getRootCategoriesForPromotion(PromoConfig promoConfig) {
        if (promoConfig.getType().equals(PromoType.CUSTOM) || promoConfig.getType().equals(PromoType.CATEGORY)) {
            mProgressDialog.show();
            String keyword = promoConfig.getKeyword();
            String categoryId = promoConfig.getCategoryId();
            // The first sort field of the promotion, or "" when it has no sort configs.
            String s = promoConfig.getSearchConfig().getSortConfig().isEmpty() ? "" : promoConfig.getSearchConfig().getSortConfig().get(0).getSortField();
            getMyCategoryArguments().mPromotionType = promoConfig.getType();
            mHomeController.getProductList(categoryId, 0, ITEMS_PER_PAGE, keyword, s,
                    promoConfig.getSearchConfig().getFilters(),
                    onRootCategoryPromotionCallback(keyword, promoConfig, promoConfig.getType()),
                    promoConfig.getSearchConfig().getTypeFilter(),
                    promoConfig.getType());
        } else if (promoConfig.getType().equals(PromoType.STATIC)) {
            getMyCategoryArguments().mPromotionType = promoConfig.getType();
            ((HomeActivity) mActivity).getHomeFragmentHelper().startStaticPromotionFragment(promoConfig.getPageURL(), promoConfig.isPromoClickable());
        } else {
            // If cloning fails, a fresh PromoConfig is used in its place.
            PromoConfig PromoConfig2 = new PromoConfig();
            try {
                PromoConfig2 = (PromoConfig) promoConfig.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            Promotion promotionItem = new Promotion(PromoConfig2);
            // The parent flag is set on the copy made above, not on promoConfig itself.
            promotionItem.getConfig().setParent(true);
            HomeItems homeItemList = new HomeItems();
            List<Promotion> promotionList = new ArrayList<Promotion>();
            promotionList.add(promotionItem);
            homeItemList.setPromotions(promotionList);
            openHomeViewForPromotions(homeItemList, "");
        }
    }

    /**
     * Hands the items to the activity's HomeDataFlags, then starts HomeActivity with the keyword
     * and the promotion flag. startActivity throws IllegalStateException when the fragment is not
     * attached; it is only printed here.
     */
    private void openHomeViewForPromotions(HomeItems homeItem, String suggestedKeyword) {
        try {
            Intent intent = new Intent(mActivity, HomeActivity.class);
            ((HomeActivity) mActivity).getHomeDataFlags().setPromotionItemList(homeItem);
            intent.putExtra("suggestedKey", suggestedKeyword);
            intent.putExtra("promotion", true);
            startActivity(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a request when three things hold: fewer than bucket items remain after the first
     * visible one, fewer are shown than the total, and shown plus bucket exceeds the last page
     * size. Example: total 100, 20 shown, first visible 8 gives 12 < 15, 20 < 100, 35 > 20, so 20
     * more are requested from offset 20.
     */
    private void downloadMoreProductsIfRequired(int firstVisibleItem, int visibleItemCount, int totalItemCount, int productBucketCount) {
        /** Check if we can download more no of products */
        int difference = totalItemCount - firstVisibleItem;
        if (difference < productBucketCount && mAdapter.getCount() < mTotalCategoryProductCount
                && mAdapter.getCount() + productBucketCount > mCurrentCategoryProductCount) {
            // isDownloadData blocks a second request until this one succeeds or fails.
            if (!isDownloadData) {
                isDownloadData = true;
                // Paging responses must never be taken for a fresh load, so a last page with one
                // product is added to the grid.
                isFreshCall = false;
                // The offset is the adapter's count, so each page starts right after the items
                // already shown.
                mHomeController.getProductList(mCategoryId, mAdapter.getCount(), ITEMS_PER_PAGE,
                        getMyCategoryArguments().mSuggestedKeywords, getMyCategoryArguments().mSelectedSortConfig.getSortField(),
                        mCategoryFilterData.getSelectedFilterList(mCategoryId),
                        mProductListUpdateCallBack, getMyCategoryArguments().mTypeFilter, getMyCategoryArguments().mPromotionType);
            }
        }

        /** Show the footer progress bar if more products are being downloaded */
        if (((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != mTotalCategoryProductCount
                && totalItemCount > ITEMS_PER_PAGE))
            showGridFooterProgressBar(true);
        else
            showGridFooterProgressBar(false);

        /** Hide the footer progress bar while the total product count is unknown */
        if (mTotalCategoryProductCount == -1) {
            // The footer shows when the last item is visible, not everything is loaded and more
            // than one page is present; e.g. 40 items, first 30, 10 visible, total 100. An unknown
            // total (-1) hides it again.
            showGridFooterProgressBar(false);
        }
    }

    /**
     * @return Callback for Root Categories which is used in case of CUSTOM and CATEGORY promotions
     */
    private ICallback<CategoryDetails, String> onRootCategoryPromotionCallback(final String keyword, final PromoConfig PromoConfig, final PromoType promoType) {
        // Handles the product response for CUSTOM and CATEGORY promotions by turning its root
        // categories into category entries and opening them in a new HomeActivity.
        return new ICallback<CategoryDetails, String>() {
            @Override
            public void success(final CategoryDetails result) {
                SearchConfig searchConfig = PromoConfig.getSearchConfig();
                try {
                    // Dismissing can throw, and any exception is swallowed so the categories still
                    // open.
                    mProgressDialog.dismiss();
                } catch (Exception x) {
                    // the dialog may already be dismissed
                }
                List<Category> categories = new ArrayList<Category>();
                // Each root category is stamped with the promotion type and search config so the
                // new screen loads it the same way.
                for (Category category : result.getRootCategories()) {
                    category.setPromotionType(promoType);
                    category.setSearchConfig(searchConfig);
                    categories.add(category);
                }
                // With no root categories, one category is built from the response's own id. Its
                // name is the response's name when the promotion shows a title, is SUPERDEALS,
                // DAILY18, TSV or CATEGORY, and "Offers" in every other case.
                if (categories.size() == 0) {
                    Category category = new Category();
                    category.setCategoryId(result.getCategoryId());
                    category.setPromotionType(promoType);
                    if (PromoConfig.isDisplayTitle() || promoType.compareTo(PromoType.SUPERDEALS) == 0 || promoType.compareTo(PromoType.DAILY18) == 0 || PromoConfig.isTSV() || promoType.compareTo(PromoType.CATEGORY) == 0) {
                        category.setCategoryName(result.getCategoryName());
                    } else {
                        category.setCategoryName("Offers");
                    }
                    category.setSearchConfig(searchConfig);
                    categories.add(category);
                }
                HomeItems homeItem = new HomeItems();
                homeItem.setCategoryList(categories);
                // The promotion keyword goes to the new screen as the suggested keyword.
                openHomeViewForPromotions(homeItem, keyword);
            }

            @Override
            public void failure(final String result) {
                // Only the toast is posted to the UI thread; the dialog is dismissed on the
                // calling thread.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        UiHelper.showToastMessage(mActivity, result);
                    }
                });
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    // the dialog may already be dismissed
                }
            }
        };
    }

    private void showHelpView() {
        // The "home_screen_help" dialog is shown only while StartupFeature reports it should be,
        // and is then marked as shown.
        if (StartupFeature.getInstance().showHelpDialog("home_screen_help")) {
            HelpDialog helpDialog = new HelpDialog(mActivity, "home_screen_help");
            helpDialog.show();
            StartupFeature.getInstance().setHelpDialogShown("home_screen_help");
        }
    }

    @Override
    public String getScreenName() {
        return "HomeView";
    }

    @Override
    public String getLogTag() {
        return "CATEGORY_ITEM_FRAGMENT";
    }

    public CategoryArguments getMyCategoryArguments() {
        return mCategoryArguments;
    }

    /**
     * Call before onCreateView: setCategoryArguments reads this object there, and the fragment
     * keeps changing its fields afterwards.
     */
    public void setMyCategoryArguments(CategoryArguments categoryArguments) {
        mCategoryArguments = categoryArguments;
    }

    /**
     * Visibility and the enabled state always change together.
     */
    private void setFilterOptions(boolean enable) {
        if (enable) {
            mFilterContainer.setVisibility(View.VISIBLE);
        } else {
            mFilterContainer.setVisibility(View.GONE);
        }
        mFilterContainer.setEnabled(enable);
    }

    private void setSortOptions(boolean enable) {
        if (enable) {
            mSortByContainer.setVisibility(View.VISIBLE);
        } else {
            mSortByContainer.setVisibility(View.GONE);
        }
        mSortByContainer.setEnabled(enable);
    }

    private void setFilterText(String filteredText) {
        TextView filterTextView = (TextView) mFilterContainer.findViewById(R.id.apply_filter_tv);
        // An empty selection shows the default apply-filter label.
        if (TextUtils.isEmpty(filteredText)) {
            filterTextView.setText(mActivity.getResources().getString(R.string.apply_filter_label));
        } else {
            filterTextView.setText(filteredText);
        }
    }

    private void setSortedText(String sortedText) {
        TextView sortByTextView = (TextView) mSortByContainer.findViewById(R.id.sort_by_tv);
        // An empty sort name leaves the label blank.
        if (TextUtils.isEmpty(sortedText)) {
            sortByTextView.setText("");
        } else {
            sortByTextView.setText(sortedText);
        }
    }

    /**
     * Routes taps from the filter and sort containers to their dialogs; each dialog opens only
     * when options exist.
     */
    private View.OnClickListener mSortFilterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.filter_container:
                    showFiltersDialog();
                    break;

                case R.id.sort_by_container:
                    showSortOptionsDialog();
                    break;
                default:
                    break;
            }
        }
    };
}
