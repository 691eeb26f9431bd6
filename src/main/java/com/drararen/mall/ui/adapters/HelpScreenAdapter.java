/*
 * Feeds a ViewPager a fixed set of help pages, each inflated from one layout that shows an image
 * and a text. The list is built once in the constructor, and each page view also serves as the key
 * object the pager hands back, which is why isViewFromObject compares by identity.
 */
package com.drararen.mall.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drararen.mall.R;

import java.util.ArrayList;
import java.util.List;

public class HelpScreenAdapter extends PagerAdapter {

	private List<HelpItem> mHelpItems;
	private Context mContext;

	public HelpScreenAdapter(Context context) {
		this.mContext = context;
		mHelpItems = getHelpItems();
	}

	@Override
	public int getCount() {
		return mHelpItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;

	}

	/**
	 * Both the image background and the text are read from the HelpItem at this position, so
	 * position must be below getCount.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.help_screen_item, container,
				false);
		ImageView imageView = (ImageView) rowView
				.findViewById(R.id.help_screen_ImageView);
		imageView.setBackgroundResource(mHelpItems.get(position).mResourceId);
		TextView helpTitle = (TextView) rowView
				.findViewById(R.id.help_screen_textView);
		helpTitle.setText((mHelpItems.get(position).mHelpText));
		container.addView(rowView, 0);
		return rowView;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		// Removes the same view that instantiateItem added and returned for this page.
		collection.removeView((LinearLayout) view);
	}

	/**
	 * Also assigns the field directly, and the constructor stores the same list again; the result
	 * has six entries in this order.
	 */
	private List<HelpItem> getHelpItems() {
		mHelpItems = new ArrayList<HelpItem>();
		mHelpItems.add(new HelpItem("home_screen_help"));
		mHelpItems.add(new HelpItem("home_screen_swipe_help"));
		mHelpItems.add(new HelpItem("search_screen_help"));
		mHelpItems.add(new HelpItem("pdp_screen_help"));
		mHelpItems.add(new HelpItem("tv_screen_help"));
		mHelpItems.add(new HelpItem("checkout_screen_help"));
		return mHelpItems;
	}
}
