/*
 * Lets the user cancel one sub-order. The host must be an OrdersActivity, which supplies the order
 * and the list of cancel reasons; setSubOrderDetails and setServiceUrl must be called before the
 * view is created. The user picks a reason through a dialog and must enter remarks, and then the
 * controller sends the cancel request. On success the callback swaps the reason form for a success
 * layout; "back to orders" restarts OrdersActivity and finishes this one.
 */
package com.drararen.mall.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.OrderCancelRequestResponse;
import com.drararen.mall.entities.SubOrder;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.components.SelectCancelledReasonDialog;
import com.drararen.mall.ui.controllers.OrderController;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CancelOrderFragment extends BaseFragment implements View.OnClickListener {

	private View mView;
	private Order mOrder;
	private SubOrder mSubOrderDetails;
	private OrderController mOrderController;	
	private ProgressDialog mProgressDialog;
	private final static String CCEMI = "CCEMI";
	private Button mSubmitButton;
	private final static int NO_VALVE_AVAILABLE = 0;

	private TextView mOrderIdTitleTv,mSubOrderTitleTv,
			mSubOrderIdTv,mItemPriceTv, mCancelledReasonTv;
	private View mCancelledReasonContainer;
	private NetworkImageView mSubOrderIv;
	private Button mBackToMyOrderBttn;

	private final static String LOG_TAG ="CANCEL_ORDER_FRAGMENT";
	private List<HashMap<String,String>> mCancelledReasonsMap;
	private List<String> mCancelledReasonsList;
	private View mCancelReasonLayout,mOrderCancelSucessLayout;
	private EditText mAdditionalRemarks;
	private String mServiceUrl;
	private OptionSelectListenerImpl mOptionSelectListenerImpl = new OptionSelectListenerImpl();
	/**
	 * Index into both mCancelledReasonsMap and mCancelledReasonsList; -1 means no reason has been
	 * chosen yet.
	 */
	private int mSelectedCancelReasonPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.cancel_order, container, false);

		// The cast throws if the host is not an OrdersActivity. The order taken from it replaces
		// any order given to setOrderDetails.
		OrdersActivity ordersActivity = (OrdersActivity) getActivity();
		mOrder = ordersActivity.getOrderItem();
		mOrderController = new OrderController(mActivity);
		
		
		mCancelledReasonsMap = ordersActivity.getCancelledReasons();
		mCancelledReasonsList = new ArrayList<String>();
		mProgressDialog = new ProgressDialog(mActivity, "Processing...",
				false);
		
		// With a null map the list stays empty, so the dialog offers no options and submission
		// stays blocked at the reason check.
		if(mCancelledReasonsMap != null){
			for(HashMap<String ,String > map:mCancelledReasonsMap ){
				// Only the "value" strings are shown as labels. Since the list is built in map
				// order, a dialog position also indexes the map, where "key" is the id sent to the
				// server.
				final String  cancelledReasonValue = map.get("value");
				mCancelledReasonsList.add(cancelledReasonValue);			
			}
		}
		
		mActivity.setTitle("Cancel Order");
		initViews();
		updateData();
		return mView;
	}

	private void initViews() {
	
		mOrderIdTitleTv = (TextView) mView.findViewById(R.id.order_detail_title);
		mSubOrderTitleTv = (TextView) mView.findViewById(R.id.suborder_title);
		mSubOrderIv = (NetworkImageView) mView.findViewById(R.id.suborder_item_imageView);
		mSubOrderIdTv = (TextView) mView.findViewById(R.id.suborder_id);
		mCancelledReasonContainer = mView.findViewById(R.id.suborder_cancel_reason_container);		
		mCancelledReasonTv = (TextView) mView.findViewById(R.id.suborder_cancel_reason_tv);
		mAdditionalRemarks = (EditText) mView.findViewById(R.id.cancel_order_additional_remarks);
		mCancelledReasonContainer.setOnClickListener(this);		
		
		mSubmitButton  = (Button) mView.findViewById(R.id.submit_button);
		mSubmitButton.setOnClickListener(this);
		 
		 mCancelReasonLayout = mView.findViewById(R.id.cancel_reason_layout);
		 mOrderCancelSucessLayout = mView.findViewById(R.id.order_cancel_success_layout);		
		 mBackToMyOrderBttn = (Button) mView.findViewById(R.id.back_to_order_bttn);
		 mBackToMyOrderBttn.setOnClickListener(this);
		
	
	}

		
	/**
	 * mSubOrderDetails must already be set, or this throws when the view is created.
	 */
	private void updateData() {
		VolleyLib.setImageViewUrl(mSubOrderIv,
				mSubOrderDetails.getCartItem().getImageUrl(), true);
		setProductTitle();	
		mSubOrderIdTv.setText(mSubOrderDetails.getSubOrderId());
		mOrderIdTitleTv.setText(mSubOrderDetails.getOrderId());
	}

	private void setItemPrice(int position) {		
		mItemPriceTv.setText(String.valueOf(mOrder.getSubOrdersList().get(position).getCartItem()
				.getTotalPrice()));
		UiHelper.getInstance().applyRupeeFont(mItemPriceTv, false);		
	}

	private void setProductTitle() {
		mSubOrderTitleTv.setText(mSubOrderDetails.getCartItem().getTitle());
	}

	/**
	 * Turns a two-digit month into its full name in the default locale, e.g. "03" becomes "March".
	 * If parsing fails, the input comes back unchanged.
	 */
	public String formatMonth(String month) {

		try {
			SimpleDateFormat monthParse = new SimpleDateFormat("MM");
			SimpleDateFormat monthDisplay = new SimpleDateFormat("MMMM");
			month = monthDisplay.format(monthParse.parse(month));
		} catch (ParseException e) {

			e.printStackTrace();
		}

		return month;
	}

	@Override
	public String getScreenName() {
		return "CancelOrderView";
	}

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}
	
	/**
	 * Any value set here is replaced in onCreateView by the host's order item.
	 */
	public void setOrderDetails( Order order){
		mOrder = order;
	}
	
	public void setSubOrderDetails( SubOrder suborder){
		mSubOrderDetails = suborder;
	}
	
	/**
	 * Passed through unchanged as the last argument of the cancellation request.
	 */
	public void setServiceUrl( String url){
		mServiceUrl = url;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_to_order_bttn:
			startOrdersActivity();
			break;

		case R.id.submit_button:			
			processCancelOrder();
			break;
			
		case R.id.suborder_cancel_reason_container:
			// The current selection is passed in so the dialog can show it; the listener writes
			// the choice back to mSelectedCancelReasonPosition.
			final SelectCancelledReasonDialog selectCancelledReasonDialog = 
					SelectCancelledReasonDialog.newInstance(mCancelledReasonsList, mOptionSelectListenerImpl, mSelectedCancelReasonPosition);
			selectCancelledReasonDialog.show(getChildFragmentManager(), "");
			break;

		
		default:
			break;
		}
	}
	
	private void startOrdersActivity() {
		// Starts a fresh OrdersActivity without a transition animation and finishes this activity,
		// so back navigation does not return to the cancel screen.
		Intent myIntent = new Intent(mActivity, OrdersActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);			
		startActivity(myIntent);
		mActivity.finish();
	}

	private void processCancelOrder() {
		// Checks run in order, a reason before remarks, so only the first missing input is
		// reported; the progress dialog shows only once both are present.
		if(mSelectedCancelReasonPosition==-1){
			Utils.showErrorToast(mActivity,"Please select reason");
		}	
		else if(TextUtils.isEmpty(mAdditionalRemarks.getText())){
			Utils.showErrorToast(mActivity,"Please provide additional remarks");
		}
		else{
			mProgressDialog.show();
			// The reason's "key" at the selected position is sent, not its label, together with
			// the billing address's mobile number.
			mOrderController.getOrderCancellationStatus(cancelOrderCallback(),mSubOrderDetails.getSubOrderId(),
					mCancelledReasonsMap.get(mSelectedCancelReasonPosition).get("key"),mAdditionalRemarks.getText().toString(),
					mOrder.getBillingAddress().getMobile(),mServiceUrl	);
		}
		
	}
	
	private ICallback<OrderCancelRequestResponse, String> cancelOrderCallback() {
		return new ICallback<OrderCancelRequestResponse, String>() {
			@Override
			public void success(final OrderCancelRequestResponse response) {
				// Posting to the UI thread lets the views be changed whatever thread delivers the
				// result.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
						// Only the status "success" switches layouts; any other status just
						// dismisses the dialog and leaves the form as it was.
						if(response.getResponseStatus().equals("success")){
							mActivity.setTitle("Thank You");
							mCancelReasonLayout.setVisibility(View.GONE);
							mOrderCancelSucessLayout.setVisibility(View.VISIBLE);
							// The success and refund texts are shown only when the response
							// carries them, so either text view can stay hidden.
							if(!TextUtils.isEmpty(response.getSuccessMsg())){
								TextView successMsgView = (TextView) mOrderCancelSucessLayout.findViewById(R.id.success_msg_tv);
								successMsgView.setText(response.getSuccessMsg());
								successMsgView.setVisibility(View.VISIBLE);
								}
							if(!TextUtils.isEmpty(response.getRefundMsg())){
								TextView refundMsgView = (TextView) mOrderCancelSucessLayout.findViewById(R.id.refund_msg_tv);
								refundMsgView.setText(response.getRefundMsg());
								refundMsgView.setVisibility(View.VISIBLE);
								}
						}
					}
				});
			}

			@Override
			public void failure( final String result) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The failure string is shown as a toast, and the form stays as it was so
						// the user can submit again.
						mProgressDialog.dismiss();
						UiHelper.showToastMessage(mActivity, result);
					}
				});
			}
		}
;
	}
	
	private void updateSelectedReasonView() {
		mCancelledReasonTv.setText(mCancelledReasonsMap.get(mSelectedCancelReasonPosition).get("value"));		
	}

	class OptionSelectListenerImpl implements SelectCancelledReasonDialog.OnSelectListener {
		@Override
		public void onOptionSelected(final int option) {
			// Picking the same reason again changes nothing, so the label is only rewritten on a
			// real change.
			if (mSelectedCancelReasonPosition != option) {
				mSelectedCancelReasonPosition = option;
				updateSelectedReasonView();					
			}
		}
	}


}
