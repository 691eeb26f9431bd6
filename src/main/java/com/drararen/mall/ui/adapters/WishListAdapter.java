/*
 * Backs a flat list of wish list rows, each bound from a WishListItem. The list starts empty and
 * updateData replaces it. getView fills in the title, price and image, and tags the contextual
 * menu view with its position. One shared listener reads that tag back and passes the matching
 * item and the view to the callback given to the constructor.
 */
package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.WishListItem;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.callbacks.ICustomClickCallBack;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class WishListAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<WishListItem> mWishListItemList;
    private ICustomClickCallBack<WishListItem> mWishlistContextMenuClickCallBack;
    private OnClickListenerForShareRemove mOnClickListener;

    public WishListAdapter(Activity activity, ICustomClickCallBack<WishListItem> mWishlistContextMenuClickCallBack) {
        mActivity = activity;
        mWishListItemList = new ArrayList<WishListItem>();
        this.mWishlistContextMenuClickCallBack = mWishlistContextMenuClickCallBack;

        mOnClickListener = new OnClickListenerForShareRemove();
    }

    @Override
    public int getCount() {
        return mWishListItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWishListItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WishListItem wishListItem = mWishListItemList.get(position);
        ViewHolder viewHolder;
        // A null tag also counts as no holder, so the row is inflated again instead of casting
        // null.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.row_view_wishlist, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        updateRowView(viewHolder, wishListItem);
        // The tag is rewritten on every bind, because a recycled row can move to another position.
        // The shared listener relies on it to find the item.
        viewHolder.mContextualMenuView.setTag(position);
        viewHolder.mContextualMenuView.setOnClickListener(mOnClickListener);
        return convertView;
    }

    public void updateData(List<WishListItem> wishListItems) {
        // The passed list itself is stored, not a copy. A null list would make getCount throw
        // NullPointerException.
        this.mWishListItemList = wishListItems;
        this.notifyDataSetChanged();
    }

    private void updateRowView(ViewHolder viewHolder, WishListItem wishListItem) {
        viewHolder.mProductTitleTV.setText(wishListItem.getTitle());
        // Concatenating with "" turns the selling price into text. The rupee bold style is applied
        // after the text is set.
        viewHolder.mProductPriceTV.setText("" + wishListItem.getWishListProduct().getSellingPrice());
        UiHelper.getInstance().applyRupeeFontBoldStyle(viewHolder.mProductPriceTV);
        String imageUrl = wishListItem.getWishListProduct().getProductImageUrl();
        VolleyLib.setImageViewUrl(viewHolder.mProductIV, imageUrl, true);
    }

    private class ViewHolder {

        NetworkImageView mProductIV;
        TextView mProductTitleTV;
        TextView mProductPriceTV;
        View mContextualMenuView;

        public ViewHolder(View view) {
            mProductIV = (NetworkImageView) view.findViewById(R.id.iv_wish_list_product);
            mProductTitleTV = (TextView) view.findViewById(R.id.tv_wish_list_product_title);
            mProductPriceTV = (TextView) view.findViewById(R.id.wish_list_product_price);
            mContextualMenuView = view.findViewById(R.id.wish_list_context_price_view);
        }
    }

    private class OnClickListenerForShareRemove implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Reads back the position set in getView. Only the contextual menu view's id is
            // handled, and clicks from any other view are ignored.
            int position = (Integer) view.getTag();
            switch (view.getId()) {
                case R.id.wish_list_context_price_view:
                    mWishlistContextMenuClickCallBack.onClicked(mWishListItemList.get(position), view);
            }
        }
    }
}
