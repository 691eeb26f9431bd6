/*
 * Renders the details of a single order held by the hosting OrdersActivity: header, dates,
 * pricing, payment mode, addresses and one row per sub-order. onCreateView inflates the layout,
 * binds order-level widgets through initViews, fills the header and pricing, then calls
 * createSubOrderRow for each sub-order in list order. The per-row widget fields are shared state:
 * initRowViews points them at the newly inflated row, so every per-row setter must run after it
 * for that row and before the next row is built. One analytics event is published after the rows
 * are added.
 */
package com.drararen.mall.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.entities.GiftCoupon;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.SubOrder;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.services.StartUpService;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.utils.DateUtils;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class OrderDetailsFragment extends BaseFragment {

	/**
	 * Returned by getLogTag.
	 */
	private static final String LOG_TAG = "ORDER_ITEM_FRAGMENT";
	/**
	 * Payment code that handleDiscLabel compares against to choose the EMI label over the generic
	 * payment-mode discount label.
	 */
	private static final String CCEMI = "CCEMI";
	/**
	 * Zero sentinel compared against the pricing discounts; an amount equal to it hides that
	 * discount row.
	 */
	private static final int NO_VALVE_AVAILABLE = 0;
	/**
	 * Root of the inflated order_detail layout; every order-level findViewById goes through it.
	 */
	private View mView;
	/**
	 * Order taken from the activity; when it is null, onCreateView returns the bare layout without
	 * filling anything.
	 */
	private Order mOrder;
	/**
	 * Some of these are bound once by initViews (order id, date, amounts, payment mode); others
	 * (status, dates, image status) are rebound by initRowViews for each sub-order row, so they
	 * refer to the most recently inflated row.
	 */
	private TextView mItemStatusTv, mOrderIdTitleTv, mOrderDateTv,
			mPaymentDiscountLabel, mDiscountAmountTv, mPaymentModeDiscTv,
			mShippingChargeTv, mTotalAmountTv, mPaymentModeTv, mOriginalDateTv,
			mOriginalLabelTv, mRevisedDateTv, mRevisedLabelTv,
			mItemImageStatusTv;
	private TextView mShippingAddrsTextTv, mShippingAddrsMailTv,
			mShippingAddrsLine1Tv, mShippingAddrsLine2Tv,
			mShippingAddrsMobileTv;
	/**
	 * Billing address widgets are bound by initViews; the status message, estimate and payment
	 * state widgets are per-row and rebound by initRowViews.
	 */
	private TextView mBillingAddrsTextTv, mBillingAddrsMailTv,
			mBillingAddrsLine1Tv, mBillingAddrsLine2Tv, mBillingAddrsMobileTv,
			mStatusMessageLabelTv, mStatusMessageTv, mEstimatedDateTv,
			mEstimatedLabelTv, mPaymentState, mPaymentStateLabel;
	/**
	 * Item price, quantity, type, title, image and AWB widgets are per-row and rebound by
	 * initRowViews.
	 */
	private TextView mItemPriceTv;
	private TextView mItemQuantityTv;
	private TextView mItemTypeTv;
	private TextView mProductTitleTv;
	private NetworkImageView mProductIv;
	private TextView mItemAwbNoTv, mItemAwbNoLabelTv;
	/**
	 * Containers for the discount and payment-mode discount rows, hidden when their amount equals
	 * NO_VALVE_AVAILABLE.
	 */
	private View mDiscountView, mPaymentModeDiscView;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		// The cast requires the host to be OrdersActivity; any other activity raises
		// ClassCastException here.
		mOrder = ((OrdersActivity) getActivity()).getOrderItem();
		trackView();

		mView = inflater.inflate(R.layout.order_detail, container, false);
		// Must run after inflation, because it looks widgets up inside mView, and before the
		// setters below, which write to those fields.
		initViews();
		final LinearLayout itemLayout = (LinearLayout) mView
				.findViewById(R.id.order_detail_items);

		if (mOrder != null) {
			Calendar calendar = setOrderDate();
			setPaymentView();
			setPaymentMode();
			mOrderIdTitleTv.setText(mOrder.getOrderId());
			setAddressesView();
			int i;
			// Row i is inserted at index i of itemLayout, so rows keep the order of the sub-order
			// list.
			for (i = 0; i < mOrder.getSubOrdersList().size(); i++) {
				createSubOrderRow(container, itemLayout, calendar, i);
			}
			// Sent once for each displayed order, with the order id as label and a value of 0.
			TrackingFeature.getInstance().publishGAEvent("MyOrders",
					"OrderDetails", mOrder.getOrderId(), 0L);
		}
		return mView;
	}

	/**
	 * An empty zip code is the test for whether an address exists. The address setters only run
	 * when the block is shown, so the other fields of a missing address are never read.
	 */
	private void setAddressesView() {
		if (TextUtils.isEmpty(mOrder.getShippingAddress().getZipCode())) {
			mView.findViewById(R.id.shipping_address_layout)
					.setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.shipping_address_layout).setVisibility(
					View.VISIBLE);
			setShippingAddress();
		}
		if (TextUtils.isEmpty(mOrder.getBillingAddress().getZipCode())) {
			mView.findViewById(R.id.billing_address_layout).setVisibility(
					View.GONE);
		} else {
			mView.findViewById(R.id.billing_address_layout).setVisibility(View.VISIBLE);
			setBillingAddress();
		}
	}

	/**
	 * Inflates one sub-order row and fills it in a fixed order: gift coupons, rebinding the row
	 * fields, basic item text, status and AWB, delivery dates, image, payment state. It finally
	 * attaches the row at index i.
	 */
	private void createSubOrderRow(final ViewGroup container, final LinearLayout itemLayout,
			Calendar calendar, int i) {
		View rowView =  new View(getActivity());
		final LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with the container as parent but attach false gives the row its layout params
		// without adding it. The row is attached later by addView.
		rowView = inflater.inflate(R.layout.order_detail_item, container, false);
		createGcTable(rowView, mOrder.getSubOrdersList().get(i));
		// Must come before every set* call below. Otherwise they write to the previous row's
		// widgets, or throw NullPointerException on the first row, because initViews never sets
		// these fields.
		initRowViews(rowView);
		setStatusTextOnImg(i);
		setProductTitle(i);
		setItemType(i);
		setItemQty(i);
		setItemPrice(i);
		// A status name that contains "Under Process" takes the first format: AWB shown as
		// "number(courier)" and an estimated delivery date attempted. Any other status shows only
		// the name, with the AWB prefixed by "AWB No".
		if (mOrder.getSubOrdersList().get(i).getOrderStatus().getName()
				.contains("Under Process")) {
			if (!mOrder.getSubOrdersList().get(i).getShipment().getAwbNumber()
					.isEmpty()) {
				mItemAwbNoLabelTv.setVisibility(View.VISIBLE);
				mItemAwbNoTv.setVisibility(View.VISIBLE);
				mItemAwbNoTv.setText(mOrder.getSubOrdersList().get(i)
						.getShipment().getAwbNumber()
						+ "("
						+ mOrder.getSubOrdersList().get(i).getShipment()
								.getCourierName() + ")");
			}
			Calendar cal = Calendar.getInstance();
			// The expected delivery date arrives as a string of epoch milliseconds. A non-numeric
			// or empty value shows the bare status name without an estimated date.
			try {
			// Converts using the device default time zone and prints the short US month name, e.g.
			// "Status : <name>. Estimated delivery on <Mon> <day>, <year>".
			cal.setTimeInMillis(Long.parseLong(mOrder.getSubOrdersList()
					.get(i).getShipment().getExpectedDeliveryDate()));
			mItemStatusTv.setText("Status : "
					+ mOrder.getSubOrdersList().get(i).getOrderStatus()
							.getName() + ". Estimated delivery on "
					+ cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US)
					+ " " + cal.get(Calendar.DAY_OF_MONTH) + ", "
					+ cal.get(Calendar.YEAR));
			} catch (NumberFormatException e) {
				mItemStatusTv.setText("Status : "
						+ mOrder.getSubOrdersList().get(i).getOrderStatus()
								.getName());
			}

		} else {
			mItemStatusTv.setText("Status : "
					+ mOrder.getSubOrdersList().get(i).getOrderStatus()
							.getName());
			if (!mOrder.getSubOrdersList().get(i).getShipment().getAwbNumber()
					.isEmpty()) {
				mItemAwbNoLabelTv.setVisibility(View.VISIBLE);
				mItemAwbNoTv.setVisibility(View.VISIBLE);
				mItemAwbNoTv.setText("AWB No     "
						+ mOrder.getSubOrdersList().get(i).getShipment()
								.getAwbNumber()
						+ "("
						+ mOrder.getSubOrdersList().get(i).getShipment()
								.getCourierName() + ")");
			}
		}
		// The row is display-only. It does not mirror its parent's pressed state and takes neither
		// clicks nor focus.
		rowView.setDuplicateParentStateEnabled(false);
		rowView.setClickable(false);
		rowView.setFocusable(false);
		// A promised date of 0 means none, so the label and date keep the layout's default
		// visibility. Otherwise the date prints as "<long month> <day>,<year>", with no space
		// after the comma.
		if (mOrder.getSubOrdersList().get(i).getOrderStatusDetail()
				.getPromisedDeliveryDate() != 0L) {
			mOriginalDateTv.setVisibility(View.VISIBLE);
			mOriginalLabelTv.setVisibility(View.VISIBLE);
			Calendar originalDateCalendar = Calendar.getInstance();
			originalDateCalendar.setTimeInMillis(mOrder.getSubOrdersList()
					.get(i).getOrderStatusDetail()
					.getPromisedDeliveryDate());
			mOriginalDateTv.setText(originalDateCalendar.getDisplayName(Calendar.MONTH,
					Calendar.LONG, Locale.US)
					+ " "
					+ originalDateCalendar.get(Calendar.DAY_OF_MONTH)
					+ "," + originalDateCalendar.get(Calendar.YEAR));
		}
		// The revised date is shown only when both dates are non-zero and differ, so an unchanged
		// promise is not printed twice.
		if (mOrder.getSubOrdersList().get(i).getOrderStatusDetail()
				.getRevisedPromisedDateAfterShipment() != 0L
				&& mOrder.getSubOrdersList().get(i).getOrderStatusDetail()
						.getPromisedDeliveryDate() != 0L
				&& mOrder.getSubOrdersList().get(i).getOrderStatusDetail()
						.getPromisedDeliveryDate() != mOrder.getSubOrdersList()
						.get(i).getOrderStatusDetail()
						.getRevisedPromisedDateAfterShipment()) {
			mRevisedDateTv.setVisibility(View.VISIBLE);
			mRevisedLabelTv.setVisibility(View.VISIBLE);
			Calendar revisedDateCalendar = Calendar.getInstance();
			revisedDateCalendar.setTimeInMillis(mOrder.getSubOrdersList().get(i)
					.getOrderStatusDetail()
					.getRevisedPromisedDateAfterShipment());
			mRevisedDateTv.setText(revisedDateCalendar.getDisplayName(Calendar.MONTH,
					Calendar.LONG, Locale.US)
					+ " "
					+ revisedDateCalendar.get(Calendar.DAY_OF_MONTH)
					+ "," + revisedDateCalendar.get(Calendar.YEAR));
		}
		// An empty prediction string leaves the estimate widgets at their layout default. The
		// getter must return non-null, since isEmpty is called on it directly.
		if (!mOrder.getSubOrdersList().get(i).getOrderStatusDetail()
				.getCurrentPrediction().isEmpty()) {
			mEstimatedDateTv.setVisibility(View.VISIBLE);
			mEstimatedLabelTv.setVisibility(View.VISIBLE);
			mEstimatedDateTv.setText(mOrder.getSubOrdersList().get(i)
					.getOrderStatusDetail().getCurrentPrediction());
		}
		// The detailed status message is shown only when non-empty; like the prediction, it must
		// not be null.
		if (!mOrder.getSubOrdersList().get(i).getOrderStatusDetail()
				.getOrderStatus().isEmpty()) {
			mStatusMessageTv.setVisibility(View.VISIBLE);
			mStatusMessageLabelTv.setVisibility(View.VISIBLE);
			if (!mOrder.getSubOrdersList().get(i).getOrderStatusDetail()
					.getOrderStatus().isEmpty()) {
				mStatusMessageTv.setText(mOrder.getSubOrdersList().get(i)
						.getOrderStatusDetail().getOrderStatus());
			}
		}
		// The image is requested only for a non-empty URL. The place_holder drawable is set first,
		// so it shows while the NetworkImageView loads.
		if (!mOrder.getSubOrdersList().get(i).getCartItem().getImageUrl()
				.isEmpty()) {
			mProductIv.setVisibility(View.VISIBLE);
			mProductIv.setDefaultImageResId(R.drawable.place_holder);
			VolleyLib.setImageViewUrl(mProductIv, mOrder.getSubOrdersList()
					.get(i).getCartItem().getImageUrl(), true);
		}

		// TextUtils.isEmpty treats null and "" the same, so either value hides both the payment
		// state and its label.
		if (TextUtils.isEmpty(mOrder.getSubOrdersList().get(i)
				.getPaymentState())) {
			mPaymentState.setVisibility(View.GONE);
			mPaymentStateLabel.setVisibility(View.GONE);
		} else {
			mPaymentState.setText(mOrder.getSubOrdersList().get(i)
					.getPaymentState());
			mPaymentState.setVisibility(View.VISIBLE);
			mPaymentStateLabel.setVisibility(View.VISIBLE);
		}

		// Index i is always valid here, because onCreateView adds rows in ascending order starting
		// at 0.
		itemLayout.addView(rowView, i);
	}

	/**
	 * Adds one collapsible coupon block and one separator per coupon of the sub-order. The table
	 * is made visible only when there is at least one coupon; otherwise it keeps its layout
	 * default.
	 */
	private void createGcTable(View rowView, SubOrder subOrder) {
		LinearLayout container = (LinearLayout) rowView.findViewById(R.id.tl_gc_table);

		for (GiftCoupon coupon : subOrder.getCoupons()) {
			container.setVisibility(View.VISIBLE);
			View row = mActivity.getLayoutInflater().inflate(R.layout.order_gc_table, container, false);
			View separatorView = mActivity.getLayoutInflater().inflate(R.layout.merge_separator_bottom, container, false);
			View collapsed = row.findViewById(R.id.ll_order_gc_collapsed);
			TextView codeTv  = (TextView) row.findViewById(R.id.tv_order_gc_row_cpn_code_value);
			TextView valueTv  = (TextView) row.findViewById(R.id.tv_order_gc_row_cpn_value_value);
			TextView expiryTv  = (TextView) row.findViewById(R.id.tv_order_gc_row_cpn_expiry_value);
			TextView statusTv  = (TextView) row.findViewById(R.id.tv_order_gc_row_status_value);
			TextView minCartValueTv  = (TextView) row.findViewById(R.id.tv_order_gc_row_cart_value);
			TextView termsConditionsTv  = (TextView) row.findViewById(R.id.tv_order_gc_terms_conditions_value);
			// The finals captured by the click listener belong to this coupon's row only, so each
			// coupon expands and collapses on its own.
			final View rowsContainer = row.findViewById(R.id.ll_order_gc_rows_container);
			final TextView collapseIcon  = (TextView) row.findViewById(R.id.collapse_icon);
			final TextView expandIcon  = (TextView) row.findViewById(R.id.expand_icon);
			collapsed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			        // Toggles the detail rows and swaps the icons: the collapse icon shows while
			        // expanded, the expand icon while collapsed.
			        if(rowsContainer.getVisibility() == View.GONE){
			        	rowsContainer.setVisibility(View.VISIBLE);
			        	collapseIcon.setVisibility(View.VISIBLE);
			        	expandIcon.setVisibility(View.GONE);
			        }else{
			        	rowsContainer.setVisibility(View.GONE);
			        	collapseIcon.setVisibility(View.GONE);
			        	expandIcon.setVisibility(View.VISIBLE);
			        }
				}
			});
			// Each coupon starts collapsed, whatever the layout declares.
			rowsContainer.setVisibility(View.GONE);
			codeTv.setText(coupon.getName());
			valueTv.setText(coupon.getCouponUIValue());
			// The rupee font is applied only when Utils.isInteger accepts the display value, so
			// non-numeric values keep the default font.
			if(Utils.isInteger(coupon.getCouponUIValue())) UiHelper.getInstance().applyRupeeFont(valueTv, false);
			// Expiry, terms and minimum cart value are optional sections. Each container is hidden
			// when its text is null or empty.
			if(TextUtils.isEmpty(coupon.getExpiryDate())) row.findViewById(R.id.ll_order_gc_row_expiry_container).setVisibility(View.GONE);
			else {
				row.findViewById(R.id.ll_order_gc_row_expiry_container).setVisibility(View.VISIBLE);
				expiryTv.setText(coupon.getExpiryDate());
			}
			statusTv.setText(coupon.getCouponStatus());
			if(TextUtils.isEmpty(coupon.getTermsAndConditions())) row.findViewById(R.id.ll_order_gc_terms_conditions_container).setVisibility(View.GONE);
			else {
				row.findViewById(R.id.ll_order_gc_terms_conditions_container).setVisibility(View.VISIBLE);
				termsConditionsTv.setText(coupon.getTermsAndConditions());
			}
			if(TextUtils.isEmpty(coupon.getMinCartUIValue())) row.findViewById(R.id.ll_order_gc_row_cart_container).setVisibility(View.GONE);
			else {
				row.findViewById(R.id.ll_order_gc_row_cart_container).setVisibility(View.VISIBLE);
				minCartValueTv.setText(coupon.getMinCartUIValue());
				if(Utils.isInteger(coupon.getMinCartUIValue())) UiHelper.getInstance().applyRupeeFont(minCartValueTv, false);
			}
			// A separator follows every coupon, including the last.
			container.addView(row);			
			container.addView(separatorView);			
		}
	}

	/**
	 * Points every per-row field at a widget inside the given row. The fields then stay bound to
	 * that row until the next call.
	 */
	private void initRowViews(View rowView) {
		mProductTitleTv = (TextView) rowView
				.findViewById(R.id.order_detail_itemTitle);
		mItemTypeTv = (TextView) rowView.findViewById(R.id.order_detail_itemSize);
		mProductIv = (NetworkImageView) rowView
				.findViewById(R.id.order_detail_item_imageView);
		mItemQuantityTv = (TextView) rowView
				.findViewById(R.id.order_detail_quantity);
		mItemPriceTv = (TextView) rowView
				.findViewById(R.id.order_detail_price);
		mItemStatusTv = (TextView) rowView
				.findViewById(R.id.order_detail_status);
		mItemImageStatusTv = (TextView) rowView
				.findViewById(R.id.order_deatail_item_status_textView);
		mOriginalDateTv = (TextView) rowView
				.findViewById(R.id.promised_delivery_date);
		mOriginalLabelTv = (TextView) rowView
				.findViewById(R.id.promised_delivery_date_lable);
		mRevisedDateTv = (TextView) rowView
				.findViewById(R.id.revised_promised_date);
		mRevisedLabelTv = (TextView) rowView
				.findViewById(R.id.revised_promised_date_lable);
		mStatusMessageTv = (TextView) rowView
				.findViewById(R.id.order_detail_status_message);
		mStatusMessageLabelTv = (TextView) rowView
				.findViewById(R.id.order_detail_status_lable);
		mEstimatedDateTv = (TextView) rowView
				.findViewById(R.id.current_prediction);
		mEstimatedLabelTv = (TextView) rowView
				.findViewById(R.id.current_prediction_lable);
		mItemAwbNoTv = (TextView) rowView
				.findViewById(R.id.order_detail_awbNumber_text);
		mItemAwbNoLabelTv = (TextView) rowView
				.findViewById(R.id.order_detail_awbNumber_text_lable);
		mPaymentState = (TextView) rowView
				.findViewById(R.id.order_detail_payment_state);
		mPaymentStateLabel = (TextView) rowView
				.findViewById(R.id.order_detail_payment_state_label);
	}

	/**
	 * Binds only order-level widgets from mView; the per-row fields stay null until initRowViews
	 * runs.
	 */
	private void initViews() {
		mOrderIdTitleTv = (TextView) mView
				.findViewById(R.id.order_detail_title);
		mOrderDateTv = (TextView) mView
				.findViewById(R.id.order_detail_orderDate);
		mDiscountView = mView.findViewById(R.id.ll_order_detail_discount_view);
		mPaymentModeDiscView = mView.findViewById(R.id.ll_order_detail_payment_mode_disc);
		mPaymentDiscountLabel = (TextView) mView.findViewById(
				R.id.tv_order_detail_payment_mode_label);
		mDiscountAmountTv = (TextView) mView.findViewById(
				R.id.order_detail_discount_amount);
		mPaymentModeDiscTv = (TextView) mView.findViewById(
				R.id.tv_order_detail_payment_mode_disc);
		mShippingChargeTv = (TextView) mView.findViewById(
				R.id.order_detail_shippingCharges_amount);
		mTotalAmountTv = (TextView) mView.findViewById(
				R.id.order_detail_totalAmount);
		mPaymentModeTv = (TextView) mView.findViewById(
				R.id.order_detail_payment_mode);
		mShippingAddrsTextTv = (TextView) mView
				.findViewById(R.id.order_detail_shippingAdrName_text);
		mShippingAddrsMailTv = (TextView) mView
				.findViewById(R.id.order_detail_shippingeMail_text);
		mShippingAddrsLine1Tv = (TextView) mView
				.findViewById(R.id.order_detail_shippingAddressLine1_text);
		mShippingAddrsLine2Tv = (TextView) mView
				.findViewById(R.id.order_detail_shippingAddressLine2_text);
		mShippingAddrsMobileTv = (TextView) mView
				.findViewById(R.id.order_detail_shippingMobile_text);
		mBillingAddrsTextTv = (TextView) mView
				.findViewById(R.id.order_detail_billingAdrName_text);
		mBillingAddrsMailTv = (TextView) mView
				.findViewById(R.id.order_detail_billingAdreMail_text);
		mBillingAddrsLine1Tv = (TextView) mView
				.findViewById(R.id.order_detail_billingAdrLine1_text);
		mBillingAddrsLine2Tv = (TextView) mView
				.findViewById(R.id.order_detail_billingAdrLine2_text);
		mBillingAddrsMobileTv = (TextView) mView
				.findViewById(R.id.order_detail_billingAdrMobile_text);

	}

	private void setItemPrice(int i) {
		// The total price is printed as raw String.valueOf output, with no currency formatting;
		// only the rupee font marks it as money.
		mItemPriceTv.setText(String.valueOf(mOrder.getSubOrdersList()
				.get(i).getCartItem().getTotalPrice()));
		UiHelper.getInstance().applyRupeeFont(mItemPriceTv, false);
	}

	private void setItemQty(int i) {
		mItemQuantityTv.setText("Quantity : " + mOrder.getSubOrdersList().get(i)
				.getCartItem().getQuantity());
	}

	private void setProductTitle(int i) {
		mProductTitleTv.setText(mOrder.getSubOrdersList().get(i)
				.getCartItem().getTitle());
	}

	private void setItemType(int i) {
		// The type "NOITEM" (any case) hides the line entirely. Any other type prints as "<type> :
		// <value>".
		if (!mOrder.getSubOrdersList().get(i).getCartItem().getType()
				.equalsIgnoreCase("NOITEM")) {
			mItemTypeTv.setText(mOrder.getSubOrdersList().get(i)
					.getCartItem().getType()
					+ " : "
					+ mOrder.getSubOrdersList().get(i).getCartItem()
							.getValue());
		} else {
			mItemTypeTv.setVisibility(View.GONE);
		}
	}

	private void setStatusTextOnImg(int i) {
		// Substring checks on the status id: an id containing "2100" or "2140" shows the
		// under_process string. One containing "2154" shows the status name on a gray background.
		// Any other id shows the status name with the default background.
		if (mOrder.getSubOrdersList().get(i).getStatusId()
				.contains("2100")
				|| mOrder.getSubOrdersList().get(i).getStatusId()
						.contains("2140")) {
			mItemImageStatusTv.setText(mActivity.getResources().getString(
					R.string.under_process));
		} else if (mOrder.getSubOrdersList()
				.get(i).getStatusId().contains("2154")) {
			mItemImageStatusTv.setText(mOrder.getSubOrdersList().get(i)
					.getOrderStatus().getName());
			mItemImageStatusTv.setBackgroundColor(getActivity()
					.getResources().getColor(R.color.gray));
		} else {
			mItemImageStatusTv.setText(mOrder.getSubOrdersList().get(i)
					.getOrderStatus().getName());
		}
	}

	private void setBillingAddress() {
		mBillingAddrsTextTv.setText(mOrder.getBillingAddress().getTitle()
				.getDescription()
				+ " "
				+ mOrder.getBillingAddress().getFirstName()
				+ " "
				+ mOrder.getBillingAddress().getLastName());
		mBillingAddrsMailTv
				.setText(mOrder.getBillingAddress().getEmailId());
		mBillingAddrsLine1Tv.setText(mOrder.getBillingAddress()
				.getAddressLine1());
		mBillingAddrsLine2Tv.setText(mOrder.getBillingAddress().getCity()
				.getDescription()
				+ " "
				+ mOrder.getBillingAddress().getState().getDescription()
				+ " "
				+ mOrder.getBillingAddress().getZipCode());
		mBillingAddrsMobileTv.setText("Mobile : "
				+ mOrder.getBillingAddress().getMobile());
	}

	private void setShippingAddress() {
		mShippingAddrsTextTv.setText(mOrder.getShippingAddress().getTitle()
				.getDescription()
				+ " "
				+ mOrder.getShippingAddress().getFirstName()
				+ " "
				+ mOrder.getShippingAddress().getLastName());
		mShippingAddrsMailTv.setText(mOrder.getShippingAddress()
				.getEmailId());
		mShippingAddrsLine1Tv.setText(mOrder.getShippingAddress()
				.getAddressLine1());
		mShippingAddrsLine2Tv.setText(mOrder.getShippingAddress().getCity()
				.getDescription()
				+ " "
				+ mOrder.getShippingAddress().getState().getDescription()
				+ " " + mOrder.getShippingAddress().getZipCode());
		mShippingAddrsMobileTv.setText("Mobile: "
				+ mOrder.getShippingAddress().getMobile());
	}

	private void setPaymentMode() {
		mPaymentModeTv.setText(mOrder.getPaymentMode());
	}

	
	/**
	 * Parses the order date through DateUtils, prints it as "<Mon> <day>, <year>" with US month
	 * names, and returns the calendar to onCreateView.
	 */
	private Calendar setOrderDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(DateUtils.getLongDate(mOrder.getOrderDate()));
		mOrderDateTv.setText(calendar.getDisplayName(Calendar.MONTH,
				Calendar.SHORT, Locale.US)
				+ " "
				+ calendar.get(Calendar.DAY_OF_MONTH)
				+ ", "
				+ calendar.get(Calendar.YEAR));
		return calendar;
	}

	/**
	 * Joins sub-order id and status id with "#", separating entries with commas. Sub-orders ("S1",
	 * status "X") and ("S2", status "Y") give "S1#X,S2#Y"; an empty list gives "".
	 */
	public String getSubOrdersId(List<SubOrder> subOrdersList) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < subOrdersList.size(); i++) {
			if (i > 0) {
				stringBuilder.append(",");
			}
			stringBuilder.append(subOrdersList.get(i).getSubOrderId()).append(
					"#");
			stringBuilder.append(subOrdersList.get(i).getStatusId());
		}
		return stringBuilder.toString();
	}

	/**
	 * Parses a numeric month with "MM" and formats it as the full month name in the default
	 * locale, e.g. "03" becomes "March" in an English locale. On ParseException, the input is
	 * returned unchanged.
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
		return "OrderDetailsView";
	}

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	/**
	 * Each step fills its own widgets and reads only the order and the startup cache, so the order
	 * of calls affects no result.
	 */
	private void setPaymentView() {
		setShippingCharges();
		setPaymentModeDisc();
		setDiscountAmount();
		updateTaxUi();
		setTotalAmount();
	}

	private void setTotalAmount() {
		mTotalAmountTv.setText(String.valueOf(mOrder.getPricing().getPayablePrice()));
		UiHelper.getInstance().applyRupeeFont(mTotalAmountTv, true);
	}

	private void setShippingCharges() {
		// A non-empty label from the cached startup details replaces the layout's label text;
		// otherwise the layout default stays.
		String shippingChargeLabel = StartUpService.getInstance().getCachedData().getStartUpDetails().getShippingChargeLabel();
		if(!TextUtils.isEmpty(shippingChargeLabel)) ((TextView) mView.findViewById(R.id.order_detail_shipping_charges_label)).setText(shippingChargeLabel);

		// A positive charge shows the amount in the regular text color. Zero or a negative value
		// shows the free_shipping string in green.
		if (mOrder.getTotalShipmentCharges() > 0) {
			mShippingChargeTv.setText(
					String.valueOf(mOrder.getTotalShipmentCharges()));
			UiHelper.getInstance().applyRupeeFont(mShippingChargeTv, false);
			mShippingChargeTv.setTextColor(getResources().getColor(R.color.pdp_details_group_text_color));
		} else {
			mShippingChargeTv.setText(getString(R.string.free_shipping));
			mShippingChargeTv.setTextColor(getResources().getColor(R.color.green_free_text_color));
		}
	}

	private void setPaymentModeDisc() {
		// Exact equality with zero: only a discount of exactly 0 hides the row, and any other
		// value shows it with the rupee font.
		if (mOrder.getPricing().getPaymentModeDiscount() == NO_VALVE_AVAILABLE) {
			mPaymentModeDiscView.setVisibility(View.GONE);
		} else {
			mPaymentModeDiscView.setVisibility(View.VISIBLE);
			handleDiscLabel();
			mPaymentModeDiscTv.setText(
					String.valueOf(mOrder.getPricing().getPaymentModeDiscount()));
			UiHelper.getInstance().applyRupeeFont(mPaymentModeDiscTv, false);
		}
	}

	private void handleDiscLabel() {
		// equals is called on the payment code, so it must be non-null. A code of "CCEMI" picks
		// the EMI discount label.
		if (mOrder.getPaymentCode().equals(CCEMI)) {
			mPaymentDiscountLabel.setText(getActivity().getString(
					R.string.emi_discount_label));
		} else {
			mPaymentDiscountLabel.setText(getActivity().getString(
					R.string.payment_mode_disc));
		}
	}

	private void setDiscountAmount() {
		if (mOrder.getPricing().getDiscountAmount() == NO_VALVE_AVAILABLE) {
			mDiscountView.setVisibility(View.GONE);
		} else {
			mDiscountView.setVisibility(View.VISIBLE);
			mDiscountAmountTv.setText(String.valueOf(mOrder.getPricing().getDiscountAmount()));
			UiHelper.getInstance().applyRupeeFont(mDiscountAmountTv, false);
		}
	}

	private void updateTaxUi() {
		String taxAmountLabel = StartUpService.getInstance().getCachedData().getStartUpDetails().getTaxLabel();
		// As with the shipping label, a non-empty cached tax label overrides the layout text.
		if(!TextUtils.isEmpty(taxAmountLabel)) ((TextView) mView.findViewById(R.id.order_detail_tax_amount_label)).setText(taxAmountLabel);
		
		TextView taxValueView = (TextView) mView.findViewById(R.id.tv_checkout_tax_amount);
		// A total tax of exactly 0 shows the tax_free string. Any other value is shown as the
		// number with the rupee font.
		if (mOrder.getPricing().getTotalTax() == 0) {
			taxValueView.setText(getResources().getString(R.string.tax_free));
		} else {
			taxValueView.setText(String.valueOf(mOrder.getPricing().getTotalTax()));
			UiHelper.getInstance().applyRupeeFont(taxValueView, false);
		}
	}

}
