/*
 * Decides which screen fills the home activity's single container by swapping fragments through a
 * FragmentManager, and keeps the toolbar, drawer and menu helper in step with that screen. Each
 * start method builds a fragment and its arguments, then calls startFragment. That method first
 * pops the back-stack entries the new type should replace, then commits a replace tagged with the
 * type's name, and finally restyles the action bar for that type. Every type except HOME is pushed
 * on the back stack under its own name, so tags and entry names serve as lookup keys for the
 * getters and pops. The type last shown is kept in mCurrentFragment, which the is* queries read;
 * only resetActionBarMenusAndTitle, the two remove methods and setCurrentFragment change it.
 */
package com.drararen.mall.ui.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.cart.CartFragment;
import com.drararen.mall.common.PromoType;
import com.drararen.mall.entities.HomeItem;
import com.drararen.mall.entities.InstaCouponDetails;
import com.drararen.mall.entities.StartUpDetails;
import com.drararen.mall.tv.TVMainFragment;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.compatibility.FragmentsActivityWithToolBar;
import com.drararen.mall.ui.fragments.CategoryItemFragment;
import com.drararen.mall.ui.fragments.HomeFragment;
import com.drararen.mall.ui.fragments.MyReviewsFragment;
import com.drararen.mall.ui.fragments.ProductDetailFragment;
import com.drararen.mall.ui.fragments.RecentlyViewedFragment;
import com.drararen.mall.ui.fragments.SearchBrowseFragment;
import com.drararen.mall.ui.fragments.ViewAllStoreFragment;
import com.drararen.mall.ui.fragments.WebViewFragment;
import com.drararen.mall.ui.fragments.WishListFragment;
import com.drararen.mall.utils.LogUtil;

public class HomeHelper extends FragmentsActivityWithToolBar {

    private static final String LOG_TAG = "HOME_FRAGMENT_HELPER";
    private static final String RECENTLY_VIEWED_TITLE = "Recent Views";
    private static final String MY_REVIEWS_TITLE = "My Reviews";
    private static final String CART_TITLE = "Cart";
    private static final String PDP_WRITE_REVIEW_TITLE="Write Review";
    private static final String PDP_ALL_REVIEWS_TITLE="Reviews";
    private static final String WISH_LIST_TITLE="WishList";
    private static final String VIEW_ALL_TITLE="ViewAllCategory";

    /**
     * Home instance that updateCacheData and getSelectedPageIndex act on; the constructor creates
     * one so these calls work before startHomeFragment, which replaces it with a fresh instance.
     */
    private HomeFragment mHomeFragment;
    private final FragmentManager mFragmentManager;
    private Toolbar mToolBar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Last TV fragment started; null until a TV start method runs, and the TV methods below do
     * nothing while it is null.
     */
    private    TVMainFragment mTvMainFragment;
    /**
     * Browse-mode home instance from the latest startBrowseFragment; only handleTitleBarVisibility
     * uses it.
     */
    private HomeFragment mHomeFragmentInBrowseMode;
    /**
     * Each constant's name() is both the fragment tag in the container and the back-stack entry
     * name, so renaming a constant changes which entries the pops and lookups match.
     */
    public static enum FragmentType{
        HOME,
        BROWSE,
        PDP,
        CART,
        TV,
        CATEGORY,
        STATIC_PROMOTION,
        RECENTLY_VIEWED,
        PDP_ALL_REVIEWS,
        PDP_WRITE_REVIEW,
        PDP_MY_REVIEWS,
        WISH_LIST,
        SEARCH,
        HOME_LIVE_TV,
        VIEW_ALL_STORE,
    };
    /**
     * Starts as HOME, matching the screen before any start call.
     */
    private FragmentType mCurrentFragment=FragmentType.HOME;
    /**
     * Kept across calls so a CATEGORY start with an empty title reuses the last non-empty one.
     */
    private String mCategoryFragmentTitle="";
    private final HomeMenuHelper mHomeMenuHelper;
    private Activity mActivity;




    /**
     * The activity must be a HomeActivity, since resetActionBarMenusAndTitle casts it to reach the
     * support action bar.
     */
    public HomeHelper(FragmentManager fragmentManager,Toolbar toolbar,HomeMenuHelper homeMenuHelper,Activity activity,ActionBarDrawerToggle toggle,DrawerLayout drawerLayout) {
        mFragmentManager=fragmentManager;
        mToolBar=toolbar;
        mActivity=activity;
        mHomeMenuHelper=homeMenuHelper;
        mHomeFragment = new HomeFragment();
        mDrawerToggle=toggle;
        mDrawerLayout=drawerLayout;
    }

    /**
     * A null bundle leaves the new fragment without arguments. HOME is committed without a
     * back-stack entry, so this replaces the home screen shown instead of stacking on it.
     */
    public void startHomeFragment(Bundle bundle) {
        mHomeFragment=new HomeFragment();
        if(bundle!=null) {
            mHomeFragment.setArguments(bundle);
        }
        startFragment(mHomeFragment, FragmentType.HOME, "");
    }

    /**
     * Goes to the instance in mHomeFragment, which need not be the fragment that
     * getTopHomeFragment finds.
     */
    public void updateCacheData(StartUpDetails startUpdetails) {
        mHomeFragment.updateCachedData(startUpdetails);
    }

    /**
     * Tagged BROWSE, so starting browse again, or a category, first pops the earlier BROWSE entry
     * and everything above it.
     */
    public void startBrowseFragment(Bundle bundle) {
        mHomeFragmentInBrowseMode=new HomeFragment();
        if(bundle!=null) {
            mHomeFragmentInBrowseMode.setArguments(bundle);
        }
        startFragment(mHomeFragmentInBrowseMode, FragmentType.BROWSE, "");
    }

    /**
     * Start Search fragment
     * */
    public void startSearchFragment()
    {
        // The flag reaches the search fragment under the key browseItemList; SEARCH has no pop
        // rule, and its reset hides the toolbar.
        Bundle bundle = new Bundle();
        SearchBrowseFragment searchFragment = new SearchBrowseFragment();
        bundle.putBoolean("browseItemList", true);
        searchFragment.setArguments(bundle);
        startFragment(searchFragment,FragmentType.SEARCH,"");
    }

    /**
     * Returns the HOME-tagged fragment only when the back stack is empty. Otherwise it returns a
     * BROWSE-tagged HomeFragment if the manager still holds one, and as a last resort the
     * mHomeFragment field, even if that instance was never committed.
     */
    public HomeFragment getTopHomeFragment() {
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            Fragment fragment  = mFragmentManager.findFragmentByTag(FragmentType.HOME.name());
            if(fragment !=  null){
                return (HomeFragment) fragment;
            }
        }
        Fragment fragment = mFragmentManager.findFragmentByTag(FragmentType.BROWSE.name());
        if (fragment != null && fragment instanceof HomeFragment) {
            return (HomeFragment) fragment;
        }
        return mHomeFragment;
    }

    /**
     * Returns null when no CATEGORY-tagged fragment is in the manager.
     */
    public CategoryItemFragment getTabletCategoryFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag(FragmentType.CATEGORY.name());
        return (CategoryItemFragment)fragment;
    }

    /**
     * popBackStackImmediate runs each pop synchronously, so the count drops on every pass and the
     * loop stops with the stack empty. The toolbar logo and drawer state are not reset here.
     */
    public void removeAllFragments() {
        mToolBar.setTitle("");
        while(mFragmentManager.getBackStackEntryCount()>0) {
            mFragmentManager.popBackStackImmediate();
        }
        mCurrentFragment=FragmentType.HOME;
        mHomeMenuHelper.showHomeMenus();
    }

    public void removeAllFragmentsExceptHome() {
        mToolBar.setTitle("");
        // Pops from the oldest entry of every type except HOME, inclusively. Types with no entry
        // on the stack are skipped.
        for (FragmentType fragmentType : FragmentType.values()) {
            if (!fragmentType.equals(FragmentType.HOME))
            for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
                if (fragmentType.name().equals(mFragmentManager.getBackStackEntryAt(i).getName())) {
                    mFragmentManager.popBackStack(mFragmentManager.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    break;
                }
            }
        }
        // Set directly rather than through resetActionBarMenusAndTitle, so the logo, drawer lock
        // and indicator stay as they were; only the title and menus are reset.
        mCurrentFragment = FragmentType.HOME;
        mHomeMenuHelper.showHomeMenus();
    }
    /**
     * The URL and the link-clickable flag reach the web view fragment as arguments; the view event
     * is sent after the transaction is started.
     */
    public void startStaticPromotionFragment(String url,boolean isClickableLinks) {
        Bundle bundle =new Bundle();
        bundle.putBoolean("isLinkClickable", isClickableLinks);
        bundle.putString("url", url);
        WebViewFragment webViewFragment =new WebViewFragment();
        webViewFragment.setArguments(bundle);
		 startFragment(webViewFragment,FragmentType.STATIC_PROMOTION,"");
        TrackingFeature.getInstance().sendViewEvent("StaticPromotionView");
    }

    /**
     * Same steps as the package-private startCategoryItemFragment: category menus are shown before
     * the transaction, and resetActionBarMenusAndTitle shows them again afterwards.
     */
    public void showCategoryItemFragment(CategoryItemFragment categoryItemFragment,String title) {
        mHomeMenuHelper.showCategoryMenus();
        startFragment(categoryItemFragment,FragmentType.CATEGORY,title);
    }

    /**
     * Each call creates a new TV fragment and stores it in mTvMainFragment; a TV entry already on
     * the stack is popped first, so only one TV entry is kept.
     */
    public void startTVFragment()
    {
        mTvMainFragment=new TVMainFragment();
        startFragment(mTvMainFragment,FragmentType.TV , "SCJ Live");
    }

    /**
     * Same as the no-argument start, but hands the coupon details to the fragment as a
     * serializable argument under insta_coupon.
     */
    public void startTVFragment(InstaCouponDetails instaCouponDetails)
    {
        mTvMainFragment=new TVMainFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("insta_coupon",instaCouponDetails);
        mTvMainFragment.setArguments(bundle);
        startFragment(mTvMainFragment,FragmentType.TV , "SCJ Live");
    }

    /**
     * Like TV, a CART entry already on the stack is popped with everything above it before the new
     * cart is pushed, e.g. stack [CART, PDP] becomes [CART].
     */
    public void startCartFragment() {
        startFragment(new CartFragment(),FragmentType.CART,CART_TITLE);
    }
    public void startRecentlyViewedFragment() {
        startFragment(new RecentlyViewedFragment(),FragmentType.RECENTLY_VIEWED, RECENTLY_VIEWED_TITLE);
    }
    public void startMyReviewsFragment() {
        startFragment(new MyReviewsFragment(),FragmentType.PDP_MY_REVIEWS, MY_REVIEWS_TITLE);
    }

    /**
     * The title is passed through, but the PDP branch of resetActionBarMenusAndTitle clears the
     * toolbar title.
     */
    public void startPDPFragment(String title, Bundle bundle) {
        ProductDetailFragment productDetailFragment = new ProductDetailFragment();
        productDetailFragment.setArguments(bundle);
        startFragment(productDetailFragment,FragmentType.PDP,title);
    }

    /**
     * With removeLastFragment set, the top entry is popped before the new PDP is pushed, e.g.
     * [CATEGORY, PDP] stays two entries deep with the new product on top instead of growing to
     * three.
     */
    public void startPDPFragmentFromCategory(String title, Bundle bundle,boolean removeLastFragment) {
        ProductDetailFragment productDetailFragment = new ProductDetailFragment();
        productDetailFragment.setArguments(bundle);
        startFragment(productDetailFragment,FragmentType.PDP,title,removeLastFragment);
    }
    /**
     * The VIEW_ALL_STORE branch sets an empty toolbar title, so the title passed here is not
     * shown.
     */
    public void startViewAllStoreFragment()
    {
        startFragment(new ViewAllStoreFragment(),FragmentType.VIEW_ALL_STORE,VIEW_ALL_TITLE);
    }

    void startCategoryItemFragment(CategoryItemFragment fragment, String title) {
        mHomeMenuHelper.showCategoryMenus();
        startFragment(fragment,FragmentType.CATEGORY,title);
    }

    /**
     * The keyword becomes the category's suggested keywords; the title follows the promo rules in
     * getCategoryTitle.
     */
    public void startCategoryItemFragment(HomeItem homeItem, String searchKeyWord)
    {
        String title = getCategoryTitle(homeItem);
        CategoryItemFragment fragment = getCategoryItemFragment(homeItem, searchKeyWord, title);
        startCategoryItemFragment(fragment, title);
    }

    public void startWishListFragment()
    {
        startFragment(new WishListFragment(),FragmentType.WISH_LIST,WISH_LIST_TITLE);
    }

    /**
     * Uses the item's own name when any of these hold: the promo config asks to display it, it is
     * a TSV, or its type is SUPERDEALS, DAILY18 or NOT_PROMO. Any other promo type gets the fixed
     * title Offers.
     */
    private String getCategoryTitle(HomeItem homeItem) {
        String title = "Offers";
        if (homeItem.getPromoConfig().isDisplayTitle() ||
                homeItem.getPromoConfig().getType().equals(PromoType.SUPERDEALS) ||
                homeItem.getPromoConfig().getType().equals(PromoType.DAILY18)  ||
                homeItem.getPromoConfig().isTSV() ||
                homeItem.getPromoConfig().getType().equals(PromoType.NOT_PROMO)) {
            title = homeItem.getName();
        }
        return title;
    }

    private CategoryItemFragment getCategoryItemFragment(HomeItem homeItem, String searchKeyWord, String title) {
        // Marks the item's promo config as a parent before the arguments take it.
        homeItem.getPromoConfig().setParent(true);
        CategoryItemFragment fragment = new CategoryItemFragment();
        CategoryArguments arguments = new CategoryArguments();
        arguments.mCategoryId = homeItem.getId();
        arguments.setPromoConfig(homeItem.getPromoConfig());
        arguments.mSearchConfig = homeItem.getPromoConfig().getSearchConfig();
        arguments.mIsTypePromotion = homeItem.IsPromotion();
        fragment.setMyCategoryArguments(arguments);
        arguments.mSuggestedKeywords = searchKeyWord;
        arguments.setTitle(title);
        return fragment;
    }

    /**
     * Shows the given fragment in the home container
     */
    public void startFragment(Fragment fragment, FragmentType fragementType, String title) {

        // Pops come before the replace so the new entry lands on the trimmed stack; popBackStack
        // only queues them, and they run ahead of the later commit.
        popRequiredFragments(fragementType);
        if(fragementType.equals(FragmentType.HOME)) {
            // Pops to an entry named HOME, inclusive, if one is on the stack; replaceFragment
            // itself never adds an entry under that name.
            if(mFragmentManager.getBackStackEntryCount()>0)
                mFragmentManager.popBackStack(FragmentType.HOME.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Menus and title are reset after the commit call, so they follow the requested type even
        // when replaceFragment logged an exception and nothing was shown.
        replaceFragment(fragment, fragementType);
        resetActionBarMenusAndTitle(fragementType,title);

    }


    /**
     * Shows the given fragment with the given title; if isDeleteLast is set, the last fragment is removed from the backstack first
     * */
    public void startFragment(Fragment fragment, FragmentType fragementType, String title,boolean isDeleteLast) {

        popRequiredFragments(fragementType);
        if(fragementType.equals(FragmentType.HOME)) {
            if(mFragmentManager.getBackStackEntryCount()>0)
                mFragmentManager.popBackStack(FragmentType.HOME.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Queued after the pops above, so it drops whichever entry is on top once those have run.
        if(isDeleteLast)
            mFragmentManager.popBackStack();
        replaceFragment(fragment, fragementType);
        resetActionBarMenusAndTitle(fragementType,title);

    }

    /**
     * TV and HOME switch without the custom enter, exit and pop animations; every other type uses
     * all four.
     */
    private void applyAnimation(FragmentType fragementType, FragmentTransaction transaction)
    {
        if(!fragementType.equals(FragmentType.TV) && !fragementType.equals(FragmentType.HOME))
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter,
                R.anim.pop_exit);
    }

    private void replaceFragment(Fragment fragment, FragmentType fragementType) {
        FragmentTransaction transaction;
        try {
            transaction = mFragmentManager.beginTransaction();
            // The tag is the type's name, which getTopHomeFragment, getTabletCategoryFragment and
            // IsHomeFragmentExists search for.
            transaction.replace(R.id.home_activity_container, fragment,fragementType.name());
            applyAnimation(fragementType,transaction);
            // HOME is committed outside the back stack, with commitAllowingStateLoss so the commit
            // is not refused after the activity has saved its state.
            if(fragementType.equals(FragmentType.HOME)) {
                transaction.commitAllowingStateLoss();
            }
            else {
                // The entry is named after the type so popRequiredFragments and
                // removeAllFragmentsExceptHome can pop to it by name.
                transaction.addToBackStack(fragementType.name());
                transaction.commit();
            }

        }
        catch (Exception e)
        {
            // Failures, such as a plain commit after state was saved, are logged and dropped; the
            // caller still goes on to reset the toolbar.
            LogUtil.getInstance().logE(LOG_TAG,"replaceFragment()",e);
        }

    }

    /**
     * A CATEGORY or BROWSE start pops back through the latest BROWSE entry, a STATIC_PROMOTION
     * start through the latest CATEGORY entry, and CART or TV through their own latest entry;
     * other types, or an empty stack, pop nothing. Example: [BROWSE, CATEGORY, PDP] plus a new
     * CATEGORY ends as [CATEGORY].
     */
    private void popRequiredFragments(FragmentType fragementType) {
        try {
            if (mFragmentManager.getBackStackEntryCount() > 0) {
                if (fragementType.name().equals(FragmentType.CATEGORY.name()) || fragementType.name().equals(FragmentType.BROWSE.name())) {
                    mFragmentManager.popBackStack(FragmentType.BROWSE.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                else if (fragementType.name().equals(FragmentType.STATIC_PROMOTION.name())) {
                    mFragmentManager.popBackStack(FragmentType.CATEGORY.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else if (fragementType.name().equals(FragmentType.CART.name()) || fragementType.name().equals(FragmentType.TV.name())) {
                    mFragmentManager.popBackStack(fragementType.name().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
        catch (Exception e)
        {
            // Errors are only printed; the start continues with the replace.
            e.printStackTrace();
        }
    }

    /**
     * Starts from a common default: action bar shown with the up arrow, drawer indicator off,
     * drawer locked closed, menus reset and toolbar visible. The branches then restyle per type,
     * and only CATEGORY reads the title argument. STATIC_PROMOTION has no branch, so it keeps the
     * defaults and the toolbar title is left unchanged.
     */
    public void resetActionBarMenusAndTitle(FragmentType fragementType,String title)
    {
        mCurrentFragment = fragementType;
        ((HomeActivity)mActivity).getSupportActionBar().show();
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        ((HomeActivity)mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((HomeActivity)mActivity).getSupportActionBar().setHomeButtonEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mHomeMenuHelper.setMenuItems();
        mToolBar.setVisibility(View.VISIBLE);
        // An empty category title keeps the stored one, which the CATEGORY branch below then shows
        // again.
        if(fragementType.equals(FragmentType.CATEGORY) && title.length() > 0)
        {
            mCategoryFragmentTitle=title;
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mToolBar.setLogo(R.color.transparent);
        }
        if(fragementType.equals(FragmentType.PDP))
        {
            mHomeMenuHelper.showPDPMenus();
            mToolBar.setTitle("");
            mToolBar.setLogo(R.color.transparent);
        }
        else if(fragementType.equals(FragmentType.CART))
        {
            HomeMenuHelper.hideOverFlowMenu();
            mToolBar.setTitle(CART_TITLE);
            mToolBar.setLogo(R.color.transparent);
        }
        else if(fragementType.equals(FragmentType.TV))
        {
            mHomeMenuHelper.showTVMenus();
            mToolBar.setTitle("SCJ Live");
            mToolBar.setLogo(R.color.transparent);
        }
        else if(fragementType.equals(FragmentType.CATEGORY))
        {
            mHomeMenuHelper.showCategoryMenus();
            mToolBar.setTitle(mCategoryFragmentTitle);
            mToolBar.setLogo(R.color.transparent);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        else if(fragementType.equals(FragmentType.WISH_LIST))
        {
            mHomeMenuHelper.showWishListMenus();
            mToolBar.setTitle(WISH_LIST_TITLE);
            mToolBar.setLogo(R.color.transparent);
        }
        else if(fragementType.equals(FragmentType.BROWSE)) {
            mHomeMenuHelper.showBrowseMenus();
            mToolBar.setTitle("");
            mToolBar.setLogo(R.color.transparent);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        else if(fragementType.equals(FragmentType.HOME))
        {
            mHomeMenuHelper.showHomeMenus();
            mToolBar.setTitle("");
            mToolBar.setLogo(R.drawable.logo_scj);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        else if(fragementType.equals(FragmentType.SEARCH))
        {
            // Search hides the whole toolbar; the next reset makes it visible again through the
            // default at the top.
            mToolBar.setVisibility(View.GONE);
        }
        else if(fragementType.equals(FragmentType.PDP_MY_REVIEWS))
        {
            mHomeMenuHelper.showPDPMyReviewMenus();
            mToolBar.setTitle(MY_REVIEWS_TITLE);
            mToolBar.setLogo(R.color.transparent);
        }
        else if(fragementType.equals(FragmentType.PDP_WRITE_REVIEW))
        {
            HomeMenuHelper.hideOverFlowMenu();
            mToolBar.setTitle(PDP_WRITE_REVIEW_TITLE);
            mToolBar.setLogo(R.color.transparent);
        }
        else if(fragementType.equals(FragmentType.PDP_ALL_REVIEWS))
        {
            mHomeMenuHelper.showPDPMyReviewMenus();
            mToolBar.setTitle(PDP_ALL_REVIEWS_TITLE);
            mToolBar.setLogo(R.color.transparent);
        }
        else if(fragementType.equals(FragmentType.RECENTLY_VIEWED))
        {
            mHomeMenuHelper.showRecentlyViewedMenus();
            mToolBar.setTitle("");
            mToolBar.setLogo(R.color.transparent);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        else if(fragementType.equals(FragmentType.HOME_LIVE_TV))
        {
            mHomeMenuHelper.showHomeMenus();
            mToolBar.setTitle("");
            mToolBar.setLogo(R.drawable.logo_scj);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        else if(fragementType.equals(FragmentType.VIEW_ALL_STORE))
        {
            mHomeMenuHelper.showAllStoreViewMenus();
            mToolBar.setTitle("");
            mToolBar.setLogo(R.color.transparent);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }
    /**
     * Reads the recorded type, not the fragment actually in the container, so it matches the
     * screen only while every stack change goes through this class or setCurrentFragment.
     */
    public boolean isCurrentFragmentHomeOrBrowse()
    {
        return mCurrentFragment.equals(FragmentType.HOME)||mCurrentFragment.equals(FragmentType.BROWSE);
    }

    /**
     * True whenever the manager still holds the HOME-tagged fragment, whatever is on top of it.
     */
    public boolean IsHomeFragmentExists()
    {
        Fragment fragment  = mFragmentManager.findFragmentByTag(FragmentType.HOME.name());
        return fragment != null;
    }
    public boolean isCurrentFragmentHome()
    {
        return mCurrentFragment.equals(FragmentType.HOME);
    }
    public boolean isCurrentFragmentPDP()
    {
        return mCurrentFragment.equals(FragmentType.PDP);
    }
    public boolean IsCurrentFragmentBrowse()
    {
        return mCurrentFragment.equals(FragmentType.BROWSE);
    }
    public boolean IsCurrentFragmentViewAll()
    {
        return mCurrentFragment.equals(FragmentType.VIEW_ALL_STORE);
    }
    public boolean isCurrentFragmentTv()
    {
        return mCurrentFragment.equals(FragmentType.TV);
    }

    /**
     * onTvFullScreen turns paging off on the last TV fragment and onTvNormalScreen turns it back
     * on; all three TV calls are skipped when no TV fragment was started.
     */
    public void onTvFullScreen()
    {
        if(mTvMainFragment!=null)
            mTvMainFragment.setPagingEnabled(false);
    }

    public void onTvNormalScreen()
    {
        if(mTvMainFragment!=null)
            mTvMainFragment.setPagingEnabled(true);
    }

    public void changeTvToNormalState()
    {
        if(mTvMainFragment!=null)
            mTvMainFragment.changeTvToNormalState();
    }

    /**
     * Reads from mHomeFragment, so it reflects the instance from the latest startHomeFragment, or
     * the constructor's one before that.
     */
    public int getSelectedPageIndex()
    {
       return mHomeFragment.getSelectedPageIndex();
    }

    /**
     * Changes only the recorded type, with no transaction or toolbar change, for callers that move
     * between screens by other means.
     */
    public void setCurrentFragment(FragmentType fragmentType)
    {
        this.mCurrentFragment=fragmentType;
    }

    /**
     * The stored title is what the CATEGORY branch shows on the next reset with an empty title.
     */
    public void setCurrentFragmentTitle(String title)
    {
        this.mCategoryFragmentTitle = title;
    }

    /**
     * Only the browse-mode home instance is told; nothing happens before startBrowseFragment has
     * run.
     */
    public void handleTitleBarVisibility(boolean visibile)
    {
        if(mHomeFragmentInBrowseMode !=null)
        {
            mHomeFragmentInBrowseMode.handleTitleBarVisibility(visibile);
        }
    }
}
