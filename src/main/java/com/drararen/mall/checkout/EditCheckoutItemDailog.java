/*
 * Runs a small dialog for one checkout item, offering a quantity change or a removal. Both actions
 * go through the shared CheckoutController, using a callback built by getEditCartCallback. That
 * callback, on the UI thread, sends an analytics event, marks the cart and this dialog as changed,
 * and hands the returned order to the activity's own callback. Deletion goes through a second,
 * confirmation dialog; a quantity change is sent only when a shipping address id is set and the
 * quantity differs. The owner reads isItemsChanged once the dialog is dismissed.
 */
package com.drararen.mall.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.cart.CartItem;
import com.drararen.mall.entities.Order;
import com.drararen.mall.ui.callbacks.ChangeQuantityOnClick;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for changing quantity and delete of items in the Shopping Bag
 */
class EditCheckoutItemDailog extends Dialog {

  private Context mContext;
  private CartItem mCartItem;
  private CheckoutController mController;
  private ICallback<Order, String> mCallback;
  private View mProgressBar;
  /**
   * One confirmation dialog is reused for the delete prompt and its progress indicator, and it is
   * dismissed on every path that ends an action.
   */
  private CustomAlertDialog mAlertDialog;
  /**
   * Must be set through setShippingAddressId before Done is pressed; a null value makes the length
   * check throw.
   */
  private String mShippingAddressId;
  private boolean mItemsChanged;

  public EditCheckoutItemDailog(Context context, CartItem cartItem,
                                CheckoutController controller,
                                ICallback<Order, String> callback) {
    super(context);
    // Must come before setContentView, because Android rejects window feature requests once
    // content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_edit_cart_item);
    mContext = context;
    mCartItem = cartItem;
    mController = controller;
    mCallback = callback;
    mAlertDialog = new CustomAlertDialog(context);
    ((TextView) findViewById(R.id.cart_dialog_title)).
        setText(mContext.getString(R.string.cart_edit_dialog_title));
    initViewComponents();

  }

  public void setShippingAddressId(String addressId) {
    this.mShippingAddressId = addressId;
  }

  private void initViewComponents() {
    ((TextView) findViewById(R.id.cart_item_product_title)).setText(mCartItem.getTitle());
    mProgressBar = findViewById(R.id.progress_bar_animated);
    mProgressBar.setVisibility(View.GONE);

    ((TextView) findViewById(R.id.negativeActionButton)).setText(R.string.delete);
    ((TextView) findViewById(R.id.negativeActionButton)).setOnClickListener(deleteClickListener);

    ((TextView) findViewById(R.id.positiveActionButton)).setText(R.string.done);
    ((TextView) findViewById(R.id.positiveActionButton)).setOnClickListener(editClickListener);

    ImageView minusQuantityImageView =
        (ImageView) findViewById(R.id.addCart_popup_quantity_decrease_iv);
    // Both buttons get their own ChangeQuantityOnClick, built from the same starting quantity,
    // quantity layout and maximum orderable quantity.
    minusQuantityImageView.setOnClickListener(new ChangeQuantityOnClick(mCartItem.getQuantity(),
        findViewById(R.id.addtoCart_chgQty_layout),
        mCartItem.getMaxOrderableQty()));

    ImageView plusQuantityImageView =
        (ImageView) findViewById(R.id.addCart_popup_quantity_increase_iv);
    plusQuantityImageView.setOnClickListener(new ChangeQuantityOnClick(mCartItem.getQuantity(),
        findViewById(R.id.addtoCart_chgQty_layout),
        mCartItem.getMaxOrderableQty()));
  }

  private View.OnClickListener editClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {//Quantity change
      TextView itemQuantityBuying = (TextView) findViewById(R.id.addCart_popup_quantity_tv);
      // The quantity is parsed from the displayed text, so that text must hold a plain integer or
      // parseInt throws NumberFormatException.
      final int newItemQty = Integer.parseInt(itemQuantityBuying.getText().toString());
      if (mShippingAddressId.length() > 0) {
        // An unchanged quantity closes the dialog without any request.
        if (mCartItem.getQuantity() != newItemQty) {
          mProgressBar.setVisibility(View.VISIBLE);
          List<String> itemIdList = new ArrayList<String>();
          itemIdList.add(mCartItem.getCartItemId());
          List<String> itemQuantityList = new ArrayList<String>();
          itemQuantityList.add(String.valueOf(newItemQty));
          // The tracked value is unit price times new quantity: a price of 250 with quantity 3
          // reports 750.
          mController.getEditCheckoutItemList(getEditCartCallback(mCartItem.getCartItemId(),
              mCartItem.getPrice() * newItemQty, true), itemIdList, itemQuantityList);
        } else {
          dismiss();
          mAlertDialog.dismiss();
        }
      } else {
        // Without a shipping address id, the edit dialog closes and a separate alert asks for an
        // address first.
        dismiss();
        final CustomAlertDialog alertDialog = new CustomAlertDialog(mContext);
        alertDialog.setDialogMessage(
            mContext.getApplicationContext()
                .getString(R.string.add_shipping_before_order_quantity));
        alertDialog.showDialog();
      }
    }
  };

  private View.OnClickListener deleteClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Only opens the confirmation; the edit dialog closes at once, and the actual deletion
      // happens in positiveListener if the user confirms.
      deleteCartItem(); //Delete Item
      dismiss();
    }
  };

  private View.OnClickListener positiveListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The tracked value for a removal is the item's total price rather than unit price times
      // quantity.
      mController.getDeleteCheckoutItemList(getEditCartCallback(mCartItem.getCartItemId(),
          mCartItem.getTotalPrice(), false), mCartItem.getCartItemId());
      mAlertDialog.showProgressBar();
    }
  };

  private View.OnClickListener negativeListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      mAlertDialog.dismiss();
    }
  };


  /**
   * itemId and itemTotalPrice are used only for the analytics event, and isEdit chooses between
   * the "EditQuantity" and "EditRemove" event names.
   */
  private ICallback<Order, String> getEditCartCallback(final String itemId,
                                                       final int itemTotalPrice,
                                                       final boolean isEdit) {
    return new ICallback<Order, String>() {
      @Override
      public void success(final Order orderItem) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (isEdit) {
              TrackingFeature.getInstance()
                  .publishGAEvent("Checkout", "EditQuantity", itemId, itemTotalPrice);

            } else {
              TrackingFeature.getInstance()
                  .publishGAEvent("Checkout", "EditRemove", itemId, itemTotalPrice);
            }
            dismiss();
            // Sets both change markers before forwarding, so the controller and the activity each
            // see that the cart changed.
            mController.setCartChanged(true);
            mItemsChanged = true;
            mCallback.success(orderItem);
            mProgressBar.setVisibility(View.GONE);
            mAlertDialog.dismiss(); //Dismiss progress bar.
          }
        });
      }

      @Override
      public void failure(final String result) {

        ((Activity) mContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mAlertDialog.dismiss();
            dismiss();
            // The activity's callback then shows its own error alert; nothing is marked as
            // changed.
            mCallback.failure(result);
            mProgressBar.setVisibility(View.GONE);
          }
        });

      }
    };
  }

  /**
   * Sets the message, the yes/no labels and both listeners on the shared dialog before showing it.
   */
  private void deleteCartItem() {
    mAlertDialog.setDialogMessage(mContext.getResources().getString(R.string.delete_cart_item_message));
    mAlertDialog.setPositiveButtonText(mContext.getResources().getString(R.string.yes));
    mAlertDialog.setNegativeButtonText(mContext.getResources().getString(R.string.no));
    mAlertDialog.setPositiveButtonListener(positiveListener);
    mAlertDialog.setNegativeButtonListener(negativeListener);
    mAlertDialog.showDialog();

  }

  /**
   * True once any edit or delete has succeeded; it stays true for the life of this dialog.
   */
  public boolean isItemsChanged() {
    return mItemsChanged;
  }
}
