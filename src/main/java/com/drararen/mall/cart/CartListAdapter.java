/*
 * Binds a list of cart items to recycled row views and turns row menu choices into cart actions.
 * getView looks up the item for a position, reuses or inflates a row through a ViewHolder, and
 * fills title, type, quantity, price, image, flash sale note and stock note. Each row's menu
 * button carries its position as a tag, and one shared click listener reads it to open a popup
 * whose choices build an UpdateCartItemsDialog around that item. Every dialog gets the same
 * CartController and the update callback passed to the constructor, and wishlist or remove choices
 * also publish analytics events.
 */
package com.drararen.mall.cart;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.analytics.EventPublisher;
import com.drararen.mall.entities.CartAdditionalInfo;
import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.components.UpdateCartItemsDialog;
import com.drararen.mall.utils.DateUtils;
import com.drararen.mall.utils.StringUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

class CartListAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount is 0 before setCartItemList; afterwards it is the caller's list
     * itself, not a copy.
     */
    private List<CartItem> mCartItems;
    private Activity mActivity;
    private ItemOnClickListener mItemOnClickListener;
    /**
     * One controller created per adapter and handed to every dialog this adapter opens.
     */
    private CartController mController;
    private ICallback<CartResponse, String> mUpdateCallback;

    public CartListAdapter(Activity context, ICallback<CartResponse, String> callback) {
        this.mActivity = context;
        mCartItems = new ArrayList<>();
        mController = new CartController();
        // A single listener serves every row; it works out which row was tapped from the view's
        // tag rather than holding per-row state.
        mItemOnClickListener = new ItemOnClickListener();
        mUpdateCallback = callback;
    }

    /**
     * Replaces the list reference and asks the ListView to redraw, so later getView calls read
     * positions from the new list.
     */
    public void setCartItemList(List<CartItem> cartItemList) {
        mCartItems = cartItemList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCartItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mCartItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so stable ids are not available for these rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        CartItem item = (CartItem) getItem(position);
        // A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
        // inflated, its views are looked up once, and the holder is stored as the tag for the next
        // reuse.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.cart_item_row, parent, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }

        // Every bind step below sets both content and visibility, because a reused row may still
        // show the previous item's state.
        holder.titleTv.setText(item.getTitle());
        showItemTypeValue(holder.typeTv, item, holder.divider);
        showQuantity(holder.typeTv, holder.quantityTv, item.getQuantity());
        showPrice(item, holder.priceTv);
        showProductImage(item, holder.productIv);
        showSaleMsg(item.getAdditionalInfo(), holder.additionalInfoTv);
        showQuantityMessage(item.getStockQty(), holder.stockInfoTv);

        // The position tag is refreshed on each bind so that a recycled row's menu acts on the
        // item it now shows, not on the one it showed before.
        holder.dots.setTag(position);
        holder.dots.setOnClickListener(mItemOnClickListener);
        return convertView;
    }

    private void showProductImage(CartItem item, NetworkImageView productIv) {
        VolleyLib.setImageViewUrl(productIv, item.getImageUrl(), true);
    }

    private void showPrice(CartItem item, TextView priceTv) {
        // Concatenation with "" turns the int total into plain digits, for example 1499 becomes
        // "1499", before the rupee font is applied.
        priceTv.setText("" + item.getTotalPrice());
        UiHelper.getInstance().applyRupeeFont(priceTv, false);
    }

    private void showQuantity(TextView typeTv, TextView quantityTv, int quantity) {
        quantityTv.setText(StringUtils.decorateCartItemText(mActivity, "Qty: ", "" + quantity));
        quantityTv.setTextSize(13);
    }

    private void showSaleMsg(CartAdditionalInfo cartAdditionalInfo, TextView saleMsgView) {
        // Three outcomes: no flash sale hides the view, an expired sale shows the expired message,
        // and a live sale shows the remaining time unless that text comes back empty.
        if (!cartAdditionalInfo.getIsFlashSale()) {
            saleMsgView.setText("");
            saleMsgView.setVisibility(View.GONE);
        } else {
            // The sale end time string from the additional info is converted to a long before it
            // is checked against the current time.
            long dealEndTime = DateUtils.getLongDate(cartAdditionalInfo.getSaleEndTime());
            saleMsgView.setVisibility(View.VISIBLE);

            if (DateUtils.IsTimeExpired(dealEndTime)) {
                String saleMsgText = String.format(mActivity.getString(R.string.cart_deal_expired_msg));
                saleMsgView.setText(Html.fromHtml(saleMsgText));
                saleMsgView.setTextColor(Color.BLACK);
            } else {
                String remainingTime = DateUtils.getRemainingEndTimeForCart(dealEndTime);

                if (remainingTime.length() > 0) {
                    String msg = String.format(mActivity.getString(R.string.cart_sale_msg), remainingTime);
                    saleMsgView.setText(Html.fromHtml(msg));
                    saleMsgView.setTextColor(Color.BLACK);
                } else {
                    // An empty remaining-time string hides the note instead of showing the sale
                    // message with a blank gap.
                    saleMsgView.setVisibility(View.GONE);
                }
            }
        }
    }

    void showItemTypeValue(TextView typeTv, CartItem item, View divider) {
        String type = item.getType();
        String value = item.getValue();

        // A type of NOITEM, in any letter case, hides both the type line and its divider;
        // otherwise both are shown with text such as "Size: M", built from the type, a colon and
        // the value.
        if (type.equalsIgnoreCase("NOITEM")) {
            typeTv.setText("");
            typeTv.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            typeTv.setVisibility(View.VISIBLE);
            typeTv.setText(StringUtils.decorateCartItemText(mActivity, type + ": ", value));
            typeTv.setTextSize(13);
        }
    }

    /**
     * Opens the dialog's move-to-wishlist path, then records both a removal from cart and an
     * addition to the wishlist for the same product and category.
     */
    private void moveToWishList(int position) {
        UpdateCartItemsDialog updateCartItemsDialog = new UpdateCartItemsDialog(mActivity, mCartItems.get(position),
                mController, mUpdateCallback);
        updateCartItemsDialog.moveFromCartToWishList();
        EventPublisher.getInstance().removedFromCart(mCartItems.get(position).getProductId(),
                mCartItems.get(position).getCategoryId());
        EventPublisher.getInstance().addedToWishList(mCartItems.get(position).getProductId(),
                mCartItems.get(position).getCategoryId());
    }

    private void editItem(int position) {
        UpdateCartItemsDialog updateCartItemsDialog = new UpdateCartItemsDialog(mActivity, mCartItems.get(position),
                mController, mUpdateCallback);
        updateCartItemsDialog.show();
    }

    private void removeItem(int position) {
        UpdateCartItemsDialog updateCartItemsDialog = new UpdateCartItemsDialog(mActivity, mCartItems.get(position),
                mController, mUpdateCallback);
        // The removal event is published right after the delete alert is requested, not from the
        // dialog's own result.
        updateCartItemsDialog.showDeleteAlertDialog();
        EventPublisher.getInstance().removedFromCart(mCartItems.get(position).getProductId(),
                mCartItems.get(position).getCategoryId());
    }

    void showQuantityMessage(int quantity, TextView stockTv) {
        // Thresholds on stock: 0 or less shows the sold-out text, 1 to 4 shows the plural "items
        // left" text with the count (stock 3 gives the plural form for 3), and 5 or more hides the
        // note. Both shown cases use the accent color.
        if (quantity <= 0) {
            stockTv.setVisibility(View.VISIBLE);
            stockTv.setText(mActivity.getResources().getString(R.string.sold_out));
            stockTv.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
        } else if (quantity > 0 && quantity < 5) {
            stockTv.setVisibility(View.VISIBLE);
            stockTv.setText(mActivity.getResources().
                    getQuantityString(R.plurals.only_items_left, quantity, quantity));
            stockTv.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
        } else {
            stockTv.setText("");
            stockTv.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById; quantityProxyTv is never
     * bound here.
     */
    private static class ViewHolder {
        NetworkImageView productIv;
        TextView priceTv;
        TextView additionalInfoTv;

        TextView titleTv;
        TextView typeTv;
        View divider;

        TextView quantityTv;
        TextView quantityProxyTv;

        TextView stockInfoTv;
        RelativeLayout dots;

        private void bindViews(View convertView) {
            productIv = (NetworkImageView) convertView.findViewById(R.id.iv_cart_item_image);
            titleTv = (TextView) convertView.findViewById(R.id.tv_cart_item_title);
            typeTv = (TextView) convertView.findViewById(R.id.tv_cart_item_type);
            divider = convertView.findViewById(R.id.divider);
            quantityTv = (TextView) convertView.findViewById(R.id.tv_cart_item_qty);
            priceTv = (TextView) convertView.findViewById(R.id.tv_cart_item_price);
            additionalInfoTv = (TextView) convertView.findViewById(R.id.tv_cart_item_additional_info);
            stockInfoTv = (TextView) convertView.findViewById(R.id.tv_cart_item_stock_info);
            dots = (RelativeLayout) convertView.findViewById(R.id.dots);
        }
    }

    private class ItemOnClickListener implements View.OnClickListener {
        /**
         * Overwritten on each tap; the popup's menu callback reads it when an option is chosen, so
         * it holds the row of the most recent tap.
         */
        int position = 0;

        @Override
        public void onClick(View v) {
            @SuppressWarnings("ResourceType") PopupMenu popup = new PopupMenu(mActivity, v, Gravity.END);
            // The tag is the Integer set in getView; unboxing it gives the list position of the
            // tapped row.
            position = (int) v.getTag();
            popup.getMenuInflater().inflate(R.menu.cart_option_menu, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each menu id maps to one dialog action on the stored position; any other id
                    // does nothing and the click is still reported as handled by returning true.
                    switch (item.getItemId()) {
                        case R.id.menu_edit_button:
                            editItem(position);
                            break;
                        case R.id.menu_remove_button:
                            removeItem(position);
                            break;
                        case R.id.menu_wishlist_button:
                            moveToWishList(position);
                        default:
                            break;
                    }
                    return true;
                }
            });
            popup.show();
        }
    }
}
