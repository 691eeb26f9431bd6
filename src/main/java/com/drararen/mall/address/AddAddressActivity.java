/*
 * Collects, checks and sends a new address through one AddressController. onCreate reads the
 * extras, builds the views, lets prepareForm fill the fields and the pending ids, and only then
 * asks for the title, state and country lists. Each network answer comes back off the UI thread
 * and is moved onto it before it touches a view, and most answers are dropped once the screen is
 * finishing. A six-digit pincode is looked up and its locations are handed to both adapters, which
 * drive the state spinner. Choosing a state loads its cities, and the pending id or the pincode
 * then picks the city. Submit checks the fields in a fixed order and passes them to the
 * overridable saveAddress, whose callback sets the result and closes the screen.
 */
package com.drararen.mall.address;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.entities.City;
import com.drararen.mall.entities.Country;
import com.drararen.mall.entities.PincodeLocation;
import com.drararen.mall.entities.PincodeLocationCollection;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.State;
import com.drararen.mall.entities.Title;
import com.drararen.mall.ui.adapters.TitleAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.utils.Utils;
import com.drararen.mall.utils.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for a new address. Extras: "checkout" (the address belongs to the order being checked out,
 * so it is set on that order) and "billing_address" (billing rather than shipping). A pincode
 * picks its state and city; the chosen state and city must belong to the pincode. On success the
 * result is RESULT_ADDRESS_ADDED, which AddressListActivity waits for; backing out gives
 * RESULT_CANCELED. EditAddressActivity uses the same form for an existing address.
 */
public class AddAddressActivity extends AppCompatActivity {

    /**
     * AddressListActivity's request 3 treats this result as "address added".
     */
    static final int RESULT_ADDRESS_ADDED = 13;
    /**
     * The zip watcher starts a lookup only at this length, and submit accepts no other length.
     */
    private static final int PINCODE_LENGTH = 6;

    /**
     * Sent with every save, together with mIsBillingAddress, so the controller knows which address
     * of which order or profile to write.
     */
    protected boolean mIsCheckout;
    protected boolean mIsBillingAddress;
    /**
     * One controller serves every list load and the save, so all callbacks below answer requests
     * made through it.
     */
    protected AddressController mController;
    /**
     * Submit shows it, and it is dismissed by the save callbacks and by onDestroy; nothing else
     * hides it.
     */
    protected ProgressDialog mProgressDialog;

    protected EditText mFirstNameEt, mLastNameEt, mEmailEt, mMobileEt, mAddressLineEt, mZipCodeEt;
    private Spinner mTitleSpinner, mStateSpinner, mCitySpinner;
    private StateAdapter mStateAdapter;
    private CityAdapter mCityAdapter;
    private TitleAdapter mTitleAdapter;
    /**
     * The last lookup accepted for the pincode now in the field, or null after any edit to it; the
     * state and city list callbacks read it to pick a selection.
     */
    private PincodeLocationCollection mPincodeLocationCollection;

    /**
     * Ids to select once the lists holding them have loaded (the edited address's values).
     */
    protected String mPendingTitleId, mPendingStateId, mPendingCityId;
    /**
     * Empty until the country list answers, unless prepareForm has already set it; it is sent as
     * is, even if still empty.
     */
    protected String mCountryId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_form_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar has to be the action bar before getSupportActionBar is used here and for the
        // title below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mIsCheckout = getIntent().getBooleanExtra("checkout", false);
        mIsBillingAddress = getIntent().getBooleanExtra("billing_address", false);
        // getScreenTitle reads mIsBillingAddress, so the extras must be read first.
        getSupportActionBar().setTitle(getScreenTitle());

        mController = new AddressController();
        mProgressDialog = new ProgressDialog(this, getString(R.string.address_saving), false);
        // Views come first because prepareForm writes into them; setting the zip text there fires
        // mZipCodeWatcher, so an edited address starts its pincode lookup before any list has
        // loaded.
        initViews();
        // A false result closes the screen before any request is sent.
        if (!prepareForm()) {
            finish();
            return;
        }
        // Sent after prepareForm so the pending ids are in place before any answer reads them; the
        // three answers may arrive in any order.
        mController.getTitleList(mTitleListCallback);
        mController.getStateList(mStateListCallback);
        mController.getCountryList(mCountryListCallback);
        TrackingFeature.getInstance().sendViewEvent(getScreenName());
    }

    protected String getScreenTitle() {
        // Shipping and billing share the form and differ only in the title string.
        return getString(mIsBillingAddress ? R.string.address_add_billing_title : R.string.address_add_title);
    }

    protected String getScreenName() {
        return "AddAddressView";
    }

    /**
     * Fills the form before the lists load; false closes the screen. A new address starts empty.
     */
    protected boolean prepareForm() {
        return true;
    }

    private void initViews() {
        mTitleSpinner = (Spinner) findViewById(R.id.address_title_spinner);
        mFirstNameEt = (EditText) findViewById(R.id.address_first_name_et);
        mLastNameEt = (EditText) findViewById(R.id.address_last_name_et);
        mEmailEt = (EditText) findViewById(R.id.address_email_et);
        mMobileEt = (EditText) findViewById(R.id.address_mobile_et);
        mAddressLineEt = (EditText) findViewById(R.id.address_line_et);
        mZipCodeEt = (EditText) findViewById(R.id.address_zip_et);
        mStateSpinner = (Spinner) findViewById(R.id.address_state_spinner);
        mCitySpinner = (Spinner) findViewById(R.id.address_city_spinner);

        mTitleAdapter = new TitleAdapter(this);
        mTitleSpinner.setAdapter(mTitleAdapter);
        mStateAdapter = new StateAdapter(this);
        mStateSpinner.setAdapter(mStateAdapter);
        mStateSpinner.setOnItemSelectedListener(mStateSelectedListener);
        mCityAdapter = new CityAdapter(this);
        mCitySpinner.setAdapter(mCityAdapter);

        mZipCodeEt.addTextChangedListener(mZipCodeWatcher);
        findViewById(R.id.address_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Saves a new address: on the checkout's order during checkout, else in the user's profile.
     */
    protected void saveAddress(String titleId, String firstName, String lastName, String email, String mobile,
                               String addressLine, String zipCode, String cityId, String stateId) {
        // mCountryId may still be empty here if the country list has not answered or failed.
        mController.addAddress(mIsCheckout, mIsBillingAddress, titleId, firstName, lastName, email, mobile,
                addressLine, zipCode, cityId, stateId, mCountryId, mAddAddressCallback);
    }

    private void submit() {
        // The trimmed values are the ones validated and sent.
        String firstName = mFirstNameEt.getText().toString().trim();
        String lastName = mLastNameEt.getText().toString().trim();
        String email = mEmailEt.getText().toString().trim();
        String mobile = mMobileEt.getText().toString().trim();
        String addressLine = mAddressLineEt.getText().toString().trim();
        String zipCode = mZipCodeEt.getText().toString().trim();
        // Null for the placeholder entry, and getSelectedItem gives a null city while the city
        // list is empty.
        State state = getSelectedState();
        City city = (City) mCitySpinner.getSelectedItem();

        // Only the first failing field is reported.
        if (Validator.isFieldEmpty(firstName)) {
            showFieldError(mFirstNameEt, getString(R.string.address_first_name_error));
        } else if (Validator.isFieldEmpty(lastName)) {
            showFieldError(mLastNameEt, getString(R.string.address_last_name_error));
        } else if (!Validator.isEmailValid(email)) {
            showFieldError(mEmailEt, getString(R.string.login_email_field_error));
        } else if (!Validator.isIdentityNumeric(mobile) || !Validator.isMobileValid(mobile)) {
            showFieldError(mMobileEt, getString(R.string.login_mobile_field_error));
        } else if (Validator.isFieldEmpty(addressLine)) {
            showFieldError(mAddressLineEt, getString(R.string.address_line_error));
        } else if (!Validator.isIdentityNumeric(zipCode) || !Validator.isFieldMatchesLength(zipCode, PINCODE_LENGTH)) {
            showFieldError(mZipCodeEt, getString(R.string.a_6_digit_pincode_is_required));
        } else if (state == null) {
            Utils.showErrorToast(this, getString(R.string.address_state_error));
        } else if (city == null) {
            Utils.showErrorToast(this, getString(R.string.address_city_error));
        } else if (mStateAdapter.getPincodeLocationCount() > 0
                && !mStateAdapter.IsSelectedStateMatchesPincodeLocation(state.getId())) {
            Utils.showErrorToast(this, getString(R.string.address_state_pincode_error));
        } else if (mCityAdapter.getPincodeLocationCount() > 0
                && !mCityAdapter.IsSelectedCityMatchesPincodeLocation(city.getId())) {
            Utils.showErrorToast(this, getString(R.string.address_city_pincode_error));
        } else {
            // The dialog stays up until a save callback answers or the screen is destroyed.
            Utils.hideKeyboard(this);
            mProgressDialog.show();
            saveAddress(getSelectedTitleId(), firstName, lastName, email, mobile, addressLine, zipCode,
                    city.getId(), state.getId());
        }
    }

    /**
     * A list that did not load, on a worker thread: the message shows while the form is open.
     */
    private void showListFailure(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the screen is closing the message is dropped.
                if (!isFinishing()) {
                    Utils.showErrorToast(AddAddressActivity.this, message);
                }
            }
        });
    }

    private void showFieldError(EditText field, String message) {
        // The field is marked and focused, and the toast repeats the message in case the field is
        // off screen.
        field.setError(message);
        field.requestFocus();
        Utils.showErrorToast(this, message);
    }

    private String getSelectedTitleId() {
        int position = mTitleSpinner.getSelectedItemPosition();
        // The position is -1 while the adapter is empty, for example before the titles have
        // loaded.
        if (position >= 0 && position < mTitleAdapter.getCount()) {
            return mTitleAdapter.getItem(position).getId();
        }
        // Falls back to the edited address's title id, or to the empty string for a new address.
        return mPendingTitleId != null ? mPendingTitleId : "";
    }

    /**
     * Null while the "select state" entry at position 0 is chosen.
     */
    private State getSelectedState() {
        int position = mStateSpinner.getSelectedItemPosition();
        // The placeholder sits at position 0, so only positions above 0 are real states.
        return position > 0 ? mStateAdapter.getItem(position) : null;
    }

    /**
     * The adapters count positions from 1 and answer -1 for an unknown id.
     */
    private void selectStateById(String stateId) {
        int position = mStateAdapter.getStatePositionById(stateId);
        // A returned 3 selects spinner index 2; -1 and 0 leave the selection as it is.
        if (position > 0) {
            // Changing the selection fires mStateSelectedListener, which loads that state's
            // cities.
            mStateSpinner.setSelection(position - 1);
        }
    }

    private boolean selectCityById(String cityId) {
        int position = mCityAdapter.getCityPositionById(cityId);
        if (position > 0) {
            mCitySpinner.setSelection(position - 1);
            return true;
        }
        return false;
    }

    private void setCities(List<City> cities) {
        // A null list becomes an empty one, so the spinner clears and submit then reports the
        // missing city.
        mCityAdapter.setCityList(cities != null ? cities : new ArrayList<City>());
        mCityAdapter.notifyDataSetChanged();
    }

    /**
     * A state's cities are loaded when it is chosen; a pincode or the edited address then names the
     * city to select among them.
     */
    private AdapterView.OnItemSelectedListener mStateSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            State state = getSelectedState();
            if (state == null) {
                // With the placeholder chosen there are no cities, so a stale list cannot be
                // submitted.
                setCities(null);
            } else {
                // The callback is bound to this state id so that an answer for a state chosen
                // earlier can be told apart.
                mController.getCityList(getCityListCallback(state.getId()), state.getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            setCities(null);
        }
    };

    /**
     * Runs on every change to the zip field, including the text that prepareForm sets.
     */
    private TextWatcher mZipCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String zipCode = s.toString().trim();
            // A changed pincode no longer vouches for the chosen state and city.
            setPincodeLocations(null);
            // No lookup for a partial or non-numeric pincode; the locations stay cleared until a
            // full one is entered.
            if (zipCode.length() == PINCODE_LENGTH && Validator.isIdentityNumeric(zipCode)) {
                mController.getPincodeLocationCollection(getPincodeCallback(zipCode), zipCode);
            }
        }
    };

    private void setPincodeLocations(PincodeLocationCollection collection) {
        // Both adapters get the same list, empty rather than null, so their counts agree.
        mPincodeLocationCollection = collection;
        List<PincodeLocation> locations = collection != null && collection.getPincodeLocationList() != null
                ? collection.getPincodeLocationList() : new ArrayList<PincodeLocation>();
        mStateAdapter.setPincodeLocation(locations);
        mCityAdapter.setPincodeLocation(locations);
    }

    /**
     * The callback keeps the pincode it asked for, to compare with the field when the answer
     * arrives.
     */
    private ICallback<PincodeLocationCollection, String> getPincodeCallback(final String zipCode) {
        return new ICallback<PincodeLocationCollection, String>() {
            @Override
            public void success(final PincodeLocationCollection collection) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An answer for a pincode that has since been changed is dropped.
                        if (isFinishing() || !zipCode.equals(mZipCodeEt.getText().toString().trim())) {
                            return;
                        }
                        setPincodeLocations(collection);
                        // An answer with no locations marks the field as invalid and leaves the
                        // state and city alone.
                        if (mStateAdapter.getPincodeLocationCount() == 0) {
                            mZipCodeEt.setError(getString(R.string.invalid_pin_code));
                            return;
                        }
                        State state = getSelectedState();
                        String stateId = collection.getPincodeLocationList().get(0).getStateId();
                        // The current state is kept only if it is among the pincode's states.
                        if (state != null && mStateAdapter.IsSelectedStateMatchesPincodeLocation(state.getId())) {
                            // The state stays, so only its city is picked.
                            selectCityById(collection.getPincodeLocationByStateId(state.getId()).getCityId());
                        } else {
                            // Picks the first location's state; the selection change loads its
                            // cities and the city callback selects the pincode's city. If the
                            // states have not loaded yet, nothing is found here and the state list
                            // callback selects it later.
                            selectStateById(stateId);
                        }
                    }
                });
            }

            @Override
            public void failure(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failures for a pincode that has since been changed are not shown.
                        if (!isFinishing() && zipCode.equals(mZipCodeEt.getText().toString().trim())) {
                            Utils.showErrorToast(AddAddressActivity.this, result);
                        }
                    }
                });
            }
        };
    }

    /**
     * Bound to the state whose cities were asked for.
     */
    private ICallback<List<City>, String> getCityListCallback(final String stateId) {
        return new ICallback<List<City>, String>() {
            @Override
            public void success(final List<City> cities) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        State state = getSelectedState();
                        // Lists of a state that is no longer chosen are dropped.
                        if (isFinishing() || state == null || !state.getId().equals(stateId)) {
                            return;
                        }
                        setCities(cities);
                        // The edited address's city is used once and then cleared, so later state
                        // changes fall back to the pincode.
                        if (mPendingCityId != null) {
                            selectCityById(mPendingCityId);
                            mPendingCityId = null;
                        } else if (mPincodeLocationCollection != null && mStateAdapter.getPincodeLocationCount() > 0) {
                            // Picks the city that the looked-up pincode gives for this state.
                            selectCityById(mPincodeLocationCollection.getPincodeLocationByStateId(stateId).getCityId());
                        }
                    }
                });
            }

            @Override
            public void failure(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            // A failed load clears the cities, so the previous state's cities
                            // cannot be submitted.
                            setCities(null);
                            Utils.showErrorToast(AddAddressActivity.this, result);
                        }
                    }
                });
            }
        };
    }

    /**
     * Fills the title spinner and selects the edited address's title.
     */
    private ICallback<List<Title>, String> mTitleListCallback = new ICallback<List<Title>, String>() {
        @Override
        public void success(final List<Title> titles) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    mTitleAdapter.setTitleList(titles);
                    mTitleAdapter.notifyDataSetChanged();
                    for (int i = 0; i < titles.size(); i++) {
                        // For a new address mPendingTitleId is null, equals gives false and the
                        // first title stays selected.
                        if (titles.get(i).getId().equals(mPendingTitleId)) {
                            mTitleSpinner.setSelection(i);
                        }
                    }
                }
            });
        }

        @Override
        public void failure(String result) {
            showListFailure(result);
        }
    };

    /**
     * Builds the state list behind the placeholder and applies whichever selection is waiting.
     */
    private ICallback<List<State>, String> mStateListCallback = new ICallback<List<State>, String>() {
        @Override
        public void success(final List<State> states) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // Position 0 asks the user to choose.
                    List<State> stateList = new ArrayList<>();
                    stateList.add(new State(getString(R.string.address_select_state)));
                    stateList.addAll(states);
                    mStateAdapter.setStateList(stateList);
                    mStateAdapter.notifyDataSetChanged();
                    if (mPendingStateId != null) {
                        // The edited address's state wins; the selection change loads its cities,
                        // where mPendingCityId picks the city.
                        selectStateById(mPendingStateId);
                        // Cleared so that a later reload cannot override the user's choice.
                        mPendingStateId = null;
                    } else if (mStateAdapter.getPincodeLocationCount() > 0) {
                        // The pincode was looked up before the states had loaded.
                        selectStateById(mPincodeLocationCollection.getPincodeLocationList().get(0).getStateId());
                    }
                }
            });
        }

        @Override
        public void failure(String result) {
            showListFailure(result);
        }
    };

    /**
     * The store delivers in one country; the first of the list is used unless the edited address
     * already names one.
     */
    private ICallback<List<Country>, String> mCountryListCallback = new ICallback<List<Country>, String>() {
        @Override
        public void success(final List<Country> countries) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skipped when prepareForm has already set a country, so an edited address
                    // keeps its own.
                    if (mCountryId.length() == 0 && !countries.isEmpty()) {
                        mCountryId = countries.get(0).getId();
                    }
                }
            });
        }

        // A failed load leaves mCountryId as it was, empty for a new address.
        @Override
        public void failure(String result) {
        }
    };

    /**
     * Handles the answer to addAddress sent from saveAddress.
     */
    private ICallback<Boolean, ResponseError> mAddAddressCallback = new ICallback<Boolean, ResponseError>() {
        @Override
        public void success(Boolean result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    // AddressListActivity reads this result; backing out instead leaves
                    // RESULT_CANCELED.
                    setResult(RESULT_ADDRESS_ADDED);
                    finish();
                }
            });
        }

        @Override
        public void failure(final ResponseError error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    // The form stays open with its values, so the user can correct them and submit
                    // again.
                    Utils.showErrorToast(AddAddressActivity.this, error.getErrorMessage());
                }
            });
        }
    };

    protected void dismissProgressDialog() {
        // Safe to call from both save callbacks and onDestroy, even when the dialog was never
        // shown.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the dialog from outliving the activity's window.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the back key, so no result is set.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
