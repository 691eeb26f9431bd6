/*
 * RecyclerView holder that looks up the row's network image view once, when the holder is built,
 * so binding code can reuse it without searching the layout again.
 */
package com.drararen.mall.ui.components.gridview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;

public class GridViewHolder extends RecyclerView.ViewHolder
{
    public NetworkImageView bannerIv;

    public GridViewHolder(View itemView)
    {
        super(itemView);
        bannerIv = (NetworkImageView) itemView.findViewById(R.id.offer_iv);
    }
}
