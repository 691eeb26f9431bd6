/*
 * Keeps the home screen's action bar menu in step with the fragment being shown and with whether
 * the user is logged in. A caller hands over the inflated menu through setAllMenus, which caches
 * each item. The show...Menus methods then record the current fragment type and run
 * hideAllRelevantMenus. That method shows the main group, sets the login items and toggles five
 * icons for that type. A network listener registered at construction re-reads the items and
 * redraws for the stored type, and because the menu is held statically, every instance and the
 * static hideOverFlowMenu act on the last menu handed in.
 */
package com.drararen.mall.ui.controllers;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.drararen.mall.R;
import com.drararen.mall.common.NetworkStateManager;
import com.drararen.mall.ui.controllers.HomeHelper.FragmentType;

/**
 * This menu helper is used for all fragments related menu.
 */

public class HomeMenuHelper {

    /**
     * Static, so it is shared by every instance and readable from hideOverFlowMenu; it stays null
     * until setAllMenus runs, and each method that uses it checks for null first.
     */
    private static Menu sMenu;
    /**
     * Fragment type whose layout was last requested; it starts as HOME, so a network change before
     * any show call redraws the home layout.
     */
    private FragmentType mCurrentFragment = FragmentType.HOME;
    private final HomeController mFragmentController;
    private final StartupController mAppStartupController;

    private MenuItem mCart;
    private MenuItem mShareIcon;
    private MenuItem mSearchIcon;
    private MenuItem mCartIcon;
    private MenuItem mHomeMenuIcon;
    private MenuItem mLiveTvIcon;
    private MenuItem mProfileMenu;
    private MenuItem mAbout;
    private MenuItem mNotifications;
    private MenuItem mMyOrders;
    private MenuItem mSignOut;

    /**
     * Registers the network listener right away, so the controller can call back as soon as this
     * object exists; the activity argument is not kept.
     */
    public HomeMenuHelper(HomeController homeFragmentController, StartupController appStartupController,
                          Activity activityContext) {

        mFragmentController = homeFragmentController;
        mAppStartupController = appStartupController;
        mFragmentController.registerNetworkListener(getNetworkStateListener());
    }

    private NetworkStateManager.INetworkStateListener getNetworkStateListener() {
        return new NetworkStateManager.INetworkStateListener() {

            // Re-reads the items from the stored menu, then redraws for the stored type; the new
            // state value is not read. BROWSE goes through showHomeMenus, which sets the stored
            // type to HOME, so later redraws use the home layout. Types with no case here (wish
            // list, review screens, recently viewed, store view) only get their item references
            // refreshed and keep their current visibility.
            @Override
            public void onNetworkStateChanged(NetworkStateManager.NetworkState newState) {
                setMenuItems();
                switch (mCurrentFragment) {
                    case CATEGORY:
                        showCategoryMenus();
                        break;
                    case HOME:
                        showHomeMenus();
                        break;
                    case BROWSE:
                        showHomeMenus();
                        break;
                    case CART:
                        showCartMenus();
                        break;
                    case TV:
                        showTVMenus();
                        break;
                    case PDP:
                        showPDPMenus();
                        break;
                }

            }
        };
    }

    /**
     * Looks each item up by id and caches it; findItem returns null for an id absent from this
     * menu, and the redraw code checks only the profile item before using the rest.
     */
    public void setAllMenus(Menu menu) {
        mProfileMenu = menu.findItem(R.id.menu_home_activity_profile);
        mMyOrders = menu.findItem(R.id.menu_home_activity_myorders);
        mAbout = menu.findItem(R.id.menu_home_activity_about);
        mCart = menu.findItem(R.id.menu_home_activity_cart);
        mSignOut = menu.findItem(R.id.menu_home_sign_out);
        mSearchIcon = menu.findItem(R.id.menu_search_icon);
        mHomeMenuIcon = menu.findItem(R.id.menu_home_icon);
        mShareIcon = menu.findItem(R.id.menu_share_icon);
        mCartIcon = menu.findItem(R.id.menu_cart_icon);
        mLiveTvIcon = menu.findItem(R.id.menu_live_tv_icon);
        sMenu = menu;
    }

    /**
     * Hides the whole main group without changing the stored fragment type; the next show call
     * makes the group visible again.
     */
    public static void hideOverFlowMenu() {
        if (sMenu != null)
            sMenu.setGroupVisible(R.id.main_menu_group, false);
    }

    /**
     * Refreshes the cached items from the last menu given to setAllMenus; does nothing if none has
     * been given yet.
     */
    public void setMenuItems() {

        if (sMenu != null) {

            setAllMenus(sMenu);
        }
    }

    /**
     * Each show method stores its type first, because hideAllRelevantMenus picks the icon layout
     * from the stored type rather than from an argument.
     */
    public void showCartMenus() {
        mCurrentFragment = FragmentType.CART;
        hideAllRelevantMenus();
    }

    public void showPDPMenus() {
        mCurrentFragment = FragmentType.PDP;
        hideAllRelevantMenus();
    }

    public void pdpOrderNowDisplayMode(boolean visibility) {
    }

    public void pdpSocialShareDisplayMode(boolean visibility) {
    }


    public void showHomeMenus() {
        mCurrentFragment = FragmentType.HOME;
        hideAllRelevantMenus();
    }

    public void showCategoryMenus() {
        mCurrentFragment = FragmentType.CATEGORY;
        hideAllRelevantMenus();
    }

    public void showBrowseMenus() {
        mCurrentFragment = FragmentType.BROWSE;
        hideAllRelevantMenus();
    }

    public void showTVMenus() {
        mCurrentFragment = FragmentType.TV;
        hideAllRelevantMenus();
    }

    public void showWishListMenus() {
        mCurrentFragment = FragmentType.WISH_LIST;
        hideAllRelevantMenus();
    }

    public void showPDPMyReviewMenus() {
        mCurrentFragment = FragmentType.PDP_MY_REVIEWS;
        hideAllRelevantMenus();
    }

    public void showPDPWriteReviewMenus() {
        mCurrentFragment = FragmentType.PDP_WRITE_REVIEW;
        hideAllRelevantMenus();
    }

    public void showRecentlyViewedMenus() {
        mCurrentFragment = FragmentType.RECENTLY_VIEWED;
        hideAllRelevantMenus();
    }

    public void showAllStoreViewMenus() {
        mCurrentFragment = FragmentType.VIEW_ALL_STORE;
        hideAllRelevantMenus();
    }

    /**
     * Makes the main group visible, applies the login rules, then sets five icons (search, share,
     * cart, live TV, home) for the stored type. Example: for PDP the search, share, cart and home
     * icons show and live TV is hidden; for HOME the home and share icons are hidden. Nothing
     * happens until both the menu and the profile item are known.
     */
    private void hideAllRelevantMenus() {

        if (sMenu != null && mProfileMenu != null) {

            sMenu.setGroupVisible(R.id.main_menu_group, true);
            handleLoginSpecificMenus();

            if (mCurrentFragment.equals(FragmentType.HOME)) {
                mHomeMenuIcon.setVisible(false);
                mSearchIcon.setVisible(true);
                mShareIcon.setVisible(false);
                mLiveTvIcon.setVisible(true);
                mCartIcon.setVisible(true);
            } else if (mCurrentFragment.equals(FragmentType.PDP)) {
                mSearchIcon.setVisible(true);
                mShareIcon.setVisible(true);
                mLiveTvIcon.setVisible(false);
                mCartIcon.setVisible(true);
                mHomeMenuIcon.setVisible(true);
            } else if (mCurrentFragment.equals(FragmentType.CATEGORY) || mCurrentFragment.equals(FragmentType.BROWSE)) {
                mSearchIcon.setVisible(true);
                mShareIcon.setVisible(false);
                mCartIcon.setVisible(true);
                mLiveTvIcon.setVisible(true);
                mHomeMenuIcon.setVisible(false);
            } else if (mCurrentFragment.equals(FragmentType.WISH_LIST)) {
                mSearchIcon.setVisible(true);
                mShareIcon.setVisible(false);
                mCartIcon.setVisible(true);
                mLiveTvIcon.setVisible(true);
                mHomeMenuIcon.setVisible(false);
            } else if (mCurrentFragment.equals(FragmentType.TV)) {
                {
                    mSearchIcon.setVisible(false);
                    mShareIcon.setVisible(false);
                    mCartIcon.setVisible(false);
                    mLiveTvIcon.setVisible(false);
                    mHomeMenuIcon.setVisible(false);
                }
            } else if (mCurrentFragment.equals(FragmentType.CART) || mCurrentFragment.equals(FragmentType.PDP_MY_REVIEWS)) {
                mSearchIcon.setVisible(false);
                mShareIcon.setVisible(false);
                mCartIcon.setVisible(false);
                mLiveTvIcon.setVisible(false);
                mHomeMenuIcon.setVisible(false);
            } else if (mCurrentFragment.equals(FragmentType.PDP_ALL_REVIEWS)) {
                mSearchIcon.setVisible(false);
                mShareIcon.setVisible(false);
                mCartIcon.setVisible(false);
                mLiveTvIcon.setVisible(false);
                mHomeMenuIcon.setVisible(false);
            } else if (mCurrentFragment.equals(FragmentType.RECENTLY_VIEWED)) {
                mSearchIcon.setVisible(true);
                mLiveTvIcon.setVisible(true);
                mCartIcon.setVisible(true);
                mShareIcon.setVisible(false);
                mHomeMenuIcon.setVisible(false);
            } else if (mCurrentFragment.equals(FragmentType.VIEW_ALL_STORE)) {
                mSearchIcon.setVisible(true);
                mLiveTvIcon.setVisible(false);
                mCartIcon.setVisible(true);
                mShareIcon.setVisible(false);
                mHomeMenuIcon.setVisible(false);
            } else if (mCurrentFragment.equals(FragmentType.PDP_WRITE_REVIEW)) {
                mSearchIcon.setVisible(true);
                mLiveTvIcon.setVisible(false);
                mCartIcon.setVisible(true);
                mShareIcon.setVisible(false);
                mHomeMenuIcon.setVisible(false);
            }
        }
    }

    /**
     * Reads the login state from the controller on each call. When logged in, the profile item is
     * titled as profile and orders, cart and sign out are shown. When logged out, it is titled for
     * sign in or sign up and those three are hidden. It assumes setAllMenus has filled the items,
     * since it checks none of them.
     */
    public void handleLoginSpecificMenus() {
        if (mFragmentController.isUserLoggedIn()) {
            mProfileMenu.setTitle(R.string.home_menu_profile);
            mMyOrders.setVisible(true);
            mCart.setVisible(true);
            mSignOut.setVisible(true);
        } else {
            mProfileMenu.setTitle(R.string.home_menu_sign_in_up);
            mMyOrders.setVisible(false);
            mCart.setVisible(false);
            mSignOut.setVisible(false);
        }
    }

}
