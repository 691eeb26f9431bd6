package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.drararen.mall.R;
import com.drararen.mall.utils.DeviceUtils;

/**
 * Row of position dots shown under an image gallery: one dot per image, with only the dot of the
 * current image drawn dark.
 */
public class GalleryProductIndexAdapter extends BaseAdapter {

    private static final int DOT_SIZE_DP = 8;
    private Activity mActivity;
    private int mCount;
    private int mPosition;

    public GalleryProductIndexAdapter(Activity activity, int count, int position) {
        mActivity = activity;
        mCount = count;
        mPosition = position;
    }

    /**
     * Callers follow this with notifyDataSetChanged to redraw the dots.
     */
    public void setCount(int count) {
        mCount = count;
    }

    /**
     * Marks the dot at the position as current; callers follow this with notifyDataSetChanged.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Integer getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView dotView;
        // A recycled dot keeps the size it got when built, so only its colour is set below; any
        // other view type is replaced by a new dot.
        if (convertView instanceof ImageView) {
            dotView = (ImageView) convertView;
        } else {
            dotView = new ImageView(mActivity);
            int dotSize = DeviceUtils.dpToPixels(mActivity, DOT_SIZE_DP);
            dotView.setLayoutParams(new Gallery.LayoutParams(dotSize, dotSize));
        }
        // Every dot is recoloured because a recycled one may have been the current dot. For count
        // 3 and position 1 the dots read light, dark, light; a position outside 0 to count-1
        // leaves all of them light.
        dotView.setBackgroundResource(position == mPosition ? R.drawable.dot_darkgrey : R.drawable.dot_lightgrey);
        return dotView;
    }
}
