package com.drararen.mall.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that reports a selection even when the row picked is the one already selected, so
 * picking the same item again still reaches the OnItemSelectedListener.
 */
public class CustomSpinner extends Spinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // Read before super.setSelection, which changes the selected position.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        // The framework skips the callback when the position does not change.
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Here the listener is called directly, before setSelection returns, with the position
            // that was already selected.
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // Same rule for the animated variant.
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
