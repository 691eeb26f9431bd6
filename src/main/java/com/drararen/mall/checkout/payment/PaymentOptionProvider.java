/*
 * Builds one row of the checkout payment list for a single payment option and switches it between
 * collapsed and expanded looks. createView inflates the row, fills in the title, icon and help
 * text, and starts the row collapsed. After that, expand and collapse toggle the inner panel, the
 * radio button and any shipping discount note. Row taps and discount or sub-option events go to
 * the registered UserActionListener. decorateRequest copies the option-level payment mode discount
 * into the outgoing request, and subclasses layer sub-option choice on these same fields.
 */
package com.drararen.mall.checkout.payment;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.PaymentOption;
import com.drararen.mall.entities.PaymentRequest;
import com.drararen.mall.images.VolleyLib;

public class PaymentOptionProvider {

    Activity mActivity;
    PaymentOption mOption;
    private View mView;
    private View mExpandedView;
    private LinearLayout mExpandableLayout;
    private TextView mTitleTv;
    private RadioButton mRadioButton;
    private UserActionListener mUserActionListener;
    Button mSubOptionButton;
    String mSubOptionButtonText;
    int mSelectedSubOption = -1;
    NetworkImageView mLogoIv;
    /**
     * False until expand is called, so a freshly created row is drawn collapsed.
     */
    private boolean mExpanded;
    TextView mHelpTv;
    private TextView mHelpTextTv;
    private TextView mPaymentDiscTv;
    private Order mOrder;
    private TextView mShippingDiscountLabelView;

    public PaymentOptionProvider(Activity context, PaymentOption option, Order order) {
        mActivity = context;
        mOption = option;
        mOrder = order;
    }

    public View getView() {
        return mView;
    }

    public PaymentOption getOption() {
        return mOption;
    }

    public void createView() {

        mView = View.inflate(mActivity, R.layout.payment_option_view, null);

        mExpandableLayout = (LinearLayout) mView.findViewById(R.id.ll_payment_option_right_container);

        // The container is passed as parent only for layout params; the panel is attached later by
        // addView, after its child views have been looked up.
        mExpandedView = mActivity.getLayoutInflater().inflate(R.layout.payment_option_expansion, mExpandableLayout, false);
        // The title is found in the row's container, not in the expansion panel.
        mTitleTv = (TextView) mExpandableLayout.findViewById(R.id.tv_payment_option_title);
        mRadioButton = (RadioButton) mView.findViewById(R.id.rb_payment_option);
        mSubOptionButton = (Button) mExpandedView.findViewById(R.id.button_payment_option_select);
        mLogoIv = (NetworkImageView) mExpandedView.findViewById(R.id.iv_payment_option_expansion_logo);
        mHelpTv = (TextView) mExpandedView.findViewById(R.id.tv_payment_sub_option_help_text);
        mPaymentDiscTv = (TextView) mExpandedView.findViewById(R.id.tv_payment_option_discount_text);

        mTitleTv.setText(mOption.getName());
        mShippingDiscountLabelView = (TextView) mExpandedView.findViewById(R.id.shipping_discount_msg);

        displayLogo();
        // displayHelpText looks its view up in mExpandedView, so it must follow the inflation
        // above.
        displayHelpText();

        mExpandableLayout.addView(mExpandedView);

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so registerUserActionListener must come before the
                // first tap.
                mUserActionListener.onOptionSelected(mOption);
            }
        });

        // Needs mShippingDiscountLabelView assigned above; with mExpanded still false, this hides
        // the panel and unchecks the radio button.
        setExpandedViewState();

        // All sub-option widgets start hidden; a subclass re-shows the button after this method
        // returns.
        mSubOptionButton.setVisibility(View.GONE);
        mLogoIv.setVisibility(View.GONE);
        mHelpTv.setVisibility(View.GONE);
        mPaymentDiscTv.setVisibility(View.GONE);

    }

    private void setExpandedViewState() {
        if(mExpanded) {
            mExpandedView.setVisibility(View.VISIBLE);
            mView.setBackgroundColor(this.mActivity.getResources().getColor(R.color.action_bar_background_color));
            mTitleTv.setTypeface(mTitleTv.getTypeface(), Typeface.BOLD);
            mRadioButton.setChecked(true);
            mView.setTag(4);

            // The label is shown only here and hidden again on collapse. An option whose code
            // matches "COD" in any case gets the COD text; every other option gets the non-COD
            // text.
            if(mOrder.isShippingDiscountApplicable()) {
                mShippingDiscountLabelView.setVisibility(View.VISIBLE);
                if(mOption.getCode().equalsIgnoreCase("COD")) {
                    mShippingDiscountLabelView.setText(mOrder.getPrepaidShippingDiscountInfoCOD());
                } else {
                    mShippingDiscountLabelView.setText(mOrder.getPrepaidShippingDiscountInfoNonCOD());
                }
            }

        } else {
            mExpandedView.setVisibility(View.GONE);
            mShippingDiscountLabelView.setVisibility(View.GONE);
            mView.setBackgroundColor(this.mActivity.getResources().getColor(R.color.white));
            mTitleTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            mRadioButton.setChecked(false);
        }
    }



    private void displayLogo() {
        // The icon sits in the row itself, unlike mLogoIv, which shows a sub-option's logo inside
        // the expansion panel.
        final NetworkImageView logoIv = (NetworkImageView) mView.findViewById(R.id.iv_payment_option_icon);
        VolleyLib.setImageViewUrl(logoIv, mOption.getImageUrl(), true);
    }


    private void displayHelpText() {
        mHelpTextTv = (TextView) mExpandedView.findViewById(R.id.tv_payment_option_help_text);

        // An empty or null help text hides the view instead of leaving a blank line.
        if(!TextUtils.isEmpty(mOption.getHelpText())) {
            mHelpTextTv.setVisibility(View.VISIBLE);
            mHelpTextTv.setText(mOption.getHelpText());;
        } else {
            mHelpTextTv.setVisibility(View.GONE);
        }
    }

    public void registerUserActionListener(UserActionListener listener) {
        mUserActionListener = listener;
    }

    public void collapse() {
        mExpanded = false;
        setExpandedViewState();
    }

    public void expand() {
        mExpanded = true;
        setExpandedViewState();
    }

    public void resetSelection() {
        mSelectedSubOption = -1;
    }

    /**
     * Reads the option-level discount and discounted payable amount and hands them to
     * showDiscount; WalletOptionProvider overrides this to use the chosen sub-option's figures.
     */
    void processDiscount() {
        int mDiscount = mOption.getDiscountAndCharges().getPaymentModeDiscount();
        int payableAmount = mOption.getDiscountAndCharges().getDiscountedPayableAmount();
        showDiscount(mDiscount, payableAmount);
    }

    public void decorateRequest(PaymentRequest requestData) {
        requestData.mPaymentModeDiscount = mOption.getDiscountAndCharges().getPaymentModeDiscount();;
    }

    void showDiscount(int discount, int amount) {
        // A discount of 50 shows sub_option_start_text formatted with 50, while 0 or below hides
        // the text. The listener is told in both cases, so it also learns when no discount
        // applies.
        if(discount > 0) {
            mPaymentDiscTv.setVisibility(View.VISIBLE);
            String txtToShow = mActivity.getResources().getString(R.string.sub_option_start_text, discount);
            mPaymentDiscTv.setText(txtToShow);
        } else {
            mPaymentDiscTv.setVisibility(View.GONE);
        }
        mUserActionListener.onDiscountApplied(discount, amount);
    }
    

    /**
     * Only forwards the index; subclasses update their own state before calling this.
     */
    void onSubOptionSelected(int option) {
        mUserActionListener.onSubOptionSelected(option);

    }

    public interface UserActionListener {
        void onOptionSelected(PaymentOption option);
        void onDiscountApplied(int discount, int amount);
        void onSubOptionSelected(int option);
    }

}
