/*
 * Turns cached start-up data into an ordered list of home-page rows and renders each row in a
 * staggered grid. formatDataForPromotion walks the data in a fixed sequence and adds a one-entry
 * map per section, keyed by tile type with the section's payload as value, skipping sections that
 * are null or empty. getView reads the key back with getViewType and picks the matching view
 * provider. It then prepares the provider, sets its grid span and sometimes a fixed height, feeds
 * it the row map and stores it per type in a cache. Several providers read straight from the
 * cached start-up data rather than from the row's value.
 */
package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drararen.mall.entities.BannerEvent;
import com.drararen.mall.entities.ChannelsDeal;
import com.drararen.mall.entities.HomePageOfferIndex;
import com.drararen.mall.entities.Offer;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.StartUpDetails;
import com.drararen.mall.entities.TvChannelData;
import com.drararen.mall.ui.callbacks.ICustomViewClick;
import com.drararen.mall.ui.components.BestSellersViewProvider;
import com.drararen.mall.ui.components.BrandViewProvider;
import com.drararen.mall.ui.components.HomePageViewProvider;
import com.drararen.mall.ui.components.HomeTvViewProvider;
import com.drararen.mall.ui.components.HotOfferViewProvider;
import com.drararen.mall.ui.components.MobileSliderViewProvider;
import com.drararen.mall.ui.components.NewArrivalViewProvider;
import com.drararen.mall.ui.components.StaticBannerViewProvider;
import com.drararen.mall.ui.components.TopCategoryViewProvider;
import com.drararen.mall.ui.components.TopSlidersViewProvider;
import com.drararen.mall.ui.components.TrackOrderViewProvider;
import com.drararen.mall.ui.components.gridview.StaggeredGridView;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

    /**
     * Rows in display order; each map holds exactly one entry, tile type to payload, and the
     * payload is null for tiles whose provider reads elsewhere.
     */
    private ArrayList<HashMap<viewTileType, Object>> mHomeItemsArray;

    private Activity mActivity;
    private ICustomViewClick<Offer> viewClick;

    /**
     * FULL_SCREEN_MODE - Full screen item
     */
    private static final int FULL_SCREEN_MODE = 2;

    /**
     * Whole start-up data, handed to the hot offer, new arrival, top category and best seller
     * providers instead of a row payload.
     */
    private StartUpDetails mCachedData;

    /**
     * Last provider built for each tile type; getViewProvider overwrites the entry after every row
     * of a known type, so only the most recent provider per type is held.
     */
    private HashMap<viewTileType, HomePageViewProvider> mViewProviders = new HashMap<>();

    /**
     * Row keys; every value except DEFAULT is produced by formatDataForPromotion, and DEFAULT is
     * what getViewType returns for a map with no keys.
     */
    public enum viewTileType {
        MOBILE_SLIDER, // For offer banners (Mobile Sliders)
        LIVE_TV, // for LIVE TV
        TRACK_ORDER,// for tracking order
        STATIC_BANNER, //For static banner(1st)
        AKSO, //For AKSO
        EVENT_BANNER_8, //For last event banner(last banner)
        HOT_OFFER, //For hot offers and offer cards
        NW_ARRIVAL, //For new arrival and offer cards
        FEATURED_SLIDERS, //For featured slider
        TOP_CATEGORY, //For top category
        BEST_SELLERS, //For best sellers
        SPECIAL_FEATURES_1, //For special features (1)
        SPECIAL_FEATURES_2, //For special features (2)
        BRAND_SHOP, //For brand shop(mobile sliders)
        BRAND, //For brand
        DEFAULT
    }

    /**
     * Rows are built here from cachedData, so getStartUpData() must be non-null at this point; the
     * same object is kept for providers that read it during getView.
     */
    public HomeAdapter(Activity activity, ICustomViewClick<Offer> listen, StartUpDetails cachedData) {
        this.mActivity = activity;
        this.viewClick = listen;
        formatDataForPromotion(cachedData);
        mCachedData = cachedData;
    }

    /**
     * Replaces mHomeItemsArray with a fresh list and returns it; nothing here calls
     * notifyDataSetChanged. Only the track-order row is added unconditionally; every other section
     * is skipped when its source is null or empty, so the result always has at least one row.
     */
    public ArrayList<HashMap<viewTileType, Object>> formatDataForPromotion(StartUpDetails cachedData) {
        // Create output object
        mHomeItemsArray = new ArrayList<>();
        // Index into topCategoryKeyList of the next category to place; shared by the four single
        // slots and the final loop so each category key is placed once.
        int topCategoryItemListCounter = 0;

        //1. Add the horizontal offer banners
        List<BannerEvent> slidersList = cachedData.getStartUpData().getTopSliders();
        // The whole banner list becomes one row, not one row per banner.
        if (slidersList != null && slidersList.size() > 0) {
            HashMap<viewTileType, Object> topSlidersMap = new HashMap<>();
            topSlidersMap.put(viewTileType.MOBILE_SLIDER, slidersList);
            mHomeItemsArray.add(topSlidersMap);
        }

        //2. Add the LIVE TV Deals
        TvChannelData tvChannelData = cachedData.getChannelDataList();
        // Both the channel data and its deal list are checked; a TV row is added only when at
        // least one deal exists.
        if (tvChannelData != null) {
            List<ChannelsDeal> tvChannelDeals = tvChannelData.getChannelsDeal();
            if (tvChannelDeals != null && tvChannelDeals.size() > 0) {
                HashMap<viewTileType, Object> tvChannelMap = new HashMap<>();
                tvChannelMap.put(viewTileType.LIVE_TV, tvChannelDeals);
                mHomeItemsArray.add(tvChannelMap);
            }
        }

        //3. Add Track Order Card
        HashMap<viewTileType, Object> trackOrderMap = new HashMap<>();
        // Null value: the TRACK_ORDER key alone selects the tile, and HashMap accepts a null
        // value, so getViewType still finds the key.
        trackOrderMap.put(viewTileType.TRACK_ORDER, null);
        mHomeItemsArray.add(trackOrderMap);

        //4. Add Static Banner(1st)
        BannerEvent staticBanner = cachedData.getStartUpData().getStaticBanner();
        // A banner whose mobile image URL is null or empty, as TextUtils.isEmpty treats both, gets
        // no row; the same test gates the AKSO and event banner rows.
        if (staticBanner != null && !TextUtils.isEmpty(staticBanner.getMobileImageURL())) {
            HashMap<viewTileType, Object> staticBannerMap = new HashMap<>();
            staticBannerMap.put(viewTileType.STATIC_BANNER, staticBanner);
            mHomeItemsArray.add(staticBannerMap);
        }

        //5. Add AKSO
        BannerEvent aksoBannerEvent = cachedData.getStartUpData().getAkso();
        if (aksoBannerEvent != null && !TextUtils.isEmpty(aksoBannerEvent.getMobileImageURL())) {
            HashMap<viewTileType, Object> aksoBannerMap = new HashMap<>();
            aksoBannerMap.put(viewTileType.AKSO, aksoBannerEvent);
            mHomeItemsArray.add(aksoBannerMap);
        }

        //6. Add Event Banner(8)
        BannerEvent eventBanner8 = cachedData.getStartUpData().getEventBannerList8();
        if (eventBanner8 != null && !TextUtils.isEmpty(eventBanner8.getMobileImageURL())) {
            HashMap<viewTileType, Object> eventBanner8Map = new HashMap<>();
            eventBanner8Map.put(viewTileType.EVENT_BANNER_8, eventBanner8);
            mHomeItemsArray.add(eventBanner8Map);
        }

        //7. Add Hot Offers and offer cards
        if (cachedData.getStartUpData().getHotOfferGroupCode() != null && cachedData.getStartUpData().getHotOfferGroupCode().size() > 0 && cachedData.getStartUpData().getHotOfferItemList() != null && cachedData.getStartUpData().getHotOfferItemList().size() > 0) {
            HashMap<viewTileType, Object> hotOfferMap = new HashMap<>();
            // Null payload because HotOfferViewProvider is given mCachedData instead; the
            // new-arrival row below works the same way.
            hotOfferMap.put(viewTileType.HOT_OFFER, null);
            mHomeItemsArray.add(hotOfferMap);
        }

        //8. Add New Arrival and offer cards
        if (cachedData.getStartUpData().getNwArrivalGroupCode() != null && cachedData.getStartUpData().getNwArrivalGroupCode().size() > 0 && cachedData.getStartUpData().getNwArrivalItemList() != null && cachedData.getStartUpData().getNwArrivalItemList().size() > 0) {
            HashMap<viewTileType, Object> newArrivalMap = new HashMap<>();
            newArrivalMap.put(viewTileType.NW_ARRIVAL, null);
            mHomeItemsArray.add(newArrivalMap);
        }

        //9.Add Slider for featured description
        List<BannerEvent> featuredSlidersList = cachedData.getStartUpData().getFeaturedSliders();
        if (featuredSlidersList != null && featuredSlidersList.size() > 0) {
            HashMap<viewTileType, Object> featuredSlidersMap = new HashMap<>();
            featuredSlidersMap.put(viewTileType.FEATURED_SLIDERS, featuredSlidersList);
            mHomeItemsArray.add(featuredSlidersMap);
        }

        List<String> topCategoryKeyList = new ArrayList<>();
        if (cachedData.getStartUpData().getTopCategoryList() != null && cachedData.getStartUpData().getTopCategoryList().size() > 0 && cachedData.getStartUpData().getTopCategoryItemList() != null && cachedData.getStartUpData().getTopCategoryItemList().size() > 0) {
            cachedData.getStartUpData().getTopCategoryList().keySet().addAll(topCategoryKeyList);
            // The key list is copied from the category map's key set, so categories are placed in
            // that set's iteration order; if either the category map or the item list is null or
            // empty, the list stays empty and no category rows appear.
            topCategoryKeyList = new ArrayList<String>(cachedData.getStartUpData().getTopCategoryList().keySet());
        }
        //10. Add Top Category
        if (topCategoryItemListCounter < topCategoryKeyList.size()) {
            HashMap<viewTileType, Object> topCatMap = new HashMap<>();
            topCatMap.put(viewTileType.TOP_CATEGORY, topCategoryKeyList.get(topCategoryItemListCounter));
            mHomeItemsArray.add(topCatMap);
            topCategoryItemListCounter++;
        }

        //11. Add Best Sellers
        List<HomePageOfferIndex> bestSellersList = cachedData.getStartUpData().getBestSellerList();
        if (bestSellersList != null && bestSellersList.size() > 0) {
            HashMap<viewTileType, Object> bestSellersMap = new HashMap<>();
            bestSellersMap.put(viewTileType.BEST_SELLERS, bestSellersList);
            mHomeItemsArray.add(bestSellersMap);
        }

        //12. Add Top Category
        if (topCategoryItemListCounter < topCategoryKeyList.size()) {
            HashMap<viewTileType, Object> topCatMap = new HashMap<>();
            topCatMap.put(viewTileType.TOP_CATEGORY, topCategoryKeyList.get(topCategoryItemListCounter));
            mHomeItemsArray.add(topCatMap);
            topCategoryItemListCounter++;
        }

        //13.Add Special Features(1)
        List<BannerEvent> specialFeatureSlidersList1 = cachedData.getStartUpData().getSpecialFeaturesList1();
        if (specialFeatureSlidersList1 != null && specialFeatureSlidersList1.size() > 0) {
            HashMap<viewTileType, Object> specialFeatureMap1 = new HashMap<>();
            specialFeatureMap1.put(viewTileType.SPECIAL_FEATURES_1, specialFeatureSlidersList1);
            mHomeItemsArray.add(specialFeatureMap1);
        }

        //14. Add Top Category
        if (topCategoryItemListCounter < topCategoryKeyList.size()) {
            HashMap<viewTileType, Object> topCatMap = new HashMap<>();
            topCatMap.put(viewTileType.TOP_CATEGORY, topCategoryKeyList.get(topCategoryItemListCounter));
            mHomeItemsArray.add(topCatMap);
            topCategoryItemListCounter++;
        }

        //15.Add Special Features(2)
        List<BannerEvent> specialFeatureSlidersList2 = cachedData.getStartUpData().getSpecialFeaturesList2();
        if (specialFeatureSlidersList2 != null && specialFeatureSlidersList2.size() > 0) {
            HashMap<viewTileType, Object> specialFeatureMap2 = new HashMap<>();
            specialFeatureMap2.put(viewTileType.SPECIAL_FEATURES_2, specialFeatureSlidersList2);
            mHomeItemsArray.add(specialFeatureMap2);
        }

        //16. Add Top category
        if (topCategoryItemListCounter < topCategoryKeyList.size()) {
            HashMap<viewTileType, Object> topCatMap = new HashMap<>();
            topCatMap.put(viewTileType.TOP_CATEGORY, topCategoryKeyList.get(topCategoryItemListCounter));
            mHomeItemsArray.add(topCatMap);
            topCategoryItemListCounter++;
        }

        //17. Add Brand Shop
        List<BannerEvent> brandShopSlidersList = cachedData.getStartUpData().getBrandShopSliders();
        if (brandShopSlidersList != null && brandShopSlidersList.size() > 0) {
            HashMap<viewTileType, Object> brandShopMap = new HashMap<>();
            brandShopMap.put(viewTileType.BRAND_SHOP, brandShopSlidersList);
            mHomeItemsArray.add(brandShopMap);
        }

        // Add the remaining top categories
        while (topCategoryItemListCounter < topCategoryKeyList.size()) {
            HashMap<viewTileType, Object> topCatMap = new HashMap<>();
            topCatMap.put(viewTileType.TOP_CATEGORY, topCategoryKeyList.get(topCategoryItemListCounter));
            mHomeItemsArray.add(topCatMap);
            topCategoryItemListCounter++;
        }

        //18. Add Brand
        List<BannerEvent> brandList = cachedData.getStartUpData().getBrand();
        // When present, the brand row is always the last row.
        if (brandList != null && brandList.size() > 0) {
            HashMap<viewTileType, Object> brandMap = new HashMap<>();
            brandMap.put(viewTileType.BRAND, brandList);
            mHomeItemsArray.add(brandMap);
        }

        return mHomeItemsArray;
    }

    @Override
    public int getCount() {
        // Equals the number of sections kept by formatDataForPromotion, never below one.
        return mHomeItemsArray.size();
    }

    @Override
    public HashMap<viewTileType, Object> getItem(int i) {
        return mHomeItemsArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType is not overridden here, so BaseAdapter reports type 0 for every row.
        return 6;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call resolves the row's map to a provider through getViewProvider and returns that
        // provider's view; the passed-in view is not reused.
        HashMap<viewTileType, Object> tmpObj = mHomeItemsArray.get(i);

        HomePageViewProvider viewProvider = getViewProvider(tmpObj, viewGroup);
        return viewProvider.getView();
    }

    /**
     * For every known type, the cached lookup is replaced by a freshly built provider; only
     * DEFAULT keeps the cache result. Each case follows the same order: construct, prepare, then
     * set layout params on the view from getView. After the switch, updateView receives the whole
     * row map.
     */
    private HomePageViewProvider getViewProvider(HashMap<viewTileType, Object> tmpObj, ViewGroup viewGroup) {
        HomePageViewProvider viewProvider = null;
        viewTileType viewType = getViewType(tmpObj);

        // Start from the cached provider; each known type below replaces it with a new one.
        viewProvider = mViewProviders.get(viewType);

        switch (viewType) {
            case MOBILE_SLIDER:
                // Slider-style providers receive the row's payload; LIVE_TV below receives the
                // whole map instead.
                viewProvider = new TopSlidersViewProvider(mActivity, tmpObj.get(viewTileType.MOBILE_SLIDER), viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case LIVE_TV:
                viewProvider = new HomeTvViewProvider(mActivity, tmpObj, viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case TRACK_ORDER:
                // The track-order tile takes no payload and gets a fixed height as well as the
                // span.
                viewProvider = new TrackOrderViewProvider(mActivity, viewGroup);
                viewProvider.prepare();
                setTrackOrderViewSpan(viewProvider, FULL_SCREEN_MODE);
                break;
            case STATIC_BANNER:
                viewProvider = new StaticBannerViewProvider(mActivity, tmpObj.get(viewTileType.STATIC_BANNER), viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case AKSO:
                viewProvider = new StaticBannerViewProvider(mActivity, tmpObj.get(viewTileType.AKSO), viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case EVENT_BANNER_8:
                viewProvider = new StaticBannerViewProvider(mActivity, tmpObj.get(viewTileType.EVENT_BANNER_8), viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case HOT_OFFER:
                viewProvider = new HotOfferViewProvider(mActivity, mCachedData, viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case NW_ARRIVAL:
                viewProvider = new NewArrivalViewProvider(mActivity, mCachedData, viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case FEATURED_SLIDERS:
                viewProvider = new MobileSliderViewProvider(mActivity, tmpObj.get(viewTileType.FEATURED_SLIDERS), viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case TOP_CATEGORY:
                // The payload is the category key string, cast here and used together with
                // mCachedData.
                viewProvider = new TopCategoryViewProvider(mActivity, (String) tmpObj.get(viewTileType.TOP_CATEGORY), mCachedData, viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case BEST_SELLERS:
                viewProvider = new BestSellersViewProvider(mActivity, mCachedData, viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case SPECIAL_FEATURES_1:
                viewProvider = new MobileSliderViewProvider(mActivity, tmpObj.get(viewTileType.SPECIAL_FEATURES_1), viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case SPECIAL_FEATURES_2:
                viewProvider = new MobileSliderViewProvider(mActivity, tmpObj.get(viewTileType.SPECIAL_FEATURES_2), viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case BRAND_SHOP:
                viewProvider = new MobileSliderViewProvider(mActivity, tmpObj.get(viewTileType.BRAND_SHOP), viewGroup);
                viewProvider.prepare();
                setViewSpan(viewProvider.getView(), FULL_SCREEN_MODE);
                break;
            case BRAND:
                viewProvider = new BrandViewProvider(mActivity, tmpObj.get(viewTileType.BRAND), viewGroup);
                viewProvider.prepare();
                // The brand tile gets a fixed height as well as the span.
                setBrandViewSpan(viewProvider, FULL_SCREEN_MODE);
                break;
            default:
                break;
        }

        // Null only when DEFAULT has no cached provider; then nothing is updated or stored.
        if (viewProvider != null) {
            viewProvider.updateView(tmpObj);

            // Cache the provider.
            mViewProviders.put(viewType, viewProvider);
        }

        return viewProvider;
    }

    /**
     * Returns the last key iterated; rows from formatDataForPromotion hold exactly one key, so
     * that key is returned, and an empty map yields DEFAULT.
     */
    public viewTileType getViewType(HashMap<viewTileType, Object> tmpObj) {
        viewTileType viewType = viewTileType.DEFAULT;
        for (viewTileType key : tmpObj.keySet()) {
            viewType = key;
        }
        return viewType;
    }

    private void setTrackOrderViewSpan(HomePageViewProvider viewProvider, int viewSpan) {
        View convertView = viewProvider.getView();
        // Copies the view's current layout params into StaggeredGridView params, then overrides
        // the height with 60 dp converted to pixels by UiHelper.dpToPx and sets the span.
        int height = UiHelper.dpToPx(60);
        StaggeredGridView.LayoutParams layoutParams = new StaggeredGridView.LayoutParams(convertView.getLayoutParams());
        layoutParams.height = height;
        layoutParams.span = viewSpan;
        convertView.setLayoutParams(layoutParams);
    }

    private void setBrandViewSpan(HomePageViewProvider viewProvider, int viewSpan) {
        View convertView = viewProvider.getView();
        // Same sizing as the track-order tile, with an 80 dp height.
        int height = UiHelper.dpToPx(80);
        StaggeredGridView.LayoutParams layoutParams = new StaggeredGridView.LayoutParams(convertView.getLayoutParams());
        layoutParams.height = height;
        layoutParams.span = viewSpan;
        convertView.setLayoutParams(layoutParams);
    }

    private void setLiveOnTvViewSpan(HomePageViewProvider viewProvider, int viewSpan) {
        View convertView = viewProvider.getView();
        // Same pattern with a 190 dp height.
        int height = UiHelper.dpToPx(190);
        StaggeredGridView.LayoutParams layoutParams = new StaggeredGridView.LayoutParams(convertView.getLayoutParams());
        layoutParams.height = height;
        layoutParams.span = viewSpan;
        convertView.setLayoutParams(layoutParams);
    }

    private void setViewSpan(View convertView, int viewSpan) {
        // Keeps the copied width and height and changes only the span, which is 2 when
        // FULL_SCREEN_MODE is passed.
        StaggeredGridView.LayoutParams layoutParams = new StaggeredGridView.LayoutParams(convertView.getLayoutParams());
        layoutParams.span = viewSpan;
        convertView.setLayoutParams(layoutParams);
    }

    /**
     * Declares prepare, updateView taking an Order, and getView; the providers built above are
     * HomePageViewProvider instances whose updateView takes a row map.
     */
    interface ViewProvider {
        void prepare();

        void updateView(Order order);

        View getView();
    }
}
