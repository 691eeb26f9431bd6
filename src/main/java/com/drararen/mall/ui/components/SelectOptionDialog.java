/*
 * Shows a product's option values (sizes, colours or another item type) as a single-choice list in
 * a dialog fragment, and reports the tapped row's position to a listener. newInstance packs the
 * product, option type and preselected position into the fragment arguments, and holds the
 * listener only on the instance. onCreate reads those arguments back, inflates the content view
 * and wires the adapter, and onCreateDialog later wraps that view in a titleless Dialog whose
 * title depends on the option type. The adapter takes its rows from the product's item type value
 * list and paints colour swatches for colour options. A size chart link, shown only for size
 * options, opens a separate image dialog.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.entities.Product;
import com.drararen.mall.utils.ResourceUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectOptionDialog extends DialogFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Argument key for the option type string, which is compared case-insensitively against
	 * Product.ProductItemType names.
	 */
	public static final String KEY_OPTION_TYPE = "options_type";

	private static final String KEY_SELECTED_POSITION = "selected_position";
	private static final String KEY_PRODUCT_DETAIL = "product_detail";
	private View mContainer;
	private ListView mOptionsLv;
	private Activity mActivity;
	private Product mProductDetail;
	private String mOptionType;
	private OnTypeOptionSelectListener mOnSelectOptionListener;
	private OptionsAdapter mOptionsAdapter;
	/**
	 * Position of the currently selected option.
	 */
	int mSelectedPosition = -1;

	/**
	 * Product travels in the arguments through putSerializable, but the listener is set on this
	 * instance only, so a fragment rebuilt from its arguments has no listener until
	 * setOnSelectOptionListener is called again.
	 */
	public static SelectOptionDialog newInstance(List<String> optionList,
			Product productDetail, String optionType,
			OnTypeOptionSelectListener onSelectOptionListener,
			int selectedPosition) {

		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_PRODUCT_DETAIL, productDetail);
		bundle.putString(KEY_OPTION_TYPE, optionType);
		bundle.putInt(KEY_SELECTED_POSITION, selectedPosition);

		SelectOptionDialog fragment = new SelectOptionDialog();
		fragment.setArguments(bundle);
		fragment.setOnSelectOptionListener(onSelectOptionListener);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// onAttach runs before onCreate and onCreateDialog, and both use mActivity to inflate
		// views and read strings.
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			mProductDetail = (Product) getArguments().getSerializable(
					KEY_PRODUCT_DETAIL);
			mOptionType = getArguments().getString(KEY_OPTION_TYPE);
			// The -1 default means no adapter position matches, so no row starts checked.
			mSelectedPosition = getArguments().getInt(KEY_SELECTED_POSITION, -1);
		}

		// The content view is built here, with no parent, so that onCreateDialog, which runs
		// later, can hand the finished view to its Dialog.
		mContainer = mActivity.getLayoutInflater().inflate(
				R.layout.dialog_select_option, null, false);
		mOptionsLv = (ListView) mContainer
				.findViewById(R.id.lv_options_list);

		mOptionsAdapter = new OptionsAdapter(mProductDetail);
		//for size options show the size chart option button
		if (Product.ProductItemType.SIZE.toString().equalsIgnoreCase(
				mOptionType)) {
			TextView sizeChartOption = (TextView) mContainer
					.findViewById(R.id.tv_dialog_size_info);
			sizeChartOption.setVisibility(View.VISIBLE);
			sizeChartOption
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewSizeChart();
						}

					});
		}

		mOptionsLv.setAdapter(mOptionsAdapter);
		mOptionsLv.setOnItemClickListener(this);

		super.onCreate(savedInstanceState);

	}


	private void viewSizeChart() {
		// Logs a ViewSizeChart event with the product's category id, then opens the size chart
		// URL; setUrl must come before show because SizeChartDialog reads the URL in its onCreate.
		TrackingFeature.getInstance().publishEvent(
				"PDP", "ViewSizeChart",
				mProductDetail.getCategoryId(), 0L);
		ArrayList<String> arrayList = new ArrayList<String>();
		String url = mProductDetail.getSizeChart();
		arrayList.add(url);

		SizeChartDialog cdd = new SizeChartDialog(mActivity);
		cdd.setUrl(url);
		cdd.show();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(mActivity);
		// requestFeature has to come before setContentView, or Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mContainer);

		TextView titleTv = (TextView) mContainer
				.findViewById(R.id.tv_dialog_select_option_title);
		// Colour, size and custom types get fixed titles, any other non-empty type is inserted
		// into the select_xxx format string, and an empty type keeps the layout's default title.
		if (mOptionType.equalsIgnoreCase(Product.ProductItemType.COLOUR.toString())) {
			titleTv.setText(mActivity.getString(R.string.select_color));
		} else if (mOptionType.equalsIgnoreCase(Product.ProductItemType.SIZE.toString())) {
			titleTv.setText(mActivity.getString(R.string.select_size));
		} else if (mOptionType.equalsIgnoreCase(Product.ProductItemType.CUSTOM.toString())) {
			titleTv.setText(mActivity.getString(R.string.select));
		} else if(!TextUtils.isEmpty(mOptionType)) {
			titleTv.setText(mActivity.getString( R.string.select_xxx , mOptionType));
		}

		return dialog;
	}

	@Override
	public void dismiss() {

		super.dismiss();
	}

	public OnTypeOptionSelectListener getOnSelectOptionListener() {
		return mOnSelectOptionListener;
	}

	public void setOnSelectOptionListener(
			OnTypeOptionSelectListener onSelectOptionListener) {
		mOnSelectOptionListener = onSelectOptionListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Checks the tapped row's radio button for immediate feedback before dismissing; only the
		// position is passed to the listener.
		RadioButton radioButton = (RadioButton) view
				.findViewById(R.id.radio_button);
		radioButton.setChecked(true);
		dismiss();
		// The listener is called after dismiss, when one is set.
		if (mOnSelectOptionListener != null) {
			mOnSelectOptionListener.onTypeOptionSelected(position);
		}
	}

	/**
	 * Rows come from the product's item type value list, read once when the adapter is built;
	 * getItemId returns 0 for every row.
	 */
	class OptionsAdapter extends BaseAdapter {
		List<String> itemTypeValueList = null;

		public OptionsAdapter(Product productDetail) {
			itemTypeValueList = productDetail
					.getItemTypeValueList();
		}

		@Override
		public int getCount() {
			return itemTypeValueList.size();

		}

		@Override
		public Object getItem(int position) {
			return itemTypeValueList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// convertView is reused when given, and the ViewHolder cached in its tag means the
			// findViewById lookups run once per inflated row.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.row_pdp_options_list, parent, false);
			}
			
			holder =  (ViewHolder) convertView.getTag();

			if (holder == null) {
				holder = new ViewHolder();
				holder.sizeColorTv = (TextView) convertView
						.findViewById(R.id.tv_pdp_option_size);
				holder.swatchTv = (TextView) convertView
						.findViewById(R.id.tv_pdp_option_color);
				holder.selectedRadioButton = (RadioButton) convertView
						.findViewById(R.id.radio_button);
				convertView.setTag(holder);
			}
			
			// The check state is set on every bind because a recycled row still carries the
			// previous row's state.
			if(mSelectedPosition == position){
				holder.selectedRadioButton.setChecked(true);	
			} else {
				holder.selectedRadioButton.setChecked(false);
			}
			
			// Only colour rows get a swatch; every other type, custom included, is shown as plain
			// text by setSizeOptions.
			if (mOptionType.equalsIgnoreCase(Product.ProductItemType.COLOUR.toString())) {
				setColorOptions(position, holder);
			} else {
				setSizeOptions(position, holder);
			}
			

			return convertView;
		}

		private void setSizeOptions(int position, ViewHolder holder) {
			holder.sizeColorTv.setText(itemTypeValueList.get(position));
			// GONE removes the swatch from layout, so size text takes the full row.
			holder.swatchTv.setVisibility(View.GONE);
		}

		private void setColorOptions(int position, ViewHolder holder) {
			// The code treats -1 as no colour for this value; the swatch then becomes INVISIBLE,
			// which keeps its space so the text lines up with rows that do have a swatch.
			int color = ResourceUtils.getColorResource(itemTypeValueList
					.get(position));

			holder.sizeColorTv.setText(itemTypeValueList.get(position));
			if (color != -1) {
				holder.swatchTv.setVisibility(View.VISIBLE);
				GradientDrawable borderDrawable = UiHelper
						.getColorAndBorder(color);
				holder.swatchTv.setBackgroundDrawable(borderDrawable);
			} else {
				holder.swatchTv.setVisibility(View.INVISIBLE);
			}
		}
		
		class ViewHolder {
			RadioButton selectedRadioButton;
			TextView sizeColorTv;
			TextView swatchTv;
		}

	}

	public interface OnTypeOptionSelectListener {

		public void onTypeOptionSelected(int  position);

	}

}
