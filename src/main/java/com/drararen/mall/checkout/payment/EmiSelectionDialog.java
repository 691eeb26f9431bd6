/*
 * Dialog where the user picks an EMI bank from a spinner and a tenure from a row of circular
 * buttons. Alongside, a list shows that bank's charges for the chosen tenure. Choosing a bank
 * resets the tenure to the first one, rebuilds the buttons and gives the list a new adapter.
 * Tapping a tenure updates the adapter index, the label and the kept charges. Confirm works only
 * once a payment-mode id is set; it then reports the plan to the OnPlanSelectListener and closes.
 * The owner later calls getPaymentRequest and startActivity on the same instance.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.drararen.mall.R;
import com.drararen.mall.entities.EmiBank;
import com.drararen.mall.entities.EmiDetails;
import com.drararen.mall.entities.PaymentOption;
import com.drararen.mall.entities.PaymentRequest;
import com.drararen.mall.ui.components.CustomAlertDialog;
import com.drararen.mall.utils.UiHelper;

import java.util.HashMap;
import java.util.Map;

class EmiSelectionDialog extends Dialog {

    private Context mContext;

    private PaymentOption mPaymentOption;

    private EmiBank mSelectedBank;

    private EmiPlanListAdapter mPlanDetailsAdapter;

    private ListView mListView;

    /**
     * The bank's spinner position, which equals its index in getEmiBankList because the spinner
     * adapter holds that list in order.
     */
    private int mSelectedPosition;

    /**
     * Index into mSelectedBank.getDetails(). It goes back to 0 on each bank change and is updated
     * by each tenure tap.
     */
    private int mSelectedTenureIndex;

    /**
     * The empty string means no plan is chosen, and the confirm listener tests its length.
     */
    private String mSelectedPaymentModeId;

    /**
     * Charges are cleared and refilled on each bank or tenure change, so only the current choice's
     * keys are kept.
     */
    private Map<String, String> mSelectedEmiCharges = new HashMap<String, String>();

    private TextView mTitleTv;
    private TextView mTenureHelpTv;
    private TextView mTenureLabelTv;

    private Spinner mBanksSpinner;

    private LinearLayout mEmiTenureLl;

    public interface OnPlanSelectListener {
        /**
         * Passes the bank, the tenure index within that bank's details, and the bank's position in
         * the payment option's list.
         */
        public void onPlanSelected(EmiBank bankDetails, int EmiTenureIndex, int position);
    }

    private OnPlanSelectListener mPlanSelectListener;

    public EmiSelectionDialog(Context context, PaymentOption paymentOption) {

        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.mContext = context;

        this.mPaymentOption = paymentOption;

        mSelectedPaymentModeId = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.dailog_emi_plan_layout);

        // The views exist only after setContentView, so initViewComponents must come after it.
        initViewComponents();

        super.onCreate(savedInstanceState);
    }

    /**
     * Must be set before confirm is tapped, because the confirm listener calls it without a null
     * check.
     */
    public void setPlanSelectListener(OnPlanSelectListener planSelectListener) {

        this.mPlanSelectListener = planSelectListener;
    }

    private void initViewComponents() {

        mTitleTv = (TextView) findViewById(R.id.tv_dialog_credit_card_emi_title);
        mTitleTv.setText(mContext.getString(R.string.select_bank_and_tenure));

        mTenureLabelTv = (TextView) findViewById(R.id.tv_credit_card_emi_months);
        mTenureHelpTv = (TextView) findViewById(R.id.tv_credit_card_emi_help_selector);
        mTenureHelpTv.setOnClickListener(onEmiPeriodHelpClickListener);

        mBanksSpinner = (Spinner) findViewById(R.id.spinner_credit_card_emi_banks_name);

        CreditCardEMIAdapter emiAdapter = new CreditCardEMIAdapter(mContext);
        emiAdapter.setEmiBankList(mPaymentOption.getEmiBankList());
        mBanksSpinner.setAdapter(emiAdapter);

        // Selecting a bank, including the spinner's initial selection, runs mBankSelectListener,
        // which fills the tenure row and the plan list.
        mBanksSpinner.setOnItemSelectedListener(mBankSelectListener);

        TextView confirmButton = (TextView) findViewById(R.id.payment_button);
        confirmButton.setOnClickListener(mConfirmButtonListener);
    }

    private AdapterView.OnItemSelectedListener mBankSelectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Resets the choice to the new bank's first tenure. setEmiTenureView then sets the
            // payment-mode id and charges from that tenure.
            mSelectedPaymentModeId = "";
            mSelectedBank = (EmiBank) parent.getSelectedItem();

            mSelectedPosition = position;
            mSelectedTenureIndex = 0;

            setEmiTenureView(mSelectedBank);

            setEmiHeaderView(mSelectedBank);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Makes tenure 0 current: its id, charges and period label are kept, and its button gets the
     * selected background. The bank needs at least one tenure. Each tenure gets a square button of
     * button_height with a left margin, tagged with its index for mTenureSelectListener.
     */
    private void setEmiTenureView(final EmiBank bankDetails) {

        mSelectedPaymentModeId = bankDetails.getDetails().get(0).getPaymentModeId();

        mSelectedEmiCharges.clear();
        mSelectedEmiCharges.putAll(bankDetails.getDetails().get(0).getExtraCharges().chargesMap);

        mTenureLabelTv.setText(bankDetails.getDetails().get(0).getPeriod() + " months");
        // The bank's help text is kept in the help view's tag, where onEmiPeriodHelpClickListener
        // reads it back.
        mTenureHelpTv.setTag(bankDetails.getHelpText());

        mEmiTenureLl = (LinearLayout) findViewById(R.id.ll_emi_tenure_value);
        // Removes the previous bank's buttons before this bank's buttons are added.
        mEmiTenureLl.removeAllViews();

        for (int i = 0; i < bankDetails.getDetails().size(); i++) {

            EmiDetails emiDetails = bankDetails.getDetails().get(i);

            TextView textView = new TextView(mContext);

            int paddingSize = (int) mContext.getResources().getDimension(R.dimen.text_view_padding_8_dp);
            int widthHeightSize = (int) mContext.getResources().getDimension(R.dimen.button_height);

            textView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthHeightSize, widthHeightSize);
            params.setMargins(paddingSize, 0, 0, 0);

            textView.setLayoutParams(params);
            textView.setText(emiDetails.getPeriod());
            textView.setGravity(Gravity.CENTER);
            textView.setTag(i);
            textView.setClickable(true);
            textView.setOnClickListener(mTenureSelectListener);

            if (i == 0) {

                textView.setBackgroundResource(R.drawable.circular_button_selected);

            } else {

                textView.setBackgroundResource(R.drawable.circular_button_selector);
            }

            mEmiTenureLl.addView(textView);
        }
    }

    private void setEmiHeaderView(EmiBank emiBanks) {

        mListView = (ListView) findViewById(R.id.lv_credit_card_emi_payment_option_list);

        // Each bank gets a new adapter starting at tenure 0, which matches the first button being
        // marked selected.
        mPlanDetailsAdapter = new EmiPlanListAdapter(mContext);
        mPlanDetailsAdapter.setEmiBank(emiBanks);
        mPlanDetailsAdapter.setEmiPeriodPosition(0);

        mListView.setAdapter(mPlanDetailsAdapter);

        UiHelper.updateListViewSizeToFullScreen(mListView);
    }

    private View.OnClickListener mTenureSelectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Sets every tenure button back to the plain background before marking the tapped one.
            for (int i = 0; i < mEmiTenureLl.getChildCount(); i++) {

                View childView = mEmiTenureLl.getChildAt(i);

                childView.setSelected(false);
                childView.setBackgroundResource(R.drawable.circular_button);
            }

            v.setBackgroundResource(R.drawable.circular_button_selected);

            // The tag set in setEmiTenureView is the tenure index. For example, tapping the third
            // button gives tag 2, so the adapter, id, charges, label and mSelectedTenureIndex all
            // point to getDetails().get(2).
            mPlanDetailsAdapter.setEmiPeriodPosition(Integer.parseInt(v.getTag().toString()));
            mPlanDetailsAdapter.notifyDataSetChanged();

            mSelectedEmiCharges.clear();
            mSelectedEmiCharges.putAll(mPlanDetailsAdapter.getExtraCharge().chargesMap);
            mSelectedPaymentModeId = mPlanDetailsAdapter.getPaymentModeId();
            mTenureLabelTv.setText(mPlanDetailsAdapter.getEmiPeriodString());
            mSelectedTenureIndex = Integer.parseInt(v.getTag().toString());
        }
    };

    private View.OnClickListener onEmiPeriodHelpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String helpDescription = "No Description ";

            // An empty tag keeps the default text; otherwise the bank's help text is shown.
            if (v.getTag().toString().length() > 0) {

                helpDescription = v.getTag().toString();
            }

            CustomAlertDialog customAlerDialog = new CustomAlertDialog(mContext, helpDescription, false);
            customAlerDialog.setNegativeButtonListener(null);
            customAlerDialog.setPositiveButtonListener(null);
            customAlerDialog.showDialog();

        }
    };

    private View.OnClickListener mConfirmButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // If no bank has been selected, the id is still empty and an alert asks for an EMI
            // plan instead.
            if (mSelectedPaymentModeId.length() > 0) {

                mPlanSelectListener.onPlanSelected(mSelectedBank, mSelectedTenureIndex, mSelectedPosition);
                dismiss();

            } else {

                new CustomAlertDialog(mContext, mContext.getResources().getString(R.string.select_emi_plan)).showDialog();
            }

        }
    };

    /**
     * Writes the bank name, the chosen tenure's payment-mode id and the option's name and code
     * into paymentData in place. Each kept charge is then added as a top-level string property,
     * and a charge key that matches an existing field replaces it. For example, charges
     * {"fee"="10"} add "fee":"10" to the JSON.
     */
    public String getPaymentRequest(PaymentRequest paymentData) {

        String requestJsonData = null;

        Gson gson = new Gson();

        paymentData.mBankCode = mSelectedBank.getName();

        paymentData.mBankName = mSelectedBank.getName();

        // Uses the same mSelectedTenureIndex that was passed to the listener.
        paymentData.mId = mSelectedBank.getDetails().get(mSelectedTenureIndex).getPaymentModeId();

        paymentData.mName = mPaymentOption.getName();
        paymentData.mCode = mPaymentOption.getCode();

        // The request object is converted to a JSON tree first, then the charges are added to it.
        JsonObject requestJson = gson.toJsonTree(paymentData).getAsJsonObject();

        // Merge the selected EMI charges into the request JSON object
        for (Map.Entry<String, String> charge : mSelectedEmiCharges.entrySet()) {
            requestJson.addProperty(charge.getKey(), charge.getValue());
        }

        requestJsonData = gson.toJson(requestJson);

        return requestJsonData;
    }

    /**
     * Puts the cart id, option name, option code and request JSON into PaymentActivity's extras.
     * It then dismisses this dialog and finishes the hosting Activity, so mContext must be an
     * Activity.
     */
    public void startActivity(String paymentRequestJsonString, String cartId) {

        Intent myIntent = new Intent(mContext, PaymentActivity.class);
        myIntent.setFlags(0x00010000);
        myIntent.putExtra("cart_id", cartId);
        myIntent.putExtra("selected_payment_mode_name", mPaymentOption.getName());
        myIntent.putExtra("selected_payment_code", mPaymentOption.getCode());
        myIntent.putExtra("payment_request_json_string", paymentRequestJsonString);
        mContext.startActivity(myIntent);

        this.dismiss();

        ((Activity) mContext).finish();

    }
}
