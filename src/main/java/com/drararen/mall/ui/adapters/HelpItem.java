/*
 * Maps a help screen tag to a drawable resource id and a string resource id for that screen's help
 * tile.
 */
package com.drararen.mall.ui.adapters;

import com.drararen.mall.R;

class HelpItem{
    int mResourceId;
    /**
     * Holds a string resource id, not the text itself.
     */
    int mHelpText;

    public HelpItem(String tag){
        setResourceAndHelpText(tag);
    }

    /**
     * An unrecognised tag matches no branch and leaves both ids at 0; a null tag throws
     * NullPointerException at the first equals call.
     */
    private void setResourceAndHelpText(String tag) {
        if (tag.equals("cart_screen_help")){
            mResourceId = R.drawable.menu_help_cart;
            mHelpText = R.string.help_cart_tile;
        } else if (tag.equals("home_screen_help")){
            mResourceId = R.drawable.menu_help_home1;
            mHelpText = R.string.help_home_tile;
        } else if (tag.equals("home_screen_swipe_help")){
            mResourceId = R.drawable.menu_help_home2;
            mHelpText = R.string.help_home_swipe_tile;
        } else if (tag.equals("pdp_screen_help")){
            mResourceId = R.drawable.menu_help_pdp;
            mHelpText = R.string.help_pdp_tile;
        } else if (tag.equals("search_screen_help")){
            mResourceId = R.drawable.menu_help_browses;
            mHelpText = R.string.help_search_tile;
        } else if (tag.equals("tv_screen_help")){
            mResourceId = R.drawable.menu_help_tv_reminder;
            mHelpText = R.string.help_tv_tile;
        } else if (tag.equals("checkout_screen_help")){
            mResourceId = R.drawable.menu_help_checkout;
            mHelpText = R.string.help_checkout_tile;
        }
    }
}
