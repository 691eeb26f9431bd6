/*
 * Lists the values of one filter as rows, each showing a colour swatch, the value text, and either
 * a selected or an unselected tick image. Each value's text is looked up through
 * ResourceUtils.getColorResource. A match paints the swatch with a bordered drawable from
 * UiHelper; no match leaves it transparent. setSelectedPosition replaces the whole value list and
 * redraws, so selection state lives in the FilterValues objects themselves.
 */
package com.drararen.mall.ui.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.FilterValues;
import com.drararen.mall.utils.ResourceUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.List;

public class FilterColorAdapter extends BaseAdapter {

	private Context context;
	private int selectedPos = -1;
	private boolean selectflag;
	private int no_of_selected_items = 0;
	private int no_of_already_selected_items = 0;
	private String filter_name;
	private List<FilterValues> filterValues;
	/**
	 * Holds the holder of the row most recently bound; getView reassigns it at the start of each
	 * call before using it.
	 */
	private ViewHolder holder;

	public FilterColorAdapter(Context context, List<FilterValues> filterValues,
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
	 * Takes a replacement value list rather than a position; the new list's isSelected flags
	 * decide which ticks appear after the redraw.
	 */
	public void setSelectedPosition(List<FilterValues> filterValues) {
		this.filterValues = filterValues;
		notifyDataSetChanged();

	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0 for every position, so callers read values from
		// their own list.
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
					R.layout.filter_color_item, parent, false);
			holder = new ViewHolder();
			holder.filter_color = (TextView) getView
					.findViewById(R.id.filter_color);
			holder.filter_text = (TextView) getView
					.findViewById(R.id.filter_color_text);
			holder.filter_selected_image = (ImageView) getView
					.findViewById(R.id.filter_selected_color);
			holder.filter_unselected_image = (ImageView) getView
					.findViewById(R.id.filter_unselected_color);
			getView.setTag(holder);

		} else {
			holder = (ViewHolder) getView.getTag();
		}
		int colorResource = ResourceUtils.getColorResource(filterValues
				.get(position).values);

		// -1 means the value text matched no known colour; the row then gets a transparent swatch
		// but still shows the text.
		if (colorResource != -1) {
			GradientDrawable gd = UiHelper.getColorAndBorder(colorResource);
			holder.filter_color.setBackgroundDrawable(gd);
			holder.filter_text.setText(filterValues.get(position).values);
		} else {
			holder.filter_color.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
			holder.filter_text.setText(filterValues.get(position).values);
		}

		// Exactly one of the two tick images is made visible per row. Both are set on every bind
		// because a recycled row keeps the previous row's state.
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
		TextView filter_text, filter_color;

	}
}
