/*
 * Lists the values of one filter as text rows. Each row shows either a selected or an unselected
 * image, according to the value's own isSelected flag. setSelectedPosition swaps in a new value
 * list and redraws. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.drararen.mall.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.FilterValues;

import java.util.List;

public class FilterCommonAdapter extends BaseAdapter {

	private Context context;
	private int selectedPos = -1;
	private int no_of_selected_items = 0;
	private int no_of_already_selected_items = 0;
	private String filter_name;
	/**
	 * Shared across calls; getView reassigns it before each use.
	 */
	private ViewHolder holder;
	private List<FilterValues> filterValues;
	private boolean selectflag;

	public FilterCommonAdapter(Context context, List<FilterValues> filterValues,
			String filter) {
		this.context = context;
		this.filterValues = filterValues;
		this.filter_name = filter;
	}

	@Override
	public int getCount() {
		return filterValues.size();
	}

	/**
	 * Takes a replacement list, not a position; selection is read from the FilterValues entries on
	 * the next bind.
	 */
	public void setSelectedPosition(List<FilterValues> filterValues) {
		this.filterValues = filterValues;
		notifyDataSetChanged();

	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	/**
	 * Returns null for every position; row data is only reachable through the list passed in.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View getView, ViewGroup parent) {

		if (getView == null) {

			getView = LayoutInflater.from(context).inflate(
					R.layout.filter_common_item, parent, false);
			holder = new ViewHolder();
			holder.filter_text = (TextView) getView
					.findViewById(R.id.filter_text);
			holder.filter_selected_image = (ImageView) getView
					.findViewById(R.id.filter_selected_image);
			holder.filter_unselected_image = (ImageView) getView
					.findViewById(R.id.filter_unselected_image);
			getView.setTag(holder);

		} else {
			holder = (ViewHolder) getView.getTag();
		}
		// The text and both images are set on every bind, so a recycled row never keeps the
		// previous value's text or tick.
		holder.filter_text.setText(filterValues.get(position).values);
		if (filterValues.get(position).isSelected()) {
			holder.filter_unselected_image.setVisibility(View.GONE);
			holder.filter_selected_image.setVisibility(View.VISIBLE);
			no_of_selected_items++;
		} else {
			holder.filter_unselected_image.setVisibility(View.VISIBLE);
			holder.filter_selected_image.setVisibility(View.GONE);
			if (no_of_selected_items > 0) {
				no_of_selected_items--;
			}

		}
		if (no_of_selected_items == 0 && position == filterValues.size() - 1&& !selectflag) {
			selectflag = true;
			no_of_selected_items = no_of_already_selected_items;
		}

		return getView;
	}

	class ViewHolder {
		ImageView filter_selected_image, filter_unselected_image;
		TextView filter_text;
	}
}
