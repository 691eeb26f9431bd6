/*
 * Order-by-phone dialog. It shows the display number and help text; on confirm it logs a tracking
 * event and starts a call to the dial number. The constructor builds everything from one inflated
 * layout. The product code decides between the product-page and TV variants of the help text.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.utils.UiHelper;

public class ClickToCallDialog extends Dialog {

    private String mProductCode;
    private View mDialogAlertView;
    private TextView mDialogPositiveButton;
    private TextView mDialogNegativeButton;
    private TextView mDialogProductCode;
    private TextView mDialogCallHelpText;
    private View mProgressBarView;
    private Activity mContext;
    private String mPhoneNo;
    private TextView mDialogCallValue;
    private String mDisplayPhoneNo;

    /**
     * Logs category PDP and action OrderByPhone, with the product code as label and 0 as value. It
     * then dials mPhoneNo rather than the display number, and the dialog stays open afterwards.
     */
    private View.OnClickListener mPositiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackingFeature.getInstance().publishEvent("PDP", "OrderByPhone", mProductCode, 0L);
            UiHelper.initiateCall(mContext, mPhoneNo);
        }
    };

    private View.OnClickListener mNegativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickToCallDialog.this.dismiss();
        }
    };

    /**
     * productcode must be non-null, and an empty code selects the TV variant. phoneNo is the
     * number that gets dialled; displayPhoneNo is only shown.
     */
    public ClickToCallDialog(Activity context,String productcode, String phoneNo, String displayPhoneNo) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        mPhoneNo = phoneNo;
        mDisplayPhoneNo = displayPhoneNo;
        mProductCode = productcode;
        // Inflated with no parent, so the root's layout parameters are not applied.
        mDialogAlertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pdp_call, null);
        mDialogProductCode = (TextView) mDialogAlertView.findViewById(R.id.dialog_pdp_code);
        mDialogCallHelpText = (TextView) mDialogAlertView.findViewById(R.id.dialog_pdp_call_help_text);
        mDialogCallValue = (TextView) mDialogAlertView.findViewById(R.id.dialog_pdp_orderby_phone_value);
        // Reads as the call_now string, a space, the display number, a space, then the open_24_hrs
        // string.
        String callText = mContext.getString(R.string.call_now)+ " " + mDisplayPhoneNo +" "+ mContext.getString(R.string.open_24_hrs);
        mDialogCallValue.setText(callText);

        // A non-empty code is shown, formatted by UiHelper.getProductCode, along with the
        // product-page help text. Otherwise the code line is set to GONE and removed from the
        // layout.
        if(mProductCode.length()>0) {
            mDialogProductCode.setVisibility(View.VISIBLE);
            mDialogProductCode.setText(UiHelper.getProductCode(mProductCode));
            mDialogCallHelpText.setText(mContext.getString(R.string.call_help_text_pdp));
        } else {
            mDialogProductCode.setVisibility(View.GONE);
            mDialogCallHelpText.setText(mContext.getString(R.string.call_help_text_tv));
        }

        mDialogPositiveButton = (TextView) mDialogAlertView.findViewById(R.id.positiveActionButton);
        mDialogPositiveButton.setText(mContext.getString(R.string.pdp_click_to_call));
        mDialogPositiveButton.setOnClickListener(mPositiveListener);

        mDialogNegativeButton = (TextView) mDialogAlertView.findViewById(R.id.negativeActionButton);
        mDialogNegativeButton.setText(mContext.getString(R.string.cancel));
        mDialogNegativeButton.setVisibility(View.VISIBLE);
        mDialogNegativeButton.setOnClickListener(mNegativeListener);

        // This dialog does not use the layout's progress bar, so it starts hidden.
        mProgressBarView = mDialogAlertView.findViewById(R.id.progress_bar_animated);
        mProgressBarView.setVisibility(View.GONE);

        TextView mDialogTitle = (TextView) mDialogAlertView.findViewById(R.id.dialog_alert_title);
        mDialogTitle.setText(mContext.getString(R.string.order_by_phone_title));

        setContentView(mDialogAlertView);
        setCanceledOnTouchOutside(true);
    }
}
