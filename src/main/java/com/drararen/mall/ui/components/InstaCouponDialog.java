/*
 * Shows a dialog for redeeming an instant coupon: the user picks a product from the coupon's list
 * and, where that product has more than one item (such as a size or colour), picks one of those,
 * then the choice is bought at once with the coupon. The flow has two phases tracked by
 * isSubItemSelection: product choice, then item choice; the redeem button reads "Next" in the
 * first phase only when at least one listed product has several items. A single-product coupon
 * skips the product list and selects that product at once. Both list adapters rebind their radio
 * buttons from the stored selection, and the click handlers keep one stored radio view so only one
 * row stays checked.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.cart.CartController;
import com.drararen.mall.entities.InstaCouponDetails;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductItem;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.utils.Utils;

import java.util.List;

public class InstaCouponDialog implements AdapterView.OnItemClickListener {
    private Activity mActivity;
    private View mInstaCouponLayout;
    private AlertDialog mInstaCouponDialog;
    private Button mRedeemButton;
    private Button mBackButton;
    private ListView mItemsListView;
    private ListView mProductsListView;
    private TextView mProductTitleView;
    private TextView mOptionsTitleView;
    private TextView mCouponCodeTextView;
    private TextView mCouponHelpTextView;

    /**
     * Index into the selected product's items; -1 means no item has been chosen yet.
     */
    private int mSelectedItemPosition = -1;
    /**
     * True while the item-choice phase is shown; it switches the buttons to Redeem and Back.
     */
    private boolean isSubItemSelection = false;
    private boolean hasSubItems = false;

    private InstaCouponDetails mInstaCouponDetails;
    private List<Product> mProductList;
    private Product mSelectedProduct;
    private RadioButton mProductSelectedView;
    private RadioButton mItemSelectedView;
    private CartController mCartController;
    private SingleButtonCustomDialog mErrorAddToCartDialog;

    public InstaCouponDialog(Activity activity, InstaCouponDetails instaCouponDetails) {
        mActivity = activity;
        mInstaCouponDetails = instaCouponDetails;
        mProductList = mInstaCouponDetails.getProductsList();

        mInstaCouponLayout = LayoutInflater.from(mActivity).inflate(R.layout.insta_coupon_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(mInstaCouponLayout);
        mInstaCouponDialog = builder.create();
        mInstaCouponDialog.setCanceledOnTouchOutside(true);

        mRedeemButton = (Button) mInstaCouponLayout.findViewById(R.id.button_redeem);
        mBackButton = (Button) mInstaCouponLayout.findViewById(R.id.button_back);
        mProductsListView = (ListView) mInstaCouponLayout.findViewById(R.id.products_list_view);
        mItemsListView = (ListView) mInstaCouponLayout.findViewById(R.id.items_list_view);
        mProductTitleView = (TextView) mInstaCouponLayout.findViewById(R.id.product_title);
        mOptionsTitleView = (TextView) mInstaCouponLayout.findViewById(R.id.item_choice_label);
        mCouponCodeTextView = (TextView) mInstaCouponLayout.findViewById(R.id.insta_coupon_code);
        mCouponHelpTextView = (TextView) mInstaCouponLayout.findViewById(R.id.insta_coupon_help_text);

        mCartController = new CartController();
        mRedeemButton.setOnClickListener(mOnClickListener);
        mBackButton.setOnClickListener(mOnClickListener);
        // The first update also fills in the coupon code and help text, which the Back button does
        // not need to refresh.
        updateData(true);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_back:
                    // Back clears every product and item choice and returns to the product-choice
                    // phase; with several products the product list is shown again with nothing
                    // checked.
                    mItemSelectedView = null;
                    mProductSelectedView = null;
                    mSelectedItemPosition = -1;
                    mSelectedProduct = null;
                    isSubItemSelection = false;
                    updateData(false);
                    break;
                case R.id.button_redeem:
                    // The phase is read from the button's current label: "Next" moves on to item
                    // choice, anything else tries to redeem.
                    if (mRedeemButton.getText().equals(mActivity.getString(R.string.next_button_label))) {
                        if (mSelectedProduct == null) {
                            Utils.showErrorToast(mActivity, "Please select product");
                        } else {
                            updateDataProductSelection();
                        }
                    } else {
                        if (mSelectedProduct == null) {
                            Utils.showErrorToast(mActivity, "Please select product");
                        } else if (mSelectedProduct.getItems().size() > 1 && mSelectedItemPosition == -1) {
                            Utils.showErrorToast(mActivity, "Please select item");
                        } else {
                            // With no item chosen the first item is used, which is only reached
                            // for a product with one item, since the check above stops several
                            // items with none chosen.
                            int itemPosition = (mSelectedItemPosition != -1) ? mSelectedItemPosition : 0;
                            ProductItem itemDetail = mSelectedProduct.getItems().get(itemPosition);
                            ((HomeActivity) mActivity).quickBuy(mSelectedProduct, itemDetail, 1, "", mInstaCouponDetails.getCouponCode());
                            dismissDialog();
                        }
                    }
                    break;
            }
        }
    };

    public void showDialog() {
        mInstaCouponDialog.show();
        mInstaCouponDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Sets the dialog up for the product-choice phase. With one product it is chosen at once and
     * its item list is shown if it has several items; otherwise the product list is shown and each
     * tap records the product.
     */
    private void updateData(boolean isInitialUpdating) {
        if (isInitialUpdating)
            updateCouponDetails();
        updateButtonsView();
        if (mProductList.size() == 1) {
            mProductsListView.setVisibility(View.GONE);
            mSelectedProduct = mProductList.get(0);
            setProductTitle(mSelectedProduct.getTitle(), mSelectedProduct.getId());
            if (mSelectedProduct.getItems().size() > 1) {
                updateTitleItemSelection(mSelectedProduct.getItemType());
                loadSubOptionsData();
                // Set after updateButtonsView() ran, so a single-product dialog keeps the Redeem
                // label and no Back button on first display.
                isSubItemSelection = true;
            } else
                mOptionsTitleView.setVisibility(View.GONE);

        } else {
            mProductsListView.setVisibility(View.VISIBLE);
            mItemsListView.setVisibility(View.GONE);
            mProductTitleView.setVisibility(View.GONE);
            // A null item type gives the "Select Product:" heading for the product list.
            updateTitleItemSelection(null);
            ProductsListAdapter productsListAdapter = new ProductsListAdapter(mProductList);
            mProductsListView.setAdapter(productsListAdapter);

            mProductsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_button);
                    radioButton.setChecked(true);
                    Product currentSelectedProduct = mProductList.get(position);
                    // A row's own radio button is only unchecked when a different product is
                    // chosen. The rows are recycled, and setOptions rebinds their radio state, so
                    // the stored view is the chosen product's row while it is shown.
                    if (mProductSelectedView != null && mSelectedProduct != null) {
                        if (!mSelectedProduct.getId().equals(currentSelectedProduct.getId()))
                            mProductSelectedView.setChecked(false);
                    }
                    mSelectedProduct = currentSelectedProduct;
                    mProductSelectedView = radioButton;
                }
            });
        }
    }

    /**
     * Moves from product choice to item choice for the product picked in the list; the flag is set
     * before updateButtonsView() so the buttons change to Redeem and Back.
     */
    private void updateDataProductSelection() {
        isSubItemSelection = true;
        updateButtonsView();
        mProductsListView.setVisibility(View.GONE);
        setProductTitle(mSelectedProduct.getTitle(), mSelectedProduct.getId());
        if (mSelectedProduct.getItems().size() > 1) {
            updateTitleItemSelection(mSelectedProduct.getItemType());
            loadSubOptionsData();
            isSubItemSelection = true;
        } else
            mOptionsTitleView.setVisibility(View.GONE);
    }

    private void updateCouponDetails() {
        String couponCode = mInstaCouponDetails.getCouponCode();
        String couponHelpText = mInstaCouponDetails.getCouponHelpText();
        // The code and help text are hidden one by one when empty, so a coupon can show either,
        // both or neither.
        if (TextUtils.isEmpty(couponCode))
            mCouponCodeTextView.setVisibility(View.GONE);
        else {
            mCouponCodeTextView.setVisibility(View.VISIBLE);
            mCouponCodeTextView.setText("Coupon Code " + couponCode);
        }

        if (TextUtils.isEmpty(couponHelpText))
            mCouponHelpTextView.setVisibility(View.GONE);
        else {
            mCouponHelpTextView.setVisibility(View.VISIBLE);
            mCouponHelpTextView.setText(couponHelpText);
        }

    }

    /**
     * Picks the heading from the product's item type, compared against the enum names; for example
     * a type equal to SIZE's name gives "Select Size:", and an unknown type gives "Select Type:".
     */
    private void updateTitleItemSelection(String productItemType) {
        if (productItemType == null)
            mOptionsTitleView.setText("Select Product:");
        else {
            if (productItemType.equals(Product.ProductItemType.COLOUR.toString()))
                mOptionsTitleView.setText("Select Colour:");
            else if (productItemType.equals(Product.ProductItemType.SIZE.toString()))
                mOptionsTitleView.setText("Select Size:");
            else
                mOptionsTitleView.setText("Select Type:");
        }
        mOptionsTitleView.setVisibility(View.VISIBLE);

    }

    /**
     * Handles taps on the item list: the tapped row's radio button is checked and the previous one
     * unchecked only when a different position was tapped, so tapping the same row twice leaves it
     * checked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_button);
        radioButton.setChecked(true);
        if (mItemSelectedView != null && mSelectedItemPosition != position)
            mItemSelectedView.setChecked(false);
        mSelectedItemPosition = position;
        mItemSelectedView = radioButton;
    }

    /**
     * Lists the selected product's items, one radio row each, with the check drawn from
     * mSelectedItemPosition.
     */
    class OptionsAdapter extends BaseAdapter {
        List<ProductItem> itemTypeValueList;

        class ViewHolder {
            TextView itemTv;
            RadioButton selectedRadioButton;
        }

        public OptionsAdapter(Product productDetail) {
            itemTypeValueList = productDetail.getItems();
        }

        @Override
        public int getCount() {
            return itemTypeValueList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemTypeValueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_product_item_list, parent, false);
            }
            // The holder is stored in the view's tag so recycled rows skip findViewById. The radio
            // state is rebound in setOptions so recycled rows show the stored choice.
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder();
                vh.itemTv = (TextView) convertView.findViewById(R.id.tv_pdp_option_size);
                vh.selectedRadioButton = (RadioButton) convertView.findViewById(R.id.radio_button);
                convertView.setTag(vh);
            }

            setOptions(position, vh);
            return convertView;
        }

        private void setOptions(int position, ViewHolder vh) {
            vh.itemTv.setText(itemTypeValueList.get(position).getTypeValue());
            // Checks the row only if it holds the stored choice, and moves mItemSelectedView along
            // with it so a later tap unchecks the row now on screen rather than a recycled one.
            vh.selectedRadioButton.setChecked(position == mSelectedItemPosition);
            if (position == mSelectedItemPosition)
                mItemSelectedView = vh.selectedRadioButton;
            else if (vh.selectedRadioButton == mItemSelectedView)
                mItemSelectedView = null;

        }
    }

    /**
     * Lists the coupon's products as "title - id" rows with one radio button each.
     */
    class ProductsListAdapter extends BaseAdapter {
        List<Product> productsList;

        class ViewHolder {
            TextView itemTv;
            RadioButton selectedRadioButton;
        }

        public ProductsListAdapter(List<Product> productsList) {
            this.productsList = productsList;
        }

        @Override
        public int getCount() {
            return productsList.size();
        }

        @Override
        public Object getItem(int position) {
            return productsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.row_product_item_list, parent, false);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder();
                vh.itemTv = (TextView) convertView.findViewById(R.id.tv_pdp_option_size);
                vh.selectedRadioButton = (RadioButton) convertView.findViewById(R.id.radio_button);
                convertView.setTag(vh);
            }

            setOptions(position, vh);
            return convertView;
        }

        private void setOptions(int position, ViewHolder vh) {
            vh.itemTv.setText(productsList.get(position).getTitle() + " - " + productsList.get(position).getId());
            // Selection is matched by product id, not by position or object, so the chosen
            // product's row is checked wherever it is bound.
            boolean selected = mSelectedProduct != null && mSelectedProduct.getId().equals(productsList.get(position).getId());
            vh.selectedRadioButton.setChecked(selected);
            if (selected)
                mProductSelectedView = vh.selectedRadioButton;
            else if (vh.selectedRadioButton == mProductSelectedView)
                mProductSelectedView = null;
        }
    }


    /**
     * Shows the item list only for a product with more than one item and hides the product list,
     * since the two lists replace each other in the same dialog.
     */
    private void loadSubOptionsData() {
        if (mSelectedProduct.getItems().size() > 1) {
            OptionsAdapter optionsAdapter = new OptionsAdapter(mSelectedProduct);
            mItemsListView.setVisibility(View.VISIBLE);
            mProductsListView.setVisibility(View.GONE);
            mItemsListView.setAdapter(optionsAdapter);
            mItemsListView.setOnItemClickListener(this);
        } else
            mItemsListView.setVisibility(View.GONE);
    }

    /**
     * In the item-choice phase the buttons are Redeem and Back; otherwise Back is hidden and the
     * main button reads Next only when there are several products and at least one of them has
     * several items.
     */
    private void updateButtonsView() {
        if (isSubItemSelection) {
            mRedeemButton.setText(mActivity.getString(R.string.redeem_button_label));
            mBackButton.setText(mActivity.getString(R.string.back_button_label));
            mBackButton.setVisibility(View.VISIBLE);
        } else {
            mBackButton.setVisibility(View.GONE);
            if (mProductList.size() == 1)
                mRedeemButton.setText(mActivity.getString(R.string.redeem_button_label));
            else if (hasSubItemsInProductList())
                mRedeemButton.setText(mActivity.getString(R.string.next_button_label));
            else
                mRedeemButton.setText(mActivity.getString(R.string.redeem_button_label));
        }
    }

    /**
     * Stops at the first product with more than one item; for example products with 1, 3 and 1
     * items return true after the second.
     */
    private boolean hasSubItemsInProductList() {
        hasSubItems = false;
        for (Product product : mProductList) {
            if (product.getItems().size() > 1) {
                hasSubItems = true;
                break;
            }
        }
        return hasSubItems;
    }

    /**
     * The heading shows the product as "title - id", the same text its row has in the product
     * list.
     */
    private void setProductTitle(String productName, String productId) {
        mProductTitleView.setText(productName + " - " + productId);
        mProductTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Dismissing only while showing lets this be called after the dialog has already closed.
     */
    public void dismissDialog() {
        if (mInstaCouponDialog.isShowing())
            mInstaCouponDialog.dismiss();
    }

    private View.OnClickListener positiveListener = new View.OnClickListener() {
        public void onClick(View v) {
            mErrorAddToCartDialog.dismiss();
            ((HomeActivity) mActivity).getHomeFragmentHelper().startCartFragment();
        }
    };
}
