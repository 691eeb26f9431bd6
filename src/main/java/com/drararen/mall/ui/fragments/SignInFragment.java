/*
 * Drives the sign-in screen hosted by LoginActivity: it reads launch extras that say which screen
 * asked for sign-in, wires up the identity and password fields, and sends either credentials or a
 * Google account token through LoginActivityController. The identity is validated before the
 * password login and the OTP request, and the password as well before login. Each asynchronous
 * callback posts its UI work to the activity's UI thread, where the shared progress dialog is
 * dismissed. A successful login either registers a default phone number first (when
 * StartupActivity's force-update flag is set) or goes straight to routing, where the stored
 * started-from value picks the next activity or result code. The forgot-password path asks for an
 * OTP and opens ResetPasswordActivity only once the server reports success.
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
import com.drararen.mall.entities.AuthDetails;
import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.entities.ProductItem;
import com.drararen.mall.entities.UserProfile;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.notifications.PushMessage;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.activities.ProfileActivity;
import com.drararen.mall.ui.activities.ResetPasswordActivity;
import com.drararen.mall.ui.activities.SaveCardsActivity;
import com.drararen.mall.ui.activities.StartupActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.controllers.AuthAccountController;
import com.drararen.mall.ui.controllers.LoginActivityController;
import com.drararen.mall.ui.controllers.ProductController;
import com.drararen.mall.utils.Utils;
import com.drararen.mall.utils.Validator;

import java.util.Locale;
import java.util.Map;

public class SignInFragment extends Fragment {

    public static final String STARTED_FROM_CLASS_KEY = "started_from_class_key";
    public static final String STARTED_FROM_CLASS_VALUE = "started_from_class_value";
    /**
     * Static, so it is shared by every instance of this fragment; initExtraLoginValues overwrites
     * it from the launch extras, and it becomes "" when the extras lack the key.
     */
    private static String mClassStartedFor = "";
    /**
     * Set as the host activity's result when login or default-phone registration fails; 2 differs
     * from Activity.RESULT_OK (-1), RESULT_CANCELED (0) and RESULT_FIRST_USER (1).
     */
    private static final int RESULT_CODE_FAILURE = 2;
    /**
     * Set to true only in startHomeActivity, just before HomeActivity is started.
     */
    public static boolean IS_EMAIL_POPUP_REQUIRED;
    /**
     * Extras key for the boolean that makes checkSession log out the current user.
     */
    private String mIsSessionExpiredKey = "mIsSessionExpired";
    private Activity mActivity;
    private ImageView mShowPasswordView1;
    private Button mSignInButton;
    /**
     * False means the password is masked, which matches the PasswordTransformationMethod set in
     * attachListeners.
     */
    private boolean mShowPasswordViewState;
    private View mErrorView;
    private ProgressDialog mProgressDialog;
    private EditText mUserId, mPassword;
    private TextView mUserIdHeader, mPasswordHeader, mSignUpTv, mForgotPwdTv;
    private LoginActivityController mController;
    private ProductController mProductDetailController;
    private AuthAccountController mAuthAccountController;
    /**
     * Static, read from the "MOBILE_NUMBER" extra; it is reassigned only when the launch intent
     * has extras, and it is then used for default-phone registration and forwarded to
     * ResetPasswordActivity.
     */
    private static String mMobileNumber;
    private String mClassStartedValue = "";
    private boolean mIsSessionExpired = false;


    private View.OnClickListener mSignUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((LoginActivity) mActivity).startSignUpFragment();
        }

    };

    /**
     * Shared by both fields, so a change in either field re-checks both, and each header stays
     * visible only while its field holds text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mUserId.length() > 0) {
                mUserIdHeader.setVisibility(View.VISIBLE);
            } else {
                mUserIdHeader.setVisibility(View.GONE);
            }
            if (mPassword.length() > 0) {
                mPasswordHeader.setVisibility(View.VISIBLE);
            } else {
                mPasswordHeader.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Validates the identity, shows the progress dialog and requests an OTP; mOtpResponseCallback
     * receives the result and opens ResetPasswordActivity.
     */
    private View.OnClickListener mForgotPwdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validateIdentityAndHandleIfInvalid(mUserId)) {
                mProgressDialog.setDialogMessage(getString(R.string.fetching_otp));
                mProgressDialog.show();
                String identity = mUserId.getText().toString();
                // OTP service type: 1 for mobile, 2 for email
                if (Validator.isIdentityNumeric(identity)) {
                    // Identities of digits only count as mobile numbers; Validator has already
                    // accepted the value as a valid mobile or email.
                    mController.requestOtpResponse(identity, 1, mOtpResponseCallback);
                } else {
                    mController.requestOtpResponse(identity, 2, mOtpResponseCallback);
                }
            }
        }
    };

    private ICallback<GeneralRequestResponse, String> mOtpResponseCallback = new ICallback<GeneralRequestResponse, String>() {
        @Override
        public void success(final GeneralRequestResponse response) {
            fetchResponseOnSuccess(response);
        }

        @Override
        public void failure(final String result) {
            fetchResponseOnFailure(result);
        }
    };

    /**
     * Shows the dialog before the Google flow starts; mAuthAccountCallback passes the result on to
     * the same login callback used for password sign-in, keyed by the account's service type.
     */
    private View.OnClickListener mGoogleSignInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressDialog.setDialogMessage(getString(R.string.login_sign_in_dialog_message));
            mProgressDialog.show();
            mAuthAccountController.startGoogleLogin(mAuthAccountCallback);
        }
    };

    /**
     * The token of the device's account signs the user in; a missing account or token is shown
     * like any other sign-in failure.
     */
    private ICallback<AuthDetails, String> mAuthAccountCallback = new ICallback<AuthDetails, String>() {
        @Override
        public void success(AuthDetails authDetails) {
            // The callback records this service type's name in the sign-in analytics events.
            mController.loginUser(authDetails, getLoginCallBack(authDetails.getAuthServiceType()));
        }

        @Override
        public void failure(String result) {
            fetchResponseOnFailure(result);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up before attachListeners, because the listeners and the text
        // watcher read these fields.
        View view = inflater.inflate(R.layout.sign_in, container, false);
        mUserId = (EditText) view.findViewById(R.id.login_email_et);
        mUserIdHeader = (TextView) view.findViewById(R.id.login_email_header);
        mPasswordHeader = (TextView) view.findViewById(R.id.login_password_header);
        mPassword = (EditText) view.findViewById(R.id.login_password_et);
        mProgressDialog = new ProgressDialog(getActivity(), getString(R.string.login_sign_in_dialog_message), false);
        mErrorView = view.findViewById(R.id.error_alert_view);
        mSignInButton = (Button) view.findViewById(R.id.sign_in_button);
        mSignUpTv = (TextView) view.findViewById(R.id.tv_sign_up);
        mForgotPwdTv = (TextView) view.findViewById(R.id.tv_login_forgot_pwd);
        // setupToolbar gets false on a fresh install and true otherwise.
        if (StartupActivity.IS_FRESH_APP_INSTALL) {
            ((LoginActivity) mActivity).setupToolbar(getString(R.string.sign_in_label), false);
        } else {
            ((LoginActivity) mActivity).setupToolbar(getString(R.string.sign_in_label), true);
        }
        mController = new LoginActivityController();
        mProductDetailController = new ProductController();
        mAuthAccountController = new AuthAccountController(getActivity());

        // Must run before checkSession, which reads the session-expired flag that this call loads
        // from the extras.
        initExtraLoginValues();

        attachListeners(view);

        TrackingFeature.getInstance().sendViewEvent("SignInView");

        checkSession();
        return view;
    }

    /**
     * When the screen was opened with the session-expired extra, the stale session is logged out
     * before the user signs in again.
     */
    private void checkSession() {
        if (mIsSessionExpired) {
            mController.logoutUser();
        }
    }

    private void attachListeners(final View view) {

        mUserIdHeader.setText(R.string.login_mobile_email_field);
        mUserId.setHint(R.string.login_mobile_email_field);
        mUserId.addTextChangedListener(textWatcher);
        mPassword.addTextChangedListener(textWatcher);
        mShowPasswordView1 = (ImageView) view.findViewById(R.id.show_password_view_1);
        // Each tap flips mShowPasswordViewState and reapplies the matching transformation.
        mShowPasswordView1.setOnClickListener(getShowPasswordToggleClick());
        // Lets Enter or D-pad center in the password field submit, just as the sign-in button
        // does.
        mPassword.setOnKeyListener(getOnKeyListener());
        mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mSignInButton.setOnClickListener(getSignInClickListener());
        mSignUpTv.setOnClickListener(mSignUpClickListener);
        mForgotPwdTv.setOnClickListener(mForgotPwdListener);
        view.findViewById(R.id.google_sign_in_button).setOnClickListener(mGoogleSignInClickListener);

    }


    private View.OnClickListener getSignInClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInUser(mUserId, mPassword);
            }
        };
    }

    /**
     * Validates the identity again before opening the reset screen, then forwards the untrimmed
     * identity, the mobile number and both started-from values so the reset flow can carry them
     * on.
     */
    private void startResetPasswordActivity() {
        if (validateIdentityAndHandleIfInvalid(mUserId)) {
            Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
            String identity = mUserId.getText().toString();
            intent.putExtra("IDENTITY", identity);
            intent.putExtra("MOBILE_NUMBER", mMobileNumber);
            intent.putExtra(STARTED_FROM_CLASS_KEY, mClassStartedFor);
            intent.putExtra(STARTED_FROM_CLASS_VALUE, mClassStartedValue);
            startActivity(intent);
        }
    }


    /**
     * Called by mOtpResponseCallback; the dialog and the activity start are posted to the UI
     * thread.
     */
    private void fetchResponseOnSuccess(final GeneralRequestResponse response) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
                // Compares the status with "Success" exactly, case included; any other status only
                // dismisses the dialog and shows nothing.
                if (response.getResponseStatus().equals("Success")) {
                    startResetPasswordActivity();
                }
            }
        });
    }

    /**
     * Shared by the OTP request and the Google account flow: it dismisses the dialog and shows the
     * message as a toast.
     */
    private void fetchResponseOnFailure(final String errorMsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
                Utils.showErrorToast(getActivity(), errorMsg);
            }
        });
    }

    /**
     * Builds the login result handler; authServiceType is DRARAREN for password login, or the type
     * that AuthDetails reports for Google login.
     */
    private ICallback<UserProfile, String> getLoginCallBack(final AuthServiceType authServiceType) {
        return new ICallback<UserProfile, String>() {

            @Override
            public void success(final UserProfile userDetails) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With force update set, routing is postponed until addDefaultPhoneToMDM
                        // succeeds, so the progress dialog stays up until that callback dismisses
                        // it.
                        if (StartupActivity.IS_FORCE_UPDATE) {
                            addDefaultPhoneToMDM();
                            TrackingFeature.getInstance().publishEvent("User", "SignIn", authServiceType.name(), 0L);
                            EventPublisher.getInstance().identity(userDetails);
                            EventPublisher.getInstance().loggedIn(userDetails, authServiceType.name());
                        } else {
                            TrackingFeature.getInstance().publishEvent("User", "SignIn", authServiceType.name(), 0L);
                            // Marks the cart as changed, since the cart may differ once a user is
                            // logged in.
                            mController.setIsCartChanged(true);
                            startRelevantViewAfterLogin();
                            dismissProgressDialog();
                            EventPublisher.getInstance().identity(userDetails);
                            EventPublisher.getInstance().loggedIn(userDetails, authServiceType.name());
                            // Both startup flags are cleared only after routing has run, because
                            // startRelevantViewAfterLogin reads IS_FORCE_UPDATE.
                            StartupActivity.IS_FORCE_UPDATE = false;
                            StartupActivity.IS_FRESH_APP_INSTALL = false;
                            // Closes LoginActivity after routing, whether or not routing started a
                            // new activity or set a result code.
                            mActivity.finish();
                        }
                    }
                });
            }

            @Override
            public void failure(final String failureMsg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Utils.showErrorToast(getActivity(), failureMsg);
                        // The failure code becomes LoginActivity's result for whichever screen
                        // started it.
                        mActivity.setResult(RESULT_CODE_FAILURE);
                    }
                });
            }
        };
    }

    private void addDefaultPhoneToMDM() {
        // Registers the mobile number from the launch extras as the default phone; the callback
        // then finishes the login flow.
        mController.addDefaultPhoneNumber(mMobileNumber, getDefaultPhoneAddCallBack(AuthServiceType.DRARAREN));
    }

    private ICallback<UserProfile, String> getDefaultPhoneAddCallBack(final AuthServiceType authServiceType) {
        return new ICallback<UserProfile, String>() {
            @Override
            public void success(UserProfile result) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mController.setIsCartChanged(true);
                        // IS_FORCE_UPDATE is still true at this point, so routing always takes the
                        // first branch and opens HomeActivity.
                        startRelevantViewAfterLogin();
                        dismissProgressDialog();
                        StartupActivity.IS_FORCE_UPDATE = false;
                        StartupActivity.IS_FRESH_APP_INSTALL = false;
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void failure(final String failureMsg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Utils.showErrorToast(getActivity(), failureMsg);
                        mActivity.setResult(RESULT_CODE_FAILURE);
                    }
                });
            }
        };
    }

    /**
     * Chooses the destination from mClassStartedFor: force update always goes home; otherwise each
     * started-from name either starts an activity or sets RESULT_OK, and an unknown or empty value
     * goes home. For example, "Cart" sets the refresh flag and RESULT_OK without starting
     * anything, so finishing the activity returns to the caller.
     */
    private void startRelevantViewAfterLogin() {
        if (StartupActivity.IS_FORCE_UPDATE) {
            startHomeActivity();
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES.Profile.name())) {
            startActivity(new Intent(getActivity(), ProfileActivity.class));
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES.Orders.name())) {
            Intent intent = new Intent(getActivity().getApplicationContext(), OrdersActivity.class);
            // For Orders, the started-from value is passed as the order id.
            intent.putExtra("extra_order_id", mClassStartedValue);
            startActivity(intent);
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES.Cart.name())) {
            mController.setRefershCart(true);
            getActivity().setResult(Activity.RESULT_OK);
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES.ADD_TO_CART.name())) {
            // The product and its id come from LoginActivity's launch intent, and the notify-me
            // request is sent with the newly logged-in user's email and name.
            ProductItem item = (ProductItem) getActivity().getIntent().getSerializableExtra("product_item");
            String productId = getActivity().getIntent().getStringExtra("productId");
            mProductDetailController.processNotifyMeRequest(item, productId, getNotifyMeCallback(),
                    mController.getEmailId(), mController.getUserName());
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES.Saved_Cards.name())) {
            startActivity(new Intent(getActivity(), SaveCardsActivity.class));
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES.Product_Reviews.name()) || mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES.PDP.name())
                || mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES.ADD_TO_CART_QUICK_BUY.name())) {
            getActivity().setResult(Activity.RESULT_OK);
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES.All_Reviews.name())) {
            getActivity().setResult(Activity.RESULT_OK);
        } else if (mClassStartedFor.equals(LoginActivity.STARTED_FROM_CLASS_VALUES.Wish_List.name())) {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.putExtra("home_start_view_name", "wishListView");
            startActivity(intent);
        } else {
            startHomeActivity();
        }
    }

    /**
     * Builds the HomeActivity intent. When the launch extras carry a non-empty "agent",
     * push-notification name and value pick the start view; otherwise the launch intent's own
     * start-view extras are copied. It then finishes the host activity.
     */
    private void startHomeActivity() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        if (getActivity().getIntent().getExtras() != null && !TextUtils.isEmpty(getActivity().getIntent().getExtras().getString("agent"))) {
            Map<String, String> pushNotificationParameters = PushMessage.getPushNotificationParameters(getActivity().getIntent());
            // A null parameter map falls back to copying the normal start-view extras.
            if (pushNotificationParameters != null) {
                setHomeIntentExtrasForPushNotification(intent, pushNotificationParameters.get("name"), pushNotificationParameters.get("value"));
            } else {
                setHomeIntentExtras(intent);
            }
        } else {
            setHomeIntentExtras(intent);
        }
        IS_EMAIL_POPUP_REQUIRED = true;
        startActivity(intent);
        getActivity().finish();
    }

    private void setHomeIntentExtras(Intent intent) {
        if (getActivity().getIntent().getExtras() != null) {
            String startViewName = getActivity().getIntent().getStringExtra("home_start_view_name");
            String startViewValue = getActivity().getIntent().getStringExtra("home_start_view_value");
            // Both extras are copied only when a start view name is present; the value may be
            // null.
            if (startViewName != null) {
                intent.putExtra("home_start_view_name", startViewName);
                intent.putExtra("home_start_view_value", startViewValue);
            }
        }
        setDeepLinkingData(intent);
    }

    private void setHomeIntentExtrasForPushNotification(Intent intent, String name, String value) {
        intent.putExtra("home_start_view_name", name);
        intent.putExtra("home_start_view_value", value);
        // The push path replaces the intent's flags with FLAG_ACTIVITY_CLEAR_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        setDeepLinkingData(intent);
    }

    /**
     * Runs last in both intent builders, so when the launch intent has a data URI, its start view
     * and value replace any set before.
     */
    private void setDeepLinkingData(Intent intent) {
        if (getActivity().getIntent().getData() != null) {
            intent.putExtra("home_start_view_name", "deepLinkingView");
            intent.putExtra("home_start_view_value", getActivity().getIntent().getDataString());
            // Records in StartupFeature that the home screen was opened for a deep link.
            StartupFeature.getInstance().setDeepLinkingView(true);
        }
    }

    private ICallback<ProductItem, String> getNotifyMeCallback() {
        return new ICallback<ProductItem, String>() {
            @Override
            public void success(ProductItem result) {

            }

            @Override
            public void failure(String result) {

            }
        };
    }

    private View.OnClickListener getShowPasswordToggleClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state flips on each tap: false to true reveals the password, and the next
                // tap masks it again.
                mShowPasswordViewState = !mShowPasswordViewState;
                showHidePasswordText(mShowPasswordViewState);
            }
        };
    }

    private void showHidePasswordText(final boolean showPasswordFlag) {
        TransformationMethod selectTransformationMethod = selectTransformation(showPasswordFlag);
        mPassword.setTransformationMethod(selectTransformationMethod);
        // Puts the cursor at the end of the text after the transformation changes.
        mPassword.setSelection(mPassword.length());
        // The selected state of the toggle icon follows whether the password is visible.
        mShowPasswordView1.setSelected(showPasswordFlag);
    }

    private TransformationMethod selectTransformation(boolean showPassword) {
        TransformationMethod method;
        if (showPassword) {
            // SingleLineTransformationMethod shows the plain characters but keeps the field on one
            // line.
            method = SingleLineTransformationMethod.getInstance();
        } else {
            method = PasswordTransformationMethod.getInstance();
        }
        return method;
    }

    private View.OnKeyListener getOnKeyListener() {
        return new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN triggers sign-in, so the matching key-up does not submit a
                // second time.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            signInUser(mUserId, mPassword);
                            // Returning true consumes Enter so the field does not handle it; other
                            // keys return false and behave normally.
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
     * Runs the password validation only when the identity is valid, because the && stops at the
     * first false, so at most one error toast appears.
     */
    private void signInUser(final EditText userId, final EditText passwordField) {
        if (validateIdentityAndHandleIfInvalid(userId) && validatePasswordAndHandleIfEmpty(passwordField)) {
            String identity = userId.getText().toString().trim().toLowerCase(Locale.US);
            final String password = passwordField.getText().toString();
            mProgressDialog.setDialogMessage(getString(R.string.login_sign_in_dialog_message));
            mProgressDialog.show();
            // Makes the show-password toggle visible once a sign-in request is sent.
            mShowPasswordView1.setVisibility(View.VISIBLE);
            mController.loginUser(identity, password, getLoginCallBack(AuthServiceType.DRARAREN));
        }
    }

    /**
     * Returns false and shows a toast when the field is empty or invalid. Input of digits only
     * must pass the mobile check and any other input must pass the email check; on success any
     * error set on the field is cleared.
     */
    private boolean validateIdentityAndHandleIfInvalid(EditText identity) {
        boolean isValid = false;
        String data = identity.getText().toString();
        if (TextUtils.isEmpty(data)) {
            Utils.showErrorToast(getActivity(), getString(R.string.forgot_blank_phone));
        } else {
            if (Validator.isIdentityNumeric(data)) {
                if (Validator.isMobileValid(data)) {
                    identity.setError(null);
                    isValid = true;
                } else {
                    Utils.showErrorToast(getActivity(), getString(R.string.login_mobile_field_error));
                }
            } else {
                if (Validator.isEmailValid(data)) {
                    identity.setError(null);
                    isValid = true;
                } else {
                    Utils.showErrorToast(getActivity(), getString(R.string.login_email_field_error));
                }
            }
        }
        return isValid;
    }

    private boolean validatePasswordAndHandleIfEmpty(EditText passwordField) {
        boolean isValid = false;
        if (Validator.isFieldEmpty(passwordField.getText().toString())) {
            Utils.showErrorToast(getActivity(), getString(R.string.login_pwd_field_error));
            // Masks the password field on an empty password; mShowPasswordViewState is left as it
            // was.
            showHidePasswordText(false);
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Loads the started-from values, the session flag and the mobile number from the launch
     * extras. Missing string extras become "" so the equals checks in startRelevantViewAfterLogin
     * never see null.
     */
    private void initExtraLoginValues() {
        if (getActivity().getIntent().getExtras() != null) {
            mClassStartedFor = getActivity().getIntent().getExtras().getString(STARTED_FROM_CLASS_KEY);
            mClassStartedValue = getActivity().getIntent().getStringExtra(STARTED_FROM_CLASS_VALUE);
            mIsSessionExpired = getActivity().getIntent().getExtras().getBoolean(mIsSessionExpiredKey);
            mMobileNumber = getActivity().getIntent().getExtras().getString("MOBILE_NUMBER");
            if (mClassStartedValue == null) {
                mClassStartedValue = "";
            }
            if (mClassStartedFor == null) {
                mClassStartedFor = "";
            }

        } else {
            mClassStartedFor = "";
            mClassStartedValue = "";
            mIsSessionExpired = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses the dialog before the view is torn down, so the dialog does not stay on screen
        // after the fragment's view is gone.
        dismissProgressDialog();
        super.onDestroyView();
    }

    private void dismissProgressDialog() {
        // The isShowing check lets callers dismiss without knowing whether the dialog is open.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
