package com.drararen.mall.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.constants.StringConstants;
import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.receivers.SmsReceiver;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.controllers.LoginActivityController;
import com.drararen.mall.ui.fragments.SignInFragment;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;
import com.drararen.mall.utils.Validator;

/**
 * Sets a new password with the OTP that the sign-in screen requested for the identity (mobile
 * number or email) in the "IDENTITY" extra. While the screen is open, an OTP arriving by SMS (in
 * the forgot-password template of the startup data) is filled in. After a reset the sign-in screen
 * is shown again with the extras it was opened with, so the login continues to the screen that
 * asked for it.
 */
public class ResetPasswordActivity extends AppCompatActivity {

    /**
     * Applies to both fields, so a 7-character password is turned down before the two are
     * compared.
     */
    private static final int MIN_PASSWORD_LENGTH = 8;
    /**
     * OTP medium for getOtp: 1 for mobile, 2 for email, as on the sign-in screen.
     */
    private static final int OTP_MEDIUM_MOBILE = 1;
    private static final int OTP_MEDIUM_EMAIL = 2;

    private String mIdentity;
    private EditText mOtpEt;
    private EditText mNewPasswordEt;
    private EditText mConfirmPasswordEt;
    private ProgressDialog mProgressDialog;
    private LoginActivityController mController;
    private SmsReceiver mSmsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.reset_pwd_title);

        // An intent without the extra shows an empty identity, not the text "null", in the sent-to
        // message.
        mIdentity = getIntent().getStringExtra(StringConstants.IDENTITY);
        if (mIdentity == null) {
            mIdentity = "";
        }
        mController = new LoginActivityController();
        mProgressDialog = new ProgressDialog(this, getString(R.string.reset_pwd_progress), false);

        TextView infoTv = (TextView) findViewById(R.id.reset_pwd_info_tv);
        infoTv.setText(getString(R.string.reset_pwd_otp_sent, mIdentity));
        mOtpEt = (EditText) findViewById(R.id.reset_pwd_otp_et);
        mNewPasswordEt = (EditText) findViewById(R.id.reset_pwd_new_et);
        mConfirmPasswordEt = (EditText) findViewById(R.id.reset_pwd_confirm_et);
        Button submitButton = (Button) findViewById(R.id.reset_pwd_submit_button);
        submitButton.setOnClickListener(mSubmitClickListener);
        findViewById(R.id.reset_pwd_resend_otp_tv).setOnClickListener(mResendClickListener);

        // Without the SMS permission nothing arrives and the OTP is typed in.
        mSmsReceiver = SmsReceiver.listen(this, StringConstants.FORGOT_PASSWORD_SMS_TEMPLATE, mOtpEt);
        TrackingFeature.getInstance().sendViewEvent("ResetPasswordView");
    }

    private View.OnClickListener mSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the OTP is trimmed: an OTP of spaces counts as empty, while spaces in a
            // password count toward its 8 characters.
            String otp = mOtpEt.getText().toString().trim();
            String newPassword = mNewPasswordEt.getText().toString();
            String confirmPassword = mConfirmPasswordEt.getText().toString();
            if (isInputValid(otp, newPassword, confirmPassword)) {
                Utils.hideKeyboard(ResetPasswordActivity.this);
                // Submit and resend share this dialog, so its message is set each time it is
                // shown.
                mProgressDialog.setDialogMessage(getString(R.string.reset_pwd_progress));
                mProgressDialog.show();
                // The dialog stays up until one of the reset callbacks dismisses it.
                mController.resetNewPwd(otp, mIdentity, newPassword, confirmPassword, mResetCallback);
            }
        }
    };

    private View.OnClickListener mResendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressDialog.setDialogMessage(getString(R.string.fetching_otp));
            mProgressDialog.show();
            // An identity that Validator calls numeric is sent as a mobile number; anything else,
            // an empty identity included, goes as an email.
            int medium = Validator.isIdentityNumeric(mIdentity) ? OTP_MEDIUM_MOBILE : OTP_MEDIUM_EMAIL;
            mController.requestOtpResponse(mIdentity, medium, mResendCallback);
        }
    };

    /**
     * Same rules as the sign-up screen: both passwords present, at least 8 characters, equal. Only
     * the first failing rule is shown.
     */
    private boolean isInputValid(String otp, String newPassword, String confirmPassword) {
        boolean isValid = false;
        if (TextUtils.isEmpty(otp)) {
            Utils.showErrorToast(this, getString(R.string.reset_pwd_otp_error));
        } else if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            Utils.showErrorToast(this, getString(R.string.passwords_empty));
        } else if (newPassword.length() < MIN_PASSWORD_LENGTH || confirmPassword.length() < MIN_PASSWORD_LENGTH) {
            Utils.showErrorToast(this, getString(R.string.chgpwd_pwd_field_error));
        } else if (!newPassword.equals(confirmPassword)) {
            Utils.showErrorToast(this, getString(R.string.confirm_pwd_field_error));
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Controller callbacks come on a worker thread.
     */
    private ICallback<GeneralRequestResponse, String> mResetCallback = new ICallback<GeneralRequestResponse, String>() {
        @Override
        public void success(GeneralRequestResponse result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    UiHelper.showToastMessage(ResetPasswordActivity.this, getString(R.string.reset_pwd_success));
                    // startSignIn finishes this screen, so the reset cannot be sent twice from it.
                    startSignIn();
                }
            });
        }

        @Override
        public void failure(String result) {
            showFailure(result);
        }
    };

    private ICallback<GeneralRequestResponse, String> mResendCallback = new ICallback<GeneralRequestResponse, String>() {
        @Override
        public void success(GeneralRequestResponse result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    UiHelper.showToastMessage(ResetPasswordActivity.this, getString(R.string.reset_pwd_otp_sent, mIdentity));
                }
            });
        }

        @Override
        public void failure(String result) {
            showFailure(result);
        }
    };

    /**
     * The sign-in screen below is brought back (CLEAR_TOP re-creates it with this intent), so it
     * reads the same origin extras it had before the reset.
     */
    private void startSignIn() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The origin extras are copied as they came; an extra that was missing is put as null.
        intent.putExtra(SignInFragment.STARTED_FROM_CLASS_KEY, getIntent().getStringExtra(SignInFragment.STARTED_FROM_CLASS_KEY));
        intent.putExtra(SignInFragment.STARTED_FROM_CLASS_VALUE, getIntent().getStringExtra(SignInFragment.STARTED_FROM_CLASS_VALUE));
        intent.putExtra(StringConstants.MOBILE_NUMBER, getIntent().getStringExtra(StringConstants.MOBILE_NUMBER));
        startActivity(intent);
        finish();
    }

    /**
     * A controller's failure, on a worker thread: the progress dialog goes and the message shows.
     */
    private void showFailure(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                Utils.showErrorToast(ResetPasswordActivity.this, message);
            }
        });
    }

    /**
     * This is called from the callbacks and from onDestroy; the isShowing check makes a second
     * call do nothing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes, so a reply that is still pending leaves
        // no dialog attached to a destroyed activity.
        dismissProgressDialog();
        if (mSmsReceiver != null) {
            // The SMS observer is removed before the receiver is unregistered; both belong to the
            // object that listen returned.
            mSmsReceiver.removeSmsObserver();
            unregisterReceiver(mSmsReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back and returns to the screen below rather than opening a new
            // parent.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
