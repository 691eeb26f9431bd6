/*
 * Builds the product-detail sections from caller-supplied group titles and per-group child
 * strings, choosing each child view by group position in getChildView. The payment view is not
 * inflated here: setPaymentPincodeView must supply it before the last group is shown, and that one
 * instance is returned for every child of that group and by getPincodeForPaymentView. The rating
 * summary and the WebView rows are built lazily and cached, while group rows and plain-text rows
 * are inflated anew on each call. Login for writing a review is started through the hosting
 * fragment so the result returns to it.
 */
package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.RatingAndReviewDetail;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.components.RatingGraph;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.List;

/**
 * Product-detail sections as expandable groups; the last group shows the shared payment view, the
 * group before it the rating summary, groups below mTSVCounterValue show plain text when tsv is
 * set, and all others show cached WebViews.
 */
public class PDPContentAdapter extends BaseExpandableListAdapter {
    private static final String CHARACTER_CODE_BULLET = "&#8226";
    /**
     * Groups with an index below this value use the plain-text layout when tsv is set; at the
     * default of -1 no group does until setTsvCounter is called. With a value of 2, groups 0 and 1
     * show plain text.
     */
    private int mTSVCounterValue = -1;
    private List<String> mGroupContentList;
    private List<List<String>> mChildContentList;
    private Activity mContext;
    private Fragment mFragment;
    private boolean mTsv;
    private View mPayOptionView;
    private String mProductId;
    private String mProductTitle;
    private RatingGraph mRatingGraph;
    private RatingAndReviewDetail mReviewsAndRatings;
    /**
     * WebView containers cached by group position; nothing here removes entries, so a group's
     * content is loaded once and later child strings for that group are not shown in it.
     */
    private SparseArray<LinearLayout> mRowLayouts;

    public PDPContentAdapter(Fragment mFragment, List<String> groupList, List<List<String>> childList, boolean tsv, String productId) {
        this.mFragment = mFragment;
        // The activity is read once here, and Fragment.getActivity returns null before the
        // fragment is attached, so construction needs an attached fragment.
        this.mContext = mFragment.getActivity();
        setGroupList(groupList);
        setChildList(childList);
        setTsv(tsv);
        mRowLayouts = new SparseArray<>();
        this.mProductId = productId;
        this.mProductTitle = "";
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildContentList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String content = getChildList().get(groupPosition).get(childPosition);

        // The last-group test comes first, so with ratings set and five groups, group 4 is
        // payment, group 3 the rating summary and groups 0 to 2 normal rows; without ratings group
        // 3 is a normal row too.
        return isLastRow(groupPosition)
                ? getPaymentOptionView(groupPosition, childPosition, isLastChild, convertView, parent, content)
                : isReviewsRow(groupPosition) ? getReviewsView(parent)
                : prepareNormalChildView(groupPosition, content, parent);
    }

    private boolean isLastRow(int groupPosition) {
        return groupPosition == getGroupList().size() - 1;
    }

    private boolean isReviewsRow(int groupPosition) {
        return mReviewsAndRatings != null && groupPosition == getGroupList().size() - 2;
    }

    /**
     * The rating summary is built once per product; its write-review button asks for login
     * through mWriteReviewActionCallback when the user is signed out.
     */
    private View getReviewsView(ViewGroup parent) {
        // Every child of the reviews group gets this one cached view; it is rebuilt only after
        // setReviewsAndRatings clears it, so a product title or id set later reaches it only with
        // a new rating detail.
        if (mRatingGraph == null) {
            mRatingGraph = new RatingGraph(mContext, parent, mReviewsAndRatings, mProductId, mProductTitle,
                    RatingGraph.PARENT_PDP, true);
            mRatingGraph.setWriteReviewAction(mWriteReviewActionCallback);
            mRatingGraph.updateView();
        }
        return mRatingGraph.getView();
    }

    /**
     * Login is started from the fragment with the given request code (1, "write review"), so its
     * onActivityResult calls updateWriteReviewStatus once the user has signed in.
     */
    private WriteReviewActionCallback mWriteReviewActionCallback = new WriteReviewActionCallback() {
        @Override
        public void onWriteReviewClick(int requestCode) {
            // The extra tells LoginActivity it was opened for product reviews.
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("started_from_class_key", LoginActivity.STARTED_FROM_CLASS_VALUES.Product_Reviews.name());
            mFragment.startActivityForResult(intent, requestCode);
        }
    };

    private View getPaymentOptionView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, String content) {
        // Only child 0 moves focus to the view and refreshes its text; other children get the same
        // view back unchanged.
        if(childPosition == 0) {
            mPayOptionView.requestFocus();
            preparePaymentOptionView(content);
        }

        return mPayOptionView;
    }

    private void preparePaymentOptionView(String content) {
        TextView payView = (TextView) mPayOptionView.findViewById(R.id.pdp_paymentOptions_textView);
        payView.setText(content);
    }

    private View prepareNormalChildView(int groupPosition, String content, ViewGroup parent) {
        return isTsv() && groupPosition < mTSVCounterValue
                ? getTsvView(content, parent)
                : getWebViewLayout(groupPosition, content);
    }

    private View getTsvView(String content, ViewGroup parent) {
        // A fresh row on each call; convertView is not reused.
        View view = mContext.getLayoutInflater().inflate(R.layout.pdp_child_layout, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.child_text);
        textView.setText(content);
        return view;
    }

    private View getWebViewLayout(int position, String content) {
        LinearLayout ll = mRowLayouts.get(position);
        if (ll == null) {
            ll = new LinearLayout(mContext);
            WebView webView = new WebView(mContext);
            // 10dp of padding on left, right and bottom but none on top, applied to both the
            // container and the WebView.
            ll.setPadding(DeviceUtils.dpToPixels(mContext, 10), 0, DeviceUtils.dpToPixels(mContext, 10), DeviceUtils.dpToPixels(mContext, 10));
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setPadding(DeviceUtils.dpToPixels(mContext, 10), 0, DeviceUtils.dpToPixels(mContext, 10), DeviceUtils.dpToPixels(mContext, 10));

            UiHelper.setWebView(webView, content, true);
            ll.addView(webView);
            ll.setBackgroundResource(R.drawable.child_expand_background);

            mRowLayouts.append(position, ll);
        }

        return ll;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getChildList().get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupContentList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return getGroupList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;

        // Expanded and collapsed headers use different layouts, so one is inflated each time
        // instead of reusing convertView.
        if(isExpanded) {
            view = mContext.getLayoutInflater().inflate(R.layout.pdp_group_layout, parent, false);
            ImageView img = (ImageView) view.findViewById(R.id.exp_colp_bttn);
            img.setBackgroundResource(R.drawable.pdp_collapse);
        } else {
            view = mContext.getLayoutInflater().inflate(R.layout.pdp_group_layout_collapse, parent, false);
            ImageView img = (ImageView) view.findViewById(R.id.exp_colp_bttn);
            img.setBackgroundResource(R.drawable.pdp_expand);
        }

        TextView grpText = (TextView) view.findViewById(R.id.grp_text);
        grpText.setText(getGroupList().get(groupPosition));
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    List<String> getGroupList() {
        return mGroupContentList;
    }

    /**
     * This method sets the groupList data.
     *
     * @param groupList group titles
     */
    public void setGroupList(List<String> groupList) {
        this.mGroupContentList = groupList;
    }

    List<List<String>> getChildList() {
        return mChildContentList;
    }

    /**
     * This method sets the childList data.
     *
     * @param childList child contents per group
     */
    public void setChildList(List<List<String>> childList) {
        this.mChildContentList = childList;
    }

    boolean isTsv() {
        return mTsv;
    }

    public void setTsv(boolean tsv) {
        this.mTsv = tsv;
    }

    public View getPincodeForPaymentView() {
        return mPayOptionView;
    }

    /**
     * Setter for pin code view for payment option tab.
     *
     * @param payOptionEditTextView inflated view for payment view.
     */
    public void setPaymentPincodeView(View payOptionEditTextView) {
        mPayOptionView = payOptionEditTextView;
    }

    /**
     * Read only when the rating summary is built, like the product id.
     */
    public void setProductTitle(String productTitle) {
        mProductTitle = productTitle;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    /**
     * A new rating detail (another product, or a reload) makes the summary view be built again.
     */
    public void setReviewsAndRatings(RatingAndReviewDetail reviewsAndRatings) {
        // Compared by reference, so passing the same object keeps the built view; passing null
        // makes isReviewsRow false and that group falls back to a normal row.
        if (mReviewsAndRatings != reviewsAndRatings) {
            mRatingGraph = null;
        }
        mReviewsAndRatings = reviewsAndRatings;
    }

    /**
     * mRatingGraph is built when the ratings group is first shown, which the write-review button
     * that leads here needs.
     */
    public void updateWriteReviewStatus() {
        mRatingGraph.updateWriteReviewStatus();
    }

    public void setTsvCounter(int tsvCounter) {
        this.mTSVCounterValue = tsvCounter;
    }

    public interface WriteReviewActionCallback {
        /**
         * The implementation in this class passes this argument to startActivityForResult as the
         * request code despite its name.
         */
        void onWriteReviewClick(int groupPosition);
    }
}
