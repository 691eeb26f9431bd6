/*
 * Shows the list of filter types as rows. The row at selectedPos is highlighted with a white
 * background and red text, and each filter whose isSelected flag is set shows a tick.
 * setSelectedPosition and setFilterSelected store their value and redraw. getView binds the row
 * into the shared holder field and then calls setSelection, which reads that same field.
 */
package com.drararen.mall.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterTypeListAdapter extends BaseAdapter {

	private Context context;
	private List<Filter> mFilterList;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPos ;
	private int filterSelected = -1;
	boolean reset;
	private ViewHolder holder;

	public FilterTypeListAdapter(Context context) {
		this.context = context;
		mFilterList = new ArrayList<Filter>();
	}

	/**
	 * Returns the adapter's own list, so changes to it show after the next notifyDataSetChanged.
	 */
	public List<Filter> getFilterList() {
		return mFilterList;
	}

	public void setFilterList(List<Filter> filterList) {
		mFilterList = filterList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFilterList.size();
	}

	public void setSelectedPosition(int position) {

		selectedPos = position;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPos;
	}

	public int getFilterSelected() {
		return filterSelected;
	}

	public void setFilterSelected(int filterSelected) {
		this.filterSelected = filterSelected;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View getView, ViewGroup parent) {

		if (getView == null) {

			getView = LayoutInflater.from(context).inflate(
					R.layout.filter_type, null);
			holder = new ViewHolder();
			holder.relativeLayout=(RelativeLayout)getView.findViewById(R.id.filter_background);
			holder.filter_type = (TextView) getView
					.findViewById(R.id.filter_type);
			holder.filter_selected=(ImageView)getView.findViewById(R.id.filter_selected);
			getView.setTag(holder);
		} else {
			holder = (ViewHolder) getView.getTag();
		}
		// sets the filter type

		holder.filter_type.setText(mFilterList.get(position).getDisplayName());
		// Reset to dark grey on every bind because a recycled row may still carry the red text of
		// the previously selected row.
		holder.filter_type.setTextColor(Color.DKGRAY);
		if (selectedPos == position) {
			holder.relativeLayout.setBackgroundColor(Color.WHITE);
			holder.filter_type.setTextColor(context.getResources().getColor(R.color.material_red_txt_color));
			holder.filter_selected.setImageResource(R.drawable.filter_selected);
			
		} else {
			holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.app_background_color));
			holder.filter_selected.setImageResource(R.drawable.filter_selected);
		}
		
		// Must follow the holder assignment above, since setSelection works on the holder field
		// rather than on a parameter.
		setSelection(mFilterList.get(position));
		return getView;
	}

	/**
	 * Only toggles the tick's visibility; the tick image itself is set in getView.
	 */
	private void setSelection(Filter filter) {
		if (filter.isSelected()) {
			holder.filter_selected.setVisibility(View.VISIBLE);
		} else {
			holder.filter_selected.setVisibility(View.GONE);
		}

	}

	class ViewHolder {

		View view;
		TextView filter_type;
		ImageView filter_selected;
		RelativeLayout relativeLayout;
	}

}
