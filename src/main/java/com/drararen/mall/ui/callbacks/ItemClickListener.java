/*
 * Listener that receives the clicked View and its int position through onItemClick.
 */
package com.drararen.mall.ui.callbacks;

import android.view.View;

public interface ItemClickListener {

    public void onItemClick(View view, int position);

}
