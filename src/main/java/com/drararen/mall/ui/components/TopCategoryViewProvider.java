/*
 * Builds one horizontally scrolling home-page strip of products for a single category list, chosen
 * by the key passed to the constructor. The constructor only inflates the layout and creates the
 * layout manager. prepare() then filters the cached start-up items by that key, sets an optional
 * title, and attaches an adapter whose rows report taps back to this provider. onItemClick looks
 * up the tapped item in that adapter and opens the product page through the hosting HomeActivity,
 * so prepare() must run before any tap.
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
import com.drararen.mall.entities.StartUpDetails;
import com.drararen.mall.entities.TopCategoryDto;
import com.drararen.mall.entities.TopCategoryItem;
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

public class TopCategoryViewProvider implements HomePageViewProvider, ItemClickListener {

    private View mView;
    private Activity mActivity;
    private LinearLayoutManager mLayoutManager;

    private RecyclerView mRecyclerViewGrid;
    private StartUpDetails mCachedData;
    private HomeController mHomeController;
    private RecyclerviewAdapter mAdapter;
    private List<TopCategoryItem> mTopCategoryItems;
    /**
     * The key is used for two lookups: it selects the category entry whose name becomes the title,
     * and it is matched against each item's list number to pick which items are shown.
     */
    private String mKey;

    public TopCategoryViewProvider(Activity activity, String key, StartUpDetails cachedData, ViewGroup layout) {
        mActivity = activity;
        mHomeController = new HomeController(mActivity);
        mCachedData = cachedData;
        mKey = key;

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mView = (ViewGroup) inflater.inflate(R.layout.top_category_list, layout, false);
        mRecyclerViewGrid = (RecyclerView) mView.findViewById(R.id.recycler_grid_view);
        mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void prepare() {

        updateData();
        // The value stored under the key is cast to TopCategoryDto; when its name is empty, the
        // title view keeps whatever text the layout gives it.
        String title = ((TopCategoryDto) mCachedData.getStartUpData().getTopCategoryList().get(mKey)).getCategoryName();
        if (!TextUtils.isEmpty(title)) {
            ((TextView) mView.findViewById(R.id.title_tv)).setText(title);
        }

        mRecyclerViewGrid.setLayoutManager(mLayoutManager);
        // The adapter holds the same list that updateData() just built, so the strip shows exactly
        // the items whose list number matched, in start-up order.
        mAdapter = new RecyclerviewAdapter(mActivity, mTopCategoryItems);
        mAdapter.setClickListener(this);
        mRecyclerViewGrid.setAdapter(mAdapter);
        // The 8 dp spacing is converted to pixels for the current screen density before it is
        // given to the decoration.
        mRecyclerViewGrid.addItemDecoration(new SpacesItemDecoration(DeviceUtils.dpToPixels(mActivity, 8)));
    }

    /**
     * Rebuilds the list from scratch on each call, so repeated calls do not pile up items; with no
     * matching items the strip is simply empty.
     */
    private void updateData() {
        mTopCategoryItems = new ArrayList<>();
        for (TopCategoryItem topCategoryItem : mCachedData.getStartUpData().getTopCategoryItemList()) {
            if (topCategoryItem.getListNo().equals(mKey)) {
                mTopCategoryItems.add(topCategoryItem);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position comes from the row's ViewHolder and indexes the adapter's current list; a
        // non-empty id is passed alone to showPdp, with the other two arguments null.
        String productId = mAdapter.getItem(position).getItemCode();
        if (TextUtils.isEmpty(productId)) {
            UiHelper.showToastMessage(mActivity, "No product found");
        } else {
            ((HomeActivity) mActivity).showPdp(productId, null, null);
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void updateView(HashMap<HomeAdapter.viewTileType, Object> output) {
    }

    /**
     * Binds TopCategoryItem rows into the best-seller item layout and forwards row taps to the
     * listener given through setClickListener.
     */
    public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

        private List<TopCategoryItem> mData = new ArrayList<>();
        private LayoutInflater mInflater;
        private ItemClickListener mClickListener;

        RecyclerviewAdapter(Context context, List<TopCategoryItem> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.best_sellers_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            TopCategoryItem productData = mData.get(position);
            holder.productTitle.setText(productData.getItemName());
            VolleyLib.setImageViewUrl(holder.productImageView, productData.getImageURL(), true);
            // Prices are built by plain concatenation: an item price of 499 and an MRP of 599 show
            // as "Rs 499" and a struck-through "Rs 599".
            holder.productSellingPrice.setText("Rs " + productData.getItemPrice());
            holder.mrp.setText("Rs " + productData.getMrp());
            holder.mrp.setStrikthrough(true);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Replaces the backing list and redraws every row, since notifyDataSetChanged carries no
         * finer change information.
         */
        public void setData(List<TopCategoryItem> data) {
            mData = data;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView productTitle;
            TextView productSellingPrice;
            StrikethroughTextView mrp;
            NetworkImageView productImageView;

            ViewHolder(View itemView) {
                super(itemView);
                productTitle = (TextView) itemView.findViewById(R.id.product_title);
                productImageView = (NetworkImageView) itemView.findViewById(R.id.product_img_view);
                productSellingPrice = (TextView) itemView.findViewById(R.id.product_selling_price);
                mrp = (StrikethroughTextView) itemView.findViewById(R.id.mrp_price);
                // The whole row is clickable, not only the image or the title.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Taps that arrive before a listener is set are ignored.
                if (mClickListener != null) {
                    mClickListener.onItemClick(view, getAdapterPosition());
                }
            }
        }

        TopCategoryItem getItem(int id) {
            return mData.get(id);
        }

        void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }
    }
}
