/*
 * Shows a title-less dialog with an editable email field and one action button. The caller
 * pre-fills the address with setEmailId, sets the listener and button text, and then calls
 * showDialog, which wires the listener and falls back to dismissing the dialog when none was set.
 * Inside its listener the caller reads the typed address with getEmailId. The URL given to the
 * constructor is only stored and handed back by getServiceUrl.
 */
package com.drararen.mall.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.drararen.mall.R;

public class EmailInvoiceDialog extends Dialog{

    private View.OnClickListener mPositiveListener = null;

    /**
     * Public so callers can reuse it; showDialog uses it when no positive listener was set, so the
     * button still closes the dialog.
     */
    public View.OnClickListener mDefaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private TextView mDialogPositiveButton;
    private Context mContext;
    private View mDialogAlertView;
    /**
     * Kept only for the caller to read back through getServiceUrl; the dialog itself never uses
     * it.
     */
    private String serviceUrl;
    private EditText mDialogEditText;

    public String getServiceUrl() {
		return serviceUrl;
	}

	public EmailInvoiceDialog(Context context, String url) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        serviceUrl = url;
        mDialogAlertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_email_invoice, null);
        mDialogEditText = (EditText) mDialogAlertView.findViewById(R.id.email_invoice_edit_box);
        mDialogPositiveButton= (TextView) mDialogAlertView.findViewById(R.id.positiveActionButton);
        setContentView(mDialogAlertView);
        setCanceledOnTouchOutside(true);
    }

	public void setEmailId(String emailId)
    {
		mDialogEditText.setText(emailId);
    }

    public void setPositiveButtonListener(View.OnClickListener positiveListener) {
        mPositiveListener = positiveListener;
    }

    public View.OnClickListener getPositiveListener()
    {
       return mPositiveListener;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        mDialogPositiveButton.setText(positiveButtonText);
    }

    /**
     * The listener is attached here rather than in setPositiveButtonListener, so a listener set
     * after showing needs another call. The isShowing check stops a second show, and any exception
     * is printed and swallowed.
     */
    public void showDialog() {
        try {
            if (mPositiveListener != null) {
                mDialogPositiveButton.setOnClickListener(mPositiveListener);
            } else {
                mDialogPositiveButton.setOnClickListener(mDefaultListener);
            }
            if (!isShowing()) show();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

	public String getEmailId() {
		// Returns whatever is currently in the field, edits included, with no trimming or
		// validation.
		return mDialogEditText.getText().toString();
	}
}
