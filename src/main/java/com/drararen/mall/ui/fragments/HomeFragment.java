/*
 * Shows the mall's home screen in one of two modes, chosen by the fragment type carried in the
 * arguments. In home mode, a ViewPager shows a single home content page and the category title bar
 * stays hidden. In other modes, pages are built from the home data's promotions and categories,
 * the pager is hidden, and the selected page is placed directly into a container. A popup menu on
 * the title then swaps the shown page. mHomeFragments and mCategoryTitles are parallel lists, so
 * one index picks both a page and its title, and mSelectedPos holds the index of the page on
 * screen.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.common.PromoType;
import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.entities.PromoConfig;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.entities.StartUpDetails;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.ViewPagerAdapter;
import com.drararen.mall.ui.controllers.HomeBundle;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.ui.controllers.HomeDataFlags;
import com.drararen.mall.ui.controllers.HomeDataFlagsHelper;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseHomeFragment {

    private static final String LOG_TAG = "HomeFragment";
    private ViewPager mViewPager;
    private FragmentManager mFragmentManager;
    private View mFragmentView;
    private TextView mCategoryTitleTextView;
    /**
     * Written only by getSelectedCategoryFragment, so it tracks the pager's current page rather
     * than the page chosen from the popup.
     */
    private int mSelectedPageIndex;
    private Bundle mBundle;
    private HomeController mController;
    private HomeActivity mActivity;
    private HomeDataFlagsHelper mDataFlagHelper = null;
    private HomeDataFlags mDataFlags = null;
    private HomeBundle mHomeBundle;
    private View mCategoryTitleBar;
    /**
     * Index into both mHomeFragments and mCategoryTitles of the page shown in the category
     * container; it stays 0 when no page matches the requested id.
     */
    private int mSelectedPos;
    private PopupMenu mPopupMenu;
    private ImageView mDropDownIcon;
    private View mCategoryTitleContainer;
    private ImageView mBackIcon;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Set once in onCreateView from getType(), before setLayoutVisibility and getVisibleCategoryId
     * read it.
     */
    private boolean isHomeFragmentType;

    /**
     * Reacts only to a finished page selection and ignores scroll progress.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Besides finding the page, this call records the pager index through
            // setSelectedPageIndex.
            CategoryItemFragment selectedFragment = getSelectedCategoryFragment();
            if (selectedFragment != null) {
                selectedFragment.onFragmentView(mHomeActivity);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Menu item ids equal list indexes (see initPopupMenu), so the clicked id picks the page to
     * swap in.
     */
    private PopupMenu.OnMenuItemClickListener mPopupMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            item.getTitle();
            replaceFragment(item.getItemId());
            return false;
        }
    };
    /**
     * Filled only by initViewPager; in home mode it stays empty, so lookups that depend on it
     * return nothing.
     */
    private List<Fragment> mHomeFragments = new ArrayList<Fragment>();
    /**
     * Kept in step with mHomeFragments: the title at index i labels the page at index i and is
     * also its transaction tag.
     */
    List<String> mCategoryTitles = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // The hosting activity must be a HomeActivity; any other activity makes this cast
            // throw.
            mActivity = (HomeActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is only built when onAttach has already stored the activity.
        if (mActivity != null) {
            mController = new HomeController(mActivity);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view kept from an earlier pass is detached from its old parent and returned as is, so
        // pages, adapter and listeners are not rebuilt. A kept view with no parent falls through
        // to the else branch and is inflated again.
        if (mFragmentView != null && mFragmentView.getParent() != null) {

            // This will remove fragment view from parent if there is any added.
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);

        } else {

            mFragmentView = inflater.inflate(R.layout.home_fragment, container, false);

            mFragmentManager = getFragmentManager();
            mViewPager = (ViewPager) mFragmentView.findViewById(R.id.home_activity_view_pager);

            mBundle = getArguments();
            mHomeBundle = new HomeBundle(mBundle);

            // On the first pass, the data flags come from the activity and are handed to a new
            // helper. On later passes, the helper's flags are pushed back to the activity.
            if (mDataFlags == null) {
                mDataFlagHelper = new HomeDataFlagsHelper();
                mDataFlags = mHomeActivity.getHomeDataFlags();
                mDataFlagHelper.setHomeData(mDataFlags);
            } else {
                mDataFlags = mDataFlagHelper.getHomeDataFlags();
                mHomeActivity.setHomeDataFlags(mDataFlags);
            }
            if (getType().equals(HomeHelper.FragmentType.HOME)) {
                isHomeFragmentType = true;
            }
            // Only non-home types build the page list. This must happen before
            // setLayoutVisibility, which reads mSelectedPos and both lists.
            if (!isHomeFragmentType) {
                HomeItems homeItemsList = mHomeBundle.getRelevantList(mDataFlags, getTag());
                initViewPager(homeItemsList, mHomeBundle.getSelectedCategoryId(), mHomeBundle.getSuggestedKeyWord(), getTag());
            }


            // The pager is set up in every mode, even though non-home mode hides it right after.
            setupViewPager(mViewPager);
            mViewPager.setOnPageChangeListener(mPageChangeListener);
            // initViews must run before setLayoutVisibility, which uses the title views it looks
            // up.
            initViews(mFragmentView);
            setLayoutVisibility();
        }

        return mFragmentView;
    }

    /**
     * Lookups go through mFragmentView, which is the same view passed in as rootView. The title
     * click listener relies on mPopupMenu, which is only created when there is more than one
     * title. Otherwise setLayoutVisibility, which runs afterwards, turns the container's
     * clickability back off.
     */
    private void initViews(View rootView) {
        mDropDownIcon = (ImageView) mFragmentView.findViewById(R.id.drop_down_view);
        mCategoryTitleTextView = (TextView) mFragmentView.findViewById(R.id.category_title);
        mCategoryTitleBar = mFragmentView.findViewById(R.id.category_title_bar_container);
        mCategoryTitleContainer = mFragmentView.findViewById(R.id.category_title_container);
        mBackIcon = (ImageView) mFragmentView.findViewById(R.id.back_icon);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mCategoryTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupMenu.show();
            }
        });
    }

    /**
     * A retained adapter is reattached to the newly inflated pager. The first time, a one-page
     * adapter is built from the lists below.
     */
    private void setupViewPager(ViewPager viewPager) {
        if (mViewPagerAdapter != null) {
            viewPager.setAdapter(mViewPagerAdapter);
        } else {
            List<String> categoryTitleList = getFragmentTitleList();
            List<Fragment> currentFragmentList = getFragmentList();
            mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), currentFragmentList, categoryTitleList);
            viewPager.setAdapter(mViewPagerAdapter);
        }

    }

    /**
     * Page 0 is always the HomeContentFragment built by getFragmentList, so the cast holds.
     * Nothing happens before the adapter exists.
     */
    public void updateCachedData(StartUpDetails startUpDetails) {
        if (mViewPagerAdapter != null) {
            HomeContentFragment homeContentFragment = (HomeContentFragment) mViewPagerAdapter.getItem(0);
            homeContentFragment.updateCachedData(startUpDetails);
        }
    }

    private List<Fragment> getFragmentList() {
        List<Fragment> currentFragmentList = new ArrayList<>();
        currentFragmentList.add(new HomeContentFragment());
        return currentFragmentList;
    }

    private List<String> getFragmentTitleList() {
        List<String> categoryTitleList = new ArrayList<>();
        categoryTitleList.add("HOME");
        return categoryTitleList;
    }

    /**
     * In non-home mode the selected page is added straight into the container. The
     * "Category_title_bar" argument, when true, hides the title bar. Home mode always hides the
     * bar.
     */
    private void setLayoutVisibility() {

        if (!isHomeFragmentType) {
            mViewPager.setVisibility(View.GONE);

            addFragment(mSelectedPos);

            // With zero or one title there is nothing to switch to, so the drop-down icon is
            // hidden and the title no longer opens a menu.
            if (mCategoryTitles.size() <= 1) {
                mDropDownIcon.setVisibility(View.GONE);
                mCategoryTitleContainer.setClickable(false);
            } else {
                initPopupMenu();
            }

            if (mBundle.getBoolean("Category_title_bar")) {
                mCategoryTitleBar.setVisibility(View.GONE);
            } else {
                mCategoryTitleBar.setVisibility(View.VISIBLE);
            }
        } else {
            mCategoryTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Lets callers show or hide the category title bar after layout. It needs initViews to have
     * run first.
     */
    public void handleTitleBarVisibility(boolean enabled) {
        if (enabled) {
            mCategoryTitleBar.setVisibility(View.VISIBLE);
        } else {
            mCategoryTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each title becomes a menu item whose id and order equal its list index. For example, the
     * third title gets id 2, which replaceFragment uses to look up the third page.
     */
    private void initPopupMenu() {

        mPopupMenu = new PopupMenu(getActivity(), mCategoryTitleContainer);

        for (int index = 0; index < mCategoryTitles.size(); index++) {
            mPopupMenu.getMenu().add(0, index, index, mCategoryTitles.get(index));
        }


        mPopupMenu.setOnMenuItemClickListener(mPopupMenuItemClickListener);

        MenuInflater menuInflater = mPopupMenu.getMenuInflater();
        // Items inflated from blank_menu are added to the same menu after the title items.
        menuInflater.inflate(R.menu.blank_menu, mPopupMenu.getMenu());
    }

    /**
     * Builds the page list in order: parent promotions first, then categories, so each page's
     * index is the number of pages added before it. For example, with 3 promotion pages added,
     * the first category added becomes page 3.
     */
    private void initViewPager(HomeItems homeItems, String page_id, String suggestedKeyWord, String type) {

        List<Fragment> currentFragments = new ArrayList<>();
        List<String> categoryTitles = new ArrayList<>();
        int selectedPageIndex = 0;//to select current page
        CategoryItemFragment categoryItemFragment;
        // Built from the full promotion list, so it holds an entry, possibly an empty list, for
        // every GROUP promotion.
        HashMap<String, List<PromoConfig>> grpPromotionsList = getGroupPromotions(homeItems.getPromotions());
        int totalPagesCount = 0;
        // When true, every promotion is skipped and only category pages are built.
        boolean isFromBrowse = mBundle.getBoolean("isFromBrowse");
        //first we initialise all promotions

        for (Promotion promotion : homeItems.getPromotions()) {
            // Reuses saved sort, keyword and list-position state from an earlier page with the
            // same code. This works because mHomeFragments still holds the previous list at this
            // point.
            categoryItemFragment = (CategoryItemFragment) getNewCategoryItemFragmentFromOld(promotion.getConfig().getPromoCode());
            categoryItemFragment.getMyCategoryArguments().mIsTypePromotion = true;
            categoryItemFragment.getMyCategoryArguments().mCategoryId = promotion.getConfig().getPromoCode();
            categoryItemFragment.getMyCategoryArguments().mCategoryName = promotion.getConfig().getPromoTitle();
            categoryItemFragment.getMyCategoryArguments().setPromoConfig(promotion.getConfig());

            // Child promotions never become pages; they are only reachable through their group's
            // entry in grpPromotionsList.
            if (!isFromBrowse && promotion.getConfig().isParent()) {//load only parent promotional fragments

                totalPagesCount++;
                //To select relevant page
                if (promotion.getConfig().getPromoCode().equals(page_id)) {
                    // The page for this promotion, if added, sits at the current size of the list.
                    selectedPageIndex = currentFragments.size();//pass the index
                } else if (promotion.getConfig().getType().equals(PromoType.FLASHSALE_CATEGORY) && promotion.getConfig().getCategoryId().equals(page_id)) {
                    // A flash-sale category promotion is also selected when the requested id
                    // equals its category id rather than its promo code.
                    selectedPageIndex = currentFragments.size();
                }

                // The selected index is recorded before this check, so it can point at a group
                // page that is not added. For example, if that group has no children, the next
                // page added takes that index.
                if (promotion.getConfig().getType().equals(PromoType.GROUP)) {

                    List<PromoConfig> grpPromotionsListItems = grpPromotionsList.get(promotion.getConfig().getPromoCode());
                    categoryItemFragment.getMyCategoryArguments().mIsGroupPromotion = true;
                    // The map lookup is non-null here because getGroupPromotions puts an entry for
                    // every GROUP promotion.
                    if (grpPromotionsListItems.size() > 0) {//load only if respective group has some promotions
                        currentFragments.add(categoryItemFragment);
                        categoryTitles.add(promotion.getConfig().getPromoTitle());
                    }
                } else {
                    //add current promotion based on the type
                    currentFragments.add(categoryItemFragment);
                    //Get relevant title
                    if (promotion.getConfig().isDisplayTitle() ||
                            promotion.getConfig().getType().equals(PromoType.SUPERDEALS) ||
                            promotion.getConfig().getType().equals(PromoType.DAILY18) ||
                            promotion.getConfig().isTSV() ||
                            promotion.getConfig().getType().equals(PromoType.CATEGORY) ||
                            promotion.getConfig().getType().equals(PromoType.FLASHSALE_CATEGORY)
                            ) {
                        categoryTitles.add(promotion.getConfig().getPromoTitle());
                    } else {
                        // Promotions of other types that do not ask to display their title get the
                        // generic "Offers" label.
                        categoryTitles.add("Offers");
                    }
                }


            }//end if
        }
        //Add relevant category items here
        if (!type.equals(HomeHelper.FragmentType.HOME.toString())) {
            for (int i = 0; i < homeItems.getCategoryList().size(); i++) {
                Category category = homeItems.getCategoryList().get(i);
                // The index is taken before the page is added, so it equals that page's position.
                // For example, with 2 promotion pages already added, a matching first category
                // gets index 2.
                if (category != null && category.getCategoryId().equals(page_id)) {
                    selectedPageIndex = currentFragments.size();//pass the index.
                }
                // Null categories are skipped and cannot become the selected page.
                if (category != null) {
                    categoryItemFragment = (CategoryItemFragment) getNewCategoryItemFragmentFromOld(category.getCategoryId());
                    categoryItemFragment.getMyCategoryArguments().mIsTypePromotion = false;
                    categoryItemFragment.getMyCategoryArguments().mCategoryId = category.getCategoryId();
                    categoryItemFragment.getMyCategoryArguments().mCategoryName = category.getCategoryName();
                    categoryItemFragment.getMyCategoryArguments().mSuggestedKeywords = suggestedKeyWord;
                    categoryItemFragment.getMyCategoryArguments().mSearchConfig = category.getSearchConfig();
                    categoryItemFragment.getMyCategoryArguments().mPromotionType = category.getPromotionType();
                    currentFragments.add(categoryItemFragment);
                    categoryTitles.add(category.getCategoryName());
                }
            }
        }

        // The new lists replace the old ones only after every page is built. If nothing matched
        // page_id, mSelectedPos is 0.
        mSelectedPos = selectedPageIndex;
        mHomeFragments.clear();
        mHomeFragments.addAll(currentFragments);
        mCategoryTitles.clear();
        mCategoryTitles.addAll(categoryTitles);

    }

    /**
     * Always returns a new instance. If the current page list holds a CategoryItemFragment with
     * the same id, the first such match supplies its id, keywords, sort configs, selected sort and
     * list position to the new one.
     */
    private CategoryItemFragment getNewCategoryItemFragmentFromOld(String promoCode) {
        CategoryItemFragment categoryItemFragment = new CategoryItemFragment();
        for (int i = 0; i < mHomeFragments.size(); i++) {
            if (mHomeFragments.get(i) instanceof CategoryItemFragment) {
                CategoryItemFragment tempFragment = (CategoryItemFragment) mHomeFragments.get(i);
                if (tempFragment.getMyCategoryArguments().mCategoryId.equals(promoCode)) {
                    categoryItemFragment.getMyCategoryArguments().mCategoryId = tempFragment.getMyCategoryArguments().mCategoryId;
                    categoryItemFragment.getMyCategoryArguments().mSuggestedKeywords = tempFragment.getMyCategoryArguments().mSuggestedKeywords;
                    categoryItemFragment.getMyCategoryArguments().mSortConfigsList = tempFragment.getMyCategoryArguments().mSortConfigsList;
                    categoryItemFragment.getMyCategoryArguments().mSelectedSortConfig = tempFragment.getMyCategoryArguments().mSelectedSortConfig;
                    categoryItemFragment.getMyCategoryArguments().mListViewSelectedPosition = tempFragment.getMyCategoryArguments().mListViewSelectedPosition;
                    return categoryItemFragment;
                }
            }
        }
        return categoryItemFragment;
    }

    /**
     * The modulo maps the pager index into the list, so an index of 5 with 3 pages gives 2.
     * Returns null when there is no pager, no pages, or the page is not a CategoryItemFragment.
     */
    private CategoryItemFragment getSelectedCategoryFragment() {
        CategoryItemFragment selectedFragment = null;

        if (mViewPager != null && mHomeFragments.size() != 0) {

            int currentItem = mViewPager.getCurrentItem();
            int listStart = currentItem % mHomeFragments.size();
            setSelectedPageIndex(listStart);
            Fragment fragment = mHomeFragments.get(listStart);
            if (fragment instanceof CategoryItemFragment) {
                selectedFragment = (CategoryItemFragment) fragment;
            }
        }
        return selectedFragment;
    }

    /**
     * Home mode reads the pager position. Other modes read mSelectedPos, because their pager is
     * hidden. Returns an empty string when there are no pages or the page is not a category page.
     */
    public String getVisibleCategoryId() {

        String categoryId = "";
        if (mViewPager != null && mHomeFragments.size() != 0) {
            int listStart;
            if (isHomeFragmentType) {
                int currentItem = mViewPager.getCurrentItem();
                listStart = currentItem % mHomeFragments.size();

            } else {
                listStart = mSelectedPos;
            }
            Fragment fragment = mHomeFragments.get(listStart);
            if (fragment instanceof CategoryItemFragment) {
                CategoryItemFragment categoryItemFragment = (CategoryItemFragment) mHomeFragments.get(listStart);
                categoryId = categoryItemFragment.getMyCategoryArguments().mCategoryId;
            }
        }
        return categoryId;
    }

    /**
     * mSelectedPos changes before the transaction is tried. If the transaction throws, the error
     * is only logged, and the title is left unchanged.
     */
    private void replaceFragment(int position) {

        Fragment fragment = mHomeFragments.get(position);
        mSelectedPos = position;
        if (fragment != null) {
            try {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                // The page's title doubles as its fragment tag, so two pages with the same title
                // share a tag.
                String tag = mCategoryTitles.get(position);
                transaction.replace(R.id.category_fragment_container, fragment, tag);
                DeviceUtils.applyAnimation(transaction);
                transaction.commit();
                updateCategoryTitle(tag);
            } catch (Exception e) {
                LogUtil.getInstance().logE(LOG_TAG, "replaceFragment()");
            }

        }
    }

    /**
     * Used for the first page shown, without the transition animation that replaceFragment
     * applies. It does nothing when there are no pages.
     */
    private void addFragment(int position) {
        if (mHomeFragments.size() > 0) {
            Fragment fragment = mHomeFragments.get(position);
            if (fragment != null) {
                try {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    String tag = mCategoryTitles.get(position);
                    transaction.add(R.id.category_fragment_container, fragment, tag);
                    transaction.commit();
                    updateCategoryTitle(tag);
                } catch (Exception e) {
                    LogUtil.getInstance().logE(LOG_TAG, "addFragment()");
                }
            }
        }
    }

    private void updateCategoryTitle(String tag) {
        mCategoryTitleTextView.setText(tag);
    }


    /**
     * For each GROUP promotion, every non-parent promotion whose parent code equals the group's
     * promo code is collected. Each group scans the whole list, and a group with no children maps
     * to an empty list. Two groups with the same promo code share one key, and the later group's
     * list replaces the earlier one.
     */
    private HashMap<String, List<PromoConfig>> getGroupPromotions(List<Promotion> allPromotionsList) {
        HashMap<String, List<PromoConfig>> MapOfGrpPromoConfig = new HashMap<>();

        for (Promotion promotion : allPromotionsList) {
            if (promotion.getConfig().getType().equals(PromoType.GROUP)) {
                List<PromoConfig> subPromoConfigs = new ArrayList<>();

                for (Promotion subPromotion : allPromotionsList) {
                    if (!subPromotion.getConfig().isParent() && subPromotion.getConfig().getParentPromoCode().equals(promotion.getConfig().getPromoCode())) {
                        subPromoConfigs.add(subPromotion.getConfig());
                    }

                }
                MapOfGrpPromoConfig.put(promotion.getConfig().getPromoCode(), subPromoConfigs);

            }

        }
        return MapOfGrpPromoConfig;
    }

    @Override
    public HomeHelper.FragmentType getType() {
        // Reads mHomeBundle, which is created in onCreateView, so this is only valid from then on.
        return mHomeBundle.getFragmentType();
    }

    @Override
    public String getScreenName() {
        return "HomeFragment";
    }

    @Override
    public String getLogTag() {
        return "HOME_FRAGMENT";
    }

    public int getSelectedPageIndex() {
        return mSelectedPageIndex;
    }

    void setSelectedPageIndex(int selectedPageIndex) {
        mSelectedPageIndex = selectedPageIndex;
    }

}
