/*
 * Builds a title-less alert dialog from an inflated layout that holds a message, an optional title
 * showing the app's name, positive and negative buttons, and a hidden progress area. Callers set
 * the texts and listeners first and then call showDialog, which wires the listeners at that
 * moment. The negative button is shown only when it has a listener, and the positive button falls
 * back to dismissing the dialog. showProgressBar swaps the message and buttons for the progress
 * area, and hideProgressBar brings back only the message.
 */
package com.drararen.mall.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.ResponseError;

import java.util.List;

public class CustomAlertDialog extends Dialog{

    private final TextView mDialogTitle;
    private TextView mDialogMessage;
    private View.OnClickListener mPositiveListener = null;
    private View.OnClickListener mNegativeListener = null;

    /**
     * Public so callers can reuse it; showDialog attaches it to the positive button when no
     * positive listener was set, so that button still closes the dialog.
     */
    public View.OnClickListener mDefaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private TextView mDialogPositiveButton;
    private TextView mDialogNegativeButton;
    private Context mContext;
    private View mDialogAlertView;
    private View mProgressBarView;
    private TextView mProgressBarText;

    public CustomAlertDialog(Context context) {
       // Delegates with an empty message; the three-argument constructor then shows the title
       // because the flag defaults to true.
       this(context,"");
    }

    public CustomAlertDialog(Context context, String message) {
        this(context, message, true);
    }

    public CustomAlertDialog(Context context, String message, boolean flag) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogAlertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_alert, null);

        mDialogTitle = (TextView) mDialogAlertView.findViewById(R.id.dialog_alert_title);
        mDialogMessage = (TextView)mDialogAlertView.findViewById(R.id.dialog_alert_message);
        mDialogPositiveButton= (TextView) mDialogAlertView.findViewById(R.id.positiveActionButton);
        mDialogNegativeButton = (TextView) mDialogAlertView.findViewById(R.id.negativeActionButton);

        mProgressBarView = mDialogAlertView.findViewById(R.id.progress_bar_animated);
        // Looked up inside the progress view rather than the whole layout, so the text view must
        // be a descendant of progress_bar_animated.
        mProgressBarText = (TextView) mProgressBarView.findViewById(R.id.progress_bar_animated_text);

        // The progress area starts hidden so the dialog opens as a plain message box until
        // showProgressBar is called.
        mProgressBarView.setVisibility(android.view.View.GONE);
        mDialogMessage.setText(message);
        if(flag)
        {
            mDialogTitle.setVisibility(View.VISIBLE);
            // The two leading spaces act as a visual indent; setTitle adds the same prefix so both
            // paths look alike.
            mDialogTitle.setText("  " + context.getString(R.string.app_full_name));
        }
        else{
            mDialogTitle.setVisibility(View.GONE);
        }
        setContentView(mDialogAlertView);
        // Touching outside the dialog cancels it, in addition to the button listeners.
        setCanceledOnTouchOutside(true);
    }

    public void setDialogMessage(String message)
    {
        mDialogMessage.setText(message);
    }

    public void setTitle(String str)
    {
        // Takes a String, so it overloads Dialog.setTitle rather than overriding it, and writes
        // into the layout's title view because the window has no title bar.
        mDialogTitle.setText("  " + str);
    }

    public void setProgressBarText(String str)
    {
        mProgressBarText.setText(str);
    }
	
    public void setDialogMessage(List<ResponseError> responseErrorLis)
    {
    	String errMgs = getErrorMsgFromList(responseErrorLis);
    	mDialogMessage.setText(errMgs);
    }

    /**
     * Appends each error message followed by ".\n", so errors "A" and "B" give "A.\nB.\n" and an
     * empty list gives "". The split block below does not change the returned string.
     */
    public String getErrorMsgFromList(List<ResponseError> responseErrorLis)
    {
    	String errMgs = "";
    	for(ResponseError resErr : responseErrorLis)
    	{
    		errMgs = errMgs.concat(resErr.getErrorMessage()+".\n");
    	}
    	if(errMgs.split(":").length  > 1){
    		String actualMsg =errMgs.split(":")[1]; 
    		if(actualMsg.length() > 0)
    		{
    		}
    	}
    	return errMgs;
    }

    public void showProgressBar()
    {
       	mProgressBarView.setVisibility(View.VISIBLE);
    	mDialogMessage.setVisibility(View.GONE);
    	// hideProgressBar does not restore this button row, so after showing progress the buttons
    	// stay hidden unless the caller makes them visible again.
    	mDialogAlertView.findViewById(R.id.merge_dialog_alert_button_layout).setVisibility(View.GONE);
    }
    public void hideProgressBar()
    {
       	mProgressBarView.setVisibility(View.GONE);
    	mDialogMessage.setVisibility(View.VISIBLE);
    }
    public void setPositiveButtonListener(View.OnClickListener positiveListener) {
        mPositiveListener = positiveListener;
    }

    public View.OnClickListener getPositiveListener()
    {
       return mPositiveListener;
    }

    public void setNegativeButtonListener(View.OnClickListener negativeListener) {
        mNegativeListener = negativeListener;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        mDialogNegativeButton.setText(negativeButtonText);
    }

    public void setPositiveButtonText(String positiveButtonText) {
        mDialogPositiveButton.setText(positiveButtonText);
    }

    /**
     * Listeners are attached here, not in the setters, so a listener changed after the dialog is
     * shown takes effect only when showDialog is called again. Any exception is printed and
     * swallowed.
     */
    public void showDialog() {
        try {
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
            // The isShowing guard lets repeated calls rewire the buttons without showing the
            // dialog twice.
            if (!isShowing()) show();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }
}
