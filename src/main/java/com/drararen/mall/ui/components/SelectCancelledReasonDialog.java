/*
 * Shows a list of option strings as radio rows in a no-title dialog with one row preselected, and
 * after a tap closes and reports the row's position to a listener. newInstance keeps the options
 * both in a field and in the arguments. onCreate falls back to the arguments when the field is
 * empty and builds the content view with the activity captured in onAttach; onCreateDialog then
 * installs that view. The inner adapter draws each row from the list and the selected position.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drararen.mall.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCancelledReasonDialog extends DialogFragment implements
		AdapterView.OnItemClickListener {

	private static final String KEY_PRODUCT_DETAIL = "product_detail";
	private static final String KEY_SELECTED_POSITION = "selected_position";
	private static final String KEY_OPTIONS_LIST = "options_list";
	private List<String> mOptionsList;
	private ListView mOptionsLv;
	private OptionsAdapter mOptionsAdapter;
	private View mContainer;
	private Activity mActivity;
	/**
	 * -1 means no row is checked; onCreate overwrites it from the arguments.
	 */
	int mSelectedPosition = -1;
	private OnSelectListener mOnSelectOptionListener;

	/**
	 * Options are kept in arguments so they survive recreation by the system. The listener is held
	 * in a field only, so after recreation it is null and a tap just closes the dialog.
	 */
	public static SelectCancelledReasonDialog newInstance(List<String> options,
			OnSelectListener onSelectOptionListener, int selectedPosition) {

		Bundle args = new Bundle();
		// Copied into an ArrayList because a Bundle stores string lists only in that type; a null
		// list leaves the key out.
		args.putInt(KEY_SELECTED_POSITION, selectedPosition);
		if (options != null) {
			args.putStringArrayList(KEY_OPTIONS_LIST, new ArrayList<String>(options));
		}

		SelectCancelledReasonDialog fragment = new SelectCancelledReasonDialog();
		fragment.setArguments(args);
		fragment.setOptionsList(options);
		fragment.setOnSelectOptionListener(onSelectOptionListener);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			mSelectedPosition = getArguments().getInt(KEY_SELECTED_POSITION,
					-1);
			// After recreation the field is null and the saved copy is used; on first creation the
			// list set by newInstance is kept.
			if (mOptionsList == null) {
				mOptionsList = getArguments().getStringArrayList(KEY_OPTIONS_LIST);
			}
		}
		// Depends on onAttach having run first, since inflation goes through mActivity.
		mContainer = mActivity.getLayoutInflater().inflate(
				R.layout.dialog_select_cancelled_reason, null, false);
		mOptionsLv = (ListView) mContainer
				.findViewById(R.id.lv_options_list);
		mOptionsAdapter = new OptionsAdapter(mOptionsList);
		mOptionsLv.setAdapter(mOptionsAdapter);
		mOptionsLv.setOnItemClickListener(this);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(mActivity);
		// The title feature is requested before setContentView, as Android requires.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mContainer);
		return dialog;
	}
	
	
	@Override
	public void dismiss() {
	    super.dismiss();
	}
	
	private void setOptionsList(List<String> optionsList) {
		mOptionsList = optionsList;
	}

	public void setOnSelectOptionListener(
			OnSelectListener onSelectOptionListener) {
		this.mOnSelectOptionListener = onSelectOptionListener;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		((RadioButton) view.findViewById(R.id.radio_button)).setChecked(true);
		
		// The tapped row's radio is checked first, then the dialog closes and the listener gets
		// the index into the options list; mSelectedPosition itself is left unchanged.
		dismiss();
		if (mOnSelectOptionListener != null) {
			mOnSelectOptionListener.onOptionSelected(position);
		}
	}
	
	class OptionsAdapter extends BaseAdapter{
	    
	    List<String> itemTypeValueList;

        class ViewHolder {
            TextView sizeColorTv;
            TextView swatchTv;
            RadioButton selectedRadioButton;
        }

        public OptionsAdapter (List<String> itemsList){
            itemTypeValueList = itemsList;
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
            // Every row reports id 0, so callers must rely on position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            if(convertView == null){
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_pdp_options_list, parent, false);
            }
            
            // The holder is cached in the tag so recycled rows skip the findViewById lookups.
            ViewHolder viewHolder = (ViewHolder)convertView.getTag();
            
            if(viewHolder == null){
                viewHolder = new ViewHolder();
                viewHolder.sizeColorTv = (TextView)convertView.findViewById(R.id.tv_pdp_option_size);
                viewHolder.swatchTv = (TextView)convertView.findViewById(R.id.tv_pdp_option_color);
                viewHolder.selectedRadioButton = (RadioButton)convertView.findViewById(R.id.radio_button);
                convertView.setTag(viewHolder);
            }
            
            // Both states are set because a recycled row may still carry an earlier check; with
            // mSelectedPosition 2, only the third row ends up checked.
            if (mSelectedPosition == position) {
                viewHolder.selectedRadioButton.setChecked(true);
            } else {
                viewHolder.selectedRadioButton.setChecked(false);
            }
            
            setSizeOptions(position, viewHolder);
            
            return convertView;
        }

        private void setSizeOptions(int position, ViewHolder viewHolder) {
            viewHolder.sizeColorTv.setText(itemTypeValueList
                    .get(position));
            // The second text view is always hidden; each row shows only the option string.
            viewHolder.swatchTv.setVisibility(View.GONE);
        }	    
	}

	public interface OnSelectListener {
		/**
		 * Receives the zero-based position of the tapped row.
		 */
		public void onOptionSelected(int selectedOption);
	}
}
