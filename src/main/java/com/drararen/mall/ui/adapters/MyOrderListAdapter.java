/*
 * Lists a user's orders, each row showing the order id, the order date as month name and day, and
 * a horizontal gallery of that order's sub-orders. Every bind builds a new MyOrderGalleryAdapter
 * for the row's order, passing an empty cart list and false so the gallery shows status labels,
 * plus a cancel callback that forwards to OrdersActivity. The context must be an Activity for the
 * screen-width lookup and an OrdersActivity for cancellation to work.
 */
package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.SubOrder;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.callbacks.ICustomCallback;
import com.drararen.mall.utils.DeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {

    private List<Order> mOrderItemList;
    private final Context mContext;


    public MyOrderListAdapter(Context context) {

        this.mContext = context;
        // Starting with an empty list lets getCount and getView run safely before any orders
        // arrive.
        this.mOrderItemList = new ArrayList<>();
    }

    /**
     * Replaces the whole list and asks the attached view to redraw its rows.
     */
    public void setOrderItemList(List<Order> orderItemList) {
        this.mOrderItemList = orderItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mOrderItemList.size();

    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public Object getItem(int position) {
        return mOrderItemList.get(position);    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)    {

        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.myorder_list_item, parent, false);
        }
        rowView.setDuplicateParentStateEnabled(false);
        rowView.setClickable(false);
        rowView.setFocusable(false);

        TextView orderId = (TextView) rowView.findViewById(R.id.myorderid_textView);
        TextView orderDate = (TextView) rowView.findViewById(R.id.myorder_date_textView);
        // The order date is a string of epoch milliseconds; getMonth is zero-based, so one is
        // added before formatMonth, and getDate gives the day of the month, so an order placed on
        // the fifth of March shows March 5.
        Date date = new Date(Long.parseLong(mOrderItemList.get(position).getOrderDate()));
        orderId.setText("Order Id: " + mOrderItemList.get(position).getOrderId());
        orderDate.setText(String.valueOf(formatMonth(String.valueOf(date.getMonth() + 1)) + " " + date.getDate()));

        Gallery gallery = (Gallery) rowView.findViewById(R.id.myorder_suborder_gallery);
        gallery.setSelection(1);

        // Reading the display width requires the context to be an Activity, as the cast fails
        // otherwise.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The left margin is negative, moving the gallery left of the row: on a screen 1080 pixels
        // wide, where DeviceUtils turns 50 dp into 150 pixels, it is -360 + 150 = -210; the other
        // margins are kept.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
        mlp.setMargins(-(metrics.widthPixels / 3) + DeviceUtils.dpToPixels(mContext, 50),
                mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);

        // A new gallery adapter is built on every bind, so a recycled row always shows the
        // sub-orders of the order now at this position.
        MyOrderGalleryAdapter myOrderGalleryAdapter = new MyOrderGalleryAdapter(mContext,
                mOrderItemList.get(position).getSubOrdersList(), new ArrayList<>(), false, cancelOrderButtonClicked, mOrderItemList.get(position));
        gallery.setAdapter(myOrderGalleryAdapter);
        gallery.setHorizontalFadingEdgeEnabled(false);
        return rowView;
    }

    /**
     * Turns a month number such as "3" into its full name, here March, in the default locale; if
     * parsing fails the input string is returned unchanged.
     */
    String formatMonth(String order_date) {
        try {
            SimpleDateFormat curFmt = new SimpleDateFormat("MM");
            SimpleDateFormat postFmt = new SimpleDateFormat("MMMM");
            order_date = postFmt.format(curFmt.parse(order_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return order_date;
    }

        /**
         * Requires the context to be an OrdersActivity; the order, sub-order and URL from the
         * gallery's cancel button are passed on unchanged.
         */
        private ICustomCallback<Order, SubOrder, String> cancelOrderButtonClicked = new ICustomCallback<Order, SubOrder, String>() {
        @Override
        public void onItemClicked(Order order, SubOrder subOrder, String url) {
            ((OrdersActivity)mContext).startCancelOrderFragment(order, subOrder, url);
        }
    };

}
