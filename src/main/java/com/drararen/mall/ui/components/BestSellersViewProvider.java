/*
 * Builds the home page's best-sellers strip: a horizontal RecyclerView of product cards filled
 * from the best-seller list in the cached startup data. The constructor inflates the layout and
 * creates the layout manager. prepare then wires in the manager, the adapter and item spacing, so
 * it must run before the strip can show rows or take clicks. A tap goes from the row's ViewHolder
 * to the adapter's click listener, which prepare sets to this provider. onItemClick then opens the
 * product detail page for that row's item code.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.HomePageOfferIndex;
import com.drararen.mall.entities.StartUpDetails;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.HomeAdapter;
import com.drararen.mall.ui.callbacks.ItemClickListener;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BestSellersViewProvider implements HomePageViewProvider, ItemClickListener {

    private StartUpDetails mCachedData;
    private View mView;
    private Activity mActivity;
    private RecyclerView mRecyclerViewGrid;
    private LinearLayoutManager mLayoutManager;
    private RecyclerviewAdapter mAdapter;
    private HomeController mHomeController;

    /**
     * Inflates without attaching to container, so the caller must add getView() to the hierarchy.
     * The activity must be a HomeActivity for clicks to work.
     */
    public BestSellersViewProvider(Activity activity, StartUpDetails cachedData, ViewGroup container) {
        mActivity = activity;
        mHomeController = new HomeController(mActivity);
        mCachedData = cachedData;
        mView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.best_sellers_list, container, false);
        mRecyclerViewGrid = (RecyclerView) mView.findViewById(R.id.recycler_grid_view);
        mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void prepare() {
        mRecyclerViewGrid.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerviewAdapter(mActivity, mCachedData.getStartUpData().getBestSellerList());
        mAdapter.setClickListener(this);
        mRecyclerViewGrid.setAdapter(mAdapter);
        // Each call adds one more SpacesItemDecoration of 8 dp, converted to pixels for the
        // device, to the same RecyclerView.
        mRecyclerViewGrid.addItemDecoration(new SpacesItemDecoration(DeviceUtils.dpToPixels(mActivity, 8)));
    }


    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void updateView(HashMap<HomeAdapter.viewTileType, Object> categoryMap) {

    }

    /**
     * A row with a null or empty item code gets a toast instead of navigation. Otherwise the code
     * goes to HomeActivity.showPdp with the other two arguments null, so the hosting activity must
     * be a HomeActivity.
     */
    @Override
    public void onItemClick(View view, int position) {
        String code = mAdapter.getItem(position).getItemCode();
        if(TextUtils.isEmpty(code)){
            UiHelper.showToastMessage(mActivity, "No product found");
            return;
        }

        ((HomeActivity)mActivity).showPdp(code, null, null);
    }

    /**
     * Adapter over a list of HomePageOfferIndex items. It keeps the list object it is given rather
     * than a copy, and reports clicks through a single ItemClickListener.
     */
    public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

        private List<HomePageOfferIndex> mData = new ArrayList<>();
        private LayoutInflater mInflater;
        private ItemClickListener mClickListener;

        // data is passed into the constructor
        RecyclerviewAdapter(Context context, List<HomePageOfferIndex> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.best_sellers_item, parent, false);
            return new ViewHolder(view);
        }

        // binds the product data to the views in each row
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HomePageOfferIndex productData = mData.get(position);
            holder.productTitle.setText(productData.getItemName());
            VolleyLib.setImageViewUrl(holder.productImageView, productData.getImageUrl(), true);
            // Prices are shown by plain concatenation: a sale price of 499 becomes Rs 499. The MRP
            // line uses the same format and is struck through.
            holder.productSellingPrice.setText("Rs " + productData.getSalePrice());
            holder.mrp.setText("Rs " + productData.getMrp());
            holder.mrp.setStrikthrough(true);
        }

        // total number of rows
        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Swaps in a new list and redraws every row. The list passed in becomes the adapter's
         * backing data.
         */
        public void setData(List<HomePageOfferIndex> results) {
            mData = results;
            notifyDataSetChanged();
        }

        HomePageOfferIndex getItem(int id) {
            return mData.get(id);
        }

        void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView productTitle;
            NetworkImageView productImageView;
            TextView productSellingPrice;
            StrikethroughTextView mrp;


            ViewHolder(View itemView) {
                super(itemView);
                productTitle = (TextView) itemView.findViewById(R.id.product_title);
                productImageView = (NetworkImageView) itemView.findViewById(R.id.product_img_view);
                productSellingPrice = (TextView) itemView.findViewById(R.id.product_selling_price);
                mrp = (StrikethroughTextView) itemView.findViewById(R.id.mrp_price);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Passes on the holder's current adapter position, so the listener looks up the
                // item as it is now, not as it was when the row was bound.
                if (mClickListener != null)
                    mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
