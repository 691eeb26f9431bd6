/*
 * Binds each sub-order of one order to a gallery cell showing its product image, its title and,
 * when not opened from order completion, a status label. Under each cell it rebuilds a set of
 * self-service buttons: every option in the cached startup data yields a button, but only those
 * the sub-order marks available are added, decided through a map refilled on each bind. The
 * buttons share one click listener that reads a ButtonTag to find the sub-order and option, then
 * either cancels through the caller's callback, opens an email-invoice dialog, or opens a web view
 * in OrdersActivity. The invoice flow runs dialog, email check, OrderController request, then a
 * success dialog on the UI thread.
 */
package com.drararen.mall.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.cart.CartItem;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.SelfServiceOptions;
import com.drararen.mall.entities.SelfServiceSubOrderOptions;
import com.drararen.mall.entities.SubOrder;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.activities.OrdersActivity;
import com.drararen.mall.ui.callbacks.IClickCallback;
import com.drararen.mall.ui.callbacks.ICustomCallback;
import com.drararen.mall.ui.components.CustomAlertDialog;
import com.drararen.mall.ui.components.EmailInvoiceDialog;
import com.drararen.mall.ui.controllers.OrderController;
import com.drararen.mall.utils.Utils;
import com.drararen.mall.utils.Validator;

import java.util.HashMap;
import java.util.List;

public class MyOrderGalleryAdapter extends BaseAdapter {
    /**
     * Created afresh by showEmailInvoiceDialog; the email listener and the request callback both
     * act on whichever dialog is current.
     */
    private EmailInvoiceDialog mEmailInvoiceDialog;
    private List<SubOrder> subOrders;
    private List<CartItem> cartItemList;
    /**
     * Shared across all rows: each bind clears it and writes the current sub-order's options into
     * it, so a key not listed by this sub-order counts as unavailable.
     */
    private HashMap<String,Boolean> mSelfServiceOptionsMap;
    /**
     * When true, the image comes from the matching entry in cartItemList and no status text is
     * set.
     */
    private boolean isFromOrderComplete = false;
    private Context context;
    /**
     * May be null, in which case the cancel button does nothing.
     */
    private ICustomCallback<Order, SubOrder, String> mCancelOrderButtonClicked;
    private Order mOrder;
    /**
     * The sub-order whose invoice the open email dialog asks for.
     */
    private String mInvoiceSubOrderId;

    public MyOrderGalleryAdapter(Context context, List<SubOrder> subOrders, List<CartItem> cartItemList, boolean isFromOrderComplete,
                                 ICustomCallback<Order, SubOrder, String> cancelOrderButtonClicked, Order order) {
        this.context = context;
        this.subOrders = subOrders;
        this.cartItemList = cartItemList;
        this.isFromOrderComplete = isFromOrderComplete;
        mCancelOrderButtonClicked = cancelOrderButtonClicked;
        mOrder = order;
        mSelfServiceOptionsMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return subOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.myorder_gallery_item, parent, false);
        }
        NetworkImageView imageView;
        TextView title;
        TextView status;
        LinearLayout selfServiceContainer;

        // The listener is attached on every bind, and every cell opens the same order, mOrder.
        imageView = (NetworkImageView) rowView.findViewById(R.id.myorder_gallery_item_imageView);
        imageView.setOnClickListener(mSuborderClickListener);
        title = (TextView) rowView.findViewById(R.id.myorder_gallery_itemTitle_textView);
        status = (TextView) rowView.findViewById(R.id.myorder_gallery_item_status_textView);
        selfServiceContainer = (LinearLayout) rowView.findViewById(R.id.myorder_gallery_selfservice_container);

        SubOrder subOrder = subOrders.get(position);

        // Must run before loadSelfServiceViews, which reads the map this fills.
        setSubOrderOptionsMap(subOrder);

        // The container is cleared and its buttons added again on each bind, so a recycled row
        // keeps no buttons from earlier binds.
        loadSelfServiceViews(selfServiceContainer, position);

        title.setText(subOrder.getCartItem().getTitle());
        if (isFromOrderComplete) {
            String productId = subOrder.getCartItem().getProductId();

            // Each cart item with the sub-order's product id loads its image in turn, so with
            // duplicate product ids the last match is set last.
            for (CartItem cartItem : cartItemList) {
                if (cartItem.getProductId().equals(productId)) {
                    VolleyLib.setImageViewUrl(imageView, cartItem.getImageUrl(), true);
                }
            }
        } else {
            // Status ids are matched with contains, so the code only has to appear within the id;
            // 2100 and 2140 show the fixed text Under Process, 2154 shows the status name on a
            // gray background, and any other id shows the name alone.
            if ((subOrder.getStatusId().contains("2100")) || (subOrder.getStatusId().contains("2140"))) {
                status.setText("Under Process");
            } else if (subOrder.getStatusId().contains("2154")) {
                status.setText(subOrder.getOrderStatus().getName());
                status.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }  else {
                status.setText(subOrder.getOrderStatus().getName());
            }

            // A null image URL skips the image load.
            if (subOrder.getCartItem().getImageUrl() != null) {
                VolleyLib.setImageViewUrl(imageView, subOrder.getCartItem().getImageUrl(), true);
            }

        }

        return rowView;
    }

    private void loadSelfServiceViews(LinearLayout parentContainer, int position) {
        parentContainer.removeAllViews();

        List<SelfServiceOptions> selfServiceOptionsList =
                StartupFeature.getInstance().getCachedData().getSelfServiceOptions();

        // A button is built for every configured option, carrying its position and option in a
        // ButtonTag, but it is added only when getSelfServiceValue reports the key available for
        // the current sub-order; a sub-order that lists only cancel as available shows just the
        // cancel button.
        for (SelfServiceOptions selfServiceOption : selfServiceOptionsList) {
            String buttonLabel = selfServiceOption.getSelfServiceOptionDetails().getButtonLabel();
            String key = selfServiceOption.getSelfServiceOptionKey();
            ButtonTag buttonTag = new ButtonTag();
            buttonTag.setPosition(position);
            buttonTag.setSelfServiceOptions(selfServiceOption);
            Button mButton = new Button(context);
            mButton.setText(buttonLabel);
            mButton.setTag(buttonTag);
            setButtonStyle(mButton);
            mButton.setOnClickListener(mSelfServiceButtonClickListener);

            if (getSelfServiceValue(key)) {
                parentContainer.addView(mButton);
            }
        }
    }

    /**
     * Fills the shared map with one entry per option the sub-order lists, key to availability
     * flag; a key listed twice keeps its later flag.
     */
    private void setSubOrderOptionsMap(SubOrder subOrder) {
        mSelfServiceOptionsMap.clear();

        List<SelfServiceSubOrderOptions>  subOrderOptionsList = subOrder.getSelfServiceSubOrderOptions();
        for (SelfServiceSubOrderOptions subOrderOptions : subOrderOptionsList) {
            setSelfServiceMap(subOrderOptions.getSelfServiceOptionKey(), subOrderOptions.isSelfServiceOptionAvailable());
        }
    }

    /**
     * Lets one listener serve every button: the position selects the sub-order in subOrders and
     * the option supplies the key, URL and web-view title.
     */
    private class ButtonTag {
        int position;
        private SelfServiceOptions selfServiceOptions;

        public void setSelfServiceOptions(SelfServiceOptions selfServiceOptions) {
            this.selfServiceOptions = selfServiceOptions;
        }

        public SelfServiceOptions getSelfServiceOptions() {
            return selfServiceOptions;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    private View.OnClickListener mSelfServiceButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ButtonTag buttonTag = (ButtonTag) v.getTag();
            int position = buttonTag.getPosition();
            SelfServiceOptions selfServiceOption = buttonTag.getSelfServiceOptions();
            String key =  selfServiceOption.getSelfServiceOptionKey();
            String url = selfServiceOption.getSelfServiceOptionDetails().getSelfServiceUrl();
            String title = selfServiceOption.getSelfServiceOptionDetails().getWebViewScreenTitle();
            SubOrder subOrder = subOrders.get(position);
            // For a base URL base/track and sub-order id 42 this gives base/track/42; only the
            // default branch uses it, while cancel and sendInvoice pass the bare URL.
            String webViewUrl = url + "/" + subOrder.getSubOrderId();

            // A String switch compares keys with equals; any key other than cancel and sendInvoice
            // opens a web view.
            switch (key) {
                case "cancel":
                    if (null != mCancelOrderButtonClicked) {
                        mCancelOrderButtonClicked.onItemClicked(mOrder, subOrder, url);
                    }
                    break;

                case "sendInvoice":
                    // Kept in the field because the dialog's positive listener needs it later and
                    // receives only the clicked view.
                    mInvoiceSubOrderId = subOrder.getSubOrderId();
                    showEmailInvoiceDialog(url);
                    break;

                // Requires the context to be an OrdersActivity, since the cast fails otherwise.
                default:
                    ((OrdersActivity) context).startWebView(webViewUrl, title);
                    break;
            }
        }
    };

        // Send Invoice..

    private View.OnClickListener emailPositiveListener = new View.OnClickListener() {
        // A valid email sends the invoice request for the saved sub-order id to the URL the dialog
        // was created with; an invalid one only shows an error toast and sends nothing.
        @Override
        public void onClick(View v) {
            String enteredEmail = mEmailInvoiceDialog.getEmailId();
            String url = mEmailInvoiceDialog.getServiceUrl();
            if (Validator.isEmailValid(enteredEmail)) {
                OrderController controller = new OrderController((OrdersActivity) context);
                controller.getEmailInvoiceMessage(getEmailInvoiceCallback, enteredEmail, mInvoiceSubOrderId, url);

            } else {
                Utils.showErrorToast(context, context.getResources().getString(R.string.login_email_field_error));
            }
        }
    };

    private IClickCallback getEmailInvoiceCallback =  new IClickCallback() {
        // The result is handled inside runOnUiThread before any dialog is touched; the object must
        // be the String message to show.
        @Override
        public void onClick(final Object object) {
            ((OrdersActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEmailInvoiceDialog.isShowing()) {
                        mEmailInvoiceDialog.dismiss();
                    }
                    showInvoiceSuccessDialog((String) object);
                }
            });
        }
    };

    /**
     * Public, but each bind clears the map and refills it from the sub-order, so values set here
     * last only until the next bind.
     */
    public void setSelfServiceMap(String key, Boolean value) {
        mSelfServiceOptionsMap.put(key,value);
    }

    /**
     * An absent key counts as false, so an option the sub-order does not list keeps its button
     * hidden.
     */
    public boolean getSelfServiceValue(String key) {
        if(mSelfServiceOptionsMap != null) {
            if (mSelfServiceOptionsMap.containsKey(key)) {
                return mSelfServiceOptionsMap.get(key);
            }
        }
        return false;
    }

    /**
     * setMargins takes pixels and setTextSize defaults to scaled pixels; labels longer than two
     * lines end in an ellipsis.
     */
    private void setButtonStyle(Button button) {
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.setMargins(0, 3, 0, 3);
        button.setLayoutParams(btnParams);
        button.setBackgroundColor(context.getResources().getColor(R.color.button_red_color));
        button.setTextColor(context.getResources().getColor(R.color.white));
        button.setTextSize(12);
        button.setMaxLines(2);
        button.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Each call builds a new dialog and replaces the field; the profile email, when not empty, is
     * filled in as the default address.
     */
    private void showEmailInvoiceDialog(String url) {

        mEmailInvoiceDialog = new EmailInvoiceDialog(context, url);
        String emailID = ProfileFeature.getInstance().getUserEmailId();
        if (!TextUtils.isEmpty(emailID)) {
            mEmailInvoiceDialog.setEmailId(emailID);
        }
        mEmailInvoiceDialog.setPositiveButtonListener(emailPositiveListener);
        mEmailInvoiceDialog.showDialog();
    }

    /**
     * Not cancelable, so back presses and outside taps do not close it; its positive button uses
     * the dialog's own default listener.
     */
    private void showInvoiceSuccessDialog(String message) {
        CustomAlertDialog alertDialog = new CustomAlertDialog(context);
        alertDialog.setDialogMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButtonListener(alertDialog.mDefaultListener);
        alertDialog.showDialog();
    }

    private View.OnClickListener mSuborderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Inside OrdersActivity the order's item fragment opens in place; from any other
            // context OrdersActivity is started with the order id as the extra_order_id extra.
            if (context instanceof OrdersActivity) {
                ((OrdersActivity)context).startOrderItemFragment(mOrder);
            } else {
                Intent intent = new Intent(context, OrdersActivity.class);
                intent.putExtra("extra_order_id", mOrder.getOrderId());
                context.startActivity(intent);
            }
        }
    };
}
