/*
 * Dialog showing the app name as title, a caller-given message, a text box and positive and
 * negative buttons. Listeners and button texts are set after construction; showDialog then wires
 * the listeners and shows the dialog, and getEmailMessage returns whatever is typed in the box.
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

public class RequiredEmailDialog extends Dialog {

    private TextView mDialogMessage;
    private final TextView mDialogTitle;
    private TextView mDialogEditText;
    private Context mContext;
    private TextView mDialogPositiveButton;
    private View.OnClickListener mPositiveListener;
    private TextView mDialogNegativeButton;
    private View.OnClickListener mNegativeListener = null;
    private View mDialogAlertView;

    public RequiredEmailDialog(Context context, String message) {
        super(context);
        mContext = context;


        // Must come before setContentView, as Android accepts window features only before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDialogAlertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_required_email, null);

        mDialogTitle = (TextView) mDialogAlertView.findViewById(R.id.dialog_alert_title);
        mDialogMessage = (TextView) mDialogAlertView.findViewById(R.id.dialog_alert_message);
        mDialogEditText = (EditText) mDialogAlertView.findViewById(R.id.dialog_alert_editbox);
        mDialogPositiveButton = (TextView) mDialogAlertView.findViewById(R.id.positiveActionButton);
        mDialogNegativeButton = (TextView) mDialogAlertView.findViewById(R.id.negativeActionButton);

        mDialogMessage.setText(message);
        mDialogTitle.setText("  " + context.getString(R.string.app_full_name));

        setContentView(mDialogAlertView);

        // Tapping outside cancels the dialog without running either button listener.
        setCanceledOnTouchOutside(true);
    }

    public String getEmailMessage() {
        return mDialogEditText.getText().toString();
    }


    public void setPositiveButtonListener(View.OnClickListener positiveListener) {
        mPositiveListener = positiveListener;
    }


    public View.OnClickListener getPositiveListener() {
        return mPositiveListener;
    }

    public void setNegativeButtonListener(View.OnClickListener negativeListener) {
        mNegativeListener = negativeListener;
    }

    public void setNegativeButtonText(String string) {
        mDialogNegativeButton.setText(string);
    }

    public void setPositiveButtonText(String string) {
        mDialogPositiveButton.setText(string);
    }

    public void showDialog() {
        try {
            // Listeners are attached here, not in the setters, so ones set after showDialog take
            // effect only on the next call. Without a negative listener that button is hidden;
            // without a positive one the default just dismisses, while a custom positive listener
            // must dismiss the dialog itself.
            if (mNegativeListener != null) {
                mDialogNegativeButton.setVisibility(View.VISIBLE);
                mDialogNegativeButton.setOnClickListener(mNegativeListener);
            } else {
                mDialogNegativeButton.setVisibility(View.GONE);
            }

            if (mPositiveListener != null) {
                mDialogPositiveButton.setOnClickListener(mPositiveListener);
            } else {
                mDialogPositiveButton.setOnClickListener(mDefaultListener);
            }
            // Keeps a visible dialog from being shown twice; any exception while wiring or showing
            // is printed and not passed on.
            if (!isShowing()) {
                show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View.OnClickListener mDefaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };
}
