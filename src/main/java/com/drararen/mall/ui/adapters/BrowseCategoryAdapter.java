/*
 * Shows a flat list of categories taken from a HomeItems object, each row with a name and an
 * optional product count. In search mode each row also has an arrow and separator, shown only for
 * categories that have subcategories. getItemList copies the categories into
 * BrowseAdapterDataObject records, while a parallel list of Booleans from the caller marks which
 * positions have subcategories; resetAdapter swaps both together. Taps on a row or its arrow are
 * forwarded, with the row position and the tapped view, to the ICustomClickCallBack given at
 * construction.
 */
package com.drararen.mall.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.ui.callbacks.ICustomClickCallBack;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class BrowseCategoryAdapter extends BaseAdapter {

	private Context mContext;
        private List<BrowseAdapterDataObject> dataList;
        /**
         * Set once in the constructor. It picks which row layout is inflated and whether the
         * arrow, separator and parenthesised count are used, so every recycled row comes from the
         * same layout.
         */
        private boolean isSearchActivity = true;

	/**
	 * Flattened view of one category row; getItemList fills categoryId, name and product count,
	 * and always leaves promoCode empty and isPromotion false.
	 */
	public class BrowseAdapterDataObject{
            public String categoryId;
            public String name;
            public String promoCode;
            public int productCountForCategory;
            public boolean isPromotion;

            public BrowseAdapterDataObject(String categoryId, String name, String promoCode, int productCountForCategory, boolean isPromotion) {
                this.categoryId = categoryId;
                this.name = name;
                this.promoCode = promoCode;
                this.productCountForCategory = productCountForCategory;
                this.isPromotion = isPromotion;
            }
	}

        private ICustomClickCallBack mCustomClickCallBack;
        private static class ViewHolder {
            public LinearLayout categoryRow;
            public TextView categoryTitle;
            public TextView categoryProductCount;
            public ImageView categoryBrowseArrow;
            public ImageView categoryBrowserSeparator;
        }

        /**
         * Indexed by the same positions as dataList. In search mode getView reads it for every
         * row, so it must have at least as many entries as there are categories.
         */
        private List<Boolean> mIsSubCategoryParent;
        public BrowseCategoryAdapter(Context context, HomeItems homeData, List<Boolean> isSubCategoryPresent, ICustomClickCallBack customUiClickCallBack, boolean isSearchActivity){
            this.mContext = context;
            this.mCustomClickCallBack = customUiClickCallBack;
            this.mIsSubCategoryParent = isSubCategoryPresent;
            // getItemList only reads homeData, so it can run before isSearchActivity is assigned.
            this.dataList = getItemList(homeData);
            this.isSearchActivity = isSearchActivity;
        }

        public int getCount(){
            return dataList.size();
        }

        public BrowseAdapterDataObject getItem(int position){
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows cannot be told apart by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                if(isSearchActivity){
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.browse_category_list_item, parent, false);
                } else{
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.browse_category_list_item_no_arrw, parent, false);
                }
                viewHolder = new ViewHolder();
                viewHolder.categoryRow = (LinearLayout)convertView.findViewById(R.id.browse_category_row);
                viewHolder.categoryTitle = (TextView)convertView.findViewById(R.id.browse_category_name);
                viewHolder.categoryProductCount = (TextView)convertView.findViewById(R.id.browse_category_product_count);
                viewHolder.categoryBrowseArrow = (ImageView)convertView.findViewById(R.id.browse_category_arrow_iv);
                viewHolder.categoryBrowserSeparator = (ImageView)convertView.findViewById(R.id.browse_item_separator_vertical_iv);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.categoryTitle.setText(dataList.get(position).name);

            // A new listener bound to this position is attached on each bind, replacing the one a
            // recycled view carried for its previous row.
            viewHolder.categoryRow.setOnClickListener(new CustomOnClickListener(position));
            viewHolder.categoryBrowseArrow.setOnClickListener(new CustomOnClickListener(position));
            // Outside search mode the arrow and separator keep whatever visibility the layout
            // defines.
            if(isSearchActivity){
                if (mIsSubCategoryParent.get(position)) {
                                viewHolder.categoryBrowseArrow.setVisibility(View.VISIBLE);
                                viewHolder.categoryBrowserSeparator.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.categoryBrowseArrow.setVisibility(View.INVISIBLE);
                                viewHolder.categoryBrowserSeparator.setVisibility(View.INVISIBLE);
                            }
            }


                    // A count of zero or below hides the count view. Any positive count is passed
                    // through UiHelper.convertNumberToRoman and, in search mode only, wrapped in
                    // parentheses.
                    if (dataList.get(position).productCountForCategory > 0) {
                        viewHolder.categoryProductCount.setVisibility(View.VISIBLE);
                        int prC = dataList.get(position).productCountForCategory;
                        if (isSearchActivity) {
                            viewHolder.categoryProductCount.setText("(" + UiHelper.convertNumberToRoman(prC) + ")");
                        } else {
                            viewHolder.categoryProductCount.setText(UiHelper.convertNumberToRoman(prC));
                        }
                    } else {
                        viewHolder.categoryProductCount.setVisibility(View.GONE);
                    }

            return convertView;
        }

    private class CustomOnClickListener implements View.OnClickListener{

        int itemClickedPosition;
        public CustomOnClickListener(int itemClickedPosition){
            this.itemClickedPosition = itemClickedPosition;
        }
        @Override
        public void onClick(View view) {
            // Passing the clicked view lets the callback tell a tap on the row from a tap on the
            // arrow, since both carry the same position.
            mCustomClickCallBack.onClicked(itemClickedPosition, view);
        }
    }

    private List<BrowseAdapterDataObject> getItemList(HomeItems homeData){
        List<BrowseAdapterDataObject> browseCategoryList = new ArrayList<>();
        // Builds one record per category, in the order getCategoryList returns them.
        for (Category category : homeData.getCategoryList()){
            BrowseAdapterDataObject dataObject = new BrowseAdapterDataObject(category.getCategoryId(), category.getCategoryName(), "", category.getTotalProductCount(), false);
            browseCategoryList.add(dataObject);
        }

        return browseCategoryList;
    }

    /**
     * Replaces the rows and the subcategory flags together so their positions stay aligned, then
     * redraws the list.
     */
    public void resetAdapter(HomeItems homeData, List<Boolean> isSubCategoryPresent){
        this.dataList = getItemList(homeData);
        this.mIsSubCategoryParent = isSubCategoryPresent;
        notifyDataSetChanged();
    }

}
