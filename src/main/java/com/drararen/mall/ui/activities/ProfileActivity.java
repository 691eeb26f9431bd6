/*
 * Loads the signed-in user's full detail and the list of titles when the screen starts, shows the
 * details, and lets one of three forms open at a time: profile edit, password change and phone
 * change. Each form checks its input locally, shows the progress dialog and calls a controller
 * with one of the callback fields below. Those callbacks arrive on the controller's thread and
 * post their work to the UI thread, most of them skipping UI changes once the activity is
 * finishing. A saved profile or phone number reloads the profile from the server. The phone change
 * runs three requests in order: send an OTP to the new number, verify it, then update the number
 * with that same number and OTP; an SMS receiver registered at sending fills the OTP field and is
 * removed when the form closes or the activity is destroyed.
 */
package com.drararen.mall.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.address.AddressController;
import com.drararen.mall.address.AddressListActivity;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.constants.StringConstants;
import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.entities.Title;
import com.drararen.mall.entities.UserFullDetail;
import com.drararen.mall.entities.UserProfile;
import com.drararen.mall.receivers.SmsReceiver;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.controllers.LoginActivityController;
import com.drararen.mall.ui.controllers.ProfileActivityController;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;
import com.drararen.mall.utils.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's profile: shows it, edits title, name and gender, changes the mobile number
 * (confirmed with an OTP sent to the new number, filled in from the SMS when it arrives) and
 * changes the password for accounts that have one here. A signed-out user is sent to the login
 * first, which comes back here afterwards.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * The minimum for both the new password and its confirmation; with 8, a 7-character entry is
     * refused before the two are compared.
     */
    private static final int MIN_PASSWORD_LENGTH = 8;

    private ProfileActivityController mProfileController;
    /**
     * These three are made only after the signed-in check in onCreate, so they stay null after the
     * early return to the login; dismissProgressDialog checks mProgressDialog for that reason.
     */
    private LoginActivityController mLoginController;
    private AddressController mAddressController;
    private ProgressDialog mProgressDialog;

    /**
     * Shown by loadProfile while the profile is fetched and hidden again by the details callback.
     */
    private View mProgressView;
    private View mDetailsContainer;
    /**
     * The edit, password and phone forms; the click handler hides the other two when one opens, so
     * at most one is shown.
     */
    private View mEditContainer;
    private View mChangePasswordContainer;
    private TextView mNameTv, mEmailTv, mPhoneTv;
    private Button mChangePasswordButton;
    private Spinner mTitleSpinner;
    private EditText mFirstNameEt, mLastNameEt;
    private RadioButton mMaleRb, mFemaleRb;
    private EditText mOldPasswordEt, mNewPasswordEt, mConfirmPasswordEt;
    private View mPhoneContainer;
    private EditText mNewPhoneEt, mPhoneOtpEt;
    private Button mVerifyPhoneButton;
    /**
     * Non-null exactly while a receiver is registered; registerSmsReceiver and
     * unregisterSmsReceiver both test it, so repeated sends register once and repeated closes
     * unregister once.
     */
    private SmsReceiver mSmsReceiver;
    /**
     * The number the OTP was sent to; it is the one verified and saved.
     */
    private String mNewPhone = "";

    /**
     * Replaced by bindProfile; the empty default lets showEditForm and saveProfile run before the
     * first load returns.
     */
    private UserProfile mUserProfile = new UserProfile();
    /**
     * Replaced by the title callback; its order matches the spinner entries, so a spinner position
     * indexes this list. While it is empty, indexOf gives -1.
     */
    private List<Title> mTitleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProfileController = new ProfileActivityController();
        // Without a signed-in user no layout is set and the rest of onCreate is skipped; onDestroy
        // still runs and must cope with the unset fields.
        if (!mProfileController.isUserLoggedIn()) {
            startLogin();
            return;
        }
        setContentView(R.layout.profile_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.profile_title);

        mLoginController = new LoginActivityController();
        mAddressController = new AddressController();
        mProgressDialog = new ProgressDialog(this, getString(R.string.loading), false);
        initViews();

        // Titles and profile load side by side and may answer in either order; the edit form uses
        // whatever has arrived when it opens.
        mAddressController.getTitleList(mTitleListCallback);
        loadProfile();
        TrackingFeature.getInstance().sendViewEvent("ProfileView");
    }

    private void initViews() {
        mProgressView = findViewById(R.id.profile_progress);
        mDetailsContainer = findViewById(R.id.profile_details_container);
        mEditContainer = findViewById(R.id.profile_edit_container);
        mChangePasswordContainer = findViewById(R.id.profile_change_pwd_container);
        mNameTv = (TextView) findViewById(R.id.profile_name_tv);
        mEmailTv = (TextView) findViewById(R.id.profile_email_tv);
        mPhoneTv = (TextView) findViewById(R.id.profile_phone_tv);
        mChangePasswordButton = (Button) findViewById(R.id.profile_change_pwd_button);
        mTitleSpinner = (Spinner) findViewById(R.id.profile_title_spinner);
        mFirstNameEt = (EditText) findViewById(R.id.profile_first_name_et);
        mLastNameEt = (EditText) findViewById(R.id.profile_last_name_et);
        mMaleRb = (RadioButton) findViewById(R.id.profile_gender_male);
        mFemaleRb = (RadioButton) findViewById(R.id.profile_gender_female);
        mOldPasswordEt = (EditText) findViewById(R.id.profile_old_pwd_et);
        mNewPasswordEt = (EditText) findViewById(R.id.profile_new_pwd_et);
        mConfirmPasswordEt = (EditText) findViewById(R.id.profile_confirm_pwd_et);
        mPhoneContainer = findViewById(R.id.profile_phone_container);
        mNewPhoneEt = (EditText) findViewById(R.id.profile_new_phone_et);
        mPhoneOtpEt = (EditText) findViewById(R.id.profile_phone_otp_et);
        mVerifyPhoneButton = (Button) findViewById(R.id.profile_verify_phone_button);

        // Only accounts of this store have a password that can be changed here.
        mChangePasswordButton.setVisibility(mProfileController.showChangePassword() ? View.VISIBLE : View.GONE);

        // Every clickable view goes to the single mClickListener, which tells them apart by view
        // id.
        findViewById(R.id.profile_edit_button).setOnClickListener(mClickListener);
        mChangePasswordButton.setOnClickListener(mClickListener);
        findViewById(R.id.profile_save_button).setOnClickListener(mClickListener);
        findViewById(R.id.profile_cancel_edit_button).setOnClickListener(mClickListener);
        findViewById(R.id.profile_change_pwd_submit_button).setOnClickListener(mClickListener);
        findViewById(R.id.profile_change_pwd_cancel_button).setOnClickListener(mClickListener);
        findViewById(R.id.profile_change_phone_tv).setOnClickListener(mClickListener);
        findViewById(R.id.profile_send_otp_button).setOnClickListener(mClickListener);
        mVerifyPhoneButton.setOnClickListener(mClickListener);
        findViewById(R.id.profile_phone_cancel_button).setOnClickListener(mClickListener);
        findViewById(R.id.profile_orders_tv).setOnClickListener(mClickListener);
        findViewById(R.id.profile_addresses_tv).setOnClickListener(mClickListener);
        findViewById(R.id.profile_saved_cards_tv).setOnClickListener(mClickListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.profile_edit_button:
                    showEditForm();
                    break;
                case R.id.profile_change_pwd_button:
                    mChangePasswordContainer.setVisibility(View.VISIBLE);
                    mEditContainer.setVisibility(View.GONE);
                    mPhoneContainer.setVisibility(View.GONE);
                    break;
                case R.id.profile_save_button:
                    saveProfile();
                    break;
                // Cancel only hides the form; showEditForm refills the fields from mUserProfile
                // the next time it runs.
                case R.id.profile_cancel_edit_button:
                    Utils.hideKeyboard(ProfileActivity.this);
                    mEditContainer.setVisibility(View.GONE);
                    break;
                case R.id.profile_change_pwd_submit_button:
                    changePassword();
                    break;
                // The password fields are wiped on cancel so the form opens empty next time.
                case R.id.profile_change_pwd_cancel_button:
                    Utils.hideKeyboard(ProfileActivity.this);
                    clearPasswordFields();
                    mChangePasswordContainer.setVisibility(View.GONE);
                    break;
                case R.id.profile_change_phone_tv:
                    mEditContainer.setVisibility(View.GONE);
                    mChangePasswordContainer.setVisibility(View.GONE);
                    mPhoneContainer.setVisibility(View.VISIBLE);
                    break;
                case R.id.profile_send_otp_button:
                    sendPhoneOtp();
                    break;
                case R.id.profile_verify_phone_button:
                    verifyPhone();
                    break;
                // closePhoneForm also stops the SMS listening started by sendPhoneOtp.
                case R.id.profile_phone_cancel_button:
                    Utils.hideKeyboard(ProfileActivity.this);
                    closePhoneForm();
                    break;
                case R.id.profile_orders_tv:
                    startActivity(new Intent(ProfileActivity.this, OrdersActivity.class));
                    break;
                case R.id.profile_addresses_tv:
                    startActivity(new Intent(ProfileActivity.this, AddressListActivity.class));
                    break;
                case R.id.profile_saved_cards_tv:
                    startActivity(new Intent(ProfileActivity.this, SaveCardsActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The details stay hidden until the callback answers; called on start and again after a saved
     * profile or phone, so the labels show the server's copy.
     */
    private void loadProfile() {
        mProgressView.setVisibility(View.VISIBLE);
        mDetailsContainer.setVisibility(View.GONE);
        mProfileController.getUserFullDetail(mUserDetailsCallback);
    }

    /**
     * Keeps the profile for the edit form and for the title fallback in saveProfile; an empty
     * email or phone hides its label instead of leaving a blank line.
     */
    private void bindProfile(UserProfile profile) {
        mUserProfile = profile;
        mNameTv.setText(profile.getUserFullNameWithTitle().trim());
        mEmailTv.setText(profile.getEmailId());
        mPhoneTv.setText(profile.getPhoneNumber());
        mEmailTv.setVisibility(TextUtils.isEmpty(profile.getEmailId()) ? View.GONE : View.VISIBLE);
        mPhoneTv.setVisibility(TextUtils.isEmpty(profile.getPhoneNumber()) ? View.GONE : View.VISIBLE);
    }

    private void showEditForm() {
        mFirstNameEt.setText(mUserProfile.getFirstName());
        mLastNameEt.setText(mUserProfile.getLastName());
        if (mUserProfile.isMale()) {
            mMaleRb.setChecked(true);
        } else {
            mFemaleRb.setChecked(true);
        }
        // Title.equals compares ids, so the user's title is found in the master list.
        int titlePosition = mTitleList.indexOf(mUserProfile.getTitle());
        // With no match, for example -1 when the title list has not arrived, the spinner keeps its
        // current selection.
        if (titlePosition >= 0) {
            mTitleSpinner.setSelection(titlePosition);
        }
        mChangePasswordContainer.setVisibility(View.GONE);
        mPhoneContainer.setVisibility(View.GONE);
        mEditContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Names are trimmed before the empty check, so a name of only spaces counts as empty. Gender
     * is sent as the text of the male button's state, "true" or "false".
     */
    private void saveProfile() {
        String firstName = mFirstNameEt.getText().toString().trim();
        String lastName = mLastNameEt.getText().toString().trim();
        if (Validator.isFieldEmpty(firstName)) {
            Utils.showErrorToast(this, getString(R.string.profile_first_name_error));
        } else if (Validator.isFieldEmpty(lastName)) {
            Utils.showErrorToast(this, getString(R.string.profile_last_name_error));
        } else {
            // Without the title list the user's current title is sent again.
            String titleId = mUserProfile.getTitle().getId();
            // Without an adapter the spinner reports -1 (AdapterView.INVALID_POSITION), so the
            // range check leaves the profile's own title id in place.
            int titlePosition = mTitleSpinner.getSelectedItemPosition();
            if (titlePosition >= 0 && titlePosition < mTitleList.size()) {
                titleId = mTitleList.get(titlePosition).getId();
            }
            Utils.hideKeyboard(this);
            mProgressDialog.setDialogMessage(getString(R.string.profile_saving));
            mProgressDialog.show();
            mProfileController.updateProfile(titleId, firstName, lastName, String.valueOf(mMaleRb.isChecked()),
                    mUpdateProfileCallback);
        }
    }

    /**
     * Same password rules as sign-up: at least 8 characters and the confirmation equal.
     */
    private void changePassword() {
        // Passwords are not trimmed, so spaces count toward the length. The checks run in order
        // and only the first failing one is shown: a new "abcdefgh" with confirmation "abcdefg"
        // fails on length, not on mismatch.
        String oldPassword = mOldPasswordEt.getText().toString();
        String newPassword = mNewPasswordEt.getText().toString();
        String confirmPassword = mConfirmPasswordEt.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            Utils.showErrorToast(this, getString(R.string.login_pwd_field_error));
        } else if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            Utils.showErrorToast(this, getString(R.string.passwords_empty));
        } else if (newPassword.length() < MIN_PASSWORD_LENGTH || confirmPassword.length() < MIN_PASSWORD_LENGTH) {
            Utils.showErrorToast(this, getString(R.string.chgpwd_pwd_field_error));
        } else if (!newPassword.equals(confirmPassword)) {
            Utils.showErrorToast(this, getString(R.string.confirm_pwd_field_error));
        } else {
            Utils.hideKeyboard(this);
            mProgressDialog.setDialogMessage(getString(R.string.profile_changing_pwd));
            mProgressDialog.show();
            mLoginController.processChangePassword(oldPassword, newPassword, mChangePasswordCallback);
        }
    }

    /**
     * The OTP goes to the new number; the SMS receiver listens from then on.
     */
    private void sendPhoneOtp() {
        String phone = mNewPhoneEt.getText().toString().trim();
        if (!Validator.isMobileValid(phone)) {
            Utils.showErrorToast(this, getString(R.string.login_mobile_field_error));
        } else {
            // Kept before the request, so verifyPhone and the later update use the number the OTP
            // went to even if the field is edited afterwards.
            mNewPhone = phone;
            // Registered before the OTP is requested, so an SMS that arrives quickly is not
            // missed.
            registerSmsReceiver();
            mProgressDialog.setDialogMessage(getString(R.string.fetching_otp));
            mProgressDialog.show();
            mLoginController.generateOTP(phone, StringConstants.UPDATE_PHONE_NUMBER_OTP_TYPE, mPhoneOtpCallback);
        }
    }

    /**
     * The OTP is checked first; the number is then saved with it.
     */
    private void verifyPhone() {
        String otp = mPhoneOtpEt.getText().toString().trim();
        if (TextUtils.isEmpty(otp)) {
            Utils.showErrorToast(this, getString(R.string.reset_pwd_otp_error));
        } else {
            Utils.hideKeyboard(this);
            mProgressDialog.setDialogMessage(getString(R.string.profile_phone_verifying));
            mProgressDialog.show();
            // The number comes from mNewPhone, not the field; the verify button is made visible by
            // the OTP callback's success and hidden again by closePhoneForm.
            mLoginController.verifyOTP(mNewPhone, otp, StringConstants.UPDATE_PHONE_NUMBER_OTP_TYPE,
                    getVerifyOtpCallback(otp));
        }
    }

    /**
     * Puts the phone form back to its first step and stops the SMS listening; used on cancel and
     * after a saved number.
     */
    private void closePhoneForm() {
        mNewPhoneEt.setText(null);
        mPhoneOtpEt.setText(null);
        mPhoneOtpEt.setVisibility(View.GONE);
        mVerifyPhoneButton.setVisibility(View.GONE);
        mPhoneContainer.setVisibility(View.GONE);
        unregisterSmsReceiver();
    }

    /**
     * Without the SMS permission nothing arrives and the OTP is typed in.
     */
    private void registerSmsReceiver() {
        // A second send while a receiver is registered keeps the existing one rather than
        // registering twice.
        if (mSmsReceiver != null) {
            return;
        }
        mSmsReceiver = SmsReceiver.listen(this, StringConstants.UPDATE_PHONE_OTP_SMS_TEMPLATE, mPhoneOtpEt);
    }

    private void unregisterSmsReceiver() {
        if (mSmsReceiver != null) {
            // The observer is removed before the receiver is unregistered, and the field is
            // cleared so a later call, such as onDestroy after closePhoneForm, does nothing.
            mSmsReceiver.removeSmsObserver();
            unregisterReceiver(mSmsReceiver);
            mSmsReceiver = null;
        }
    }

    private void clearPasswordFields() {
        mOldPasswordEt.setText(null);
        mNewPasswordEt.setText(null);
        mConfirmPasswordEt.setText(null);
    }

    /**
     * The profile is opened again by the login once the user has signed in.
     */
    private void startLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("started_from_class_key", LoginActivity.STARTED_FROM_CLASS_VALUES.Profile.name());
        startActivity(intent);
        finish();
    }

    /**
     * The controller calls back on its worker thread; results are dropped once the screen is gone.
     */
    private ICallback<UserFullDetail, String> mUserDetailsCallback = new ICallback<UserFullDetail, String>() {
        @Override
        public void success(final UserFullDetail userFullDetail) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The finishing check covers a back press during the request, so nothing is
                    // bound to a closing screen.
                    if (isFinishing()) {
                        return;
                    }
                    mProgressView.setVisibility(View.GONE);
                    mDetailsContainer.setVisibility(View.VISIBLE);
                    bindProfile(userFullDetail.getUserProfileDetails());
                }
            });
        }

        @Override
        public void failure(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    mProgressView.setVisibility(View.GONE);
                    Utils.showErrorToast(ProfileActivity.this, result);
                    // A rejected session has been logged out by the controller.
                    if (!mProfileController.isUserLoggedIn()) {
                        startLogin();
                    } else {
                        // The details come back with whatever bindProfile last set.
                        mDetailsContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    private ICallback<List<Title>, String> mTitleListCallback = new ICallback<List<Title>, String>() {
        @Override
        public void success(final List<Title> titles) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // Descriptions are added in list order, so spinner position i shows
                    // mTitleList.get(i), which showEditForm and saveProfile rely on.
                    mTitleList = titles;
                    List<String> descriptions = new ArrayList<>();
                    for (Title title : titles) {
                        descriptions.add(title.getDescription());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(ProfileActivity.this,
                            android.R.layout.simple_spinner_item, descriptions);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mTitleSpinner.setAdapter(adapter);
                    mTitleSpinner.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void failure(String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The current title is kept when the list cannot be had.
                    mTitleSpinner.setVisibility(View.GONE);
                }
            });
        }
    };

    private ICallback<String, String> mUpdateProfileCallback = new ICallback<String, String>() {
        @Override
        public void success(String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissed before the finishing check, so the dialog is closed in either
                    // case.
                    dismissProgressDialog();
                    if (isFinishing()) {
                        return;
                    }
                    UiHelper.showToastMessage(ProfileActivity.this, getString(R.string.profile_saved));
                    mEditContainer.setVisibility(View.GONE);
                    // The reload shows the saved names and title as the server now has them.
                    loadProfile();
                }
            });
        }

        @Override
        public void failure(String result) {
            showFailure(result);
        }
    };

    private ICallback<GeneralRequestResponse, String> mPhoneOtpCallback = new ICallback<GeneralRequestResponse, String>() {
        @Override
        public void success(GeneralRequestResponse result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if (isFinishing()) {
                        return;
                    }
                    UiHelper.showToastMessage(ProfileActivity.this, getString(R.string.profile_phone_otp_sent, mNewPhone));
                    mPhoneOtpEt.setVisibility(View.VISIBLE);
                    mVerifyPhoneButton.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void failure(String result) {
            showFailure(result);
        }
    };

    /**
     * The OTP is captured so the update sends the same code that passed verification.
     */
    private ICallback<GeneralRequestResponse, String> getVerifyOtpCallback(final String otp) {
        return new ICallback<GeneralRequestResponse, String>() {
            @Override
            public void success(GeneralRequestResponse result) {
                // Still on the controller's thread; it only starts the next request, and the
                // progress dialog stays up until mUpdatePhoneCallback or showFailure closes it.
                mLoginController.updatePhoneNumber(mNewPhone, otp, mUpdatePhoneCallback);
            }

            @Override
            public void failure(String result) {
                showFailure(result);
            }
        };
    }

    private ICallback<String, String> mUpdatePhoneCallback = new ICallback<String, String>() {
        @Override
        public void success(String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if (isFinishing()) {
                        return;
                    }
                    UiHelper.showToastMessage(ProfileActivity.this, getString(R.string.profile_phone_changed));
                    // Closing the form also unregisters the SMS receiver, and the reload shows the
                    // new number.
                    closePhoneForm();
                    loadProfile();
                }
            });
        }

        @Override
        public void failure(String result) {
            showFailure(result);
        }
    };

    private ICallback<String, String> mChangePasswordCallback = new ICallback<String, String>() {
        @Override
        public void success(String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if (isFinishing()) {
                        return;
                    }
                    // The form closes and its fields are wiped only on success; on failure they
                    // stay for another try.
                    UiHelper.showToastMessage(ProfileActivity.this, getString(R.string.profile_pwd_changed));
                    clearPasswordFields();
                    mChangePasswordContainer.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void failure(String result) {
            showFailure(result);
        }
    };

    /**
     * A controller's failure, on a worker thread: the progress dialog goes and the message shows.
     */
    private void showFailure(final String message) {
        // Shared by the failure branches of the save, password and phone requests; the open form
        // is left as it is so the user can retry.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                Utils.showErrorToast(ProfileActivity.this, message);
            }
        });
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing and removes a registered SMS receiver; both helpers check
        // for null, which matters when onCreate returned early for the login.
        dismissProgressDialog();
        unregisterSmsReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
