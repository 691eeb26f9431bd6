/*
 * Lets the user pick an EMI plan, which is a bank plus a tenure, through an EmiSelectionDialog
 * opened from the sub-option button. When the dialog confirms a plan, the bank and tenure indices
 * are stored, the button shows the plan, and the discount is recomputed from that tenure's
 * charges. proceedToPayment then has the kept dialog build the JSON request and start
 * PaymentActivity. Until a plan is confirmed, proceedToPayment does nothing.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;
import android.view.View;

import com.drararen.mall.R;
import com.drararen.mall.entities.EmiBank;
import com.drararen.mall.entities.EmiDetails;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.PaymentModeDiscAndCharges;
import com.drararen.mall.entities.PaymentOption;
import com.drararen.mall.entities.PaymentRequest;

public class EmiOptionProvider extends PaymentOptionProvider {

    /**
     * Set only when a plan is confirmed. It stays null until then, which proceedToPayment checks.
     */
    private EmiSelectionDialog mDialog;

    /**
     * Index into the chosen bank's getDetails list. It is paired with mSelectedSubOption, which
     * holds the bank's index in getEmiBankList.
     */
    private int mSelectedTenure;

    public EmiOptionProvider(Activity activity, PaymentOption paymentOption, Order order) {
        super(activity, paymentOption, order);
        mSubOptionButtonText = mActivity.getString(R.string.select_emi_plan);
    }

    @Override
    public void createView() {
        super.createView();
        setupSubOptions();
    }

    void setupSubOptions() {
        mSubOptionButton.setVisibility(View.VISIBLE);
        mSubOptionButton.setText(mSubOptionButtonText);
        // The red colour marks that no plan is chosen yet; displaySelectedPlan switches the button
        // to dark grey.
        mSubOptionButton.setTextColor(mActivity.getResources().getColor(R.color.hs18_red));

        mSubOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog on every click, so an earlier choice is not carried into it;
                // proceedToPayment uses the last dialog whose plan was confirmed.
                final EmiSelectionDialog dialog = new EmiSelectionDialog(mActivity, mOption);
                dialog.setPlanSelectListener(new EmiSelectionDialog.OnPlanSelectListener() {

                    @Override
                    public void onPlanSelected(EmiBank bankDetails, int EmiTenureIndex, int position) {

                        // Both indices are stored before processDiscount runs, because it reads
                        // them to find the tenure's discount data.
                        mDialog = dialog;
                        mSelectedSubOption = position;
                        mSelectedTenure = EmiTenureIndex;

                        displaySelectedPlan(bankDetails, EmiTenureIndex);

                        onSubOptionSelected(1);

                        processDiscount();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void processDiscount() {
        int discount = 0;
        int totalAmount = 0;
        // For example, bank index 2 with tenure 1 reads
        // getEmiBankList().get(2).getDetails().get(1). With no plan, the button goes back to its
        // prompt text and red colour, and a discount of 0 and a total of 0 are shown.
        if (mSelectedSubOption > -1) {
            PaymentModeDiscAndCharges paymentModeDiscAndCharges = mOption.getEmiBankList().get(mSelectedSubOption).getDetails().get(mSelectedTenure).getPaymentModeDiscAndCharges();
            if (paymentModeDiscAndCharges != null) {
                discount = paymentModeDiscAndCharges.getPaymentModeDiscount();
                totalAmount = paymentModeDiscAndCharges.getDiscountedPayableAmount();
            }
        } else {
            mSubOptionButtonText = mActivity.getString(R.string.select_emi_plan);
            mSubOptionButton.setText(mSubOptionButtonText);
            mSubOptionButton.setTextColor(mActivity.getResources().getColor(R.color.hs18_red));
        }
        showDiscount(discount, totalAmount);
    }

    /**
     * cartId is passed unchanged into the PaymentActivity intent. The dialog builds the JSON from
     * requestData plus the kept charges, starts the activity and finishes the hosting Activity.
     */
    public void proceedToPayment(PaymentRequest requestData, String cartId) {
        if (null != mDialog) {
            String requestJsonData = mDialog.getPaymentRequest(requestData);
            mDialog.startActivity(requestJsonData, cartId);
        }

    }

    void displaySelectedPlan(EmiBank bankDetails, int EmiTenureIndex) {
        // For example, bank "X" with period "6" at the chosen tenure gives "X - 6 months".
        String emiPlanName = bankDetails.getName() + " - " + bankDetails.getDetails().get(EmiTenureIndex).getPeriod() + " " + "months";
        mSubOptionButton.setText(emiPlanName);
        mSubOptionButton.setTextColor(mActivity.getResources().getColor(R.color.hs18_dark_grey));
    }

    @Override
    public void decorateRequest(PaymentRequest requestData) {
        // Expects a confirmed bank index. Both the bank code and the bank name take the bank's
        // name.
        requestData.mBankCode = mOption.getEmiBankList().get(mSelectedSubOption).getName();
        requestData.mBankName = mOption.getEmiBankList().get(mSelectedSubOption).getName();
    }
}
