/*
 * Builds a home card for one TV channel's deals, chosen by the "channel" argument from the list
 * returned by HomeTvViewProvider. onCreateView finds the channel, prepare turns each deal's first
 * variant into a Product carrying its deal properties, and prepareView picks the layout. The
 * layout is a horizontal list with arrow buttons when there are products, or else a single banner
 * image in place of the card.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.ChannelsDeal;
import com.drararen.mall.entities.Deal;
import com.drararen.mall.entities.DealVariants;
import com.drararen.mall.entities.ImageProperty;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductDealProperties;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.adapters.HorizontalListTvItemsAdapter;
import com.drararen.mall.ui.components.HomeTvViewProvider;
import com.drararen.mall.utils.DeviceUtils;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveTvFragment extends Fragment {

    private List<Product> mItemsList = new ArrayList<Product>();
    private HorizontalListTvItemsAdapter mAdapter;
    private HListView mHorizontalListView;
    private ViewGroup mContainer;
    private Activity mActivity;
    private View mRightArrow;
    private View mLeftArrow;
    private ViewPager mViewPager;
    private int mDisplayCount;
    private View mLeftRightContainer;
    private ChannelsDeal mRelevantChannelDeal;
    private int currentPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before prepare runs, because both the adapter and the banner view are built with
        // it.
        mActivity = getActivity();
        mContainer = (ViewGroup) inflater.inflate(R.layout.tv_on_air_home_card, container, false);
        // The arguments must contain a "channel" string naming one of the provider's channels.
        ChannelsDeal channelDeal = getRelevantChannelDeal(getArguments().getString("channel"));
        prepare(channelDeal);
        return mContainer;

    }

    /**
     * The loop does not stop at a match, so the last matching channel is kept. The result also
     * stays in mRelevantChannelDeal for showOnlyBanner.
     */
    private ChannelsDeal getRelevantChannelDeal(String channel) {
        ChannelsDeal channelDeal;

        List<ChannelsDeal> tvChannelDeals = HomeTvViewProvider.getChannelDeal();

        for (int i = 0; i < tvChannelDeals.size(); i++) {
            channelDeal = tvChannelDeals.get(i);

            if (channelDeal.getChannel().equals(channel)) {
                mRelevantChannelDeal = channelDeal;

            }
        }

        return mRelevantChannelDeal;
    }

    private void prepare(ChannelsDeal relevantDeal) {
        for (Deal item : relevantDeal.getDeals()) {

            // Only deals that have at least one variant are added to the items list.
            if (!item.getVariants().isEmpty()) {
                // Only the first variant is used: a deal with three variants yields one product,
                // taken from variant 0.
                Product productItem = item.getVariants().get(0).getProduct();

                DealVariants dealVariants = item.getVariants().get(0);
                ProductDealProperties dealProperties = new ProductDealProperties(
                        item.getStartTime(), item.getEndTime(),
                        item.getDealId(), item.getCouponCode(), dealVariants.getVariantName(),
                        item.isPriceHidden(), item.isDealMystery(), item.isDealTimeBoxed(),
                        item.getDealPrice(), dealVariants.getDealDesc(),
                        dealVariants.getImages()
                );

                // The deal properties are set on the product object taken from the variant itself,
                // which is then listed.
                productItem.setDealProperties(dealProperties);
                mItemsList.add(productItem);
            }
        }


        prepareView();
    }

    private void prepareView() {
        updateDisplayCount();

        // A count of zero means no deal in the channel had any variant.
        if (mDisplayCount == 0) {

            showOnlyBanner();
        } else {
            prepareItemsView();
        }
    }

    private void showOnlyBanner() {
        // Clears the inflated card layout entirely; if the guard below returns, the card is left
        // empty.
        mContainer.removeAllViews();
        List<Deal> deals = mRelevantChannelDeal.getDeals();
        if (deals.isEmpty() || deals.get(0).getVariants().isEmpty()) {
            return;
        }
        NetworkImageView bannerIv = new NetworkImageView(mActivity);
        DealVariants relevantDeal = mRelevantChannelDeal.getDeals().get(0).getVariants().get(0);
        List<ImageProperty> imageProperties = relevantDeal.getImages();
        ImageProperty dealImage = DeviceUtils.getRelevantImage(imageProperties, mActivity);
        VolleyLib.setImageViewUrl(bannerIv, dealImage.getUrl(), true);
        // The banner is full width and 180 dp tall, converted to pixels for the current screen
        // density.
        mContainer.addView(bannerIv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixels(mActivity, 180.0F)));
    }

    private void updateDisplayCount() {
        mDisplayCount = mItemsList.size();
    }

    private void prepareItemsView() {
        mLeftRightContainer = mContainer.findViewById(R.id.left_right_container);
        // With fewer than two items there is nothing to scroll to, so the arrow container is
        // hidden.
        if (mItemsList.size() < 2) {
            mLeftRightContainer.setVisibility(View.GONE);
        } else {
            mLeftRightContainer.setVisibility(View.VISIBLE);
        }
        prepareHorizontalListView();
    }


    private void prepareHorizontalListView() {
        mContainer.findViewById(R.id.horizontal_items_list_view).setVisibility(View.VISIBLE);
        mRightArrow = (View) mContainer.findViewById(R.id.right_indicator);
        mAdapter = new HorizontalListTvItemsAdapter(mActivity, mItemsList);
        mHorizontalListView = (HListView) mContainer.findViewById(R.id.horizontal_items_list_view);
        mRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentVisibleItem = mHorizontalListView.getFirstVisiblePosition();
                // Moves the first visible item forward by one. For example, with item 2 first
                // visible, item 3 is scrolled to the left edge.
                if (currentVisibleItem < mDisplayCount) {
                    mHorizontalListView.smoothScrollToPositionFromLeft(
                            currentVisibleItem + 1, 0);
                }
            }
        });
        mLeftArrow = (View) mContainer.findViewById(R.id.left_indicator);
        mLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentVisibleItem = mHorizontalListView.getFirstVisiblePosition();
                // Steps back one item from the first visible one and stays at 0 once the start is
                // reached.
                if (currentVisibleItem > 0) {
                    mHorizontalListView.smoothScrollToPosition(currentVisibleItem - 1);
                } else {
                    mHorizontalListView.smoothScrollToPosition(0);
                }
            }
        });
        mHorizontalListView.setAdapter(mAdapter);
    }
}
