/*
 * Shows a list of sub-option names in a dialog and reports the tapped position through
 * OnSubOptionSelectListener. newInstance puts the names and payment type into the fragment
 * arguments. onCreate builds the list view and title from them, and onCreateDialog wraps that
 * prepared view in a plain Dialog. The tapped position is also kept so the adapter can highlight
 * that row.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentSubOptionDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String KEY_SUB_OPTIONS_LIST = "sub_options";
    private static final String KEY_PAYMENT_TYPE = "payment_type";
    private View mContainer;
    private ListView mOptionsLv;
    private OnSubOptionSelectListener mOnSelectOptionListener;
    private Activity mActivity;
    private List<String> mOptions;
    private SubOptionsAdapter mOptionsAdapter;
    /**
     * Zero until a row is tapped, so on a new dialog the first row is highlighted and scrolled to.
     */
    private int mSelectedPosition;
    private String mPaymentType;

    public PaymentSubOptionDialog() {
        // Required empty public constructor
    }

    public static PaymentSubOptionDialog newInstance(List<String> subOptionsList, OnSubOptionSelectListener listener, String type) {

        Bundle args = new Bundle();
        // The cast needs an ArrayList; any other List type throws ClassCastException here.
        args.putStringArrayList(KEY_SUB_OPTIONS_LIST, (ArrayList<String>) subOptionsList);
        args.putString(KEY_PAYMENT_TYPE, type);
        PaymentSubOptionDialog fragment = new PaymentSubOptionDialog();
        fragment.setArguments(args);
        // The listener lives only in this field, not in the arguments, so a fragment recreated by
        // the system has none and a tap only dismisses it.
        fragment.setOnSelectOptionListener(listener);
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
            mOptions = getArguments().getStringArrayList(KEY_SUB_OPTIONS_LIST);
            mPaymentType = getArguments().getString(KEY_PAYMENT_TYPE);
        }
        mOptionsAdapter = new SubOptionsAdapter();
        // Built here rather than in onCreateDialog, using the activity stored by onAttach, which
        // runs earlier in the fragment lifecycle.
        mContainer = View.inflate(mActivity, R.layout.dialog_select_option, null);
        final TextView titleTv = (TextView) mContainer.findViewById(R.id.tv_dialog_select_option_title);

        // The title depends only on the payment type: netbanking and credit card get their own
        // titles, and every other type gets the generic one.
        if(PaymentConstants.PaymentType.NETBANKING.getValue().equals(mPaymentType)) {
            titleTv.setText("Select Bank");
        } else if(PaymentConstants.PaymentType.CREDIT_CARDS.getValue().equals(mPaymentType)) {
            titleTv.setText("Select Credit Card");
        } else {
            titleTv.setText("Select Option");
        }

        mOptionsLv = (ListView)mContainer.findViewById(R.id.lv_options_list);
        mOptionsLv.setAdapter(mOptionsAdapter);
        mOptionsLv.setOnItemClickListener(this);
        // Scrolls the chosen row to about mid-screen; on a 1920 px tall screen it sits 1920/2 -
        // 100 = 860 px from the top of the list.
        mOptionsLv.setSelectionFromTop(mSelectedPosition, DeviceUtils.getScreenHeightInPx(mActivity)/2 - 100);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog builder = new Dialog(mActivity);
        // requestFeature must come before setContentView, because Window features must be set
        // before content is added.
        builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        builder.setTitle("banking");
        builder.setContentView(mContainer);
        return builder;
    }

    public OnSubOptionSelectListener getOnSelectOptionListener() {
        return mOnSelectOptionListener;
    }

    void setOnSelectOptionListener(OnSubOptionSelectListener onSelectOptionListener) {
        mOnSelectOptionListener = onSelectOptionListener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
        // Dismisses before notifying, so the listener runs while the dialog is already closing;
        // the stored position drives the highlight the next time rows are drawn.
        dismiss();
        view.setSelected(true);
        mSelectedPosition = position;
        if (mOnSelectOptionListener != null) {
            mOnSelectOptionListener.onSubOptionSelected(position);
        }

    }

    class SubOptionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public Object getItem(int i) {
            return mOptions.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            if(view == null) {
                view = mActivity.getLayoutInflater().inflate(R.layout.row_payment_sub_options, viewGroup,false);
            }

            // A recycled row already carries its ViewHolder as its tag, so the text view lookup
            // happens once per inflated row.
            ViewHolder vh = (ViewHolder)view.getTag();

            if(vh == null) {
                vh = new ViewHolder();
                vh.subOptionTv = (TextView)view.findViewById(R.id.tv_payment_sub_option);
                view.setTag(vh);
            }

            vh.subOptionTv.setText((String)getItem(position));

            // Both branches set the selected state and background explicitly, since a recycled row
            // may still carry another position's highlight.
            if(position == mSelectedPosition) {
                view.setSelected(true);
                view.setBackgroundColor(mActivity.getResources().getColor(R.color.list_item_selector_color));
            } else {
                view.setSelected(false);
                view.setBackgroundResource(R.drawable.list_item_selector_grey);
            }

            return view;
        }

        class ViewHolder {
            TextView subOptionTv;
        }
    }

    public interface OnSubOptionSelectListener {
        void onSubOptionSelected(int position);
    }
}
