/*
 * Renders the order's sub-orders as rows of a table inside a checkout list item, one row per
 * sub-order with title, quantity and total price. A tap on the table takes the user to the
 * activity's orders screen. The holder keeps the item view and the activity it was built with.
 * prepare does nothing, so updateView can be called straight away and again on every order change.
 */
package com.drararen.mall.checkout;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.SubOrder;
import com.drararen.mall.utils.UiHelper;

class OrdersViewProvider extends RecyclerView.ViewHolder implements CheckoutActivity.ViewProvider {
    private View mView;
    private Activity mActivity;

    public OrdersViewProvider(View itemView, Activity activity) {
        super(itemView);
        mView = itemView;
        mActivity = activity;
    }

    @Override
    public void prepare() {
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void updateView(final Order order) {
        TableLayout orderTl = (TableLayout) mView.findViewById(R.id.tl_checkout_orders);

        // Rows are cleared first because updateView can run many times on the same holder; without
        // this, each refresh would append a second copy of every row.
        orderTl.removeAllViews();

        for (SubOrder subOrder : order.getSubOrdersList()) {
            // The row is inflated with the table as parent but with attachToRoot false, so it gets
            // the table's layout params and is then added explicitly at the end of the loop.
            TableRow row = (TableRow) LayoutInflater.from(mActivity).inflate(R.layout.checkout_orders_table_row,
                    orderTl, false);

            TextView titleTv = (TextView) row.findViewById(R.id.tv_checkout_order_title);
            titleTv.setText(subOrder.getCartItem().getTitle());

            TextView quantityTv = (TextView) row.findViewById(R.id.tv_checkout_order_quantity);
            // Concatenating with an empty string turns the value into a String, so setText shows
            // the number itself.
            quantityTv.setText(subOrder.getCartItem().getQuantity() + "");

            TextView priceTv = (TextView) row.findViewById(R.id.tv_checkout_order_price);
            priceTv.setText(subOrder.getCartItem().getTotalPrice() + "");
            UiHelper.getInstance().applyRupeeFontBoldStyle(priceTv);

            orderTl.addView(row);
        }

        // The listener covers the whole table and is replaced on each update. The cast assumes the
        // holder was built with a CheckoutActivity.
        orderTl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CheckoutActivity) mActivity).goToOrdersScreen();
            }
        });
    }
}
