/*
 * A one-button message dialog on a custom layout, with an alternate progress state. The
 * constructors inflate the layout, hide the progress view, and optionally show the app name as the
 * title. Setters change the message (plain, or joined from a list of response errors), the title,
 * the progress text and the button text. showDialog binds the positive listener, or a default that
 * just dismisses, and shows the dialog only if it is not already showing, logging any exception
 * instead of throwing it.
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
import com.drararen.mall.utils.LogUtil;

import java.util.List;

public class SingleButtonCustomDialog extends Dialog {
	private static final String TAG = "SingleButtonCustomDialog";
	private Context mContext;
	private View mProgressBarView;
	private View mDialogAlertView;
	private View.OnClickListener mPositiveListener = null;
	private final TextView mDialogTitle;
	private TextView mDialogMessage;
	private TextView mProgressBarText;
	private TextView mDialogPositiveButton;

	/**
	 * Bound to the button by showDialog when no positive listener has been set.
	 */
	public View.OnClickListener mDefaultListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public SingleButtonCustomDialog(Context context) {
		// Empty message with the title shown.
		this(context,"");
	}


	public SingleButtonCustomDialog(Context context, String message) {
		this(context, message, true);
	}


	public SingleButtonCustomDialog(Context context, String message,
			boolean showTitle) {
		super(context);
		
		mContext = context;

		// Must precede setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogAlertView = LayoutInflater.from(mContext).inflate(
				R.layout.single_button_cutom_dialog, null);
		mDialogTitle = (TextView) mDialogAlertView
				.findViewById(R.id.dialog_alert_title);
		mDialogMessage = (TextView) mDialogAlertView
				.findViewById(R.id.dialog_alert_message);
		mDialogPositiveButton = (TextView) mDialogAlertView
				.findViewById(R.id.positiveActionButton);
		
		mProgressBarView =  mDialogAlertView
				.findViewById(R.id.progress_bar_animated);
		// The progress text view is looked up inside the progress view, not the whole layout.
		mProgressBarText =(TextView) mProgressBarView
				.findViewById(R.id.progress_bar_animated_text);
		
		mProgressBarView.setVisibility(View.GONE);
		
		mDialogMessage.setText(message);

		if (showTitle == true) {
			mDialogTitle.setVisibility(View.VISIBLE);
			// Two leading spaces, the same prefix setTitle adds.
			mDialogTitle.setText("  " + context.getString(R.string.app_full_name));
		} else {
			mDialogTitle.setVisibility(View.GONE);
		}

		setContentView(mDialogAlertView);

		// A tap outside the dialog cancels it.
		setCanceledOnTouchOutside(true);

	}
	
	

	public void setDialogMessage(String message) {
		mDialogMessage.setText(message);
	}

	public void setTitle(String title) {
		mDialogTitle.setText("  " + title);
	}


	public void setProgressBarText(String message) {
		mProgressBarText.setText(message);
	}

	public void setDialogMessage(List<ResponseError> errorList) {
		String errMgs = this.getErrorMsgFromList(errorList);

		mDialogMessage.setText(errMgs);
	}

	/**
	 * Each message is followed by a period and a newline, so errors "A" and "B" give "A.\nB.\n";
	 * an empty list gives "".
	 */
	public String getErrorMsgFromList(List<ResponseError> errorList) {
		String errMgs = "";
		for (ResponseError error : errorList) {
			errMgs = errMgs.concat(error.getErrorMessage() + "." + "\n");
		}
		if (errMgs.split(":").length > 1) {
			String actualMsg = errMgs.split(":")[1];
			if (actualMsg.length() > 0) {
			}
		}

		return errMgs;
	}

	public void showProgressBar() {
		mProgressBarView.setVisibility(View.VISIBLE);
		mDialogMessage.setVisibility(View.GONE);
		// Also hides the button area; hideProgressBar makes only the message visible again.
		mDialogAlertView.findViewById(R.id.merge_dialog_alert_button_layout)
				.setVisibility(View.GONE);
	}

	public void hideProgressBar() {
		mProgressBarView.setVisibility(View.GONE);
		mDialogMessage.setVisibility(View.VISIBLE);
	}

	public void setPositiveButtonListener(View.OnClickListener positiveListener) {
		mPositiveListener = positiveListener;
	}

	/**
	 * @return the mPositiveListener
	 */
	public View.OnClickListener getPositiveListener() {
		return mPositiveListener;
	}

	public void setPositiveButtonText(String posButtonText) {
		mDialogPositiveButton.setText(posButtonText);
	}

	public void showDialog() {
		try {

			// The listener is bound here at show time, so setPositiveButtonListener must be called
			// before showDialog to take effect.
			if (mPositiveListener != null) {
				mDialogPositiveButton.setOnClickListener(mPositiveListener);
			} else {
				mDialogPositiveButton.setOnClickListener(mDefaultListener);
			}

			// Avoids calling show on a dialog already on screen.
			if (this.isShowing() == false) {
				this.show();
			}
		} catch (Exception ex) {
			LogUtil.getInstance().logE(TAG, "Exception in showing dialog", ex);
		}
	}

}
