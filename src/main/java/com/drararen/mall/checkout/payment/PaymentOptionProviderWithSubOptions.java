/*
 * Extends the payment row with sub-options picked from a dialog. createView adds a select button
 * that opens PaymentSubOptionDialog. A pick stores the index, shows the chosen name on the button,
 * recomputes the discount and then informs the listener. Subclasses fill mSubOptions in
 * getSubOptions and set mSubOptionButtonText before createView.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drararen.mall.R;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.PaymentOption;

import java.util.ArrayList;
import java.util.List;

public abstract class PaymentOptionProviderWithSubOptions extends PaymentOptionProvider {

   private PaymentSubOptionDialog mDialog;

    /**
     * Names shown in the dialog; a position picked there is used directly as an index into this
     * list.
     */
    List<String> mSubOptions = new ArrayList<>();

    PaymentOptionProviderWithSubOptions(Activity context, PaymentOption option, Order order) {
        super(context, option, order);
    }

    public void createView() {
        super.createView();
       // Must follow super.createView, which assigns mSubOptionButton and hides it.
       setupSubOptions();
    }

    void setupSubOptions() {
        mSubOptionButton.setVisibility(View.VISIBLE);
        mSubOptionButton.setText(mSubOptionButtonText);
        mSubOptionButton.setTextColor(mActivity.getResources().getColor(R.color.material_red_text_color));
        getSubOptions();
        mSubOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 showSubOptions();
            }
        });
    }

    private void showSubOptions() {
        if(mDialog == null) {
            // Created once and reused, so it keeps the list passed on the first tap.
            mDialog = PaymentSubOptionDialog.newInstance(mSubOptions, mSubOptionListener, mOption.getType());
        }
        mDialog.show(((FragmentActivity) mActivity).getSupportFragmentManager(), "SubOptionsDialog");
    }


    private PaymentSubOptionDialog.OnSubOptionSelectListener mSubOptionListener = new PaymentSubOptionDialog.OnSubOptionSelectListener() {
        @Override
        public void onSubOptionSelected(int position) {
            PaymentOptionProviderWithSubOptions.this.onSubOptionSelected(position);

        }
    };

    public void onSubOptionSelected(int position) {
        mSelectedSubOption = position;
        // The index is stored first because displaySelectedSubOption and processDiscount both read
        // mSelectedSubOption; the listener hears of the pick last, after the discount event.
        displaySelectedSubOption();
        processDiscount();
        super.onSubOptionSelected(position);

    }

    void displaySelectedSubOption() {
        mSubOptionButton.setText(mSubOptions.get(mSelectedSubOption));
        mSubOptionButton.setTextColor(mActivity.getResources().getColor(R.color.hs18_dark_grey));
    }

    @Override
    public void resetSelection() {
        // Back to the unselected look: placeholder text in red, with the logo and sub-option help
        // hidden.
        super.resetSelection();
        mLogoIv.setVisibility(View.GONE);
        mHelpTv.setVisibility(View.GONE);
        mSubOptionButton.setVisibility(View.VISIBLE);
        mSubOptionButton.setText(mSubOptionButtonText);
        mSubOptionButton.setTextColor(mActivity.getResources().getColor(R.color.material_red_text_color));
    }

    protected abstract void getSubOptions();
}
