/*
 * Feeds a list of brand banners into a list view, one network image per row. Each row's image is
 * loaded from the banner's mobile image URL through VolleyLib. Rows are recycled through a
 * ViewHolder kept in the view tag, so only the first bind of a row calls findViewById.
 */
package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.BannerEvent;
import com.drararen.mall.images.VolleyLib;

import java.util.List;

/**
 * Adapter class that binds data to brand list
 */
public class BrandListAdapter  extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BannerEvent> mBrandBannerList;
	private Activity mActivity;
	
	public BrandListAdapter(Activity activity, List<BannerEvent> brandBannerList){
		mInflater=LayoutInflater.from(activity);
		mBrandBannerList = brandBannerList;
		mActivity=activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.brand_view_item, parent, false);

			holder = new ViewHolder();
			holder.mBrandIv = (NetworkImageView) convertView.findViewById(R.id.brand_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags the image view with its current row position; the tag is overwritten each time a
		// recycled row is rebound.
		holder.mBrandIv.setTag(Integer.valueOf(position));

		String imgUrl = mBrandBannerList.get(position).getMobileImageURL();
		VolleyLib.setImageViewUrl(holder.mBrandIv, imgUrl, true);

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view never asks getView or getItem for a
		// position.
		return (mBrandBannerList != null) ? mBrandBannerList.size():0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public String getItem(int position) {
		// Returns the banner's URL string rather than the entity, so callers get a String for the
		// given position.
		return mBrandBannerList.get(position).getBannerURL();
	}

	private class ViewHolder {
		NetworkImageView mBrandIv;
	}
}
