/*
 * Shows the user's orders as a paged list, with a search box for looking up one order by its id.
 * Creating the view shows a blocking progress dialog and asks OrderController for the first page.
 * Scrolling near the end of the cached orders requests further pages in steps of 10, with
 * mIsLoading preventing overlapping requests and mOffset holding the current page start.
 * Controller callbacks are posted back to the UI thread with runOnUiThread before they touch any
 * views. A found order, or one preset through setOrderId, is handed to the hosting activity cast
 * to OrdersActivity, so the host must be an OrdersActivity.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.entities.MyOrders;
import com.drararen.mall.entities.Order;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.adapters.MyOrderListAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.CustomAlertDialog;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.controllers.OrderController;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.SessionHelper;
import com.drararen.mall.utils.UiHelper;

public class OrdersFragment extends Fragment {

    /**
     * Host activity saved in onAttach and used for controllers, dialogs, UI-thread posting and the
     * casts to OrdersActivity.
     */
    private Activity mActivity;
    private OrderController mOrderController;
    private FrameLayout mView;
    private ListView mListView;
    private MyOrderListAdapter myOrderListAdapter;
    private EditText mInputSearch;
    private ProgressDialog mProgressDialog;
    /**
     * Order id to open automatically once orders load; an empty string means none, and it is reset
     * after one successful open.
     */
    private String mOrderId = "";
    private ImageView mClearSearchText;
    private View mNoShoppingView;
    private TextView mErrorTv;
    /**
     * True while a page request is outstanding; it is set when a request starts and cleared by
     * both callback paths, so neither the scroll listener nor onCreateView starts a second
     * request.
     */
    private boolean mIsLoading = false;
    /**
     * Start index of the last requested page; it moves forward by 10 before each further page
     * request and back by 10 when that request fails.
     */
    private int mOffset = 0;
    /**
     * Footer progress bar laid over the bottom of the root frame only while a further page loads;
     * the failure callback uses its presence in mView to tell a failed paging request from a
     * failed first load.
     */
    private View mFooterPb;
    private View mEmptyView;
    private View mSearchTopBarView;

    /**
     * Order total reported by the server; it stays 0 until a successful response carries a
     * non-blank total, and paging stops once the cached count reaches it.
     */
    private int mTotalOrdersCount;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Retaining the instance keeps fields such as mOffset, mIsLoading and mOrderId across
        // configuration changes while the view is rebuilt.
        setRetainInstance(true);
        mView = (FrameLayout) inflater.inflate(R.layout.orders_fragment, container, false);
        mOrderController = new OrderController(mActivity);
        mInputSearch = (EditText) mView.findViewById(R.id.et_order_search);
        mSearchTopBarView = mView.findViewById(R.id.rl_order_search_top_bar);
        mClearSearchText = (ImageView) mView.findViewById(R.id.iv_order_search_clear);
        mListView = (ListView) mView.findViewById(R.id.lv_orders);
        mEmptyView = inflater.inflate(R.layout.empty_screen, container, false);
        // Inflated against the root for its layout params but not attached; it replaces the whole
        // content only when a successful response holds no orders.
        mNoShoppingView = inflater.inflate(R.layout.orders_no_shopping_yet, mView, false);
        mStartShoppingButton = (Button)mNoShoppingView.findViewById(R.id.order_button_empty_view);
        mStartShoppingButton.setOnClickListener(startShoppingClickListener);
        mErrorTv = (TextView) mEmptyView.findViewById(R.id.tv_empty_screen);
        // Uses the text class so order ids containing letters or digits can be typed.
        mInputSearch.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mInputSearch.setOnEditorActionListener(onEditorActionListener);
        mClearSearchText.setVisibility(View.GONE);
        // The ListView shows the frame's android empty view while the adapter has no rows.
        mListView.setEmptyView(mView.findViewById(android.R.id.empty));

        mClearSearchText.setOnClickListener(clickListener);
        mListView.setOnScrollListener(getOnScrollListener());
        mFooterPb = inflater.inflate(R.layout.footer_progress_bar, mView, false);

        // Not cancelable, so the screen stays blocked until the first page or a search result
        // arrives; each callback dismisses it.
        mProgressDialog = new ProgressDialog(mActivity, UiHelper.getResourceString(R.string.loading_order_detail), true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        TrackingFeature.getInstance().sendViewEvent("MyOrdersView");
        myOrderListAdapter = new MyOrderListAdapter(mActivity);
        mListView.setAdapter(myOrderListAdapter);

        // When a retained instance rebuilds its view while a request is still running, no new
        // request starts and the pending callback fills the list.
        if(!mIsLoading) {
            mOrderController.getMyOrders(getMyOrdersCallback(), mOffset);
            mIsLoading = true;
        }
        mInputSearch.addTextChangedListener(textWatcher);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setTitle("My Orders");
    }

    /**
     * Takes effect only if called before the orders arrive, because autoStartOrderItemFragment
     * checks the id against the ids in the next loaded page.
     */
    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_order_search_clear:
                    // Clearing the text triggers afterTextChanged, which hides this clear icon
                    // again.
                    mInputSearch.setText(null);
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Shows the clear icon only while the box holds text: typing "A1" shows it, and deleting
        // the last character hides it.
        public void afterTextChanged(Editable searchText) {

            mClearSearchText = (ImageView) mView.findViewById(R.id.iv_order_search_clear);

            if (searchText.length() > 0) {
                mClearSearchText.setVisibility(View.VISIBLE);
            } else {
                mClearSearchText.setVisibility(View.GONE);
            }
        }
    };


    private TextView.OnEditorActionListener onEditorActionListener =
        new TextView.OnEditorActionListener() {
            // Acts only on the done action as DeviceUtils judges it, and an empty box gets a toast
            // instead of a request. Returning false leaves the event unconsumed, so the editor's
            // default handling still runs.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                mInputSearch = (EditText) mView.findViewById(R.id.et_order_search);
                final String orderId = mInputSearch.getText().toString();

                if (DeviceUtils.isActionDone(actionId, event)) {
                    if (orderId.length() > 0) {
                        hideKeyboard();
                        mOrderController.getOrderItems(getOrderItemCallback(), orderId);
                        // The clear icon is hidden and the progress dialog shown while the lookup
                        // runs; the failure path makes the icon visible again.
                        mView.findViewById(R.id.iv_order_search_clear).setVisibility(View.GONE);
                        mProgressDialog.show();
                    } else {
                        hideKeyboard();
                        UiHelper.showToastMessage(mActivity, UiHelper.getResourceString(R.string.error_searchtext_order_id));
                    }
                }
                return false;
            }

            private void hideKeyboard() {
                try{
                    InputMethodManager inputManager = (InputMethodManager)
                            mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus returns null when no view has focus; the catch absorbs that
                    // and any other error, so the search still proceeds.
                    inputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        };

    /**
     * Both paths check mActivity and post to the UI thread; on success the order is passed to
     * OrdersActivity to show its details.
     */
    private ICallback<Order, String> getOrderItemCallback() {

        return new ICallback<Order, String>() {

            @Override
            public void success(final Order orderItem) {
                if(mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((OrdersActivity) mActivity).startOrderItemFragment(orderItem);
                            dismissProgressDialog();
                        }
                    });
                }
            }

            @Override
            public void failure(final String result) {
                if(mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new CustomAlertDialog(mActivity, result, true).showDialog();
                            dismissProgressDialog();
                            // Restores the clear icon that was hidden when the search started, so
                            // the failed id can be cleared.
                            mClearSearchText.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        };
    }

    private ICallback<MyOrders, String> getMyOrdersCallback() {

        return new ICallback<MyOrders, String>() {

            @Override
            public void success(final MyOrders myOrders) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is refreshed first, then the dialog and footer are removed
                        // and mIsLoading is cleared, so the next scroll can request another page.
                        updateOrdersData(myOrders);
                        dismissProgressDialog();
                        mView.removeView(mFooterPb);
                        mIsLoading = false;
                        // A page with orders reveals the search bar. An empty page removes
                        // everything from the frame, including the list and search bar, and shows
                        // the no-shopping view instead.
                        if(myOrders.getOrderItemList().size() > 0) {
                            mSearchTopBarView.setVisibility(View.VISIBLE);
                        }
                        else{
                            mView.removeAllViews();
                            mView.addView(mNoShoppingView);

                        }


                    }
                });
            }

            @Override
            public void failure(final String result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // SessionHelper gets the raw result first, so session handling runs before
                        // the error text is shown.
                        SessionHelper.validateSession(mActivity, result);
                        dismissProgressDialog();
                        // The error screen is added only when no total is known yet, which means
                        // the first load failed, and only once, because adding a view that already
                        // has a parent throws.
                        if(mTotalOrdersCount == 0 && mView.indexOfChild(mEmptyView) == -1){
                            mView.addView(mEmptyView);
                        }


                        mErrorTv.setText(UiHelper.convertEntityStatusCodeToMsg(result));
                        // A footer that is still attached means a further page failed, so the
                        // offset moves back and the next scroll retries the same page; for
                        // example, 20 becomes 10.
                        if(mView.indexOfChild(mFooterPb) != -1) {
                            mOffset = mOffset - 10;
                        }
                        mView.removeView(mFooterPb);
                        mSearchTopBarView.setVisibility(View.GONE);
                        mIsLoading = false;
                    }
                });
            }
        };
    }

    /**
     * Passes the cancel reasons to OrdersActivity and updates the total only from a non-blank
     * value, otherwise keeping the previous total. It then gives the order list to the adapter and
     * tries to open the preset order.
     */
    private void updateOrdersData(MyOrders myOrders) {

        if(mActivity!=null && mActivity instanceof OrdersActivity)
            ((OrdersActivity) mActivity).setCancelledReasons(myOrders.getCancelReasonList());

        if(myOrders.getTotalNumOfOrders().trim().length()>0) {
            mTotalOrdersCount = Integer.parseInt(myOrders.getTotalNumOfOrders());
        }

        if(myOrders.getOrderItemList() != null) {
            myOrderListAdapter.setOrderItemList(myOrders.getOrderItemList());
        }

        autoStartOrderItemFragment(myOrders);
    }

    private AbsListView.OnScrollListener getOnScrollListener() {

        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts the orders held by OrdersActivity, not the rows the ListView reports in
                // totalItemCount.
                int totalItems = getTotalCachedItemCount();
                int detect = totalItems - (firstVisibleItem + visibleItemCount);

                // Loads the next page once fewer than 5 cached orders remain past the last
                // visible row, only while the cached count is below the server total and no
                // request is in flight. Example: 20 cached, first visible 10, 6 visible, total 35
                // gives 20 - 16 = 4, so a load starts.
                if(detect < 5 && totalItems<mTotalOrdersCount &&
                        mIsLoading == false) {
                    ((FrameLayout.LayoutParams)mFooterPb.getLayoutParams()).
                            gravity = Gravity.BOTTOM;
                    // Bottom gravity, set just before the footer is added, places it at the foot
                    // of the frame over the list.
                    mView.addView(mFooterPb);
                    mIsLoading = true;
                    // The offset advances by a fixed page size of 10, so the first
                    // scroll-triggered load goes from 0 to 10.
                    mOffset = mOffset + 10;
                    mOrderController.getMyOrders(getMyOrdersCallback(), mOffset);
                }
            }
        };
    }

    private int getTotalCachedItemCount(){
        // Reads the size of the order list held by OrdersActivity, not the adapter's count.
        return ((OrdersActivity)mActivity).getMyOrders().getOrderItemList().size();
    }

    private void autoStartOrderItemFragment(MyOrders myOrders) {
        // Only the orders in the page just received are searched; with no match the id is kept and
        // checked again against the next page.
        if (mOrderId != null && mOrderId.length() > 0) {
            Order orderItem = getOrderItem(myOrders, mOrderId);
            if(orderItem != null) {
                ((OrdersActivity) mActivity).startOrderItemFragment(orderItem);
                //Reset order id so that it will not start the order item on
                //configuration changes.
                mOrderId = "";
            }
        }
    }

    /**
     * Scans the list in order, comparing ids with equals, and returns the first match or null when
     * no id matches.
     */
    private com.drararen.mall.entities.Order getOrderItem(MyOrders myOrders, String orderId) {


        for(com.drararen.mall.entities.Order orderItem : myOrders.getOrderItemList()) {

            if(orderItem.getOrderId().equals(orderId)) {
                return orderItem;
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view it was shown over.
        dismissProgressDialog();
        super.onDestroyView();
    }

    private void dismissProgressDialog() {
        // The isShowing guard lets every callback and onDestroyView call this more than once.
        if(mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    private Button mStartShoppingButton;

    /**
     * Opens HomeActivity with an extra that names the HOME fragment type as the screen to start
     * on.
     */
    private View.OnClickListener startShoppingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Intent intent = new Intent(mActivity, HomeActivity.class);
            intent.putExtra("home_start_view_name", HomeHelper.FragmentType.HOME.name());
            startActivity(intent);
        }
    };



}
