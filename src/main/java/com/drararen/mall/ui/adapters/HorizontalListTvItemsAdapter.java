/*
 * Binds a list of products into a horizontal list where each item is stretched to the full screen
 * width and shows a title, selling price, struck-through MRP and a network image. Views are
 * recycled through a ViewHolder kept in the view's tag. Tapping an item asks the hosting
 * HomeActivity to open that product's detail page.
 */
package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.Product;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.components.StrikethroughTextView;
import com.drararen.mall.utils.DeviceUtils;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.List;

public class HorizontalListTvItemsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Product> mProductList;

    private Activity mActivity;

    public HorizontalListTvItemsAdapter(Activity activity, List<Product> arrayList) {
        mInflater = LayoutInflater.from(activity);
        mProductList = arrayList;
        mActivity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New views are inflated and their child lookups stored in the tag once; recycled views
        // reuse the stored holder, so the layout must keep these ids.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tv_on_air_item_hlist, parent, false);
            holder = new ViewHolder();
            holder.mTitle = (TextView) convertView
                    .findViewById(R.id.item_name);
            holder.mProductIv = (NetworkImageView) convertView.findViewById(R.id.product_img);
            holder.mSalePriceTv = (TextView) convertView.findViewById(R.id.item_selling_price);
            holder.mMrpTv = (StrikethroughTextView) convertView.findViewById(R.id.item_mrp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //set item view width to full screen
        View container = convertView.findViewById(R.id.parent_container);
        // Reapplied on every call, recycled or not; on a screen 1080 px wide each item becomes
        // 1080 px wide, so one product fills the visible strip.
        AbsHListView.LayoutParams layoutParams = new AbsHListView.LayoutParams(DeviceUtils.getScreenWidthInPx(mActivity), AbsHListView.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        bindData(mProductList.get(position), holder, convertView);
        return convertView;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public String getItem(int position) {
        // Returns the product id rather than the Product; getItemObj gives the whole object.
        return mProductList.get(position).getId();
    }

    public Product getItemObj(int position) {
        return mProductList.get(position);
    }

    private void bindData(final Product details, final ViewHolder holder, View itemView) {
        holder.mTitle.setText(details.getTitle());
        holder.mSalePriceTv.setText("Rs. " + details.getSellingPrice());
        holder.mMrpTv.setText("MRP Rs " + details.getMrp());
        holder.mMrpTv.setStrikthrough(true);

        holder.mSalePriceTv.setVisibility(View.VISIBLE);

        // Both branches set visibility, so a recycled view hidden for an earlier product is shown
        // again when the prices differ.
        if (details.getSellingPrice() == details.getMrp()) {
            holder.mMrpTv.setVisibility(View.GONE);
        } else {
            holder.mMrpTv.setVisibility(View.VISIBLE);
        }

        // DeviceUtils picks the image from the deal's image list for this device;
        // getDealProperties() must return non-null here.
        String url = DeviceUtils.getRelevantImage(details.getDealProperties().getImagePropertyList(), mActivity).getUrl();
        VolleyLib.setImageViewUrl(holder.mProductIv, url, true);

        // The listener is replaced on each bind so a recycled view opens the product it now shows;
        // the cast requires the adapter's activity to be a HomeActivity.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity).showPdp(details.getId(), null, null);
            }
        });
    }

    private class ViewHolder {
        TextView mTitle;
        StrikethroughTextView mMrpTv;
        TextView mSalePriceTv;
        NetworkImageView mProductIv;
    }
}
