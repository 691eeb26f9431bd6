package com.drararen.mall.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.checkout.CheckoutController;
import com.drararen.mall.entities.Order;
import com.drararen.mall.ui.controllers.HomeHelper;

/**
 * Shown after an order has been placed; the payment page hands over the order id in the "orderId"
 * extra and the placed order through CheckoutController. From here the user goes back to shopping
 * or to the order's details; the checkout screens below are cleared either way.
 */
public class OrderCompleteActivity extends AppCompatActivity {

    private String mOrderId;
    private CheckoutController mCheckoutController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_complete_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.order_complete_title);

        // A missing extra becomes "", so the checks below only need TextUtils.isEmpty and equals
        // never receives null.
        mOrderId = getIntent().getStringExtra("orderId");
        if (mOrderId == null) {
            mOrderId = "";
        }
        mCheckoutController = new CheckoutController();
        // The placed order has emptied the cart.
        mCheckoutController.resetCart();

        ((TextView) findViewById(R.id.order_complete_order_id_tv)).setText(getString(R.string.order_complete_order_id, mOrderId));
        findViewById(R.id.order_complete_continue_button).setOnClickListener(mClickListener);
        View viewOrderButton = findViewById(R.id.order_complete_view_order_button);
        viewOrderButton.setOnClickListener(mClickListener);
        // With no order id there is no order to open, so the button is hidden.
        viewOrderButton.setVisibility(TextUtils.isEmpty(mOrderId) ? View.GONE : View.VISIBLE);

        TrackingFeature.getInstance().sendViewEvent("OrderCompleteView");
    }

    /**
     * The payment page stores the order just after starting this screen, so it is read here
     * rather than in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showOrderSummary(mCheckoutController.getOrderItem());
    }

    private void showOrderSummary(Order order) {
        View summary = findViewById(R.id.order_complete_summary_container);
        // The summary shows only for the order whose id matches the intent's id. An order left in
        // the controller from an earlier purchase, or none yet, keeps it hidden. This runs on
        // every resume, so the summary can appear later.
        if (order == null || TextUtils.isEmpty(mOrderId) || !mOrderId.equals(order.getOrderId())) {
            summary.setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.order_complete_amount_tv)).setText(
                getString(R.string.order_complete_amount, order.getPricing().getPayablePrice()));
        ((TextView) findViewById(R.id.order_complete_payment_mode_tv)).setText(
                getString(R.string.order_complete_payment_mode, order.getPaymentMode()));
        TextView addressTv = (TextView) findViewById(R.id.order_complete_address_tv);
        // An empty address id means there is no shipping address, and the line is hidden instead
        // of showing blanks.
        if (TextUtils.isEmpty(order.getShippingAddress().getAddressId())) {
            addressTv.setVisibility(View.GONE);
        } else {
            addressTv.setText(getString(R.string.order_complete_ship_to,
                    order.getShippingAddress().getUserFullNameWithTitle().trim(),
                    order.getShippingAddress().getAddressLine1(),
                    order.getShippingAddress().getAddressLine2()));
            addressTv.setVisibility(View.VISIBLE);
        }
        summary.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.order_complete_view_order_button) {
                Intent ordersIntent = new Intent(OrderCompleteActivity.this, OrdersActivity.class);
                ordersIntent.putExtra("extra_order_id", mOrderId);
                // Home goes under the orders screen, so back from the orders leads home and not to
                // the cleared checkout screens.
                startActivities(new Intent[]{getHomeIntent(), ordersIntent});
                finish();
            } else {
                continueShopping();
            }
        }
    };

    /**
     * Home is brought to the top, which closes the checkout screens still below this one.
     */
    private Intent getHomeIntent() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP finishes every activity above an existing home instance in this task,
        // including this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("home_start_view_name", HomeHelper.FragmentType.HOME.name());
        return intent;
    }

    private void continueShopping() {
        startActivity(getHomeIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the payment page. It always goes home.
        continueShopping();
    }
}
