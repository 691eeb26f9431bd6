/*
 * Shows one row per product image URL, loading each into a NetworkImageView through VolleyLib and
 * showing the LPG badge on every row once setLPG(true) is called. Neither setter notifies the
 * list, so changes appear only after notifyDataSetChanged or the next rebind.
 */
package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.images.VolleyLib;

import java.util.List;

public class ProductImageGalleryAdapter extends BaseAdapter {

    private Activity mActivityContext;
    private List<String> mProductImageUrlList;
    private boolean isLPG;

    public ProductImageGalleryAdapter(Activity activityContext,
                                      List<String> productImageUrlList) {
        this.mActivityContext = activityContext;
        this.mProductImageUrlList = productImageUrlList;
    }

    public void setProductImageUrlList(List<String> productImageUrlList) {
        this.mProductImageUrlList = productImageUrlList;
    }

    public void setLPG(boolean isLPG) {
        this.isLPG = isLPG;
    }

    @Override
    public int getCount() {
        return mProductImageUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the URL.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated anew and convertView is ignored, so no image or badge state carries
        // over between positions.
        View rowView = LayoutInflater.from(mActivityContext).inflate(R.layout.product_gallery_image, parent, false);
        NetworkImageView iv = (NetworkImageView) rowView.findViewById(R.id.pdp_product_image);
        ImageView lpgIv = (ImageView) rowView.findViewById(R.id.iv_pdp_lpg);

        String imageUrl = mProductImageUrlList.get(position);
        // A null URL skips loading and leaves the image as the layout defines it.
        if (null != imageUrl) {
            VolleyLib.setImageViewUrl(iv, imageUrl, true);
        }

        // The badge flag applies to all images alike.
        if (isLPG) {
            lpgIv.setVisibility(View.VISIBLE);
        } else {
            lpgIv.setVisibility(View.GONE);
        }

        return rowView;
    }
}
