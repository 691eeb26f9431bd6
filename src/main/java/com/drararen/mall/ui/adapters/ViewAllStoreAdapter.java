/*
 * Feeds an expandable list of categories. The constructor and resetAdapter turn the HomeItems
 * category list into one BrowseAdapterDataObject per group. Child rows come from the
 * CategoryDetails passed to resetChildItems, which puts an "All <name>" entry ahead of the
 * subcategories. Child lists live in subCategoriesDataList with the newest at index 0, and
 * getChildrenCount looks them up by group position. Group and child rows both report clicks to the
 * one ICustomClickCallBack, passing only the row position and the view. updateDefaultViewInfo
 * switches group rows between two looks: expand icon with drawer text color, or no icon with black
 * text.
 */
package com.drararen.mall.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.entities.ImageIconProperty;
import com.drararen.mall.ui.callbacks.ICustomClickCallBack;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class ViewAllStoreAdapter extends BaseExpandableListAdapter {

    private HomeItems mBrowseItemList = new HomeItems();
    private Context mContext;
    private ICustomClickCallBack mCustomClickCallBack;
    /**
     * Read by getGroupView on every bind, so a change takes effect when group rows are next drawn.
     */
    private boolean isDefaultView = true;
    private List<ImageIconProperty> defaultIcon;

    /**
     * List of objects of the Category Group, every group has common format of its own.
     */
    private List<BrowseAdapterDataObject> dataList;
    /**
     * Index 0 always holds the most recently added child list, because resetChildItems inserts
     * there and shifts older lists up.
     */
    private List<List<BrowseAdapterDataObject>> subCategoriesDataList;

    public ViewAllStoreAdapter(Context context, HomeItems itemList, ICustomClickCallBack callBack) {
        mContext = context;
        mCustomClickCallBack = callBack;
        dataList = getItemList(itemList);
        // The size argument is only an initial capacity, so the list starts empty and every group
        // reports 0 children until resetChildItems runs.
        subCategoriesDataList = new ArrayList<List<BrowseAdapterDataObject>>(dataList.size());
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With no child lists every group has 0 children. Once any list exists, a child list is
        // required at index groupPosition, or get throws IndexOutOfBoundsException.
        if (subCategoriesDataList.size() > 0) {
            return subCategoriesDataList.get(groupPosition).size();
        }
        return 0;
    }

    @Override
    public BrowseAdapterDataObject getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child data for the index-0 list is read through getChildItemObject instead.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, and hasStableIds returns false, so ids are not used to tell rows apart.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled row already carries its ViewHolder in its tag, which saves repeating the
        // findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.view_all_store_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.categoryTitle = (TextView) convertView.findViewById(R.id.browse_category_name);
            viewHolder.grpExpColIcon = (ImageView) convertView.findViewById(R.id.grp_exp_collapse);
            viewHolder.itemRow = convertView.findViewById(R.id.nav_list_item_row);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The title is set on every bind, because a recycled row may still show another group's
        // name.
        viewHolder.categoryTitle.setText(dataList.get(groupPosition).name);
        if (isDefaultView) {
            viewHolder.grpExpColIcon.setVisibility(View.VISIBLE);
            viewHolder.categoryTitle.setTextColor(mContext.getResources().getColor(R.color.navigation_drawer_text_color));
        } else {
            viewHolder.grpExpColIcon.setVisibility(View.GONE);
            viewHolder.categoryTitle.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // A new listener is made on each bind, so a recycled row reports its current groupPosition
        // and not the one it was first built for.
        viewHolder.itemRow.setOnClickListener(new CustomOnClickListener(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated each time, so no text from an earlier
        // child carries over.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_all_child_list_item, parent, false);
        final TextView productsCount = (TextView) view.findViewById(R.id.products_count);
        TextView categoryName = (TextView) view.findViewById(R.id.child_category_name);
        ImageView expCollapseIcon = (ImageView) view.findViewById(R.id.child_exp_collapse_icon);
        RelativeLayout childItemView = (RelativeLayout) view.findViewById(R.id.nav_child_list_item_row);
        // Child 0 is the "All" entry that getChildItemList puts first. INVISIBLE keeps the icon's
        // space, so the names stay aligned with the other rows.
        if (childPosition == 0) {
            //All [Category] item
            expCollapseIcon.setVisibility(View.INVISIBLE);
        } else {
            expCollapseIcon.setVisibility(View.VISIBLE);
        }
        // Only childPosition is captured, so the callback gets the same kind of int that group
        // rows send.
        childItemView.setOnClickListener(new CustomOnClickListener(childPosition));
        BrowseAdapterDataObject dataObject = subCategoriesDataList.get((groupPosition)).get(childPosition);
        // With a count of 0 or less, products_count keeps whatever text the layout gives it.
        if (dataObject.productCountForCategory > 0) {
            productsCount.setText("(" + UiHelper.convertNumberToRoman(dataObject.productCountForCategory) + ")");
        }
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        categoryName.setText("" + dataObject.name);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    //private methods

    private List<BrowseAdapterDataObject> getItemList(HomeItems itemList) {

        List<BrowseAdapterDataObject> dataList = new ArrayList<BrowseAdapterDataObject>();
        List<Category> categoryList = itemList.getCategoryList();
        // Each category becomes one group with an empty promo code and isPromotion false. A null
        // list from getCategoryList throws NullPointerException.
        for (Category category : categoryList) {
            dataList.add(new BrowseAdapterDataObject(category.getCategoryId(), category.getCategoryName(), "",
                    category.getTotalProductCount(), false, category.getDefaultCategoryImg()));
        }


        return dataList;
    }

    private List<BrowseAdapterDataObject> getChildItemList(CategoryDetails categoryDetails) {

        List<BrowseAdapterDataObject> dataList = new ArrayList<BrowseAdapterDataObject>();
        // For a category named "Shoes", the first entry reads "All Shoes". It reuses the parent's
        // id and total item count and has a null icon list.
        String categoryName = "All " + categoryDetails.getCategoryName();
        String categoryId = categoryDetails.getCategoryId();
        List<Category> categoryList = categoryDetails.getSubCategoryList();
        for (Category category : categoryList) {
            dataList.add(new BrowseAdapterDataObject(category.getCategoryId(), category.getCategoryName(), "",
                    category.getTotalProductCount(), false, category.getDefaultCategoryImg()));
        }
        // It is inserted at index 0 after the loop, so it always comes first. That is the position
        // getChildView treats as the "All" entry.
        dataList.add(0, new BrowseAdapterDataObject(categoryId, categoryName, "", categoryDetails.getTotalItemCount(), false, null));

        return dataList;
    }

    /**
     * Rebuilds the group list from the given Category items and clears the sub categories.
     *
     * @param categoryItems
     */
    public void resetAdapter(HomeItems categoryItems) {
        dataList = getItemList(categoryItems);
        // All child lists are dropped along with the old groups, so every group reports 0 children
        // again.
        subCategoriesDataList = new ArrayList<List<BrowseAdapterDataObject>>(dataList.size());
        notifyDataSetChanged();
    }

    /**
     * Replaces the Category items with the single given group item.
     *
     * @param groupItem
     */
    public void resetGroupItems(BrowseAdapterDataObject groupItem) {
        // This does not call notifyDataSetChanged and leaves subCategoriesDataList as it is. The
        // single group appears once the adapter is next notified or redrawn.
        dataList = new ArrayList<BrowseAdapterDataObject>();
        dataList.add(groupItem);
    }

    /**
     * Information for the UI formatting
     *
     * @param isDefaultView, default view flag which indicates whether the parent category row should be showed
     *                       as default or selected view
     * @param defaultIcon,   list of category default icons or selected view icons.
     */
    public void updateDefaultViewInfo(boolean isDefaultView, List<ImageIconProperty> defaultIcon) {
        // Like resetGroupItems, this does not notify. The new look shows on the next getGroupView.
        this.isDefaultView = isDefaultView;
        this.defaultIcon = defaultIcon;
    }

    /**
     * Child items details for the Parent Item.
     *
     * @param groupItem
     */
    public void resetChildItems(CategoryDetails groupItem) {
        // Inserting at 0 makes this list the one read by getChildItemObject and by
        // getChildrenCount for group 0. After two calls, index 0 holds the second list and index 1
        // the first.
        subCategoriesDataList.add(0, getChildItemList(groupItem));
    }


    public BrowseAdapterDataObject getChildItemObject(int childPosition) {
        // This throws IndexOutOfBoundsException if resetChildItems has never been called.
        List<BrowseAdapterDataObject> itemList = subCategoriesDataList.get(0);
        return itemList.get(childPosition);
    }

    /**
     * Object class structure to hold the Category group data object information and format it
     */
    public class BrowseAdapterDataObject {

        public String categoryId;
        public String name;
        public List<ImageIconProperty> defaultIconList;
        public int productCountForCategory;
        public boolean isPromotion;
        public String promoCode;

        /**
         * As an inner class, each instance keeps a reference to the adapter that created it.
         */
        public BrowseAdapterDataObject(String categoryId, String name, String promoCode, int productCountForCategory, boolean isPromotion, List<ImageIconProperty> defaultIconList) {
            this.categoryId = categoryId;
            this.name = name;
            this.promoCode = promoCode;
            this.productCountForCategory = productCountForCategory;
            this.isPromotion = isPromotion;
            this.defaultIconList = defaultIconList;

        }

    }

    /**
     * Click listener that passes the clicked row position to the click callback
     */
    private class CustomOnClickListener implements View.OnClickListener {

        /**
         * Fixed when the row is bound, so it reflects that bind's position.
         */
        int itemClickedPosition;

        public CustomOnClickListener(int clickedPosition) {
            itemClickedPosition = clickedPosition;

        }

        @Override
        public void onClick(View v) {
            // The callback is a raw type, so the int position is autoboxed to an Integer.
            mCustomClickCallBack.onClicked(itemClickedPosition, v);
        }
    }

    private static class ViewHolder {
        public TextView categoryTitle;
        public ImageView grpExpColIcon;
        private View itemRow;
    }

}
