/*
 * Shows the items of a checkout order as a list and lets the user edit or remove them. On each
 * resume it loads the order; in the normal flow it loads the cart first, and in quick-buy mode it
 * requests the order directly. Every order result goes through mCheckoutCallback, on the UI
 * thread: a result with errors shows an alert, one with no sub-orders closes the screen, and
 * otherwise the list is rebuilt. Tapping a row opens EditCheckoutItemDailog with that same
 * callback, so any order it returns also refreshes this list.
 */
package com.drararen.mall.checkout;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drararen.mall.R;
import com.drararen.mall.cart.CartItem;
import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.entities.Order;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.compatibility.FragmentsActivityWithToolBar;
import com.drararen.mall.ui.components.CustomAlertDialog;
import com.drararen.mall.utils.ErrorUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.List;

public class CheckoutItemsActivity extends FragmentsActivityWithToolBar {

  private CustomAlertDialog mAlertDialog;
  /**
   * Read from the "is_quick_buy" intent extra. It decides whether the cart is fetched before the
   * order and whether order errors are matched against cart items.
   */
  private boolean isQuickBuy;
  private Order mOrder;
  private CheckoutController mController;
  private String mShippingAddressId;
  private ListView mListView;
  private List<CartItem> mCartItems;
  /**
   * Becomes true once any edit dialog reports changed items and is never reset, so finish() then
   * returns result code 11.
   */
  private boolean mOrderChanged;
  private ICallback<Order, String> mCheckoutCallback = new ICallback<Order, String>() {
    @Override
    public void success(Order orderItem) {
      // Stored on the thread that delivered the result, before the UI work is posted.
      mOrder = orderItem;
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Quick-buy orders skip cart matching, because mCartItems is only filled by the cart
          // callback.
          if (!isQuickBuy) {
            processErrors();
          }
          // Errors take priority: the list is not refreshed while the order carries any error.
          if (mOrder.getErrors().size() > 0) {
            displayErrorDialog();
          } else if ((mOrder.getSubOrdersList() == null) || (mOrder.getSubOrdersList().size()
            == 0)) {
            // An order with a null or empty sub-order list, for example after its last item was
            // deleted, ends the activity with result 11 whatever mOrderChanged holds.
            setResult(11);
            finish();
          } else {
            // A new adapter is built on every successful result, so edits made in the dialog
            // appear as a full list reload.
            CheckoutItemAdapter adapter =
              new CheckoutItemAdapter(CheckoutItemsActivity.this, mOrder.getSubOrdersList());
            mListView.setAdapter(adapter);
          }
        }
      });
    }

    @Override
    public void failure(final String result) {
      runOnUiThread(new Runnable() {

        @Override
        public void run() {
          onFailure(result);
        }
      });
    }
  };
  private ICallback<CartResponse, String> mCartItemsCallback =
    new ICallback<CartResponse, String>() {
      @Override
      public void success(final CartResponse cartResponse) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The cart items are stored before the order request so processErrors has a list to
            // work with when the order arrives.
            mCartItems = cartResponse.getCart().getItems();
            mController.getOrder(mCheckoutCallback, false);
          }
        });
      }

      @Override
      public void failure(final String result) {
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            onFailure(result);
          }
        });
      }
    };
  private AdapterView.OnItemClickListener mItemClickListener =
    new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // The row's adapter item is cast to CartItem, so the adapter must supply CartItem objects.
        final EditCheckoutItemDailog editCheckoutItemDailog =
          new EditCheckoutItemDailog(CheckoutItemsActivity.this,
            (CartItem) parent.getAdapter().getItem(position), mController, mCheckoutCallback);
        editCheckoutItemDailog.setShippingAddressId(mShippingAddressId);
        editCheckoutItemDailog.show();
        // The flag is ORed, so a later dialog closed without changes cannot clear a change
        // reported by an earlier one.
        editCheckoutItemDailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            mOrderChanged = mOrderChanged || editCheckoutItemDailog.isItemsChanged();
          }
        });
      }
    };

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    prepareView();
  }

  private void prepareView() {
    setContentView(R.layout.checkout_orders_activity);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setLogo(R.drawable.logo_scj);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    isQuickBuy = getIntent().getBooleanExtra("is_quick_buy", false);
    mAlertDialog = new CustomAlertDialog(CheckoutItemsActivity.this);
    mController = new CheckoutController();
    // Passed to each edit dialog; that dialog refuses quantity changes when this id is empty.
    mShippingAddressId = getIntent().getStringExtra("shipping_address_id");
    mListView = (ListView) findViewById(R.id.lv_checkout_orders);
    mListView.setOnItemClickListener(mItemClickListener);
  }

  @Override
  protected void onResume() {
    // Runs on every resume, not only the first, so coming back to this screen reloads the order.
    if (isQuickBuy) {
      mController.getOrder(mCheckoutCallback, false);
    } else {
      mController.getCartItemList(mCartItemsCallback);
    }
    super.onResume();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      // Applied after onBackPressed so the closing screen slides out to the right; the method
      // returns false in all cases.
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    return false;
  }

  private void processErrors() {
    // Falls back to the controller's no-argument cart list when the cart response held no items.
    if (mCartItems.isEmpty()) {
      mCartItems = mController.getCartItemList();
    }
    ErrorUtils.processErrors(mOrder.getErrors(), mCartItems);
  }

  private void onFailure(String result) {
    final CustomAlertDialog alertDialog = new CustomAlertDialog(CheckoutItemsActivity.this);
    alertDialog.setDialogMessage(UiHelper.convertEntityStatusCodeToMsg(result));
    alertDialog.setPositiveButtonListener(alertDialog.mDefaultListener);
    alertDialog.showDialog();
  }

  private void displayErrorDialog() {
    // Skips the call while the shared dialog is visible, so repeated error results do not stack
    // alerts.
    if (!mAlertDialog.isShowing()) {
      mAlertDialog.setDialogMessage(mOrder.getErrors());
      // Keeps any positive listener already set on the shared dialog; only a dialog without one
      // gets the dismiss-only default.
      if (mAlertDialog.getPositiveListener() == null) {
        mAlertDialog.setPositiveButtonListener(mDefaultListener);
      }
      mAlertDialog.showDialog();
    }
  }

  /**
   * Created with the activity instance, so it exists before any callback can reach
   * displayErrorDialog.
   */
  private View.OnClickListener mDefaultListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      mAlertDialog.dismiss();
    }
  };

  @Override
  public void finish() {
    // Result 11 is set here only when an edit dialog reported changes; the empty-order path sets
    // it by itself.
    if (mOrderChanged) {
      setResult(11);
    }
    super.finish();
  }
}
