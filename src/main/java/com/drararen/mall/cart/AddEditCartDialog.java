/*
 * Runs a product dialog where a shopper picks a variant and quantity, checks delivery for a
 * six-character pincode, then adds to cart, buys now, or asks to be notified. The constructor
 * inflates the layout and wires the footer buttons. updateDialog binds a Product, reveals the
 * detail views, and picks a grid or a spinner selector from the item type and count. Selection
 * handlers set mSelectedItemPosition and the quantity cap, which addItemToCart, the pincode
 * callback and the notify flow read later. Controller callbacks post to the UI thread with
 * runOnUiThread before touching any view.
 */
package com.drararen.mall.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.EventPublisher;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductItem;
import com.drararen.mall.entities.ProductlaunchData;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.storage.database.SharedPreferenceKeyValueTable;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.adapters.SpinnerAdapter;
import com.drararen.mall.ui.callbacks.ChangeQuantityOnClick;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.CustomSpinner;
import com.drararen.mall.ui.components.PincodeProvider;
import com.drararen.mall.ui.components.SingleButtonCustomDialog;
import com.drararen.mall.ui.components.SizeChartDialog;
import com.drararen.mall.ui.controllers.ProductController;
import com.drararen.mall.ui.controllers.ProfileActivityController;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.ResourceUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance owns one AlertDialog and one inflated layout, reused across updateDialog calls. The
 * detail-view fields stay null until updateDialog has run showProductDetailsView, so the detail
 * handlers depend on that call order.
 */
public class AddEditCartDialog {

    private Activity mActivity;
    /**
     * Passed unchanged to quickBuy, to addToCart and to the addedToCart analytics event, so the
     * cart can see which screen the purchase came from.
     */
    private final String mStartSource;
    private View mProgressBar;
    private GridViewAdapter mAdapter;
    /**
     * Index into both mProduct.getItems() and getItemStockAvailableList(). It stays 0 until the
     * user picks a variant, so item 0 is used when no selection is made, for example with NOITEM
     * products.
     */
    private int mSelectedItemPosition;
    private TextView mSelectItemTv;
    /**
     * Bound in showProductDetailsView. It holds the selector, quantity stepper, pincode row and
     * buy buttons, and is hidden while an add-to-cart or notify request is pending.
     */
    private View mAddToCartDetailLayout;
    private TextView mAddToCart;
    private TextView mBuyNow;
    private ProductController mProductController;
    private AlertDialog mAddCartDialog;
    private View mErrorLayout;
    private Product mProduct;
    private GridView mItemGridView;
    private EditText checkDeliveryAreaEdt;
    private ImageView mMinusQuantityImageView;
    private ImageView mAddQuantityImageView;
    private CartController mCartController;
    private SharedPreferenceKeyValueTable mKeyValueTable;
    private Button mPinCodeGoButton;
    private TextView mStockMsgView;
    private View mAddToCartLayout;
    private TextView mDeliveryMsgView;
    private ProfileActivityController mProfileController;
    private TextView mSizeChart;
    /**
     * Created only on the failure path in takeFailureAction. positiveListener and negativeListener
     * both dismiss it.
     */
    private SingleButtonCustomDialog mErrorAddToCartDialog;
    /**
     * Lets the spinner listener ignore the first onItemSelected call, which a spinner fires on its
     * own when its adapter is attached. Reset to false each time setBehaviourCustom builds a
     * spinner.
     */
    private boolean isInitialized;
    private View mPincodeContainer;

    /**
     * Builds the dialog shell only: the loading indicator, the error view and the three footer
     * buttons. Product-specific views are wired later by updateDialog.
     */
    public AddEditCartDialog(Activity context, String startSource) {
        mActivity = context;
        mStartSource = startSource;
        mProductController = new ProductController();
        mProfileController = new ProfileActivityController();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        mAddToCartLayout = layoutInflater.inflate(R.layout.add_to_cart_dialog, null);
        mProgressBar = mAddToCartLayout.findViewById(R.id.progress_bar_animated);
        TextView progressText = (TextView) mAddToCartLayout.findViewById(R.id.progress_bar_animated_text);
        // The first text the progress indicator shows. addItemToCart later swaps it for a
        // different loading string.
        progressText.setText(mActivity.getString(R.string.loading_add_to_cart));
        mErrorLayout = mAddToCartLayout.findViewById(R.id.error_alert_view);
        builder.setView(mAddToCartLayout);
        mAddCartDialog = builder.create();
        // Tapping outside the dialog dismisses it. showDialog sets this again after show().
        mAddCartDialog.setCanceledOnTouchOutside(true);
        // Empty placeholder so mProduct is never null before the first updateDialog.
        mProduct = new Product();
        mCartController = new CartController();

        // All three footer actions share mOnClickListener, which dispatches on the view id.
        mAddToCartLayout.findViewById(R.id.add_to_cart_notify_tv).setOnClickListener(mOnClickListener);
        mAddToCartLayout.findViewById(R.id.add_to_cart_cancel_tv).setOnClickListener(mOnClickListener);
        mAddToCartLayout.findViewById(R.id.add_to_cart_ok_tv).setOnClickListener(mOnClickListener);

        // Logged-out users see sign-in wording on the notify button, because notifyUser sends them
        // to LoginActivity instead of making the request.
        if(!mProfileController.isUserLoggedIn()) {
            ((TextView) mAddToCartLayout.findViewById(R.id.add_to_cart_notify_tv)).setText(R.string.notify_me_sign);
        }

        // Backed by shared preferences. The "pincode" key written here by the Go button and the
        // editor action is read again on every later updateDialog.
        mKeyValueTable = new SharedPreferenceKeyValueTable(mActivity);
    }

    /*
     * The method is update the add to cart dialog
     * Args: input is Product detail
     */
    public void updateDialog(Product productDetails) {
        // Order matters here. showProductDetailsView binds the views before any branch uses them.
        // The launch-type branches run before setProductItemBehaviour, so the NOITEM path can
        // re-enable the buttons that the forthcoming branch disabled.
        mProduct = productDetails;

        // A null item list leaves the dialog untouched. Any non-null list passes, including an
        // empty one, which setViewBasedOnQuantity then treats as out of stock.
        if (mProduct.getItems() != null && mProduct.getItems().size() >= 0) {
            showProductDetailsView();
            TextView productTitle = (TextView) mAddToCartDetailLayout.findViewById(R.id.add_to_cart_title);
            mSelectItemTv = (TextView) mAddToCartDetailLayout.findViewById(R.id.addCart_popup_itemTypeTitle_tv);
            productTitle.setText(mProduct.getTitle());

            // A forthcoming product shows only the notify row. Any other launch type hides it
            // here, though a later zero-stock result can show it again.
            if (mProduct.getLaunchData().getProductLaunchType().equals(ProductlaunchData.ProductLaunchType.FORTH_COMING) ) {
                intiViewForForthComing(productDetails);
            } else {
                // if product is not forthComing.
                mAddToCartDetailLayout.findViewById(R.id.add_to_cart_notify_layout).setVisibility(View.GONE);
            }

            //setProduct Size
            setProductItemBehaviour();

            //set PreOrder Info
            if (mProduct.getLaunchData().getProductLaunchType().equals(ProductlaunchData.ProductLaunchType.PRE_ORDER)) {
                // Pre-order reuses the forthcoming message view and relabels the buy-now button.
                intiViewForPreOrder(productDetails);
            }

            // The size-chart link is shown only when the product has a chart URL.
            intiViewForSizeChart();

            // Runs last so the stock request starts after all views are bound. Its callback reads
            // mSelectedItemPosition and the views bound above.
            intiViewForDeliveryArea();

        }
    }

    /**
     * The method initalize add to cart dialog for forth coming product.
     * @param productDetails productInfo.
     */
    private void intiViewForForthComing(Product productDetails) {
        // The launch message view is shared with pre-order. It is shown only for a non-empty
        // message and never hidden here.
        TextView view = (TextView) mAddToCartDetailLayout.findViewById(R.id.add_to_cart_preOrderMessage_tv);
        view.setText(productDetails.getLaunchData().getProductLaunchMessage());
        if (productDetails.getLaunchData().getProductLaunchMessage().length() > 0 ) {
            view.setVisibility(View.VISIBLE);
        }
        mAddToCartDetailLayout.findViewById(R.id.add_to_cart_quantity_layout).setVisibility(View.GONE);
        mAddToCartDetailLayout.findViewById(R.id.add_to_cart_buy_layout).setVisibility(View.GONE);
        mAddToCartDetailLayout.findViewById(R.id.add_to_cart_notify_layout).setVisibility(View.VISIBLE);
        // Also disables notify and cancel. setEnableForNotifyView or setBehaviourNoItem turns them
        // back on later in the same updateDialog.
        enableButtons(false);

    }

    /**
     * The method is initalize dialog for preorder product.
     * @param productDetails productinfro.
     */
    private void intiViewForPreOrder(Product productDetails) {
        // Same message view as the forthcoming case, shown only when the message has text.
        TextView view = (TextView) mAddToCartDetailLayout.findViewById(R.id.add_to_cart_preOrderMessage_tv);
        view.setText(productDetails.getLaunchData().getProductLaunchMessage());
        if (productDetails.getLaunchData().getProductLaunchMessage().length() > 0 ) {
            view.setVisibility(View.VISIBLE);
        }
        ((TextView) mAddToCartDetailLayout.findViewById(R.id.add_to_cart_buy_now_button)).setText(R.string.pre_order);
    }


    /**
     * The method will initialize the size chart view.
     */
    private void intiViewForSizeChart() {
        // An empty chart string hides the link. Otherwise, tapping it opens viewSizeChart with
        // that string as the URL.
        if (mProduct.getSizeChart().length() == 0) {
            mAddToCartDetailLayout.findViewById(R.id.addtocart_sizechart_textView).setVisibility(View.GONE);
        } else {
            mAddToCartDetailLayout.findViewById(R.id.addtocart_sizechart_textView).setVisibility(View.VISIBLE);
        }
    }

    /*
    * If pin is already entered by user before, then we request the stock info again
    * to check whether product is deliverable or not.
    */
    private void intiViewForDeliveryArea() {
        // Reuses a pincode saved earlier so delivery info appears without retyping. Null means
        // none has ever been saved, so no request is made.
        String pinCode = mKeyValueTable.get("pincode");
        if(pinCode != null) {
            // The failure callback always hides this spinner. The success callback hides it only
            // when the returned product has items.
            mAddToCartDetailLayout.findViewById(R.id.addtocart_pincode_pb).setVisibility(View.VISIBLE);
            mProductController.getStockInfoForPincode(mDeliveryAreaCallerBack, mProduct.getId(), pinCode);
        }
    }

    /**
     * Adapter used for the grid size/color adapter
     */
    class GridViewAdapter extends BaseAdapter {

        /**
         * Cell labels, one per variant. getCount uses this list while getItem indexes getItems(),
         * so the two are expected to line up index for index.
         */
        List<String> mItemTypeList;
        List<Integer> mItemStockList;
        LayoutInflater mLayoutInflater;
        Product mProductDetail;
        private Context mContext;

        public GridViewAdapter(Context context, Product detail) {
            mItemTypeList = detail.getItemTypeValueList();
            mItemStockList = detail.getItemStockAvailableList();
            mLayoutInflater = LayoutInflater.from(context);
            mProductDetail = detail;
            mContext = context;
        }

        /**
        * @param productDetail This is used to update the size adapter
        */
        public void UpdateAdapter(Product productDetail) {
            // Replaces the backing data. It does not call notifyDataSetChanged, so the grid
            // redraws only when something else triggers a refresh.
            mItemTypeList = productDetail.getItemTypeValueList();
            mItemStockList = productDetail.getItemStockAvailableList();
            mProductDetail = productDetail;
        }

        @Override
        public int getCount() {
            int size = mItemTypeList.size();
            return  size;
        }

        @Override
        public ProductItem getItem(int position) {
            return mProductDetail.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are unused. mItemClickListener works from the position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh cell every call without reusing convertView, so each call returns
            // an unselected cell in its default style.
            View view =  mLayoutInflater.inflate(R.layout.add_cart_grid_item, null);
            TextView colorTv = (TextView) view.findViewById(R.id.addCart_popup_size_tv);
            LinearLayout gridView = (LinearLayout) view.findViewById(R.id.addCart_popup_layout);
            // The variant name is looked up as a colour. -1 is treated as "not a colour", which
            // falls through to a text cell.
            int color = ResourceUtils.getColorResource(mItemTypeList.get(position));
            // mItemClickListener reads this tag and the color_grid tag to restyle cells on
            // selection.
            colorTv.setTag(R.string.color_value, color);
            // Only a COLOUR-type product with a recognised colour gets a 30dp swatch. Any other
            // cell shows its name as text on white.
            if (mProductDetail.getItemType().equals(Product.ProductItemType.COLOUR.toString()) && color != -1) {
                GradientDrawable borderDrawable = UiHelper.getColorAndBorder(color);
                colorTv.setBackgroundDrawable(borderDrawable);
                colorTv.setTag(R.string.color_grid, true);
                colorTv.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dpToPixels(mContext, 30),
                        DeviceUtils.dpToPixels(mContext, 30)));
            } else {
                gridView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.default_list_background));
                colorTv.setText(mItemTypeList.get(position));
                colorTv.setTag(R.string.color_grid,  false);
                colorTv.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            }

            return view;
        }
    }

    /**
     * display the error message.
     * @param errorMsg Error message to be shown.
     */
    public void showError(String errorMsg) {
        // Replaces the loading indicator with the error view. The detail layout's visibility is
        // left as it is.
        mProgressBar.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        // The incoming value is treated as a status code and mapped to a readable message. That
        // message is shown inline and as a toast.
        String errorMessageTODisplay = UiHelper.convertEntityStatusCodeToMsg(errorMsg);
        TextView errorText = (TextView) mErrorLayout.findViewById(R.id.error_text);
        errorText.setText(errorMessageTODisplay);
        UiHelper.showToastMessage(mActivity, errorMessageTODisplay);
    }

    /*
     * This can be used to enable/disable buttons (mAddToCart and mBuyNow)
     * Set true for enabling buttons and set false for disable.
     */
    private void enableButtons(boolean enabled) {

        // Needs showProductDetailsView to have run first, since mAddToCart and mBuyNow are bound
        // there.
        TextView cancelButton = (TextView) mAddToCartDetailLayout.findViewById(R.id.add_to_cart_cancel_tv);
        TextView notifyButton = (TextView) mAddToCartDetailLayout.findViewById(R.id.add_to_cart_notify_tv);

        // Disabling also covers notify and cancel. setEnableForNotifyView re-enables just those
        // two when only add and buy must stay off.
        notifyButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);

        mAddToCart.setEnabled(enabled);
        mBuyNow.setEnabled(enabled);
    }

    /*
     * Function will show the product Details view if page is not showing
     */
    void showProductDetailsView() {
        // Re-finds and rewires the views on every updateDialog call. A reused dialog therefore
        // gets fresh listeners, and the buttons are reset to disabled.
        mAddToCartDetailLayout = mAddToCartLayout.findViewById(R.id.add_to_cart_detail_layout);
        mAddToCartDetailLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mAddToCart = (TextView) mAddToCartDetailLayout.findViewById(R.id.add_to_cart_add_button);
        mAddToCart.setOnClickListener(mOnClickListener);
        mBuyNow = (TextView) mAddToCartDetailLayout.findViewById(R.id.add_to_cart_buy_now_button);
        mBuyNow.setOnClickListener(mOnClickListener);
        // Add and buy stay disabled until a variant with stock is chosen, or the NOITEM path
        // enables them.
        enableButtons(false);
        checkDeliveryAreaEdt = (EditText) mAddToCartDetailLayout.findViewById(R.id.addtocart_check_delivery_editText);
        mPincodeContainer = mAddToCartDetailLayout.findViewById(R.id.rl_add_edit_pincode_container);
        // Pincode entry stays locked until a positive stock count is known, either from
        // setViewBasedOnQuantity or from actionOnProductItemClick.
        checkDeliveryAreaEdt.setEnabled(false);
        checkDeliveryAreaEdt.setOnEditorActionListener(editorActionListener);
        mPinCodeGoButton = (Button)mAddToCartDetailLayout.findViewById(R.id.button_add_edit_pin_go);
        mPinCodeGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks character count only. For example, "56001" (five characters) gets the
                // invalid-pincode toast, and any six characters are accepted.
                if(checkDeliveryAreaEdt.length() == 6) {
                    String pinCode = checkDeliveryAreaEdt.getText().toString();
                    // Saved before the request because the success callback reads the pincode back
                    // from storage to refill the field.
                    mKeyValueTable.put("pincode", pinCode);
                    // Deliver area editor action request
                    TrackingFeature.getInstance().publishEvent("PDP", "CheckAvailability", pinCode, 0);
                    mProductController.getStockInfoForPincode(mDeliveryAreaCallerBack, mProduct.getId(), checkDeliveryAreaEdt.getText().toString());
                }
                else {
                    UiHelper.showToastMessage(mActivity, mActivity.getString(R.string.invalid_pin_code));
                }
            }
        });
        // The stock message is shown by the delivery success callback and updated from the stock
        // counts by UiHelper.
        mStockMsgView = (TextView) mAddToCartDetailLayout.findViewById(R.id.add_to_cart_stock_msg);
        mDeliveryMsgView = (TextView) mAddToCartDetailLayout.findViewById(R.id.add_to_cart_delivery_msg);
        mSizeChart = (TextView) mAddToCartDetailLayout.findViewById(R.id.addtocart_sizechart_textView);
        mSizeChart.setOnClickListener(mOnClickListener);
        mMinusQuantityImageView = (ImageView) mAddToCartDetailLayout.findViewById(R.id.addCart_popup_quantity_decrease_iv);
        // Both steppers stay off until a quantity cap is known. setViewBasedOnQuantity or
        // actionOnProductItemClick installs their listeners.
        mMinusQuantityImageView.setEnabled(false);
        mAddQuantityImageView = (ImageView) mAddToCartDetailLayout.findViewById(R.id.addCart_popup_quantity_increase_iv);
        mAddQuantityImageView.setEnabled(false);
    }

    /*
     * DetailActivity available the different behaviour for different types of items
     * Function will call the particular type of behaviour for each productItem based on NoItem,
     * Colour, Size or Custom value of productItem.
     */
    private void setProductItemBehaviour() {

        // Worked cases: four SIZE items get a grid; eight SIZE items get a spinner, because more
        // than six always wins; a CUSTOM type or an unrecognised type also gets a spinner.
        String productItemType = mProduct.getItemType();
        // productItem is more than 6 we should making custom type.
        if (mProduct.getItems().size() > 6 || productItemType.equals(Product.ProductItemType.CUSTOM.toString())) {
            setBehaviourCustom();
        } else {
            if (productItemType.equals(Product.ProductItemType.NOITEM.toString())) {
                setBehaviourNoItem();
            } else if (productItemType.equals(Product.ProductItemType.COLOUR.toString())) {
                setBehaviourColour();
            } else if (productItemType.equals(Product.ProductItemType.SIZE.toString())) {
                setBehaviourSize();
            } else {
                setBehaviourCustom();
            }
        }

        // Runs for every branch, so the heading always matches the item type even when a spinner
        // replaces the grid.
        updateTitleItemSelection(productItemType);
    }

    // Sets the item selection title based on the product item type.
    private void updateTitleItemSelection(String productItemType) {

        // Uses fixed English strings rather than string resources, matching the prompt entry that
        // setBehaviourCustom puts in the spinner.
        if (productItemType.equals(Product.ProductItemType.COLOUR.toString())) {
            mSelectItemTv.setText("Select Colour");

        } else if (productItemType.equals(Product.ProductItemType.SIZE.toString())) {
            mSelectItemTv.setText("Select Size");
        } else {
            mSelectItemTv.setText("Select Type");
        }
    }

    /*
     * Shows a spinner for selecting the product item.
     */
    private void setBehaviourCustom() {
        // The first spinner entry is a prompt, so spinner position p maps to item p - 1. For
        // example, picking the fourth row (position 3) selects item index 2.
        CustomSpinner spinner = (CustomSpinner) mAddToCartDetailLayout.findViewById(R.id.addCart_popup_itemType_s);
        spinner.setVisibility(View.VISIBLE);
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(mActivity);
        List<String> items = new ArrayList<>();
        String productItemType = mProduct.getItemType();
        if (productItemType.equals(Product.ProductItemType.COLOUR.toString())) {
            items.add("Select Colour");
        } else if (productItemType.equals(Product.ProductItemType.SIZE.toString())) {
            items.add("Select Size");
        } else {
            items.add("Select Type");
        }
        items.addAll(mProduct.getItemTypeValueList());
        spinnerAdapter.setArrayList(items);
        spinner.setAdapter(spinnerAdapter);
        // Reset before the listener is attached, so the spinner's own initial selection is
        // swallowed rather than treated as a user pick.
        isInitialized = false;
        spinner.setOnItemSelectedListener(mItemSelectedListener);
        // Sets the quantity controls from product-level stock, using item 0's order limit, until
        // the user chooses.
        setViewBasedOnQuantity();
    }

    /*
     * Shows a grid for selecting the product size.
     */
    private void setBehaviourSize() {
        // Colour and size use the same grid and adapter. The adapter decides per cell whether to
        // draw a swatch or text.
        mItemGridView = (GridView) mAddToCartDetailLayout.findViewById(R.id.addCart_item_ll);
        mAdapter = new GridViewAdapter(mActivity, mProduct);
        mItemGridView.setAdapter(mAdapter);
        mItemGridView.setOnItemClickListener(mItemClickListener);
        setViewBasedOnQuantity();
    }

    /*
     * Shows a grid for selecting the product colour.
     */
    private void setBehaviourColour() {
        // Same as setBehaviourSize. GridViewAdapter draws swatches because the item type is
        // COLOUR.
        mItemGridView = (GridView) mAddToCartDetailLayout.findViewById(R.id.addCart_item_ll);
        mAdapter = new GridViewAdapter(mActivity, mProduct);
        mItemGridView.setAdapter(mAdapter);
        mItemGridView.setOnItemClickListener(mItemClickListener);
        setViewBasedOnQuantity();
    }

    /*
     * Hides the item type selection for products without items.
     */
    private void setBehaviourNoItem() {
        // With the selector hidden, mSelectedItemPosition stays 0, so the first item, if any, is
        // what gets added or notified.
        mAddToCartDetailLayout.findViewById(R.id.addCart_popup_itemType_rl).setVisibility(View.GONE);

        // A forthcoming product shows notify and hides buy, overriding what setViewBasedOnQuantity
        // would show for in-stock products.
        if (mProduct.getLaunchData().getProductLaunchType().equals(ProductlaunchData.ProductLaunchType.FORTH_COMING) ) {
            // for forthcoming product
            enableButtons(true);
            mAddToCartLayout.findViewById(R.id.add_to_cart_notify_layout).setVisibility(View.VISIBLE);
            mAddToCartLayout.findViewById(R.id.add_to_cart_buy_layout).setVisibility(View.GONE);
        }

        setViewBasedOnQuantity();

        // Turns on add, buy-now, notify and cancel after setViewBasedOnQuantity, since there is no
        // selection step to do it.
        enableButtons(true);
    }

    /**
     * set the view based on quantity
     */
    private void setViewBasedOnQuantity() {
        // Uses product-level stock, and the first item's order limit, before any variant is
        // chosen.
        int availableQty = mProduct.getAvailableQuantity();

        if (availableQty > 0 && mProduct.getItems().size() > 0) {
            // The cap is the lower of the order limit and stock. For example, a limit of 5 with 3
            // in stock gives 3, and a limit of 2 with 10 in stock gives 2.
            int maxOrderQty = mProduct.getItems().get(0).getMaxOrderableQty();
            if (maxOrderQty > mProduct.getAvailableQuantity()) {
                maxOrderQty = mProduct.getAvailableQuantity();
            }
            // Minus starts disabled because the stepper begins at 1. Both steppers share the same
            // start and cap.
            mMinusQuantityImageView.setEnabled(false);
            mAddQuantityImageView.setEnabled(true);
            mMinusQuantityImageView.setOnClickListener(new ChangeQuantityOnClick(1, mAddToCartDetailLayout, maxOrderQty));
            mAddQuantityImageView.setOnClickListener(new ChangeQuantityOnClick(1, mAddToCartDetailLayout, maxOrderQty));
            mPincodeContainer.setVisibility(View.VISIBLE);
            checkDeliveryAreaEdt.setEnabled(true);
        } else {
            // Covers zero stock and an empty item list: the quantity shows 0, the pincode row is
            // hidden, and notify replaces buy.
            mPincodeContainer.setVisibility(View.GONE);

            TextView itemQuantityBuying = (TextView) mAddToCartDetailLayout.findViewById(R.id.addCart_popup_quantity_tv);
            itemQuantityBuying.setText(String.valueOf(0));
            mAddToCartLayout.findViewById(R.id.add_to_cart_notify_layout).setVisibility(View.VISIBLE);
            setEnableForNotifyView(true);
            mAddToCartLayout.findViewById(R.id.add_to_cart_buy_layout).setVisibility(View.GONE);
            setEnableForNotifyView(true);
        }

        // Runs on both branches so the stock line always reflects availableQty.
        UiHelper.getInstance().updateStockMsgViewForAddEditCartDialog(availableQty, mStockMsgView);

    }

    /**
     * Dialog will show
     */
    public void showDialog() {
        mAddCartDialog.show();
        // Set again after show(), repeating the constructor's outside-touch setting.
        mAddCartDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * add item to cart will execture here.
     * @param takeToCartFragment
     */
    private void addItemToCart(final boolean takeToCartFragment) {

        // Reads the item at mSelectedItemPosition, so a product with no items cannot reach this
        // point with a usable item.
        final ProductItem itemDetail = mProduct.getItems().get(mSelectedItemPosition);
        TextView itemQuantityTextView = (TextView) mAddToCartDetailLayout.findViewById(R.id.addCart_popup_quantity_tv);
        // The quantity TextView is the source of truth. The stepper listeners keep its text as an
        // integer.
        final int itemQty = Integer.parseInt(itemQuantityTextView.getText().toString());

        // Buy-now inside HomeActivity hands off to quickBuy and skips CartController. Buy-now from
        // any other activity goes through addToCart like a normal add.
        if (takeToCartFragment && mActivity instanceof HomeActivity) {
            ((HomeActivity)mActivity).quickBuy(mProduct, itemDetail, itemQty, mStartSource, "");
            mAddCartDialog.dismiss();

        } else {
            ICallback<Boolean, List<ResponseError>> addToCartCallback = new ICallback<Boolean, List<ResponseError>>() {
                @Override
                public void success(Boolean result) {
                    onAddToCartSuccess(takeToCartFragment, itemDetail,itemQty);
                }
                @Override
                public void failure(List<ResponseError> entityStatusList) {
                    onAddToCartFailure(takeToCartFragment, itemDetail, itemQty, entityStatusList);
                }
            };
            // The delivery pincode comes from PincodeProvider, not from the edit text in this
            // dialog.
            mCartController.addToCart(itemDetail.getId(), itemDetail.getSellingPrice(), itemQty, addToCartCallback,
                                      mStartSource, new PincodeProvider(mActivity).getPincode());

            // Hides the form while the request runs. Success dismisses the dialog, and a failure
            // other than the go-to-cart code restores the form.
            mAddToCartDetailLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            TextView progressBarText = (TextView) mAddToCartLayout.findViewById(R.id.progress_bar_animated_text);
            progressBarText.setText(mActivity.getString(R.string.loading_add_to_cart_item));

        }
    }

    private void onAddToCartSuccess(final boolean takeToCartFragment, final ProductItem item, final int itemQty) {
        // Dismisses first, then posts the rest because the callback may arrive off the UI thread.
        mAddCartDialog.dismiss();

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (takeToCartFragment) {
                    // Value is price times quantity. For example, a selling price of 250 and a
                    // quantity of 2 report 500.
                    TrackingFeature.getInstance().publishGAEvent("Cart", "BuyNowSuccess", mProduct.getId(),
                                                              item.getSellingPrice() * itemQty);
                    if (mActivity instanceof HomeActivity) {
                        ((HomeActivity)mActivity).getHomeFragmentHelper().startCartFragment();
                    }
                } else {
                    TrackingFeature.getInstance().publishGAEvent("Cart", "AddToCartSuccess", mProduct.getId(),
                                                              item.getSellingPrice() * itemQty);
                }

                // Sent for both buy-now and add-to-cart successes, after the branch-specific
                // event.
                EventPublisher.getInstance().addedToCart(mProduct,mStartSource,itemQty,item.getId());
            }
        });


    }

    private void onAddToCartFailure(final boolean takeToCartFragment, final ProductItem itemDetail, final int itemQty,
                                              final List<ResponseError> entityStatusList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Analytics goes first so the event is recorded even if takeFailureAction throws.
                publishFailureEvent(takeToCartFragment, itemDetail, itemQty);
                takeFailureAction(entityStatusList);
            }
        });
    }

    /**
     * this method called once add to cart is failed to return the status code.
     * @param entityStatusList.
     */
    private void takeFailureAction(List<ResponseError> entityStatusList) {
        // Only the first error is consulted, so the list must hold at least one entry. Code
        // "60008" swaps the main dialog for a single-button dialog that leads to the cart.
        if (entityStatusList.get(0).getErrorCode().equalsIgnoreCase("60008")) {
            mAddCartDialog.dismiss();
            mErrorAddToCartDialog = new SingleButtonCustomDialog(mActivity);
            errorAddtoCart(entityStatusList.get(0).getErrorMessage());
        } else {
            // Any other code restores the form hidden by addItemToCart and shows the server's
            // message as a toast.
            mAddToCartDetailLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            UiHelper.showToastMessage(mActivity, entityStatusList.get(0).getErrorMessage());
        }
    }

    /**
     * publish the failure event.
     * @param takeToCartFragment check the event is quickly by or add to cart.
     * @param itemDetail  itemdetail is known for price
     * @param itemQty
     */
    private void publishFailureEvent(boolean takeToCartFragment, ProductItem itemDetail, int itemQty) {
        // Uses the same event value as the success path, selling price times quantity.
        if (takeToCartFragment) {
            TrackingFeature.getInstance().publishGAEvent("Cart", "BuyNowFailed",mProduct.getId(),
                                              itemDetail.getSellingPrice() * itemQty);
        } else {
            TrackingFeature.getInstance().publishGAEvent("Cart", "AddToCartFailed", mProduct.getId(),
                                                      itemDetail.getSellingPrice() * itemQty);
        }
    }

    /**
     * this method is use to error add to cart.
     * @param result base don the result we create error message.
     */
    private void errorAddtoCart(String result) {

        // Only the positive button is wired. It dismisses this dialog and, inside HomeActivity,
        // opens the cart.
        mErrorAddToCartDialog.setDialogMessage(result);
        mErrorAddToCartDialog.setPositiveButtonText(mActivity.getResources().getString(R.string.go_to_cart));
        mErrorAddToCartDialog.setPositiveButtonListener(positiveListener);
        mErrorAddToCartDialog.showDialog();
    }

    /*
     * click listener for editor action.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Same rules as the Go button: exactly six characters, saved before the request.
            if (v.length() == 6) {
                String pinCode = v.getText().toString();
                mKeyValueTable.put("pincode", pinCode);
                // Deliver area editor action request
                TrackingFeature.getInstance().publishEvent("PDP", "CheckAvailability", pinCode, 0);
                mProductController.getStockInfoForPincode(mDeliveryAreaCallerBack, mProduct.getId(), v.getText().toString());
            } else {
                UiHelper.showToastMessage(mActivity, mActivity.getString(R.string.invalid_pin_code));
            }
            // Returning false leaves the action unconsumed, so the system's default handling for
            // the key still runs.
            return false;
        }
    };


    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // Guards on the grid id so the listener reacts only to the variant grid.
            switch (adapterView.getId()) {
                case R.id.addCart_item_ll:
                    // Updates selection state and quantity limits before restyling, so the cells
                    // reflect the item just chosen.
                    actionOnProductItemClick(position);
                    // Walks the visible children. Child index i is compared with the adapter
                    // position, and the two match while the grid is showing from its first cell.
                    for (int i = 0; i < adapterView.getChildCount(); i++) {
                        if (i == position) {
                            TextView tv = (TextView) adapterView.getChildAt(i).findViewById(R.id.addCart_popup_size_tv);

                            if (tv != null) {
                                tv.setTextColor(Color.WHITE);
                                // Tags come from GridViewAdapter.getView. A colour swatch grows
                                // from 30dp to 35dp when selected, and a text cell turns red with
                                // white text.
                                Boolean isColorItem = (Boolean) tv.getTag(R.string.color_grid);
                                if(!isColorItem) {
                                    tv.setBackgroundColor(mActivity.getResources().getColor(R.color.button_red_dark_color));
                                } else {
                                    tv.setBackgroundDrawable(UiHelper.getSelectedColorAndBorder((Integer)tv.getTag(R.string.color_value)));
                                    tv.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dpToPixels(mActivity, 35),
                                                                                     DeviceUtils.dpToPixels(mActivity, 35)));
                                }
                            }
                        } else {
                            TextView tv = (TextView) adapterView.getChildAt(i).findViewById(R.id.addCart_popup_size_tv);
                            if (tv != null) {
                                // Unselected cells go back to the default text colour and white
                                // background, or to a 30dp unselected swatch.
                                tv.setTextColor(0xff4B4B4B);//set back to original
                                Boolean isColorItem = (Boolean) tv.getTag(R.string.color_grid);
                                if(!isColorItem) {
                                    tv.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                                } else {
                                    tv.setBackgroundDrawable(UiHelper.getColorAndBorder((Integer)tv.getTag(R.string.color_value)));
                                    tv.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dpToPixels(mActivity, 30),
                                                                                     DeviceUtils.dpToPixels(mActivity, 30)));
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {
                case R.id.addCart_popup_itemType_s:
                    // Skips the automatic first callback. After that, position 0 is the prompt and
                    // is ignored, and any other position p selects item p - 1.
                    if(isInitialized) {
                        //Spinner showing "Select size" and "Select Colour" as first element
                        //so position will be -1 while updating UI
                        if (position > 0) {
                            actionOnProductItemClick(position - 1);
                        }
                    } else {
                        isInitialized = true;
                    }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private ICallback<Product, String> mDeliveryAreaCallerBack = new ICallback<Product, String>() {

        @Override
        public void success(final Product productDetail) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Uses the current mSelectedItemPosition in the returned product. For example,
                    // if the user picked index 2, item 2's delivery message is shown.
                    if (productDetail.getItems().size() > 0) {
                        ProductItem productItem = (ProductItem)productDetail.getItems().get(mSelectedItemPosition);
                        mAddToCartDetailLayout.findViewById(R.id.addtocart_pincode_pb).setVisibility(View.GONE);
                        String pinCode = mKeyValueTable.get("pincode");
                        // Refills the field from storage so it shows the pincode that was actually
                        // checked, including one restored by intiViewForDeliveryArea.
                        checkDeliveryAreaEdt.setText(pinCode);
                        mStockMsgView.setVisibility(View.VISIBLE);

                        // An empty delivery message hides the line rather than leaving stale text
                        // from an earlier check.
                        if (productItem.getDeliveryMessage().length() > 0) {
                            mDeliveryMsgView.setVisibility(View.VISIBLE);
                            mDeliveryMsgView.setText(productItem.getDeliveryMessage());
                        } else {
                            mDeliveryMsgView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        @Override
        public void failure(final String result) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAddToCartDetailLayout.findViewById(R.id.addtocart_pincode_pb).setVisibility(View.GONE);
                    // The failure text is shown as the field's hint, and -1 is passed so the stock
                    // line shows its unavailable state.
                    checkDeliveryAreaEdt.setHint(result);
                    mDeliveryMsgView.setVisibility(View.GONE);
                    UiHelper.getInstance().updateStockMsgViewForAddEditCartDialog(-1, mStockMsgView);
                }
            });
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Handles the footer buttons wired in the constructor and the detail buttons wired in
            // showProductDetailsView.
            int viewId = view.getId();
            switch (viewId) {
                case R.id.add_to_cart_add_button:
                    addItemToCart(false);
                    break;

                case R.id.add_to_cart_buy_now_button:
                    addItemToCart(true);
                    break;

                case R.id.add_to_cart_notify_tv:
                    addToCartNotify();
                    break;

                case R.id.add_to_cart_cancel_tv:
                    // Cancel and OK both simply dismiss the dialog.
                    mAddCartDialog.dismiss();
                    break;

                case R.id.add_to_cart_ok_tv:
                    mAddCartDialog.dismiss();
                    break;

                case R.id.addtocart_sizechart_textView:
                    viewSizeChart();
                    break;
            }
        }

        private void addToCartNotify() {
            // With no items, alreadyNotified stays false and notifyUser receives null, so the
            // request is made at product level.
            boolean alreadyNotified = false;
            String productId = mProduct.getId();

            if (mProduct.getItems().size() > 0) {
                String itemId = mProduct.getItems().get(mSelectedItemPosition).getId();
                alreadyNotified =  mProductController.isItemAlreadyNotified(itemId);
            }
            if (alreadyNotified) {
                setAlreadyNotified();
            } else {
                if (mProduct.getItems().size() > 0) {
                    notifyUser(mProduct.getItems().get(mSelectedItemPosition));
                } else {
                    notifyUser(null);
                }
            }
        }

        private void notifyUser(ProductItem item) {
            // The NotifyMe event is sent before the login check, so it is counted for logged-out
            // taps too.
            TrackingFeature.getInstance().publishGAEvent("Cart", "NotifyMe", mProduct.getId(), 0);
            if (mProfileController.isUserLoggedIn()) {
                mProductController.processNotifyMeRequest(item, mProduct.getId(), mNotifyMeCallBack,
                                                          mProfileController.getEmailId(), mProfileController.getUserId());
                mProgressBar.setVisibility(View.VISIBLE);
                // Hides the form while the request runs. mNotifyMeCallBack shows the OK layout
                // when it finishes.
                mAddToCartLayout.findViewById(R.id.add_to_cart_notify_layout).setVisibility(View.GONE);
                mAddToCartLayout.findViewById(R.id.add_to_cart_detail_layout).setVisibility(View.GONE);
            } else {
                takeToLoginScreen(item);
            }
        }

        private void takeToLoginScreen(ProductItem item) {
            // Passes the product id and chosen item so LoginActivity can continue the notify flow
            // after sign-in. The dialog is dismissed because the user leaves this screen.
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("started_from_class_key",
                            LoginActivity.STARTED_FROM_CLASS_VALUES.ADD_TO_CART.name());
            intent.putExtra("productId", mProduct.getId());
            intent.putExtra("product_item", item);
            mActivity.startActivity(intent);
            mAddCartDialog.dismiss();
        }

        private void setAlreadyNotified() {
            // Skips the request and shows the already-notified message with only the OK button
            // left.
            TextView tv = (TextView) mAddToCartLayout.findViewById(R.id.add_to_cart_notifyMessage_tv);
            tv.setText(mActivity.getString(R.string.notify_already));
            tv.setVisibility(View.VISIBLE);

            mAddToCartLayout.findViewById(R.id.add_to_cart_notify_layout).setVisibility(View.GONE);
            mAddToCartLayout.findViewById(R.id.add_to_cart_detail_layout).setVisibility(View.GONE);
            mAddToCartLayout.findViewById(R.id.add_to_cart_ok_layout).setVisibility(View.VISIBLE);
        }

        private void viewSizeChart() {

            // The event is labelled with the product's category id, not the product id.
            TrackingFeature.getInstance().publishEvent(
                    "PDP",
                    "ViewSizeChart",
                    mProduct.getCategoryId(),
                    0);

            ArrayList<String> arrayList = new ArrayList<>();
            String url = mProduct.getSizeChart();
            arrayList.add(url);
            // Opens the chart URL from the product in its own dialog, on top of this one.
            SizeChartDialog dialog = new SizeChartDialog(mActivity);
            dialog.setUrl(url);
            dialog.show();
        }
    };

    /**
     * CallbackList for notify returns success only if the item is notified successfully.
     * called on succes And failure of notify me.
     */
    private ICallback<ProductItem, String> mNotifyMeCallBack = new ICallback<ProductItem, String>() {
        @Override
        public void success(final ProductItem item) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the OK layout and a success line built by formatting the product title
                    // into the resource string.
                    mProgressBar.setVisibility(View.GONE);
                    mAddToCartLayout.findViewById(R.id.add_to_cart_ok_layout).setVisibility(View.VISIBLE);
                    String text = mActivity.getResources().getString(R.string.notify_me_success);
                    text = String.format(text, mProduct.getTitle());
                    TextView textView = (TextView) mAddToCartLayout.findViewById(R.id.add_to_cart_notifyMessage_tv);
                    textView.setText(text);
                    textView.setVisibility(View.VISIBLE);
                    EventPublisher.getInstance().notifyMeClicked(item, mProduct);
                }
            });
        }

        @Override
        public void failure(final String result) {
            // Shows the error as a toast, then dismisses. The OK layout is made visible just
            // before the dismiss.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    UiHelper.showToastMessage(mActivity, result);
                    mAddToCartLayout.findViewById(R.id.add_to_cart_ok_layout).setVisibility(View.VISIBLE);
                    mAddCartDialog.dismiss();
                }
            });
        }
    };
    private View.OnClickListener positiveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Inside HomeActivity, leads from the error dialog to the cart screen.
            mErrorAddToCartDialog.dismiss();
            if (mActivity instanceof HomeActivity) {
                ((HomeActivity)mActivity).getHomeFragmentHelper().startCartFragment();
            }
        }
    };
    private View.OnClickListener negativeListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Only closes the error dialog.
            mErrorAddToCartDialog.dismiss();
        }
    };

    private void actionOnProductItemClick(int position) {

        // Stores the index before anything else, because addItemToCart, addToCartNotify and the
        // delivery callback read it later.
        mSelectedItemPosition = position;
        //get quantity available for selected item
        Integer stockQuantityAvail = mProduct.getItemStockAvailableList().get(position);
        int maxOrderableQuantity = mProduct.getItems().get(position).getMaxOrderableQty();
        // The cap is the lower of the order limit and stock. For example, a limit of 4 with 10 in
        // stock gives 4, and 0 in stock gives 0.
        int maxQuantityAvaliable = maxOrderableQuantity > stockQuantityAvail ? stockQuantityAvail : maxOrderableQuantity;
        mMinusQuantityImageView.setOnClickListener(new ChangeQuantityOnClick(1, mAddToCartDetailLayout,
                                                             maxQuantityAvaliable));
        mAddQuantityImageView.setOnClickListener(new ChangeQuantityOnClick(1, mAddToCartDetailLayout,
                                                            maxQuantityAvaliable));
        // Minus starts disabled. Plus is enabled below only when more than one unit may be
        // ordered.
        mMinusQuantityImageView.setEnabled(false);

        if (stockQuantityAvail > 0) {
            mPincodeContainer.setVisibility(View.VISIBLE);
            // Looks up the same id as mPincodeContainer.
            mAddToCartDetailLayout.findViewById(R.id.rl_add_edit_pincode_container).setVisibility(View.VISIBLE);
            enableButtons(true);

            if (maxQuantityAvaliable > 1) {
                mAddQuantityImageView.setEnabled(true);
            }

            checkDeliveryAreaEdt.setEnabled(true);

            // An in-stock forthcoming product still shows notify instead of buy.
            if (mProduct.getLaunchData().getProductLaunchType().equals(ProductlaunchData.ProductLaunchType.FORTH_COMING) ) {
                mAddToCartDetailLayout.findViewById(R.id.add_to_cart_notify_layout).setVisibility(View.VISIBLE);
                mAddToCartDetailLayout.findViewById(R.id.add_to_cart_buy_layout).setVisibility(View.GONE);
            } else {
                mAddToCartDetailLayout.findViewById(R.id.add_to_cart_notify_layout).setVisibility(View.GONE);
                mAddToCartDetailLayout.findViewById(R.id.add_to_cart_buy_layout).setVisibility(View.VISIBLE);
            }
        } else {
            // Out of stock: quantity reset to 0, add and buy disabled, notify shown with notify
            // and cancel re-enabled.
            mPincodeContainer.setVisibility(View.GONE);
            mAddToCartDetailLayout.findViewById(R.id.rl_add_edit_pincode_container).setVisibility(View.GONE);
            enableButtons(false);
            mAddQuantityImageView.setEnabled(false);
            TextView itemQuantityBuying = (TextView) mAddToCartDetailLayout.findViewById(R.id.addCart_popup_quantity_tv);
            itemQuantityBuying.setText(String.valueOf(0));
            mAddToCartDetailLayout.findViewById(R.id.add_to_cart_notify_layout).setVisibility(View.VISIBLE);
            mAddToCartDetailLayout.findViewById(R.id.add_to_cart_buy_layout).setVisibility(View.GONE);
            setEnableForNotifyView(true);
        }

        // Updates the stock line from the selected variant's count rather than the product total.
        UiHelper.getInstance().updateStockMsgViewForAddEditCartDialog(stockQuantityAvail, mStockMsgView);
    }

    /**
     * Re-enables notify and cancel after enableButtons(false), leaving add and buy-now disabled.
     */
    private void setEnableForNotifyView(boolean flag) {
        TextView cancelButton = (TextView) mAddToCartDetailLayout.findViewById(R.id.add_to_cart_cancel_tv);
        TextView notifyButton = (TextView) mAddToCartDetailLayout.findViewById(R.id.add_to_cart_notify_tv);

        notifyButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }
}
