package com.drararen.mall.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drararen.mall.R;

/**
 * Modal dialog showing a spinning progress bar next to a message. The flag given at construction
 * says whether back or a touch outside may cancel it; setCancelable changes that later.
 */
public class ProgressDialog extends Dialog {

    /**
     * Kept so the message can be changed after construction.
     */
    private final TextView mDialogMessage;

    public ProgressDialog(Activity activity, String message, boolean cancelable) {
        super(activity);
        // Must run before setContentView; the window feature cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the root layout's layout_ attributes do not apply.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.progress_dialog, null);
        mDialogMessage = (TextView) dialogView.findViewById(R.id.progress_dialog_message);
        mDialogMessage.setText(message);
        setContentView(dialogView);
        // Goes through the override below, so touches outside follow the same flag.
        setCancelable(cancelable);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // A dialog that may not be cancelled must not close on an outside touch either.
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Replaces the message; works while the dialog is showing as well as before.
     */
    public void setDialogMessage(String message) {
        mDialogMessage.setText(message);
    }
}
