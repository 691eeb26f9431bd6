/*
 * Feeds an expandable navigation list of shopping categories: each top-level Category in a
 * HomeItems becomes a group row, and sub-category rows come from CategoryDetails added through
 * resetChildItems. By default each root is a group with its own icon and an expand arrow. A caller
 * can narrow the list to one root with resetGroupItems, add its children with resetChildItems and
 * leave the default view through updateDefaultViewInfo; rows then show one shared icon and no
 * arrow. Those three calls do not notify the list, while resetAdapter rebuilds the groups, drops
 * the children and notifies.
 */
package com.drararen.mall.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.entities.ImageIconProperty;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.callbacks.ICustomClickCallBack;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class NavigationBrowseCategoryAdapter extends BaseExpandableListAdapter {
    /**
     * True while each root category is its own group; getGroupView reads it to choose between the
     * category's own icon with an arrow and the shared defaultIcon with no arrow.
     */
    private boolean isDefaultView;
    private Context mContext;
    private List<BrowseAdapterDataObject> dataList;

    /**
     * One list of child rows per group, filled only by resetChildItems, which inserts at index 0;
     * the capacity given at construction adds no entries, so it starts empty.
     */
    private List<List<BrowseAdapterDataObject>> subCategoriesDataList;

    private HomeItems mBrowseItemList;
    private ICustomClickCallBack mCustomClickCallBack;

    /**
     * Icon list used for every group row once isDefaultView is false; set only by
     * updateDefaultViewInfo and null until then.
     */
    private List<ImageIconProperty> defaultIcon;

    public NavigationBrowseCategoryAdapter(Context context, HomeItems itemList, ICustomClickCallBack callBack) {
        mBrowseItemList = new HomeItems();
        isDefaultView = true;
        mContext = context;
        mCustomClickCallBack = callBack;
        dataList = getItemList(itemList);
        subCategoriesDataList = new ArrayList<>(dataList.size());
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.nav_browse_category_list_item, parent, false);

            // Hold a reference to the subviews in the tag for view recycling:
            holder = new ViewHolder();
            holder.categoryTitle = (TextView) convertView.findViewById(R.id.browse_category_name);
            holder.categoryImage = (NetworkImageView) convertView.findViewById(R.id.browse_category_image);
            holder.grpExpColIcon = (ImageView) convertView.findViewById(R.id.grp_exp_collapse);
            holder.itemRow = convertView.findViewById(R.id.nav_list_item_row);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text and colour are set on every bind because a recycled row may still carry another
        // position's values.
        holder.categoryTitle.setText(dataList.get(position).name);

        holder.categoryTitle.setTextColor(mContext.getResources().getColor(R.color.category_root_txt));
        if (isDefaultView) {
            setDefaultCategoryIcon(holder.categoryImage, dataList.get(position).defaultIconList);
            holder.grpExpColIcon.setVisibility(View.VISIBLE);
        } else {
            setDefaultCategoryIcon(holder.categoryImage, defaultIcon);
            holder.grpExpColIcon.setVisibility(View.GONE);
        }
        // A new listener per bind captures this position; keeping a recycled row's old listener
        // would report the wrong group.
        holder.itemRow.setOnClickListener(new CustomOnClickListener(position));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        // Child rows are inflated fresh on every call rather than recycled, so the count field
        // left blank for zero counts cannot show a stale number.
        View childItemView = LayoutInflater.from(mContext).inflate(R.layout.nav_child_category_list_item, viewGroup, false);
        TextView productCountTV = (TextView) childItemView.findViewById(R.id.products_count);
        TextView childCategoryNameTV = (TextView) childItemView.findViewById(R.id.child_category_name);
        ImageView childExpCollapseIcon = (ImageView) childItemView.findViewById(R.id.child_exp_collapse_icon);
        RelativeLayout itemRow = (RelativeLayout) childItemView.findViewById(R.id.nav_child_list_item_row);

        // Row 0 is the "All <category>" entry built by getChildItemList, so its arrow is hidden;
        // INVISIBLE keeps the space so names stay aligned with the other rows.
        if (childPosition == 0) {
            childExpCollapseIcon.setVisibility(View.INVISIBLE);
        } else {
            childExpCollapseIcon.setVisibility(View.VISIBLE);
        }

        // The callback gets the bare child position, the same numbers groups use, so it has to
        // tell groups and children apart by the view or the current mode.
        itemRow.setOnClickListener(new CustomOnClickListener(childPosition));

        BrowseAdapterDataObject adapterDataObj = subCategoriesDataList.get(groupPosition).get(childPosition);

        // Counts of zero or less leave the count field as inflated; a count of 12 shows "(" +
        // UiHelper.convertNumberToRoman(12) + ")".
        if (adapterDataObj.productCountForCategory > 0) {
            productCountTV.setText("(" + UiHelper.convertNumberToRoman(adapterDataObj.productCountForCategory) + ")");
        }
        childCategoryNameTV.setText("" + adapterDataObj.name);

        return childItemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With no child list added every group reports zero children; otherwise group n reads the
        // nth list, which throws when fewer lists exist.
        return subCategoriesDataList.size() > 0 ? subCategoriesDataList.get(groupPosition).size() : 0;
    }

    @Override
    public BrowseAdapterDataObject getGroup(int i) {
        return dataList.get(i);
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }



    private static class ViewHolder {
        public TextView categoryTitle;
        public NetworkImageView categoryImage;
        private View itemRow;
        public ImageView grpExpColIcon;

    }

    /**
     * One row's data for either level; both builders here pass an empty promoCode and false for
     * isPromotion. As a non-static inner class each instance keeps a reference to its adapter.
     */
    public class BrowseAdapterDataObject {
        public String name;
        public String promoCode;
        public int productCountForCategory;
        public boolean isPromotion;
        public String categoryId;
        public List<ImageIconProperty> defaultIconList;

        public BrowseAdapterDataObject(String categoryId, String categoryName, String promoCode, int productCountForCategory, boolean isPromotion,List<ImageIconProperty> defaultIconList) {
            this.categoryId = categoryId;
            this.name = categoryName;
            this.promoCode = promoCode;
            this.productCountForCategory = productCountForCategory;
            this.isPromotion = isPromotion;
            this.defaultIconList= defaultIconList;
        }
    }

    /**
     * Maps each Category to a group row in list order, keeping its id, name, total product count
     * and icon list.
     */
    private List<BrowseAdapterDataObject> getItemList(HomeItems itemList) {
        List<BrowseAdapterDataObject> dataList = new ArrayList<>();
        for (Category category : itemList.getCategoryList()) {
            dataList.add(new BrowseAdapterDataObject(category.getCategoryId(), category.getCategoryName(), "", category.getTotalProductCount(), false,category.getDefaultCategoryImg()));
        }
        return dataList;
    }

    private List<BrowseAdapterDataObject> getChildItemList(CategoryDetails categoryDetails) {
        List<BrowseAdapterDataObject> dataList = new ArrayList<>();
        // The first row repeats the parent's id under "All " plus its name, with the parent's
        // total item count and no icon list; adding it at index 0 after the loop keeps
        // sub-categories after it in their given order, so a parent Shoes with two sub-categories
        // gives All Shoes and then the two.
        String categoryName = "All " + categoryDetails.getCategoryName();
        String categoryId = categoryDetails.getCategoryId();
        for (Category category : categoryDetails.getSubCategoryList()) {
            dataList.add(new BrowseAdapterDataObject(category.getCategoryId(), category.getCategoryName(), "", category.getTotalProductCount(), false, category.getDefaultCategoryImg()));
        }
        dataList.add(0, new BrowseAdapterDataObject(categoryId, categoryName, "", categoryDetails.getTotalItemCount(), false, null));
        return dataList;
    }

    public void resetAdapter(HomeItems browseItemList) {
        dataList = getItemList(browseItemList);
        // The old child lists belong to the old groups, so they are dropped with them.
        subCategoriesDataList = new ArrayList<>(dataList.size());
        notifyDataSetChanged();
    }

    /**
     * Leaves a single group; subCategoriesDataList is not touched, so its first list is what group
     * 0 then expands to.
     */
    public void resetGroupItems(BrowseAdapterDataObject rootAdapterDataObj) {
        dataList = new ArrayList<>();
        dataList.add(rootAdapterDataObj);
    }

    public void updateDefaultViewInfo(boolean isDefaultView, List<ImageIconProperty> defaultIcon) {
        this.isDefaultView = isDefaultView;
        this.defaultIcon = defaultIcon;
    }

    public void resetChildItems(CategoryDetails categoryDetails) {
        // Inserting at 0 makes the newest list the one group 0 and getChildItemObject read;
        // earlier lists shift to higher indexes rather than being removed.
        subCategoriesDataList.add(0, getChildItemList(categoryDetails));
    }

    private class CustomOnClickListener implements View.OnClickListener {
        int itemClickedPosition;

        public CustomOnClickListener(int itemClickedPosition) {
            this.itemClickedPosition = itemClickedPosition;
        }

        @Override
        public void onClick(View view) {
            mCustomClickCallBack.onClicked(itemClickedPosition, view);
        }
    }

    /**
     * Takes the URL of the first entry whose image type equals DEFAULT ignoring case; a null or
     * empty list, no such entry, or an empty URL hides the image so a recycled row does not keep
     * its old picture.
     */
    private void setDefaultCategoryIcon(NetworkImageView defaultIconImage, List<ImageIconProperty> defaultIcon) {
        if (defaultIcon != null && defaultIcon.size() >= 1) {
            String imageURl = "";
            for (ImageIconProperty item : defaultIcon) {
                if (item.getImageType().equalsIgnoreCase("DEFAULT")) {
                    imageURl = item.getUrl();
                    break;
                }
            }
            if (TextUtils.isEmpty(imageURl)) {
                defaultIconImage.setVisibility(View.GONE);
                return;
            }
            VolleyLib.setImageViewUrl(defaultIconImage, imageURl, false);
            defaultIconImage.setVisibility(View.VISIBLE);
        } else {
            defaultIconImage.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the most recently added child list, the one whose child positions the click callback
     * receives.
     */
    public BrowseAdapterDataObject getChildItemObject(int position) {
        return subCategoriesDataList.get(0).get(position);
    }

}
