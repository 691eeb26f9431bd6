package com.drararen.mall.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.cart.CartItem;
import com.drararen.mall.entities.SubOrder;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.utils.ResourceUtils;
import com.drararen.mall.utils.UiHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter for the checkout order items.
 */
class CheckoutItemAdapter extends BaseAdapter {
    private Context mContext;
    
    private List<SubOrder> mSubOrders;

    /**
     * CheckoutItemAdapter Constructor.
     *
     * @param context is of type Context
     * @param subOrderList is of type List of SubOrder
     */
    public CheckoutItemAdapter(Context context, List<SubOrder> subOrderList) {
        this.mContext = context;
        this.mSubOrders = subOrderList;     
    }

    /**
     * Get the number of items in the order.
     *
     * @return no of items in the order
     */
    @Override
    public int getCount() {
        return mSubOrders.size();
    }

    /**
     * getItem method.
     *
     * @param pos indicates the position of order item
     * @return CartItem of the sub order
     */
    @Override
    public Object getItem(int pos) {
        return mSubOrders.get(pos).getCartItem();
    }

    /**
     * getItemId method.
     *
     * @param pos indicates the position of order item
     * @return always 0
     */
    @Override
    public long getItemId(int pos) {
        // The id is always 0, so the list cannot tell rows apart by id.
        return 0;
    }

    /**
     * Set the order item data  in the  list item and get the View.
     *
     * @param position it position of item
     * @param convertView specifies the View object
     * @param parent specifies the parent View
     * @return View object
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View rowView = null;
        ViewHolder viewHolder;
    	// Reuses recycled rows and their cached holder. Every field below is reset on each bind so
    	// stale values from the previous row do not remain.
    	if (convertView == null) {
    		rowView = LayoutInflater.from(mContext).inflate(R.layout.cart_list_item, parent, false);
    		viewHolder = new ViewHolder();
            viewHolder.titleTv = (TextView) rowView.findViewById(R.id.cart_item_product_title_tv);
            viewHolder.priceTv = (TextView) rowView.findViewById(R.id.cart_item_price_tv);
            viewHolder.itemTypeTv = (TextView) rowView.findViewById(R.id.cart_item_type_lable_tv);
            viewHolder.itemValueTv = (TextView) rowView.findViewById(R.id.cart_item_type_value_tv);
            viewHolder.itemQuantityTv = (TextView) rowView.findViewById(R.id.cart_item_quantity_tv);
            viewHolder.productIv = (NetworkImageView) rowView.findViewById(R.id.cart_product_iv);
            rowView.setTag(viewHolder);  
    	}else{
    		rowView = convertView;
    		viewHolder = (ViewHolder)convertView.getTag();  
    	}
    	
        CartItem cartItem = mSubOrders.get(position).getCartItem();
        // The edit icon is hidden on every bind, since checkout rows reuse the cart row layout.
        rowView.findViewById(R.id.cart_edit_icon).setVisibility(View.GONE);
        
        viewHolder.titleTv.setText(cartItem.getTitle());
        viewHolder.itemQuantityTv.setText("Quantity : "+String.valueOf(cartItem.getQuantity()));
        int totalPrice = cartItem.getTotalPrice();
        int quantity = cartItem.getQuantity();
        // The total price of the item is shown as is.
        viewHolder.priceTv.setText(String.valueOf(totalPrice));
        UiHelper.getInstance().applyRupeeFontBoldStyle(viewHolder.priceTv);
        setItemTypeValue(viewHolder.itemTypeTv, viewHolder.itemValueTv, cartItem);
        VolleyLib.setImageViewUrl(viewHolder.productIv, cartItem.getImageUrl(), true);
        return rowView;
    }

    /**
     * To set the Item type and value.
     *
     * @param itemType specifies TextView
     * @param itemValue specifies TextView
     * @param cartItem specifies CartItem
     */
    void setItemTypeValue(final TextView itemType,
            final TextView itemValue, final CartItem cartItem) {
        itemType.setVisibility(View.VISIBLE);
        itemValue.setVisibility(View.VISIBLE);
        itemValue.setMinHeight(0);
        itemValue.setMaxHeight(Integer.MAX_VALUE);
        itemValue.setMinWidth(0);
        itemValue.setMaxWidth(Integer.MAX_VALUE);
        itemType.setText(cartItem.getType()+" :");
        if (cartItem.getType().equalsIgnoreCase("Colour")
                || cartItem.getType().equalsIgnoreCase("Color")) {
        	// Any character other than a letter, digit or space makes the raw value show as text
        	// instead of a colour swatch.
        	Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
        	Matcher m = p.matcher(cartItem.getValue());
        	boolean b = m.find(); 
        	int colorResource = ResourceUtils.getColorResource(cartItem.getValue());
        	// Text is also shown when ResourceUtils has no resource for the value, which it
        	// signals with -1.
        	if (b || colorResource == -1) {
        		itemValue.setText(cartItem.getValue());
        		itemValue.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        	} else {
                // The swatch is a fixed 15x30 dp box with no text. The size is reset at the top of
                // each call for recycled rows.
                itemValue.setHeight(UiHelper.dpToPx(15));
                itemValue.setWidth(UiHelper.dpToPx(30));
                itemValue.setText("");
                itemValue.setBackgroundResource(colorResource);    	    
        	}
        } else if (cartItem.getType().equalsIgnoreCase("Size")) {
            itemValue.setText(cartItem.getValue());
            itemValue.setBackgroundResource(ResourceUtils.getColorResource("white"));
        } else if (cartItem.getType().equalsIgnoreCase("NOITEM")) {
        	// A "NOITEM" type hides both labels. The visibility is restored at the top of each
        	// call for recycled rows.
        	itemType.setVisibility(View.GONE);
        	itemValue.setVisibility(View.GONE);
        }else {
            itemValue.setText(cartItem.getValue());
            itemValue.setBackgroundResource(ResourceUtils.getColorResource("white"));
        }
    }
    
    /** Used to hold the itemview reference. Avoid the call findViewById() in every getview() */
    private static class ViewHolder{
    	public TextView titleTv;
    	public TextView priceTv;
    	public TextView itemTypeTv;
    	public TextView itemValueTv;
    	public TextView itemQuantityTv;
    	public NetworkImageView productIv;
    }
}
