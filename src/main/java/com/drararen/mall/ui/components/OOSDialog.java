/*
 * A title-less dialog that lists out-of-stock item names and offers two buttons: add to wishlist,
 * and remove products. The wishlist button is hidden when the user is not logged in. The caller
 * supplies the item list through setOosItems at any time, and the button listeners through the two
 * setters. The setters need the buttons found in onCreate, so they only work once the dialog has
 * been created, for example after show().
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.features.ProfileFeature;

import java.util.ArrayList;
import java.util.List;

public class OOSDialog extends Dialog {
    private List<String> mOosItems = new ArrayList<String>();
    private ListView mListView;
    private MyAdapter adapter;
    private Activity context;
    private Button mAddToWLButton;
    private Button mRemoveItemsButton;

    public OOSDialog(Context context) {
        super(context);
        // Android requires window features to be requested before content is set. Calling this in
        // the constructor puts it ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The context must be an Activity; any other Context makes this cast throw. Rows are later
        // inflated with its LayoutInflater.
        this.context = (Activity) context;
    }

    public void setOosItems(List<String> oosItems) {
        // Replaces the list reference. Before onCreate there is no adapter yet, and the adapter
        // created there reads the new list directly.
        this.mOosItems = oosItems;
        if (adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_oos,
                null);
        setContentView(v);
        mListView = (ListView) v.findViewById(R.id.lv_oos_items);
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);

        TextView titleTv = (TextView) v.findViewById(R.id.dialog_title);
        titleTv.setText("Storefront");

        mAddToWLButton = (Button) v.findViewById(R.id.tv_oos_add_to_wishlist);
        if (!ProfileFeature.getInstance().isUserLoggedIn()) {
            mAddToWLButton.setVisibility(View.GONE);
        }

        mRemoveItemsButton = (Button) v
                .findViewById(R.id.tv_oos_remove_products);

        super.onCreate(savedInstanceState);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOosItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mOosItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String title = mOosItems.get(position);
            // A fresh row is inflated on every call; convertView is not reused.
            View v = context.getLayoutInflater().inflate(R.layout.oos_list_row,
                    parent, false);

            TextView tvTitle = (TextView) v
                    .findViewById(R.id.tv_oos_list_row_title);
            tvTitle.setText(title);

            return v;
        }
    }

    public void setWLButtonListener(View.OnClickListener listener) {
        // mAddToWLButton is assigned in onCreate, so call this only after the dialog has been
        // created.
        mAddToWLButton.setOnClickListener(listener);
    }

    public void setRemoveButtonListener(View.OnClickListener listener) {
        mRemoveItemsButton.setOnClickListener(listener);
    }
}
