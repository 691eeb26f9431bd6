/*
 * Renders the terms-and-privacy acceptance line at checkout: a checkbox that starts checked, and a
 * sentence in which the terms and privacy phrases are clickable links. Each link opens a dialog
 * that loads the matching page URL. The activity calls isAccepted before placing an order and
 * askToAccept to shake the section when it is not accepted; both need prepare to have run first.
 * updateView does nothing because this content does not depend on the order.
 */
package com.drararen.mall.checkout;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.Order;
import com.drararen.mall.ui.controllers.UrlController;
import com.drararen.mall.utils.ImageUtils;

class TermsAndPolicyViewProvider extends RecyclerView.ViewHolder implements CheckoutActivity.ViewProvider {

    private Activity mActivity;
    private View mView;
    private CheckBox mTermsCb;

    public TermsAndPolicyViewProvider(View itemView, Activity activity) {
        super(itemView);
        mActivity = activity;
        mView = itemView;
    }

    @Override
    public View getView() {
        return mView;
    }

    public boolean isAccepted() {
        return mTermsCb.isChecked();
    }

    public void askToAccept() {
        ImageUtils.applyShakeAnimation(mActivity, mView);
    }

    @Override
    public void prepare() {
        mTermsCb = (CheckBox) mView.findViewById(R.id.cb_checkout_terms_acceptance);

        TextView termsTv = (TextView) mView.findViewById(R.id.tv_checkout_terms_acceptance);

        // The two phrases are looked up separately and then located inside the full sentence, so
        // each must appear in it exactly as written for the spans to land on them.
        String fullText = mActivity.getString(R.string.by_placing_your_order);
        final String terms = mActivity.getString(R.string.terms_and_conditions);
        final String policy = mActivity.getString(R.string.privacy_policy);

        SpannableString spannable = new SpannableString(fullText);
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                displayContentDialog(terms, new UrlController().getTermsUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // linkColor is set before super.updateDrawState, which uses it to colour the text.
                // The underline is turned off afterwards so super does not put it back.
                ds.linkColor = mActivity.getResources().getColor(R.color.material_design_link_text_color);
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                displayContentDialog(policy, new UrlController().getPrivacyUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.linkColor = mActivity.getResources().getColor(R.color.material_design_link_text_color);
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // Acceptance starts out checked each time prepare runs.
        mTermsCb.setChecked(true);

        // Each span covers exactly the phrase's characters. EXCLUSIVE_EXCLUSIVE stops the span
        // from growing if text is inserted at its edges.
        spannable.setSpan(termsSpan, fullText.indexOf(terms), fullText.indexOf(terms) + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(policySpan, fullText.indexOf(policy), fullText.indexOf(policy) + policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsTv.setText(spannable);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        termsTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Tapping anywhere on the section only checks the box and never unchecks it, so unchecking
        // requires the checkbox itself.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTermsCb.setChecked(true);
            }
        });
    }

    private void displayContentDialog(String title, String contentUrl) {
        // loadUrlForCheckout shows the page in its own AlertDialog titled with the app name. The
        // WebViewDialog built here is not itself shown.
        WebViewDialog webViewDialog = new WebViewDialog(mActivity);
        webViewDialog.setTitle(title);
        webViewDialog.loadUrlForCheckout(contentUrl);
	}

    @Override
    public void updateView(Order order) {
    }
}
