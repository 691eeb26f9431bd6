/*
 * Shows a version-status dialog at startup, using the message and status from StartupFeature, or
 * moves straight on when there is nothing to show. The message is set once in the constructor.
 * showAppInfoDialog then reads the current AppVersionType and sets up the shared
 * CustomAlertDialog's buttons for that type. Every button uses one of two listeners: one dismisses
 * and runs the home Runnable, the other opens the device's store URL. Call setHomeRunnable before
 * showAppInfoDialog, because both the NONE case and the dismiss path run that Runnable.
 */
package com.drararen.mall.ui.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.drararen.mall.R;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.entities.AppVersionStatus;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.utils.DeviceUtils;

public class AppInfoDialog {
    private final Context mContext;
    private Runnable mHomeRunnable;
    private CustomAlertDialog mCustomAlertDialog;

    public AppInfoDialog(Context context) {
        mContext = context;
        mCustomAlertDialog = new CustomAlertDialog(context);
        mCustomAlertDialog.setDialogMessage(StartupFeature.getInstance().getAppVersionMessage());
    }

    /**
     * Dismisses, then continues to home. Any exception here is swallowed, including a null home
     * Runnable, so the click then only closes the dialog.
     */
    View.OnClickListener positiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                mCustomAlertDialog.dismiss();
                mHomeRunnable.run();
            } catch (Exception e) {

            }
        }
    };

    /**
     * Opens the store page for the device's store type with an ACTION_VIEW intent. It does not
     * dismiss the dialog.
     */
    View.OnClickListener negativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent storeAppIntent = new Intent(Intent.ACTION_VIEW);
            String url = DeviceUtils.getStoreUrl(SCJApplication.getDeviceStoreType());
            storeAppIntent.setData(Uri.parse(url));
            mContext.startActivity(storeAppIntent);
        }
    };

    public boolean showAppInfoDialogNeeded() {
        return false;
    }

    public void setHomeRunnable(Runnable homeRunnable) {
        mHomeRunnable = homeRunnable;
    }

    /**
     * Exceptions from reading the status or from showAppDialog are printed and dropped, such as a
     * null home Runnable in the NONE case. Startup then does not continue from here.
     */
    public void showAppInfoDialog() {
        try {
            showAppDialog(StartupFeature.getInstance().getAppVersionStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAppDialog(AppVersionStatus.AppVersionType androidVmAppStatus) {
        switch (androidVmAppStatus) {

            case PROMO:
                //show Ok Button
                mCustomAlertDialog.setNegativeButtonListener(null);
                mCustomAlertDialog.setPositiveButtonText(mContext.getResources().getString(R.string.ok));
                mCustomAlertDialog.setPositiveButtonListener(positiveClickListener);
                mCustomAlertDialog.showDialog();
                break;

            case INFO:
                //show Ok Button
                mCustomAlertDialog.setNegativeButtonListener(null);
                mCustomAlertDialog.setPositiveButtonText(mContext.getResources().getString(R.string.ok));
                mCustomAlertDialog.setPositiveButtonListener(positiveClickListener);
                mCustomAlertDialog.showDialog();
                break;

            // Update opens the store and leaves the dialog up. Later dismisses and proceeds home.
            case ALERT:
                //show Update and Later Button
                mCustomAlertDialog.setNegativeButtonText(mContext.getResources().getString(R.string.update));
                mCustomAlertDialog.setNegativeButtonListener(negativeClickListener);
                mCustomAlertDialog.setPositiveButtonText(mContext.getResources().getString(R.string.later));
                mCustomAlertDialog.setPositiveButtonListener(positiveClickListener);
                mCustomAlertDialog.showDialog();
                break;

            // Back and outside touch cannot cancel it, and the only button opens the store, so
            // this state never reaches the home Runnable.
            case BLOCK:
                //show Update
                mCustomAlertDialog.setCancelable(false);
                mCustomAlertDialog.setCanceledOnTouchOutside(false);
                mCustomAlertDialog.setNegativeButtonListener(null);
                mCustomAlertDialog.setPositiveButtonText(mContext.getResources().getString(R.string.update));
                mCustomAlertDialog.setPositiveButtonListener(negativeClickListener);
                mCustomAlertDialog.showDialog();
                break;
            case NONE:
                mHomeRunnable.run();
                break;
        }
    }
}
