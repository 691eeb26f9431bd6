/*
 * Dialog for changing the quantity of one cart item, also reused for a delete confirmation and for
 * a move to the wish list. All three requests share the callback from getEditCartCallback. On
 * success it publishes analytics events, closes the dialog and the alert, and hands the response
 * to the caller's callback; on failure it passes the message on and closes both. The context must
 * be an Activity, because the callback results are posted through runOnUiThread.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.cart.CartController;
import com.drararen.mall.cart.CartItem;
import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.entities.WishListItem;
import com.drararen.mall.ui.callbacks.ChangeQuantityOnClick;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.WishListController;

import java.util.ArrayList;
import java.util.List;

public class UpdateCartItemsDialog extends Dialog {
    private Context mContext;
    private CartController mController;
    private CartItem mCartItem;
    private View mProgressBar;
    private CustomAlertDialog mAlertDialog;
    private ICallback<CartResponse, String> mCallback;
    private final TextView mDialogTitle;
    /**
     * Reads the chosen quantity from the quantity text view; that text must parse as an integer.
     */
    View.OnClickListener mEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView itemQuantityBuying = (TextView) findViewById(R.id.addCart_popup_quantity_tv);
            int newItemQty = Integer.parseInt(itemQuantityBuying.getText().toString());
            // Only a changed quantity is sent to the server; if it is unchanged, both dialogs
            // simply close.
            if (mCartItem.getQuantity() != newItemQty) {
                mProgressBar.setVisibility(View.VISIBLE);
                List<String> itemIdList = new ArrayList<>();
                itemIdList.add(mCartItem.getCartItemId());
                List<String> itemQuantityList = new ArrayList<>();
                itemQuantityList.add(String.valueOf(newItemQty));
                // editQuantity takes parallel lists; here each list holds one entry, for example
                // the item's cart id and "3".
                mController.editQuantity(getEditCartCallback(), itemIdList, itemQuantityList);

            } else {
                UpdateCartItemsDialog.this.dismiss();
                mAlertDialog.dismiss();
            }
        }
    };
    View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UpdateCartItemsDialog.this.dismiss();
        }
    };

    public UpdateCartItemsDialog(Context context, CartItem cartItem, CartController controller,
                                 ICallback<CartResponse, String> callback) {
        super(context);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_cart_item);
        mContext = context;
        mCartItem = cartItem;
        mController = controller;
        mCallback = callback;
        mAlertDialog = new CustomAlertDialog(mContext);
        mDialogTitle = (TextView) findViewById(R.id.cart_dialog_title);
        mDialogTitle.setText(mContext.getString(R.string.cart_edit_dialog_title));
        initViewComponents();
    }

    /**
     * Wired below to the alert's negative button, which showDeleteAlertDialog labels "yes".
     */
    private View.OnClickListener mDeleteYesClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Progress is shown inside the alert, which stays open until the shared callback
            // dismisses it.
            mController.deleteItem(getEditCartCallback(), mCartItem.getCartItemId());
            mAlertDialog.showProgressBar();
        }
    };

    private View.OnClickListener mDeleteNoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAlertDialog.dismiss();
        }
    };

    /**
     * Labels and listeners are paired crosswise: the positive button reads "no" and only closes
     * the alert, while the negative button reads "yes" and sends the delete request.
     */
    public void showDeleteAlertDialog() {
        mAlertDialog.setDialogMessage(mContext.getResources().getString(R.string.delete_cart_item_message));
        mAlertDialog.setPositiveButtonText(mContext.getResources().getString(R.string.no));
        mAlertDialog.setNegativeButtonText(mContext.getResources().getString(R.string.yes));
        mAlertDialog.setPositiveButtonListener(mDeleteNoClick);
        mAlertDialog.setNegativeButtonListener(mDeleteYesClick);
        mAlertDialog.showDialog();
    }

    /**
     * Reuses this dialog as a progress screen: it is retitled and shown, and its quantity and
     * button areas are hidden, so only the progress bar is visible until the shared callback
     * closes it.
     */
    public void moveFromCartToWishList() {
        mDialogTitle.setText(mContext.getString(R.string.move_to_wish_list_dialog_title));
        show();
        mProgressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.cart_dialog_quantity_view).setVisibility(View.GONE);
        findViewById(R.id.cart_dialog_button_view).setVisibility(View.GONE);
        WishListItem wishListItem = new WishListItem(mCartItem.getProductId(), mCartItem.getCartItemId(),
                mCartItem.getTitle(), mCartItem.getImageUrl(), mCartItem.getPrice());
        WishListController wishListController = new WishListController();
        wishListController.moveFromCart(wishListItem, getEditCartCallback(),
                new PincodeProvider(mContext).getPincode());
    }

    private void initViewComponents() {
        ((TextView) findViewById(R.id.cart_item_product_title)).setText(mCartItem.getTitle());
        mProgressBar = findViewById(R.id.progress_bar_animated);
        mProgressBar.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.negativeActionButton)).setText(R.string.cancel);
        findViewById(R.id.negativeActionButton).setOnClickListener(mCancelClickListener);
        ((TextView) findViewById(R.id.positiveActionButton)).setText(R.string.done);
        findViewById(R.id.positiveActionButton).setOnClickListener(mEditClickListener);
        int maxOrderableQty;
        // The upper limit is the smaller of stock and the per-order maximum; for example, a stock
        // of 4 and a maximum of 10 give 4.
        if (mCartItem.getStockQty() < mCartItem.getMaxOrderableQty()) {
            maxOrderableQty = mCartItem.getStockQty();
        } else {
            maxOrderableQty = mCartItem.getMaxOrderableQty();
        }
        ImageView minusQuantityImageView = (ImageView) findViewById(R.id.addCart_popup_quantity_decrease_iv);
        // The decrease and increase buttons get identical handlers built from the current
        // quantity, the quantity layout and the limit.
        minusQuantityImageView.setOnClickListener(new ChangeQuantityOnClick(mCartItem.getQuantity(),
                (findViewById(R.id.addtoCart_chgQty_layout)), maxOrderableQty));

        ImageView plusQuantityImageView = (ImageView) findViewById(R.id.addCart_popup_quantity_increase_iv);
        plusQuantityImageView.setOnClickListener(new ChangeQuantityOnClick(mCartItem.getQuantity(),
                (findViewById(R.id.addtoCart_chgQty_layout)), maxOrderableQty));
    }

    private ICallback<CartResponse, String> getEditCartCallback() {
        return new ICallback<CartResponse, String>() {
            @Override
            public void success(final CartResponse cartResponse) {
                onEditCartSuccess(cartResponse);
            }

            @Override
            public void failure(final String result) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.failure(result);
                        mProgressBar.setVisibility(View.GONE);
                        UpdateCartItemsDialog.this.dismiss();
                        mAlertDialog.dismiss();
                    }
                });
            }
        };
    }

    /**
     * Callbacks may arrive off the UI thread, so all dialog and view work is posted there; this
     * dialog is dismissed before the caller's callback runs.
     */
    private void onEditCartSuccess(final CartResponse cartResponse) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                trackGAEvents();
                UpdateCartItemsDialog.this.dismiss();
                mCallback.success(cartResponse);
                mProgressBar.setVisibility(View.GONE);
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Publishes all three events on every success, whichever action (edit, delete or move)
     * produced it, each with a value of 0.
     */
    private void trackGAEvents() {
        TrackingFeature.getInstance().publishGAEvent("Cart",
                "EditQuantity", mCartItem.getProductId(), 0L);
        TrackingFeature.getInstance().publishGAEvent("Wishlist",
                "MoveToWishlistSuccess", mCartItem.getProductId(), 0L);
        TrackingFeature.getInstance().publishGAEvent("Wishlist",
                "MoveToWishlistForCategory", mCartItem.getCategoryId(), 0L);
    }

}
