/*
 * Fills an expandable list of product-detail sections and keeps the last section, payment options,
 * in step with the pincode stored in shared preferences. prepareAndDisplay clears the remembered
 * pincode and builds the group titles and their child lists side by side. It then pushes both into
 * the adapter already attached to the list view and installs the expand and collapse listeners.
 * Expanding the final group either starts a payment-options fetch or shows a prompt to enter a
 * pincode. Fetch callbacks run on the UI thread and replace the final child entry. The two lists
 * must stay index-aligned, one child list per group title.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.common.DealLaunchType;
import com.drararen.mall.entities.PaymentOption;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.TSVInfo;
import com.drararen.mall.storage.database.SharedPreferenceKeyValueTable;
import com.drararen.mall.ui.adapters.PDPContentAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.ui.controllers.ProductController;
import com.drararen.mall.utils.StringUtils;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the grouped content of a product detail page: TSV groups first (when the product is TSV),
 * then key features and specification, then the ratings group, and always a final payment options
 * group whose body is refreshed for the pincode stored in shared preferences.
 */
public class PDPDescription {
    private static final int PINCODE_VALID_LENGTH = 6;
    private List<List<String>> mChildList;
    private SharedPreferenceKeyValueTable mSharedPreference;
    private ProductsRailFooter mProductsRailFooter;
    private ExpandableListView mExpandableListView;
    private List<String> mGroupList;
    /**
     * Index of the group expanded most recently, used to keep only one group open at a time; -1
     * means no group has been expanded yet.
     */
    private int mExpandedGroup = -1;
    private View mPaymentPincodeView;
    private TextView mPaymentOptionsErrorTv;
    private TextView mPincodeTv;
    private ProgressBar mPaymentPincodePb;
    private ProductController mProductController;
    private Product mProductDetail;
    private PDPContentAdapter mPdpContentAdapter;
    /**
     * Pincode sent with the latest payment-options request. prepareAndDisplay sets it back to "",
     * so the first expand of the payment group after a product change compares a blank value
     * against the stored pincode.
     */
    private String mPinCode = "";

    /**
     * Number of TSV groups at the head of the group list, passed to the adapter. It stays -1 until
     * a TSV product with at least one TSV entry is prepared.
     */
    private int mTSVItemsSize = -1;
    /**
     * Created on first use by getPaymentOptionsFetchCallback and reused for every later fetch.
     */
    private ICallback<List<PaymentOption>, String> mPaymentOptionsFetchCallback;
    private Activity mActivity;

    /**
     * Looks up the expandable list inside pdpView, inflates the payment pincode view, and adds the
     * product rail footer below all groups. The list's adapter is not set here, so it must be
     * attached before prepareAndDisplay runs.
     */
    public PDPDescription(Activity activity, HomeController homeFragmentController, View pdpView,
                          AdapterView.OnItemClickListener footerViewItemClickListener) {
        mActivity = activity;
        mSharedPreference = new SharedPreferenceKeyValueTable(mActivity);
        List<com.drararen.mall.common.DealLaunchType> dealsToshow = new ArrayList<DealLaunchType>();
        dealsToshow.add(com.drararen.mall.common.DealLaunchType.NA);
        mProductsRailFooter = new ProductsRailFooter(mActivity);
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mExpandableListView = (ExpandableListView) pdpView.findViewById(R.id.productDetails_elv);
        setupPaymentOptionView(layoutInflater);
        mProductController = new ProductController();
        mExpandableListView.addFooterView(mProductsRailFooter.getFooterView());
    }

    private void setupPaymentOptionView(LayoutInflater layoutInflater) {
        // Inflated with the list as parent but not attached, so the list supplies its layout
        // params. The view itself is handed to the adapter in setupAdapter.
        mPaymentPincodeView = layoutInflater.inflate(R.layout.pdp_paymentoption_layout, mExpandableListView, false);
        mPincodeTv = (TextView) mPaymentPincodeView.findViewById(R.id.pdp_checkPayment_options_tv);
        mPaymentPincodePb = (ProgressBar) mPaymentPincodeView.findViewById(R.id.pdp_checkPayment_options_progress);
        mPaymentOptionsErrorTv = (TextView) mPaymentPincodeView.findViewById(R.id.pdp_paymentOption_failure_textView);
        // The error text and progress bar start hidden; they are shown only when a fetch starts or
        // ends.
        mPaymentOptionsErrorTv.setVisibility(View.GONE);
        mPaymentPincodePb.setVisibility(View.GONE);
    }

    public void showRecentViewed() {
        List<ProductsRailFooter.RailType> railsToShow = new ArrayList<>();
        railsToShow.add(ProductsRailFooter.RailType.RECENTLY_VIEWED);
        // Shows only the recently viewed rail, whereas showFlashSaleOffers also adds the current
        // and upcoming rails.
        mProductsRailFooter.setupRails(railsToShow);

    }

    public void showFlashSaleOffers() {
        List<ProductsRailFooter.RailType> railsToShow = new ArrayList<>();
        railsToShow.add(ProductsRailFooter.RailType.RECENTLY_VIEWED);
        railsToShow.add(ProductsRailFooter.RailType.CURRENT);
        railsToShow.add(ProductsRailFooter.RailType.UPCOMING);
        mProductsRailFooter.setupRails(railsToShow);
    }

    public void prepareAndDisplay(Product productDetail) {
        // Stored before the lists are built, because getReviewsAndRatingsData reads mProductDetail
        // rather than its argument.
        mProductDetail = productDetail;
        mPinCode = "";
        mProductsRailFooter.setSellerInfo(productDetail);
        // Starts with an empty payment list, so the payment child is a single empty string until a
        // fetch completes.
        setPaymentListAdapter(productDetail, new ArrayList<>());
    }

    private void setPaymentListAdapter(Product productDetail, List<PaymentOption> payOptionList) {
        prepareGroupAndChildContent(productDetail, payOptionList);
        // Reuses whatever adapter is already on the list view; it must be a PDPContentAdapter, or
        // the cast fails.
        mPdpContentAdapter = (PDPContentAdapter) mExpandableListView.getExpandableListAdapter();
        setupAdapter(productDetail);
        // Reinstalled on every prepareAndDisplay call, replacing the earlier listener.
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                // Collapses the previously open group so expanding one section closes the other.
                if ((mExpandedGroup != -1) && (mExpandedGroup != groupPosition)) {
                    mExpandableListView.collapseGroup(mExpandedGroup);
                }
                mExpandedGroup = groupPosition;
                // The last group holds the payment options
                if (groupPosition == mExpandableListView.getExpandableListAdapter().getGroupCount() - 1) {
                    // Fetches only when the stored pincode differs from the last one requested.
                    // For example, after prepareAndDisplay mPinCode is "" and the stored value is
                    // "560001", so a fetch runs; expanding again with the same stored value keeps
                    // the shown result.
                    if (!mPinCode.equals(getPincodeFromSharedPref())) {
                        getPaymentOptionsForPincode();
                    } else if (TextUtils.isEmpty(getPincodeFromSharedPref())) {
                        updatePaymentOptionsView();
                    }
                }
            }
        });
        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                hideKeyboard();
            }
        });

    }

    private void setupAdapter(Product productDetail) {
        mPdpContentAdapter.setProductId(productDetail.getId());
        mPdpContentAdapter.setProductTitle(productDetail.getTitle());
        mPdpContentAdapter.setReviewsAndRatings(productDetail.getReviewAndRatingDetails());
        mPdpContentAdapter.setChildList(mChildList);
        mPdpContentAdapter.setGroupList(mGroupList);
        mPdpContentAdapter.setTsv(productDetail.isTSV());
        mPdpContentAdapter.setPaymentPincodeView(mPaymentPincodeView);
        mPdpContentAdapter.setTsvCounter(mTSVItemsSize);
        mPdpContentAdapter.notifyDataSetChanged();
    }

    private void prepareGroupAndChildContent(Product productDetail, List<PaymentOption> payOptionList) {
        // For a TSV product the TSV sections come first and their count is recorded. For example,
        // three TSV entries plus key features and specification give groups TSV1, TSV2, TSV3, key
        // features, specification, ratings and payment, with mTSVItemsSize 3.
        if (productDetail.isTSV()) {
            mGroupList = getGroupsListForTsv(productDetail);
            mChildList = getChildListForTsv(productDetail, payOptionList);
            if (mGroupList.size() > 0)
                mTSVItemsSize = mGroupList.size();
            mGroupList.addAll(getGroupsListForNonTsv(productDetail));
            mChildList.addAll(getChildListForNonTsv(productDetail, payOptionList));
        } else {
            mGroupList = getGroupsListForNonTsv(productDetail);
            mChildList = getChildListForNonTsv(productDetail, payOptionList);
        }
        // The ratings group and then payment options are always appended last; the expand listener
        // and the update methods rely on payment being the final group and final child.
        addCommonGroupChildItem(payOptionList);
    }

    /**
     * Ratings and then payment are added last, so the payment child is always at index
     * mChildList.size() - 1, which both updatePaymentOptionsView methods replace.
     */
    private void addCommonGroupChildItem(List<PaymentOption> payOptionList) {
        mGroupList.add(mActivity.getString(R.string.ratings_and_reviews));
        mChildList.add(getReviewsAndRatingsData());
        mGroupList.add(mActivity.getString(R.string.payment_options));
        List<String> itemDataList = getPaymentOptionsData(payOptionList);
        mChildList.add(itemDataList);
    }

    /**
     * Uses the same emptiness checks as getChildListForNonTsv, so each title lines up with its
     * child list.
     */
    private List<String> getGroupsListForNonTsv(Product productDetail) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(productDetail.getKeyFeatureHtmlText())) {
            list.add(mActivity.getString(R.string.key_features));
        }
        if (!TextUtils.isEmpty(productDetail.getSpecificationHtmlText())) {
            list.add(mActivity.getString(R.string.specification));
        }
        return list;
    }

    private List<List<String>> getChildListForNonTsv(Product productDetail, List<PaymentOption> payOptionList) {
        List<List<String>> list = new ArrayList<List<String>>();
        if (!TextUtils.isEmpty(productDetail.getKeyFeatureHtmlText())) {
            List<String> itemDataList = new ArrayList<String>();
            itemDataList.add(productDetail.getKeyFeatureHtmlText());
            list.add(itemDataList);

        }

        if (!TextUtils.isEmpty(productDetail.getSpecificationHtmlText())) {
            List<String> itemDataList = new ArrayList<String>();
            itemDataList.add(productDetail.getSpecificationHtmlText());
            list.add(itemDataList);
        }

        return list;
    }

    private List<String> getReviewsAndRatingsData() {
        List<String> ratingsList = new ArrayList<String>();
        // Turns the numeric rating into text by concatenating it with "". The product's review
        // details and rating details must be non-null.
        ratingsList.add("" + mProductDetail.getReviewAndRatingDetails().getRatingDetails().getRatingValue());
        return ratingsList;
    }

    /**
     * Joins every option's description into one string, each followed by a newline; an empty list
     * gives a single "" entry.
     */
    private List<String> getPaymentOptionsData(List<PaymentOption> payOptionList) {
        List<String> itemDataList = new ArrayList<String>();
        String tempString = "";
        for (PaymentOption paymentOption : payOptionList) {
            tempString = tempString + paymentOption.getDiscription() + "\n";
        }

        itemDataList.add(tempString);
        return itemDataList;
    }

    private List<String> getGroupsListForTsv(Product detail) {
        List<String> headerTitleList = new ArrayList<String>();
        List<TSVInfo> tsvHeadList = detail.getTsvInfoList();
        for (TSVInfo info : tsvHeadList) {
            // The group title is each TSV entry's key.
            headerTitleList.add(info.key);
        }

        return headerTitleList;
    }

    private List<List<String>> getChildListForTsv(Product detail, List<PaymentOption> payOptionList) {
        List<List<String>> childItemList = new ArrayList<List<String>>();
        List<TSVInfo> tsvHeadList = detail.getTsvInfoList();
        String tempValue = "";
        for (TSVInfo info : tsvHeadList) {
            tempValue = "";
            // Each entry's value must be an ArrayList of strings. Its items are joined into one
            // bullet-style string, for example ["A","B"] becomes "- A\n\n- B\n\n".
            ArrayList<String> tempList = (ArrayList<String>) info.value;
            for (String val : tempList)
                tempValue += "- " + val + "\n\n";
            ArrayList<String> tempList1 = new ArrayList<>();
            tempList1.add(tempValue);
            childItemList.add(tempList1);
        }

        return childItemList;

    }

    /**
     * Both branches post to the UI thread because they change views. They read mPinCode when the
     * runnable runs, not when the request was made.
     */
    private ICallback<List<PaymentOption>, String> getPaymentOptionsFetchCallback() {
        if (mPaymentOptionsFetchCallback == null)
            mPaymentOptionsFetchCallback = new ICallback<List<PaymentOption>, String>() {
                @Override
                public void success(final List<PaymentOption> paymentOptions) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                                onPaymentOptionsFetchSuccess(mPinCode, paymentOptions);
                        }
                    });

                }

                @Override
                public void failure(final String result) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            onPaymentOptionFetchFailure(mPinCode);
                        }
                    });

                }
            };
        return mPaymentOptionsFetchCallback;
    }

    private void onPaymentOptionsFetchSuccess(String pinCode, List<PaymentOption> paymentOptions) {
        // Logs the view of payment options with the pincode, then hides the progress and error
        // views and shows the result label.
        TrackingFeature.getInstance().publishGAEvent("PDP", "ViewPaymentOptions", pinCode, 0L);
        mPaymentPincodePb.setVisibility(View.GONE);
        mPaymentOptionsErrorTv.setVisibility(View.GONE);
        mPincodeTv.setVisibility(View.VISIBLE);
        String originalMessage;
        // With no pincode the label is the generic available-options text; otherwise it is the
        // result text followed by a space and the pincode.
        if (TextUtils.isEmpty(pinCode)) {
            originalMessage = mActivity.getString(R.string.available_payment_options);
        } else {
            originalMessage = mActivity.getString(R.string.pdp_check_paymentoption_resultText)+" "+pinCode;
        }

        mPincodeTv.setText(StringUtils.decorateDeliveryMessage(mActivity, originalMessage, pinCode));
        updatePaymentOptionsView(paymentOptions);
        hideKeyboard();

    }

    /**
     * Rebuilds the payment child from each option's display name. The initial build joins
     * descriptions instead. A null list yields a single "" entry.
     */
    private void updatePaymentOptionsView(List<PaymentOption> paymentOptions) {
        List<String> itemDataList = new ArrayList<String>();
        String tempString = "";
        if (paymentOptions != null) {
            for (PaymentOption paymentOption : paymentOptions) {
                tempString = tempString + paymentOption.getDisplayName() + "\n";
            }
        }
        itemDataList.add(tempString);
        // Replaces the final child, which prepareGroupAndChildContent guarantees is the payment
        // entry.
        mChildList.remove(mChildList.size() - 1);
        mChildList.add(itemDataList);
        mPdpContentAdapter.notifyDataSetChanged();

    }

    /**
     * Prompt shown when no pincode is stored. The label and progress bar are hidden, but the error
     * text is left as it was.
     */
    private void updatePaymentOptionsView() {
        mPincodeTv.setVisibility(View.GONE);
        mPaymentPincodePb.setVisibility(View.GONE);
        List<String> itemDataList = new ArrayList<String>();
        String tempString = "Please enter pin code to view the payment options available for this product";

        itemDataList.add(tempString);
        mChildList.remove(mChildList.size() - 1);
        mChildList.add(itemDataList);
        mPdpContentAdapter.notifyDataSetChanged();

    }

    /**
     * Hides the progress bar and label and shows the failure text, followed by ": pincode" when
     * one was sent. The payment child is then emptied.
     */
    private void onPaymentOptionFetchFailure(String pinCode) {
        mPaymentPincodePb.setVisibility(View.GONE);
        mPincodeTv.setVisibility(View.GONE);
        mPaymentOptionsErrorTv.setVisibility(View.VISIBLE);
        String messageToShow;
        if (pinCode.isEmpty()) {
            messageToShow = mActivity.getString(R.string.payment_options_failure);
        } else {
            messageToShow = mActivity.getString(R.string.payment_options_failure) + ": " + pinCode;
        }
        mPaymentOptionsErrorTv.setText(messageToShow);
        updatePaymentOptionsView(Collections.<PaymentOption>emptyList());
        hideKeyboard();

    }

    public void updateWriteReviewStatus() {
        // Delegates to the adapter, so prepareAndDisplay must have run first to set
        // mPdpContentAdapter.
        mPdpContentAdapter.updateWriteReviewStatus();
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = mActivity.getCurrentFocus();
        // Hiding the keyboard needs a window token, so nothing is done when no view has focus.
        if (currentFocus != null)
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void getPaymentOptionsForPincode() {
        // Records the pincode before the request, so later expands compare against it and the
        // callbacks report it.
        mPinCode = getPincodeFromSharedPref();
        mPaymentPincodePb.setVisibility(View.VISIBLE);
        mPaymentOptionsErrorTv.setVisibility(View.GONE);
        mPincodeTv.setVisibility(View.GONE);
        mProductController.getPaymentOptions(getPaymentOptionsFetchCallback(), mProductDetail.getId(), mPinCode);

    }

    private String getPincodeFromSharedPref() {
        // Reads the "pincode" entry from the shared preference table.
        return mSharedPreference.get("pincode");
    }
}
