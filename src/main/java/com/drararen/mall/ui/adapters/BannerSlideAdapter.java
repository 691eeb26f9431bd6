/*
 * Drives a row of indicator dots for a banner carousel. The count passed to setCount decides how
 * many dots exist. Each bind paints the dot at mSelected dark grey and every other dot light grey.
 * Callers move the highlight by passing a new index to setDotIncrementally, which triggers a full
 * rebind.
 */
package com.drararen.mall.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drararen.mall.R;

public class BannerSlideAdapter extends RecyclerView.Adapter<BannerSlideAdapter.BannerSlideViewHolder>{

    private int mCount = 0;
    /**
     * Zero-based index of the highlighted dot; a value outside 0..mCount-1 leaves every dot light
     * grey.
     */
    private int mSelected = 0;

    public class BannerSlideViewHolder extends RecyclerView.ViewHolder
    {
        private View slideDotView;

        public BannerSlideViewHolder(View itemView) {
            super(itemView);
            slideDotView = itemView.findViewById(R.id.bannerSlideDotView);
        }
    }

    @Override
    public BannerSlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the item layout's own root layout parameters are not
        // resolved against the parent.
        return new BannerSlideViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_slide_item_layout, null));
    }

    public void setCount(int count)
    {
        mCount = count;
        this.notifyDataSetChanged();
    }

    public void setDotIncrementally(int count)
    {
        this.notifyDataSetChanged();
        mSelected = count;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BannerSlideViewHolder holder, int position) {
        View list_item = holder.slideDotView;

        ImageView imageView = (ImageView) list_item;
        if (position == mSelected )
        {
            imageView.setBackgroundResource(R.drawable.dot_darkgrey);
        } else
        {
            imageView.setBackgroundResource(R.drawable.dot_lightgrey);
        }
    }

    @Override
    public int getItemCount() {
        return mCount;
    }
}
