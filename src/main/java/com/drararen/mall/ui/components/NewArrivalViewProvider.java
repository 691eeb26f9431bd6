/*
 * Shows the home page "new arrivals" section: a two-column product grid with a drop-down that
 * switches between product groups. prepare() must follow the constructor. It groups the cached
 * startup items by group code into mDataMap, builds mGrpData from the group-code map, and fills
 * the popup menu so that each item id is an index into mGrpData. The grid starts on the first
 * group, and choosing a menu entry swaps the adapter's list for that group. Tapping a grid cell
 * passes the product's item code to HomeActivity to open the product detail page.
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

public class NewArrivalViewProvider implements HomePageViewProvider,
        ItemClickListener {
    private View mView;
    private Activity mActivity;

    private TextView mCategoryTitle;
    private PopupMenu mPopupMenu;
    private View mDropDownView;

    private StartUpDetails mCachedData;
    /**
     * Ordered list of groups. Position i here is both the popup menu item id and the index that
     * updateData reads.
     */
    private ArrayList<GroupOfferDao> mGrpData;
    /**
     * Maps a group code to that group's items, kept in the order they appear in the startup data.
     */
    private HashMap<String, List<HomePageOfferIndex>> mDataMap;

    private RecyclerView mRecyclerViewGrid;
    private RecyclerviewAdapter mAdapter;
    private GridLayoutManager mLayoutManager;

    private HomeController mHomeController;

    public NewArrivalViewProvider(Activity activity, StartUpDetails cachedData,
                                         ViewGroup parentView) {
        mActivity = activity;
        mHomeController = new HomeController(mActivity);
        mCachedData = cachedData;
        mGrpData = new ArrayList<GroupOfferDao>();
        mDataMap = new HashMap<String, List<HomePageOfferIndex>>();

        mView = (ViewGroup) LayoutInflater.from(mActivity).inflate(
                R.layout.new_arrival, parentView, false);

        mCategoryTitle = (TextView) mView.findViewById(R.id.category_title);
        mDropDownView = mView.findViewById(R.id.drop_down_container);
        mDropDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on prepare() having created mPopupMenu; until then the field is unset.
                mPopupMenu.show();
            }
        });

        mRecyclerViewGrid = (RecyclerView) mView
                .findViewById(R.id.recycler_grid_view);
        mLayoutManager = new GridLayoutManager(mActivity, 2);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void prepare() {
        populateData();
        initPopupMenu();
        // prepare() needs at least one group code in the startup data, because index 0 is read
        // here and again below.
        mCategoryTitle.setText(mGrpData.get(0).getGroupName());
        mRecyclerViewGrid.setLayoutManager(mLayoutManager);
        // The first group's items are shown first. If the group has no items in mDataMap the
        // adapter gets null and shows an empty grid.
        mAdapter = new RecyclerviewAdapter(mActivity, mDataMap.get(mGrpData
                .get(0).getGroupCode()));
        mAdapter.setClickListener(this);

        mRecyclerViewGrid.setAdapter(mAdapter);
        // Adds 8 dp of spacing around the grid cells, converted to pixels for the current screen
        // density.
        mRecyclerViewGrid
                .addItemDecoration(new SpacesItemDecoration(DeviceUtils
                        .dpToPixels(mActivity, 8)));
    }

    @Override
    public void updateView(
            HashMap<HomeAdapter.viewTileType, Object> storeCategoriesMap) {

    }

    private void initPopupMenu() {
        mPopupMenu = new PopupMenu(mActivity, mDropDownView);
        for (int i = 0; i < mGrpData.size(); i++) {
            // Item id and order are both i, so onMenuItemClick can use getItemId() directly as an
            // index into mGrpData.
            mPopupMenu.getMenu().add(Menu.NONE, i, i,
                    mGrpData.get(i).getGroupName());
        }
        mPopupMenu.setOnMenuItemClickListener(mPopupMenuItemClickListener);
        mPopupMenu.getMenuInflater().inflate(R.menu.blank_menu,
                mPopupMenu.getMenu());
    }

    private void populateData() {
        List<HomePageOfferIndex> itemsList = mCachedData.getStartUpData()
                .getNwArrivalItemList();
        // Groups items by their WM group. For example, items A(g1), B(g2), C(g1) give g1 -> [A, C]
        // and g2 -> [B].
        for (HomePageOfferIndex itemOffer : itemsList) {
            List<HomePageOfferIndex> listOffers = mDataMap.get(itemOffer
                    .getWmGroup());

            if (listOffers == null) {
                listOffers = new ArrayList<HomePageOfferIndex>();
            }
            listOffers.add(itemOffer);
            // The put is only needed for a newly created list. Re-putting an existing list stores
            // the same reference again.
            mDataMap.put(itemOffer.getWmGroup(), listOffers);
        }

        Map<String, HomePageOfferIndex> nwArrivalGroupItems = mCachedData
                .getStartUpData().getNwArrivalGroupCode();

        // Group order, and so menu order, follows the iteration order of the map returned by
        // getNwArrivalGroupCode().
        for (Map.Entry<String, HomePageOfferIndex> entry : nwArrivalGroupItems
                .entrySet()) {
            GroupOfferDao groupOffer = new GroupOfferDao();
            groupOffer.setGroupCode(entry.getKey());
            groupOffer.setGroupName(entry.getValue().getWlGroupName());
            mGrpData.add(groupOffer);
        }
    }

    private void updateData(int position) {
        mCategoryTitle.setText(mGrpData.get(position).getGroupName());
        // May pass null when a group code has no items; the adapter then shows an empty
        // grid.
        mAdapter.setData(mDataMap.get(mGrpData.get(position).getGroupCode()));
    }

    private PopupMenu.OnMenuItemClickListener mPopupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            updateData(item.getItemId());
            // Returns false, so the click is not reported to PopupMenu as consumed.
            return false;
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        // TODO : Handle click
    }

    /**
     * Recyclerview Adapter for grid items
     */
    public class RecyclerviewAdapter extends
            RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

        /**
         * This initial value is always replaced by the constructor.
         */
        private List<HomePageOfferIndex> mData = new ArrayList<HomePageOfferIndex>();
        private LayoutInflater mInflater;
        private ItemClickListener mClickListener;

        public class ViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {

            TextView productTitle;
            NetworkImageView productImageView;
            TextView productSellingPrice;
            StrikethroughTextView mrp;

            TextView discountTV;
            View discountContainer;

            ViewHolder(View convertView) {
                super(convertView);
                productTitle = (TextView) convertView
                        .findViewById(R.id.product_title);
                productImageView = (NetworkImageView) convertView
                        .findViewById(R.id.product_img_view);
                productSellingPrice = (TextView) convertView
                        .findViewById(R.id.product_selling_price);
                mrp = (StrikethroughTextView) convertView
                        .findViewById(R.id.mrp_price);

                discountContainer = convertView
                        .findViewById(R.id.discount_container);
                discountTV = (TextView) convertView
                        .findViewById(R.id.discount_tv);

                convertView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Row taps go through the outer mClickCallBack with the item code at the holder's
                // current adapter position, not through mClickListener.
                if (mClickCallBack != null) {
                    mClickCallBack.onClicked(mData.get(getAdapterPosition())
                            .getSitemCode(), view);
                }
            }
        }

        RecyclerviewAdapter(Context context, List<HomePageOfferIndex> data) {
            mInflater = LayoutInflater.from(context);
            // A null list becomes an empty one, so getItemCount returns 0 and the grid is empty
            // rather than failing.
            mData = data != null ? data : new ArrayList<HomePageOfferIndex>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.hot_offer_grid_item, parent,
                    false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HomePageOfferIndex productData = mData.get(position);

            holder.productTitle.setText(productData.getItemName());

            VolleyLib.setImageViewUrl(holder.productImageView,
                    productData.getImageUrl(), true);

            holder.productSellingPrice.setText("Rs "
                    + productData.getRsalePrice());

            holder.mrp.setText("Rs " + productData.getMrp());
            holder.mrp.setStrikthrough(true);

            // Both branches set visibility because holders are recycled. Without the GONE branch,
            // a row with no discount would keep the badge of the product it showed before.
            if (productData.getDiscount() > 0) {
                holder.discountTV.setText(productData.getDiscount() + "%");
                holder.discountContainer.setVisibility(View.VISIBLE);
            } else {
                holder.discountContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public void setData(List<HomePageOfferIndex> data) {
            mData = data != null ? data : new ArrayList<HomePageOfferIndex>();
            // Redraws the whole grid, because the new group's list can differ in every position
            // and size.
            notifyDataSetChanged();
        }

        // convenience method for getting data at click position
        HomePageOfferIndex getItem(int id) {
            return mData.get(id);
        }

        // allows clicks events to be caught
        void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }
    }

    private ICustomClickCallBack mClickCallBack = new ICustomClickCallBack() {
        @Override
        public void onClicked(Object data, View view) {
            // The data is the item code from getSitemCode(). An empty or null code shows a toast;
            // otherwise HomeActivity opens the product detail page with only the item code.
            String itemCode = (String) data;
            if (TextUtils.isEmpty(itemCode)) {
                UiHelper.showToastMessage(mActivity, "No product found");
            } else {
                ((HomeActivity) mActivity).showPdp(itemCode, null, null);
            }
        }
    };
}
