/*
 * Builds a home-page tile that shows hot-offer products in a two-column grid and lets the user
 * switch between offer groups through a popup menu. The constructor only inflates views; prepare()
 * must run next, because it groups the cached start-up items by their group code into mDataMap,
 * builds the group list mGrpData and then the menu from that list, and shows the first group.
 * Choosing a menu entry uses the entry's id as an index into mGrpData, so the menu and the list
 * share one order. Tapping a grid cell passes the product's item code to HomeActivity to open its
 * product page.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.GroupOfferDao;
import com.drararen.mall.entities.HomePageOfferIndex;
import com.drararen.mall.entities.StartUpDetails;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.HomeAdapter;
import com.drararen.mall.ui.callbacks.ICustomClickCallBack;
import com.drararen.mall.ui.callbacks.ItemClickListener;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotOfferViewProvider implements HomePageViewProvider, ItemClickListener {
    private View mView;
    private TextView mCategoryTitle;
    private RecyclerView mRecyclerViewGrid;
    private Activity mActivity;
    private HomeController mHomeController;
    private StartUpDetails mCachedData;
    private RecyclerviewAdapter mAdapter;
    private PopupMenu mPopupMenu;
    private View mDropDownView;
    /**
     * Groups in the order they were read from the start-up group map; each group's index here is
     * also its popup menu item id.
     */
    private ArrayList<GroupOfferDao> mGrpData;
    /**
     * Offer items keyed by their group code; a group with no items has no key here.
     */
    private HashMap<String, List<HomePageOfferIndex>> mDataMap;
    private GridLayoutManager mLayoutManager;

    public HotOfferViewProvider(Activity activity, StartUpDetails cachedData, ViewGroup parent) {
        mActivity = activity;
        mHomeController = new HomeController(mActivity);
        mCachedData = cachedData;
        mGrpData = new ArrayList<GroupOfferDao>();
        mDataMap = new HashMap<String, List<HomePageOfferIndex>>();
        // Not attached to parent here; the caller adds the view returned by getView().
        mView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.hot_offer,
                parent, false);
        mCategoryTitle = (TextView)mView.findViewById(R.id.category_title);
        mDropDownView = mView.findViewById(R.id.drop_down_container);
        // Opens the group menu, which is only built in prepare(), so prepare() has to have run
        // before the user can tap here.
        mDropDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupMenu.show();
            }
        });
        mRecyclerViewGrid = (RecyclerView)mView.findViewById(R.id.recycler_grid_view);
        mLayoutManager = new GridLayoutManager(mActivity, 2);
    }

    @Override
    public void prepare() {
        // populateData() must come first: the popup menu and the default title both read mGrpData,
        // which it fills, and the code takes the first group with get(0), so at least one group
        // must exist.
        populateData();
        initPopupMenu();
        mCategoryTitle.setText(mGrpData.get(0).getGroupName());
        mRecyclerViewGrid.setLayoutManager(mLayoutManager);
        // Shows the first group by default; if no item carries that group code, the map yields
        // null and the adapter shows an empty grid.
        mAdapter = new RecyclerviewAdapter(mActivity, mDataMap.get(mGrpData.get(0).getGroupCode()));
        mAdapter.setClickListener(this);
        mRecyclerViewGrid.setAdapter(mAdapter);
        // 8 dp is converted to pixels for the current screen density before it is used as the gap
        // between grid cells.
        mRecyclerViewGrid.addItemDecoration(new SpacesItemDecoration(DeviceUtils.dpToPixels(mActivity, 8)));
    }

    @Override
    public void updateView(HashMap<HomeAdapter.viewTileType, Object> storeCategoriesMap) {

    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    private ICustomClickCallBack mClickCallBack = new ICustomClickCallBack() {
        @Override
        public void onClicked(Object productId, View view) {
            // The callback receives the item code from getSitemCode(); an empty or null code shows
            // a toast instead of opening the product page.
            String itemCode = (String)productId;
            if(TextUtils.isEmpty(itemCode)) {
                UiHelper.showToastMessage(mActivity, "No product found");
            } else {
                ((HomeActivity)mActivity).showPdp(itemCode, null, null);
            }
        }
    };

    /**
     * Binds one group's offer items to grid cells; the list is swapped through setData() when
     * another group is chosen.
     */
    public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

        private List<HomePageOfferIndex> mData = new ArrayList<>();
        private LayoutInflater mInflater;
        private ItemClickListener mClickListener;

        // data is passed into the constructor
        RecyclerviewAdapter(Context context, List<HomePageOfferIndex> data) {
            mInflater = LayoutInflater.from(context);
            // A null list becomes an empty one, so getItemCount() returns 0 and the grid stays
            // empty instead of failing.
            this.mData = data != null ? data : new ArrayList<HomePageOfferIndex>();
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.hot_offer_grid_item, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to the displaying elements in each row
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HomePageOfferIndex productData = mData.get(position);
            holder.productTitle.setText(productData.getItemName());
            VolleyLib.setImageViewUrl(holder.productImageView, productData.getImageUrl(), true);
            // Both prices are shown as "Rs " followed by the raw value, and the MRP is struck
            // through to set it apart from the sale price.
            holder.productSellingPrice.setText("Rs " + productData.getRsalePrice());
            holder.mrp.setText("Rs " + productData.getMrp());
            holder.mrp.setStrikthrough(true);
            // Both branches set the visibility because cells are recycled: a cell that showed a
            // 15% badge must hide it when rebound to an item with a discount of 0.
            if (productData.getDiscount() > 0) {
                holder.discountTV.setText(productData.getDiscount() + "%");
                holder.discountContainer.setVisibility(View.VISIBLE);
            } else {
                holder.discountContainer.setVisibility(View.GONE);
            }
        }

        // total number of rows
        @Override
        public int getItemCount() {
            return mData.size();
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView productTitle;
            NetworkImageView productImageView;
            TextView productSellingPrice;
            StrikethroughTextView mrp;
            View discountContainer;
            TextView discountTV;

            ViewHolder(View itemView) {
                super(itemView);
                productTitle = (TextView) itemView.findViewById(R.id.product_title);
                productImageView = (NetworkImageView) itemView.findViewById(R.id.product_img_view);
                productSellingPrice = (TextView) itemView.findViewById(R.id.product_selling_price);
                mrp = (StrikethroughTextView) itemView.findViewById(R.id.mrp_price);
                discountContainer = itemView.findViewById(R.id.discount_container);
                discountTV = (TextView) itemView.findViewById(R.id.discount_tv);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if(mClickCallBack != null) {
                    // getAdapterPosition() gives the cell's current position in mData, so the item
                    // code matches what the cell shows now.
                    mClickCallBack.onClicked(mData.get(getAdapterPosition()).getSitemCode(), view);
                }
            }
        }

        public void setData(List<HomePageOfferIndex> data) {
            // Replaces the whole list and redraws every cell; a group code with no items passes
            // null here and is shown as an empty grid.
            mData = data != null ? data : new ArrayList<HomePageOfferIndex>();
            notifyDataSetChanged();
        }
        HomePageOfferIndex getItem(int id) {
            return mData.get(id);
        }
        void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }
    }

    private PopupMenu.OnMenuItemClickListener  mPopupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The menu item id was set to the group's index in mGrpData, so it can be used
            // directly as a position.
            updateData(item.getItemId());
            return false;
        }
    };

    private void initPopupMenu() {
        mPopupMenu = new PopupMenu(mActivity,mDropDownView);
        for (int index = 0; index < mGrpData.size(); index++) {
            // The index in mGrpData is used both as the item id and as its order, which keeps the
            // menu in the same order as the list.
            mPopupMenu.getMenu().add(Menu.NONE, index, index, mGrpData.get(index).getGroupName());
        }
        mPopupMenu.setOnMenuItemClickListener(mPopupMenuItemClickListener);
        mPopupMenu.getMenuInflater().inflate(R.menu.blank_menu, mPopupMenu.getMenu());
    }

    private void populateData() {
        List<HomePageOfferIndex> itemsList = mCachedData.getStartUpData().getHotOfferItemList();
        for(HomePageOfferIndex itemOffer : itemsList) {
            // Items are appended to their group's list in input order; for example, items with
            // groups A, B, A give {A: [1st, 3rd], B: [2nd]}.
            List<HomePageOfferIndex> listOffers = mDataMap.get(itemOffer.getWmGroup());
            if(null == listOffers) {
                listOffers = new ArrayList<HomePageOfferIndex>();
            }
            listOffers.add(itemOffer);
            // The put is needed for a newly created list; for an existing one it stores the same
            // list again.
            mDataMap.put(itemOffer.getWmGroup(), listOffers);
        }

        Map<String, HomePageOfferIndex> hotOfferGroupItems = mCachedData.getStartUpData().getHotOfferGroupCode();
        // One entry per group code, named from the entry value's group name; the order follows the
        // map's own iteration order.
        for(Map.Entry<String, HomePageOfferIndex> entry : hotOfferGroupItems.entrySet()) {
            GroupOfferDao groupOffer = new GroupOfferDao();
            groupOffer.setGroupCode(entry.getKey());
            groupOffer.setGroupName(entry.getValue().getWlGroupName());
            mGrpData.add(groupOffer);
        }
    }

    private void updateData(int position) {
        // Title and grid both come from the same mGrpData position, so they always describe the
        // same group.
        mCategoryTitle.setText(mGrpData.get(position).getGroupName());
        mAdapter.setData(mDataMap.get(mGrpData.get(position).getGroupCode()));
    }
}
