/*
 * Drives a quantity stepper with decrease and increase buttons. The current quantity lives only in
 * the text view, which the constructor fills with the starting quantity. The constructor also
 * disables minus at 1 and plus at the maximum. One onClick serves both buttons by view id: it
 * parses the text, steps it by one within 1 and the maximum, and updates both buttons' enabled
 * state. The text must hold an integer, or Integer.parseInt throws NumberFormatException.
 */
package com.drararen.mall.ui.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararen.mall.R;

public class ChangeQuantityOnClick implements View.OnClickListener {

    private int mMaxOrderableQuantity;
    private View mCompleteView;

    public ChangeQuantityOnClick(int itemBuyingQty, View layoutView, int maxOrderQuantity) {
        mMaxOrderableQuantity = maxOrderQuantity;
        mCompleteView = layoutView;
        TextView itemQuantityBuying = (TextView) mCompleteView.findViewById(R.id.addCart_popup_quantity_tv);
        itemQuantityBuying.setText(String.valueOf(itemBuyingQty));
        // The constructor only disables buttons, so their initial enabled state comes from the
        // layout.
        if (itemBuyingQty == 1) {
            ImageView minusQuantityImageView = (ImageView) mCompleteView.findViewById(R.id.addCart_popup_quantity_decrease_iv);
            minusQuantityImageView.setEnabled(false);
        }
        if (maxOrderQuantity == itemBuyingQty) {
            ImageView addQuantityImageView = (ImageView) mCompleteView.findViewById(R.id.addCart_popup_quantity_increase_iv);
            addQuantityImageView.setEnabled(false);
        }
    }

    /*apply check for max available units*/
    @Override
    public void onClick(View v) {
        TextView itemQuantityBuying = (TextView) mCompleteView.findViewById(R.id.addCart_popup_quantity_tv);
        ImageView minusQuantityImageView = (ImageView) mCompleteView.findViewById(R.id.addCart_popup_quantity_decrease_iv);
        ImageView addQuantityImageView = (ImageView) mCompleteView.findViewById(R.id.addCart_popup_quantity_increase_iv);

        switch (v.getId()) {
            case R.id.addCart_popup_quantity_decrease_iv:
                int currentQuantity = Integer.parseInt(itemQuantityBuying.getText().toString());
                // At 1 the quantity is left as it is and minus is disabled, so this path never
                // goes below 1.
                if (currentQuantity - 1 <= 0) {
                    minusQuantityImageView.setEnabled(false);
                    addQuantityImageView.setEnabled(true);
                    break;
                } else {
                    minusQuantityImageView.setEnabled(true);
                    addQuantityImageView.setEnabled(true);
                }
                itemQuantityBuying.setText(String.valueOf(currentQuantity - 1));
                // Disables minus once the new value reaches 1. From 2, the text becomes 1 and
                // 2-2=0 turns minus off. From 3, the text becomes 2 and minus stays on.
                if (currentQuantity - 2 <= 0) {
                    minusQuantityImageView.setEnabled(false);
                }
                break;

            case R.id.addCart_popup_quantity_increase_iv:
                int currentQty = Integer.parseInt(itemQuantityBuying.getText().toString());
                if (currentQty < mMaxOrderableQuantity) {
                    addQuantityImageView.setEnabled(true);
                    minusQuantityImageView.setEnabled(true);
                    itemQuantityBuying.setText(String.valueOf(currentQty + 1));
                    // With a maximum of 5, going from 4 to 5 disables plus. Pressing again from 5
                    // takes the else branch and changes nothing.
                    if (currentQty + 1 >= mMaxOrderableQuantity) {
                        addQuantityImageView.setEnabled(false);
                    }
                } else {
                    addQuantityImageView.setEnabled(false);
                    minusQuantityImageView.setEnabled(true);
                    break;
                }
                break;
            default:
                break;
        }
    }
}
