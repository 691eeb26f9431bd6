/*
 * Runs the sign-up form inside LoginActivity, covering email, mobile number, password and password
 * confirmation. A shared text watcher shows each field's header while it has text and hides stale
 * error labels. Tapping the button, or pressing Enter or D-pad center in the password field, calls
 * signUpUser, which validates the input and then hands it to LoginActivityController with a
 * callback. On success the callback routes to a screen chosen from the launch intent's
 * STARTED_FROM_CLASS_KEY extra, read earlier by initExtraLoginValues, and finishes the host
 * activity. On failure it shows the first server error and sets result code 2.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.EventPublisher;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.common.AuthServiceType;
import com.drararen.mall.entities.ProductItem;
import com.drararen.mall.entities.UserProfile;
import com.drararen.mall.entities.UserResponse;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.notifications.PushMessage;
import com.drararen.mall.storage.database.SharedPreferenceKeyValueTable;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.activities.ProfileActivity;
import com.drararen.mall.ui.activities.SaveCardsActivity;
import com.drararen.mall.ui.activities.StartupActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.controllers.AuthAccountController;
import com.drararen.mall.ui.controllers.LoginActivityController;
import com.drararen.mall.ui.controllers.ProductController;
import com.drararen.mall.utils.ImageUtils;
import com.drararen.mall.utils.Utils;
import com.drararen.mall.utils.Validator;

import java.util.Map;

/**
 * The host must be a LoginActivity, because onCreateView casts the attached activity to it to set
 * up the toolbar.
 */
public class SignUpFragment extends Fragment {

    private Button mSignUpButton;
    private EditText mEmailId;
    private TextView mEmailIdHeader;
    private EditText mMobileNumber;
    private TextView mMobileHeader;
    private EditText mPassword, mConfirmPassword;
    private TextView mPasswordHeader;
    private TextView mConfirmPasswordHeader;
    private LoginActivityController mController;
    private ProductController mProductDetailController;
    private ProgressDialog mProgressDialog;

    /**
     * Set as the host activity's result when sign-up fails, so the caller can tell it apart from
     * RESULT_OK.
     */
    private static final int RESULT_CODE_FAILURE = 2;
    private TextView mEmailIdError;
    private TextView mMobileNoError;
    /**
     * Launch-intent extra key whose value is compared against
     * LoginActivity.STARTED_FROM_CLASS_VALUES names to pick where to go after sign-up.
     */
    public static final String STARTED_FROM_CLASS_KEY = "started_from_class_key";
    /**
     * Static, so it is shared by every instance and overwritten each time initExtraLoginValues
     * runs; that method never leaves it null.
     */
    private static String mClassStartedFor = "";

    /**
     * Companion extra carrying a value for the chosen destination; for Orders it is forwarded as
     * extra_order_id.
     */
    public static final String STARTED_FROM_CLASS_VALUE = "started_from_class_value";
    private String mClassStartedValue = "";
    private boolean mIsSessionExpired = false;
    /**
     * Launch-intent boolean extra key; when it is true, checkSession logs the current user out
     * before the form is used.
     */
    private String mIsSessionExpiredKey = "mIsSessionExpired";
    private Activity mActivity;
    /**
     * Starts false, which matches the password mask applied in attachListeners; each tap on the
     * eye icon flips it.
     */
    private boolean mShowPasswordViewState;

    private ImageView mShowPasswordView1;
    private AuthAccountController mAuthAccountController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the toolbar cast and the preference table can use the host activity directly.
        mActivity = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sign_up, container, false);
        mEmailId = (EditText) rootView.findViewById(R.id.signup_email_et);
        mEmailIdHeader = (TextView) rootView.findViewById(R.id.signup_email_id_header);
        mMobileNumber = (EditText) rootView.findViewById(R.id.signup_mobile_no_et);
        mMobileHeader = (TextView) rootView.findViewById(R.id.signup_mobile_no_header);
        mPassword = (EditText) rootView.findViewById(R.id.login_password_et);
        mConfirmPassword = (EditText) rootView.findViewById(R.id.login_password_confirm_et);
        mPasswordHeader = (TextView) rootView.findViewById(R.id.login_password_header);
        mConfirmPasswordHeader = (TextView) rootView.findViewById(R.id.login_password_confirm_header);
        mProgressDialog = new ProgressDialog(getActivity(), getString(R.string.login_sign_up_dialog_message), false);
        mSignUpButton = (Button) rootView.findViewById(R.id.sign_up_button);
        mEmailIdError = (TextView) rootView.findViewById(R.id.email_id_error);
        mMobileNoError = (TextView) rootView.findViewById(R.id.mobile_no_error);
        // The controllers are recreated on every view creation, so each view has its own
        // instances.
        mController = new LoginActivityController();
        mProductDetailController = new ProductController();
        mAuthAccountController = new AuthAccountController(getActivity());

        attachListeners(rootView);
        // Must run before checkSession, because checkSession reads mIsSessionExpired, which is set
        // here.
        initExtraLoginValues();

        TrackingFeature.getInstance().sendViewEvent("SignUpView");
        checkSession();
        ((LoginActivity)mActivity).setupToolbar(getString(R.string.sign_up_label),true);
        return rootView;

    }

    /**
     * All four fields share one watcher, but only the password field gets the key listener and an
     * explicit initial mask; the confirm field keeps its layout settings until the eye icon is
     * first toggled.
     */
    private void attachListeners(View view) {
        mMobileNumber.addTextChangedListener(textWatcher);
        mEmailId.addTextChangedListener(textWatcher);
        mPassword.addTextChangedListener(textWatcher);
        mConfirmPassword.addTextChangedListener(textWatcher);
        mShowPasswordView1 = (ImageView) view.findViewById(R.id.show_password_view_1);
        mShowPasswordView1.setOnClickListener(getShowPasswordToggleClick());
        mPassword.setOnKeyListener(getOnKeyListener());
        mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mSignUpButton.setOnClickListener(getSignUpClickListener());
    }

    private View.OnClickListener getSignUpClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpUser(mEmailId, mMobileNumber, mPassword, mConfirmPassword);
            }
        };
    }

    private View.OnClickListener getShowPasswordToggleClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state before applying it, so the first tap turns false into true and
                // reveals both passwords.
                mShowPasswordViewState = !mShowPasswordViewState;
                showHidePasswordText(mShowPasswordViewState);
            }
        };
    }

    /**
     * Applies the same transformation to both password fields so they are always masked or
     * revealed together. It then places each cursor at the end of its text after the swap.
     */
    private void showHidePasswordText(boolean showPasswordFlag) {
        TransformationMethod transformation = selectTransformation(showPasswordFlag);
        mPassword.setTransformationMethod(transformation);
        mPassword.setSelection(mPassword.length());

        mConfirmPassword.setTransformationMethod(transformation);
        mConfirmPassword.setSelection(mConfirmPassword.length());

        // Marks the icon as selected exactly while the passwords are shown as plain text.
        mShowPasswordView1.setSelected(showPasswordFlag);
    }

    private TransformationMethod selectTransformation(boolean showPasswordFlag) {
        TransformationMethod transformationMethod;
        if (showPasswordFlag) {
            // Shows the typed characters while keeping the field on a single line.
            transformationMethod = SingleLineTransformationMethod.getInstance();
        } else {
            transformationMethod = PasswordTransformationMethod.getInstance();
        }
        return transformationMethod;
    }

    private View.OnKeyListener getOnKeyListener() {
        return new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

                // Only key-down events are acted on, so one press submits once rather than on both
                // down and up.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {

                    switch (keyCode) {

                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            signUpUser(mEmailId, mMobileNumber, mPassword, mConfirmPassword);
                            // Returning true consumes Enter or center, so the field does not also
                            // process the key; other keys return false and keep their normal
                            // editing behaviour.
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Any change in any field re-evaluates all four, so headers track emptiness. An error label is
     * hidden as soon as its field has text, but it is not shown again when the field is cleared.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mMobileNumber.length() > 0) {
                mMobileHeader.setVisibility(View.VISIBLE);
                mMobileNoError.setVisibility(View.GONE);
            } else {
                mMobileHeader.setVisibility(View.GONE);
            }
            if (mEmailId.length() > 0) {
                mEmailIdHeader.setVisibility(View.VISIBLE);
                mEmailIdError.setVisibility(View.GONE);
            } else {
                mEmailIdHeader.setVisibility(View.GONE);
            }
            if (mPassword.length() > 0) {
                mPasswordHeader.setVisibility(View.VISIBLE);
            } else {
                mPasswordHeader.setVisibility(View.GONE);
            }
            if (mConfirmPassword.length() > 0) {
                mConfirmPasswordHeader.setVisibility(View.VISIBLE);
            } else {
                mConfirmPasswordHeader.setVisibility(View.GONE);
            }
        }
    };

    private void signUpUser(EditText emailIdText, EditText mobileNumber, EditText password, EditText confirmPassword) {
        if (validateInput(password, confirmPassword, emailIdText, mobileNumber)) {
            String mobile = mobileNumber.getText().toString().trim().toLowerCase();
            String emailId = emailIdText.getText().toString().trim().toLowerCase();

            String passwordText = password.getText().toString();
            mProgressDialog.setDialogMessage(getString(R.string.login_sign_up_dialog_message));
            mProgressDialog.show();
            mShowPasswordView1.setVisibility(View.VISIBLE);

                // The callback is bound to AuthServiceType.DRARAREN, and its name is what gets
                // reported to analytics and to EventPublisher.loggedIn on success.
                mController.signUpUserWithEmail(emailId, mobile, passwordText, getSignUpCallBack(AuthServiceType
                        .DRARAREN));

        }
    }

    /**
     * The controller may deliver results off the main thread, so both paths post their work to the
     * UI thread through getActivity(). This relies on the fragment still being attached when the
     * result arrives.
     */
    private ICallback<UserProfile, UserResponse> getSignUpCallBack(final AuthServiceType authServiceType) {
        return new ICallback<UserProfile, UserResponse>() {
            @Override
            public void success(final UserProfile userDetails) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Records a User/SignIn event labelled with the service name and a value
                        // of 0.
                        TrackingFeature.getInstance().publishEvent("User", "SignIn", authServiceType.name(), 0L);
                        mController.setIsCartChanged(true);
                        // Routing reads StartupActivity.IS_FORCE_UPDATE, so it has to run before
                        // that flag is cleared a few lines below; swapping the order would change
                        // which screen opens.
                        startRelevantViewAfterLogin();
                        mProgressDialog.dismiss();
                        EventPublisher.getInstance().identity(userDetails);
                        EventPublisher.getInstance().loggedIn(userDetails, authServiceType.name());
                        StartupActivity.IS_FORCE_UPDATE = false;
                        StartupActivity.IS_FRESH_APP_INSTALL = false;

                        SharedPreferenceKeyValueTable preferenceTableHandler = new
                                SharedPreferenceKeyValueTable(mActivity);

                        // Persists that the app has been launched, in the shared preference table.
                        preferenceTableHandler.put("isAppLaunched", true);
                        // Closes the login host after routing. For destinations that only set a
                        // result, such as Cart or PDP, this finish is what returns RESULT_OK to
                        // the caller.
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void failure(final UserResponse userResponse) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        // An empty error list falls back to a toast with the response status name.
                        // Otherwise only the first error is examined.
                        if (userResponse.getErrors().isEmpty()) {
                            Utils.showErrorToast(SignUpFragment.this.getActivity(), userResponse.getStatus().name());
                        } else {
                            String errorCode = userResponse.getErrors().get(0).getErrorCode();
                            // The two duplicate-account codes also show an inline label under the
                            // matching field; the text watcher hides that label on the next edit
                            // while the field is non-empty.
                            if (errorCode.equals("EMAIL_ID_ALREADY_EXISTS")) {
                                Utils.showErrorToast(getActivity(), userResponse.getErrors().get(0).getErrorMessage());
                                mEmailIdError.setText("Email Id already exists");
                                mEmailIdError.setVisibility(View.VISIBLE);
                            } else if (errorCode.equals("MOBILE_NUMBER_ALREADY_EXISTS")) {
                                Utils.showErrorToast(getActivity(), userResponse.getErrors().get(0).getErrorMessage());
                                mMobileNoError.setText("Mobile No. already exists");
                                mMobileNoError.setVisibility(View.VISIBLE);
                            } else {
                                Utils.showErrorToast(SignUpFragment.this.getActivity(), userResponse.getErrors().get(0)
                                        .getErrorMessage());
                            }
                        }
                        // The activity is not finished on failure, so the user stays on the form
                        // to retry, and result 2 is what the caller receives if they back out.
                        getActivity().setResult(RESULT_CODE_FAILURE);
                    }
                });
            }
        };
    }

    /**
     * A forced update always wins and opens Home. Otherwise the branch is picked by the
     * destination name, and an empty or unknown name also falls through to Home. For example,
     * "Orders" with value "123" opens OrdersActivity with extra_order_id "123".
     */
    private void startRelevantViewAfterLogin() {

        if (StartupActivity.IS_FORCE_UPDATE) {
            startHomeActivity();
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES
                .Profile.name())) {
            Intent intent1 = new Intent(getActivity(), ProfileActivity.class);
            startActivity(intent1);
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES
                .Orders.name())) {
            Intent intent2 = new Intent(getActivity().getApplicationContext(), OrdersActivity.class);
            intent2.putExtra("extra_order_id", mClassStartedValue);
            startActivity(intent2);
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES
                .Cart.name())) {

            // No screen is opened here; the cart is flagged for refresh and RESULT_OK is set,
            // which the success path's finish then delivers.
            mController.setRefershCart(true);
            getActivity().setResult(Activity.RESULT_OK);
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES
                .ADD_TO_CART.name())) {

            // Reads the product and its id from the launch intent and submits a notify-me request
            // with the current user's email and name. The callback does nothing, so the outcome is
            // ignored.
            ProductItem productItem = (ProductItem) getActivity().getIntent().getSerializableExtra("product_item");
            String widgetId = getActivity().getIntent().getStringExtra("productId");
            mProductDetailController.processNotifyMeRequest(productItem, widgetId,
                    getNotifyMeCallback(), mController.getEmailId(), mController.getUserName());
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES
                .Saved_Cards.name())) {
            Intent intent2 = new Intent(getActivity(), SaveCardsActivity.class);
            startActivity(intent2);
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES
                .Product_Reviews.name()) || mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES
                .PDP.name()) || mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES
                .ADD_TO_CART_QUICK_BUY.name())) {
            // These destinations only need to know that sign-up succeeded, so the caller gets
            // RESULT_OK and no new screen is started.
            getActivity().setResult(Activity.RESULT_OK);
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES
                .All_Reviews.name())) {
            getActivity().setResult(Activity.RESULT_OK);
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES
                .Wish_List.name())) {
            Intent intent2 = new Intent(getActivity(), HomeActivity.class);
            intent2.putExtra("home_start_view_name", "wishListView");
            startActivity(intent2);
        } else {
            startHomeActivity();
        }

    }

    /**
     * If the launch intent carries a non-empty "agent" extra and PushMessage returns parameters,
     * Home opens on the push target. Otherwise the launch intent's home-start extras are copied
     * over. Both paths finish the host, and the success callback then calls finish again.
     */
    private void startHomeActivity() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        if (getActivity().getIntent().getExtras() != null) {
            if (!TextUtils.isEmpty(getActivity().getIntent().getExtras().getString("agent"))) {
                Map<String, String> map = PushMessage.getPushNotificationParameters(getActivity().
                        getIntent());
                if (map != null) {
                    setHomeIntentExtrasForPushNotification(intent, map.get("name"), map.get("value"));
                } else {
                    setHomeIntentExtras(intent);
                }
            } else {
                setHomeIntentExtras(intent);
            }
        } else {
            setHomeIntentExtras(intent);
        }
        startActivity(intent);
        getActivity().finish();
    }

    private void setHomeIntentExtras(Intent intent) {
        if (getActivity().getIntent().getExtras() != null) {
            String fromViewName = getActivity().getIntent().getStringExtra("home_start_view_name");
            String fromViewValue = getActivity().getIntent().getStringExtra("home_start_view_value");
            // The value is copied only when a view name is present, and the value itself may be
            // null.
            if (fromViewName != null) {
                intent.putExtra("home_start_view_name", fromViewName);
                intent.putExtra("home_start_view_value", fromViewValue);
            }
        }

        setDeepLinkingData(intent);
    }

    private void setHomeIntentExtrasForPushNotification(Intent intent, String fromViewName, String value) {
        intent.putExtra("home_start_view_name", fromViewName);
        intent.putExtra("home_start_view_value", value);
        // setFlags replaces any flags already on the intent, rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        setDeepLinkingData(intent);
    }

    /**
     * Called last by both extra setters. When the launch intent has a data URI, it overwrites
     * home_start_view_name and home_start_view_value with the deep-link view, because putExtra
     * replaces existing keys.
     */
    private void setDeepLinkingData(Intent intent) {
        if (getActivity().getIntent().getData() != null) {
            intent.putExtra("home_start_view_name", "deepLinkingView");
            intent.putExtra("home_start_view_value", getActivity().getIntent().getDataString());
            StartupFeature.getInstance().setDeepLinkingView(true);
        }
    }

    /**
     * Both methods are empty, so the notify-me result has no effect on this screen.
     */
    private ICallback<ProductItem, String> getNotifyMeCallback() {
        return new ICallback<ProductItem, String>() {
            @Override
            public void success(ProductItem result) {

            }

            @Override
            public void failure(String errorMessage) {

            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Checks run in order, and the first failure shows one toast and returns false. The mobile
     * number is required, the email may be empty but must be valid when given, and both passwords
     * must be non-empty, at least 8 characters and equal. For example, "abc12345" and "abc12346"
     * pass the length check and fail the match check.
     */
    private boolean validateInput(EditText password, EditText confirmPassword, EditText email, EditText mobileNumber) {
        String passwordText = password.getText().toString();
        String confirmPasswordText = confirmPassword.getText().toString();
        String emailId = email.getText().toString();
        String mobile = mobileNumber.getText().toString();

        boolean validation = false;

        if (!Validator.isMobileValid(mobile)) {
            Utils.showErrorToast(getActivity(), getString(R.string.login_mobile_field_error));
            validation = false;
        } else if (!(TextUtils.isEmpty(emailId)) && !Validator.isEmailValid(emailId)) {
            Utils.showErrorToast(getActivity(),
                    getResources().getString(R.string.login_email_field_error));
        } else if (!TextUtils.isEmpty(passwordText) && !TextUtils.isEmpty(confirmPasswordText)) {
            if ((passwordText.length() < 8) || (confirmPasswordText.length() < 8)) {
                validation = false;
                Utils.showErrorToast(getActivity(),
                        getResources().getString(R.string.chgpwd_pwd_field_error));
            } else if (!passwordText.equals(confirmPasswordText)) {
                validation = false;
                Utils.showErrorToast(getActivity(),
                        getResources().getString(R.string.confirm_pwd_field_error));
            } else {
                validation = true;
            }
        } else {
            // Reached when either password is empty. The shake goes to the password field if it is
            // empty, otherwise to the confirm field, which must then be the empty one.
            validation = false;
            Utils.showErrorToast(getActivity(),
                    getResources().getString(R.string.passwords_empty));
            if (passwordText.equals("")) {
                ImageUtils.applyShakeAnimation(getActivity(), password);
            } else {
                ImageUtils.applyShakeAnimation(getActivity(), confirmPassword);
            }
        }
        return validation;
    }

    /**
     * Depends on initExtraLoginValues having already set the flag from the launch intent.
     */
    private void checkSession() {
        if (mIsSessionExpired) {
            mController.logoutUser();
        }
    }

    /**
     * Normalises missing extras to empty strings, so the equals calls in
     * startRelevantViewAfterLogin never meet null. getBoolean yields false when the session flag
     * is absent.
     */
    private void initExtraLoginValues() {
        if (getActivity().getIntent().getExtras() != null) {
            mClassStartedFor = getActivity().getIntent().getExtras()
                    .getString(STARTED_FROM_CLASS_KEY);
            mClassStartedValue = getActivity().getIntent().getStringExtra(STARTED_FROM_CLASS_VALUE);
            mIsSessionExpired = getActivity().getIntent().getExtras().getBoolean(mIsSessionExpiredKey);
            if (mClassStartedFor == null) {
                mClassStartedFor = "";
            }
            if (mClassStartedValue == null) {
                mClassStartedValue = "";
            }
        } else {
            mClassStartedFor = "";
            mClassStartedValue = "";
            mIsSessionExpired = false;
        }
    }
}
