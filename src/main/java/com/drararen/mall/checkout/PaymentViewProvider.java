/*
 * Builds the checkout's payment section: one expandable view per payment option from the order,
 * and a list of discount messages that can mix text with remote logos. updateView rebuilds a map
 * from each option to its provider, registers one shared listener with every provider, then
 * restores the earlier selection if that option is still offered. The listener records the chosen
 * option and sub-option in mSelected, expands that option and collapses the rest, and calls
 * updateCheckOutAmount with false for the COD code and true otherwise. The activity later reads
 * the selection, asks this holder to fill a payment request, or shakes views to prompt the user.
 * prepare must run before updateView.
 */
package com.drararen.mall.checkout;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.checkout.payment.EmiOptionProvider;
import com.drararen.mall.checkout.payment.PaymentOptionProvider;
import com.drararen.mall.checkout.payment.PaymentOptionProviderWithSubOptions;
import com.drararen.mall.checkout.payment.PaymentOptionProvidersFactory;
import com.drararen.mall.entities.ImageProperty;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.PaymentDiscountData;
import com.drararen.mall.entities.PaymentOption;
import com.drararen.mall.entities.PaymentRequest;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PaymentViewProvider extends RecyclerView.ViewHolder implements CheckoutActivity.ViewProvider {
    private Activity mContext;
    private View mView;
    private LinearLayout mOptionsContainer;
    private TextView mSubheadingTv;
    /**
     * This survives across updateView calls, which is what lets setDefaultOptionSelected re-select
     * after the list is rebuilt. A subOption of -1 means none has been chosen.
     */
    private SelectedOptionInfo mSelected = new SelectedOptionInfo();
    /**
     * Keyed by PaymentOption, so lookups depend on PaymentOption's equals and hashCode. It is
     * cleared and refilled on every updateView.
     */
    private Map<PaymentOption, PaymentOptionProvider> mOptionProvidersMap = new HashMap<>();
    private List<PaymentOption> mPaymentOptions;
    private LinearLayout mDiscountMsgContainer;
    private List<PaymentDiscountData> mDiscountDataList;
    /**
     * A single listener instance is registered with every option provider, so whichever provider
     * fires updates the same selection.
     */
    private PaymentOptionProvider.UserActionListener mOptionListener = new PaymentOptionProvider.UserActionListener() {
        @Override
        public void onOptionSelected(PaymentOption option) {
            mSelected.option = option;
            // Picking a new option clears any sub-option from the previous one, so an old
            // sub-option index cannot carry over.
            mSelected.subOption = -1;
            updateOptionsView(option);
            if (mContext instanceof CheckoutActivity) {
                CheckoutActivity activity = (CheckoutActivity) mContext;

                // Its result is not used here; the call is made for its effect in the activity.
                activity.isPaymentOptionSupported(option);

                // The comparison is case-insensitive, so a code of "cod" also takes the false
                // branch.
                if (option.getCode().equalsIgnoreCase("COD")) {//COD check
                    activity.updateCheckOutAmount(false);
                } else {
                    activity.updateCheckOutAmount(true);
                }
            }
        }

        @Override
        public void onSubOptionSelected(int option) {
            mSelected.subOption = option;
        }

        @Override
        public void onDiscountApplied(int discount, int newAmount) {
            // mAmountCallback must be set through setAmountPayableCallback before any provider
            // reports a discount. The values are passed as new amount first, then discount.
            mAmountCallback.onAmountUpdated(newAmount, discount);
        }
    };
    private CheckoutAmountViewProvider.OnAmountUpdatedCallback mAmountCallback;

    public PaymentViewProvider(View itemView, Activity context) {
        super(itemView);
        mContext = context;
        mView = itemView;
    }

    /**
     * Restores the selection kept from a previous updateView against the newly built providers. On
     * a first update mSelected.option is null, so nothing is selected. The parameter is not read;
     * the method works from mPaymentOptions. If exactly one option is offered and its code is
     * GCPN, that option replaces the saved one. If the saved option no longer has a provider, the
     * selection is reset to null and -1 and no view is expanded.
     */
    private void setDefaultOptionSelected(List<PaymentOption> paymentOptions) {
        if (mSelected.option != null) {

            if (mPaymentOptions.size() == 1 && (mPaymentOptions.get(0).getCode().equals("GCPN"))) {
                mSelected.option = mPaymentOptions.get(0);
            }
            if (!mOptionProvidersMap.containsKey(mSelected.option)) {
                mSelected.option = null;
                mSelected.subOption = -1;
                return;
            }
            updateOptionsView(mSelected.option);

            // A saved sub-option is replayed into the provider only when three things hold: the
            // option needs a sub-option, one was chosen, and the provider accepts sub-options.
            if (mSelected.option.isSubOptionRequired()
                    && mSelected.subOption != -1
                    && mOptionProvidersMap.get(mSelected.option) instanceof PaymentOptionProviderWithSubOptions) {
                if (mOptionProvidersMap.get(mSelected.option) != null) {
                    ((PaymentOptionProviderWithSubOptions) mOptionProvidersMap.get(mSelected.option))
                            .onSubOptionSelected(mSelected.subOption);

                } else
                    mOptionListener.onDiscountApplied(0, 0);
            }
        }
    }

    @Override
    public void prepare() {
        // These lookups must happen before updateView, which empties and fills the two containers
        // and uses the subheading.
        mSubheadingTv = (TextView) mView.findViewById(R.id.tv_payment_option_sub_heading);
        mOptionsContainer = (LinearLayout) mView.findViewById(R.id.ll_payment_option_container);
        mDiscountMsgContainer = (LinearLayout) mView.findViewById(R.id.online_discount_message_container);
    }

    @Override
    public void updateView(Order order) {
        mPaymentOptions = order.getOrderPaymentOptionsList();
        // Both containers are emptied first because the holder may be updated repeatedly.
        // Providers from the previous pass are dropped along with the map entries below.
        mOptionsContainer.removeAllViews();
        mDiscountMsgContainer.removeAllViews();

        // A fresh factory and fresh providers are created on every update, so provider state lasts
        // only until the next updateView.
        PaymentOptionProvidersFactory factory = new PaymentOptionProvidersFactory(mContext);
        mOptionProvidersMap.clear();

        for (PaymentOption option : mPaymentOptions) {
            PaymentOptionProvider provider = prepareProvider(factory, option, order);

            mOptionProvidersMap.put(option, provider);
            mOptionsContainer.addView(provider.getView());
        }

        // size() is called on this list, so the order must return a non-null list here.
        mDiscountDataList = order.getDiscountMessageList();

        if (mDiscountDataList.size() > 0) {
            mDiscountMsgContainer.setVisibility(View.VISIBLE);
            for (PaymentDiscountData paymentDiscountData : mDiscountDataList) {
                // Each discount adds two children: the bullet row holding the message, then a
                // small condition line indented beneath it.
                mDiscountMsgContainer.addView(displayInitialDiscount(paymentDiscountData));
                mDiscountMsgContainer.addView(displaySubjectCondition(paymentDiscountData));
            }
        } else {
            mDiscountMsgContainer.setVisibility(View.GONE);
        }

        setDefaultOptionSelected(mPaymentOptions);
    }

    private View displayInitialDiscount(PaymentDiscountData discountData) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Without logos the bottom margin is negative, which pulls the condition line up closer to
        // the message. With logos the row keeps a zero bottom margin.
        if (discountData.getImageUrlMap() == null) {
            layoutParams.setMargins(5, 5, 5, -10);
        } else {
            layoutParams.setMargins(5, 5, 5, 0);
        }

        //LinearLayout
        LinearLayout discountRowLayout = new LinearLayout(mContext);
        discountRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        discountRowLayout.setLayoutParams(layoutParams);

        //Bullet Icon
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 18, 10, 0);

        ImageView imageIcon = new ImageView(mContext);
        imageIcon.setImageResource(R.drawable.online_disc_msg_icon);
        imageIcon.setLayoutParams(params);
        discountRowLayout.addView(imageIcon);
        // With logos the icon is set INVISIBLE rather than GONE. It still takes up its space, so
        // the text lines up with rows that show the icon.
        if (discountData.getImageUrlMap() != null) {
            imageIcon.setVisibility(View.INVISIBLE);
        }

        //Bullet
        TextView bulletView = new TextView(mContext);
        bulletView.setTextSize(14);
        bulletView.setText("\u2022");//&#8226;
        discountRowLayout.addView(bulletView);

        //Discount Message
        discountRowLayout.addView(displayDiscountMessgae(discountData));
        return discountRowLayout;
    }

    private View displaySubjectCondition(PaymentDiscountData discountData) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left margin of 64 indents the condition under the message, and the -10 top margin
        // tucks it up against the row above.
        params.setMargins(64, -10, 0, 5);
        TextView subjectCondition = new TextView(mContext);
        subjectCondition.setLayoutParams(params);
        subjectCondition.setTextSize(10);
        subjectCondition.setText(discountData.getSubjectCondition());
        return subjectCondition;
    }

    private View displayDiscountMessgae(PaymentDiscountData discountDataList) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout additionalDiscountLayout = new LinearLayout(mContext);
        additionalDiscountLayout.setOrientation(LinearLayout.HORIZONTAL);
        additionalDiscountLayout.setLayoutParams(params);

        HashMap<String, List<ImageProperty>> imageKeyMap = discountDataList.getImageUrlMap();
        String discountMessage = discountDataList.getDiscountMessage();
        // A message with an image map is split around its keys and rendered with logos; otherwise
        // it is shown as a single plain text view.
        if (imageKeyMap != null) {
            additionalDiscountLayout.addView(displayLogo(discountMessage, imageKeyMap));
        } else {
            TextView discountMessageView = new TextView(mContext);
            discountMessageView.setTextSize(14);
            discountMessageView.setText(discountMessage);
            additionalDiscountLayout.addView(discountMessageView);
        }
        return additionalDiscountLayout;
    }

    private View displayLogo(String discountMessage, HashMap<String, List<ImageProperty>> imageKeyMap) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout imageDiscountLayout = new LinearLayout(mContext);
        imageDiscountLayout.setOrientation(LinearLayout.HORIZONTAL);
        imageDiscountLayout.setLayoutParams(layoutParams);


        final String fullMessage = discountMessage;
        // Keys are sorted by where they first occur in the full message, so a key that appears
        // earlier is processed first. For example, in "Pay with A or B" with keys B and A, A
        // (index 9) sorts before B (index 14).
        List<String> imageKeys = new ArrayList<>(imageKeyMap.keySet());
        Collections.sort(imageKeys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return fullMessage.indexOf(a) - fullMessage.indexOf(b);
            }
        });
        Iterator<String> iterator = imageKeys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // One image is picked from the key's list for this device, and its URL is what the
            // logo view loads.
            ImageProperty relevantImage = DeviceUtils.getRelevantHighEndImage(imageKeyMap.get(key), mContext);
            final String imageURL = relevantImage.getUrl();

            // split treats the key as a regular expression, and index 1 is read, so each key must
            // occur in the remaining message.
            String[] tempDiscountArray = discountMessage.split(key, -1);
            // Text before the key gets its own view only when it is non-empty, so a message that
            // starts with a key produces no blank view.
            if (!TextUtils.isEmpty(tempDiscountArray[0])) {
                TextView discountMessageView = new TextView(mContext);
                discountMessageView.setTextSize(14);
                discountMessageView.setText(tempDiscountArray[0]);
                imageDiscountLayout.addView(discountMessageView);
            }

            NetworkImageView imageView = new NetworkImageView(mContext);
            VolleyLib.setImageViewUrl(imageView, imageURL, true);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 12, 0, 0);
            imageView.setLayoutParams(params);
            imageDiscountLayout.addView(imageView);

            // The rest after this key is searched for the next key, so keys are visited in the
            // order they appear in the message.
            discountMessage = tempDiscountArray[1];

            // After the last key, the remaining tail is shown as text. For example, "Pay with A or
            // B" with keys A then B yields the text "Pay with ", logo A, the text " or ", logo B,
            // then an empty tail view.
            if (!iterator.hasNext()) {
                TextView discountMessageView = new TextView(mContext);
                discountMessageView.setTextSize(14);
                discountMessageView.setText(tempDiscountArray[1]);
                imageDiscountLayout.addView(discountMessageView);
            }
        }

        return imageDiscountLayout;
    }

    /**
     * The shared listener is registered after createView. The provider's view is what updateView
     * adds to the container.
     */
    private PaymentOptionProvider prepareProvider(PaymentOptionProvidersFactory factory, PaymentOption option, Order order) {
        PaymentOptionProvider provider = factory.getProvider(option, order);
        provider.createView();
        provider.registerUserActionListener(mOptionListener);

        return provider;
    }

    @Override
    public View getView() {
        return mView;
    }

    public SelectedOptionInfo getSelectedOption() {
        return mSelected;
    }

    /**
     * Expands only the provider whose key equals the selection, and resets and collapses every
     * other one; passing null collapses them all. The subheading is then hidden and emptied, and
     * it is the view askForPaymentOption shakes.
     */
    void updateOptionsView(PaymentOption selected) {
        for (Map.Entry<PaymentOption, PaymentOptionProvider> entry : mOptionProvidersMap.entrySet()) {
            if (entry.getKey().equals(selected)) {
                entry.getValue().expand();
            } else {
                entry.getValue().resetSelection();
                entry.getValue().collapse();
            }
        }

        mSubheadingTv.setVisibility(View.GONE);
        mSubheadingTv.setText("");
    }

    /**
     * A selected option with a provider in the map is required. Id, name and code are copied here,
     * then the provider adds its own fields.
     */
    public void decoratePaymentRequest(PaymentRequest request) {
        request.mId = mSelected.option.getId();
        request.mName = mSelected.option.getName();
        request.mCode = mSelected.option.getCode();
        mOptionProvidersMap.get(mSelected.option).decorateRequest(request);
    }

    public void askForPaymentOption() {
        ImageUtils.applyShakeAnimation(mContext, mSubheadingTv);
    }

    /**
     * Shakes the selected provider's view to prompt for a sub-option. If there is no selection or
     * no provider, nothing happens.
     */
    public void askForPaymentSubOption() {
        PaymentOptionProvider provider = mOptionProvidersMap.get(mSelected.option);
        if (provider != null) {
            ImageUtils.applyShakeAnimation(mContext, provider.getView());
        }
    }

    /**
     * Hands the request and key to the selected provider after casting it to EmiOptionProvider, so
     * callers must use this only while the selected option's provider is that type.
     */
    public void handleEmiOptionSeparately(PaymentRequest requestData, String key) {
        PaymentOptionProvider provider = mOptionProvidersMap.get(mSelected.option);
        if (provider != null) {
            ((EmiOptionProvider) provider).proceedToPayment(requestData, key);
        }
    }

    public void setAmountPayableCallback(CheckoutAmountViewProvider.OnAmountUpdatedCallback onAmountUpdatedCallback) {
        mAmountCallback = onAmountUpdatedCallback;
    }

    /**
     * getSelectedOption returns this object itself, so callers see later changes to the selection.
     */
    public class SelectedOptionInfo {
        public PaymentOption option = null;
        public int subOption = -1;
    }
}
