/*
 * Runs a navigation drawer layout for a HomeActivity host: fixed menu buttons for login, logout,
 * settings, home, my page, live TV and three offer links, plus an expandable list that browses
 * categories one level at a time. Each handled menu tap first tells the host through
 * NavigationItemClickListener, then starts an activity or calls a host action. The category list
 * starts from a top-level fetch filtered to left-menu categories. Tapping a category fetches its
 * sub-categories and shows them as one group, the tapped category, with its children; each such
 * level is saved on mBrowseItemStack so the back arrow can restore it. A level with exactly one
 * sub-category, a first child row, or a failed sub-category fetch opens HomeActivity on a category
 * instead, after storing a list in the host's home-data flags.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.entities.ImageIconProperty;
import com.drararen.mall.entities.UserFullDetail;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.ui.activities.AboutActivity;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.activities.ProfileActivity;
import com.drararen.mall.ui.adapters.NavigationBrowseCategoryAdapter;
import com.drararen.mall.ui.adapters.NavigationBrowseCategoryAdapter.BrowseAdapterDataObject;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.ICustomClickCallBack;
import com.drararen.mall.ui.callbacks.IGetHomeDataFlags;
import com.drararen.mall.ui.controllers.BrowseAndSearchController;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.controllers.ProfileActivityController;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class NavigationDrawerFragment extends Fragment {

    private View mLiveOnTVBttnView;
    private View mHomeBttnView;
    private NavigationItemClickListener mNavigationItemClickListener;
    private BrowseAndSearchController mBrowseAndSearchController;
    private NavigationBrowseCategoryAdapter mBrowseCategoryAdapter;
    private View mView;
    private Button mLoginBttn;
    private Button mLogoutBttn;
    private TextView mUserName;
    private HomeActivity mHomeActivity;
    private ProfileActivityController mProfileController;
    private Context mContext;
    private ExpandableListView mBrowseListView;
    /**
     * Categories of the level on screen; replaced on each successful sub-category fetch and
     * restored from the stack on back.
     */
    private HomeItems mBrowseItemList = new HomeItems();
    private ImageView mBrowseCategoryBackButton;
    // One entry per opened sub-category level, used by the back button
    private Stack<BrowseListObject> mBrowseItemStack;
    /**
     * The item whose sub-categories are listed; the adapter shows it as the single group row above
     * the children.
     */
    private BrowseAdapterDataObject mParentCategory;
    /**
     * Holds the level above the current one; a first child row hands it to HomeActivity.
     */
    private HomeItems mPrevBrowseItemList = new HomeItems();
    /**
     * Set only from the tapped top-level item and from stack restores, so every deeper level
     * reuses the top-level item's icons.
     */
    private List<ImageIconProperty> mCategoryDefaultIcon;
    private IGetHomeDataFlags homeDataInstance = null;
    private HomeController mHomeController;

    public interface NavigationItemClickListener {
        void onNavigationItemClick(View v);
    }

    /**
     * The host activity must implement IGetHomeDataFlags and NavigationItemClickListener and be a
     * HomeActivity, or a cast here throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        homeDataInstance = (IGetHomeDataFlags) activity;
        mNavigationItemClickListener = (NavigationItemClickListener) activity;
        mHomeActivity = (HomeActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHomeActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProfileController = new ProfileActivityController();
        mBrowseItemStack = new Stack<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBrowseAndSearchController = new BrowseAndSearchController(mHomeActivity);
        mView = inflater.inflate(R.layout.navigation_drawer_layout, container, false);
        ((TextView)mView.findViewById(R.id.progress_bar_animated_text)).setText(getString(R.string.loading_browse_categories));

        // The progress bar stays up until the top-level category fetch reports success or failure.
        mView.findViewById(R.id.progress_bar_animated).setVisibility(View.VISIBLE);
        mHomeBttnView = mView.findViewById(R.id.quickMenuMain);
        mLiveOnTVBttnView = mView.findViewById(R.id.seviceMenuTvPage);

        mHomeBttnView.setOnClickListener(clickListener);
        mLiveOnTVBttnView.setOnClickListener(clickListener);

        mView.findViewById(R.id.quickMenuMyPage).setOnClickListener(clickListener);
        mView.findViewById(R.id.btnSetting).setOnClickListener(clickListener);
        mView.findViewById(R.id.seviceMenuTvOffers).setOnClickListener(clickListener);
        mView.findViewById(R.id.seviceMenuHotOffers).setOnClickListener(clickListener);
        mView.findViewById(R.id.seviceMenuNewArrivals).setOnClickListener(clickListener);
        mBrowseListView = (ExpandableListView) mView.findViewById(R.id.browse_expandable_list_view);
        mUserName = (TextView) mView.findViewById(R.id.user_name);
        mLoginBttn = (Button) mView.findViewById(R.id.btnLogIn);
        mLogoutBttn = (Button) mView.findViewById(R.id.btnLogOut);
        // mBrowseListItemClicks is declared further down, but field initializers run when the
        // fragment is constructed, so it is already set here.
        mBrowseCategoryAdapter = new NavigationBrowseCategoryAdapter(mContext, mBrowseItemList, mBrowseListItemClicks);
        mBrowseCategoryBackButton = (ImageView) mView.findViewById(R.id.browse_category_back_bttn);
        mBrowseCategoryBackButton.setOnClickListener(clickListener);
        mBrowseListView.setAdapter(mBrowseCategoryAdapter);
        mLoginBttn.setOnClickListener(clickListener);
        mLogoutBttn.setOnClickListener(clickListener);
        mHomeController = new HomeController(mHomeActivity);
        // The home controller is created before this call, so any tap that reaches the offer cases
        // finds it ready.
        getDefaultBrowseItemList();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the list to the top level: the stack is emptied, the adapter goes back to its
     * default view with no icons, the back arrow is hidden and the top-level categories are
     * fetched again.
     */
    public void getDefaultBrowseItemList() {
        mBrowseItemStack.clear();
        mBrowseCategoryAdapter.updateDefaultViewInfo(true,null);
        mBrowseCategoryBackButton.setVisibility(View.GONE);
        mBrowseAndSearchController.populateBrowseItemList(getBrowseCategoryDataCallback());
    }

    /**
     * Apart from the back arrow, a handled tap always informs the host before acting. Each offer
     * item is the exception: it informs the host only when its cached URL is present, so an empty
     * URL shows a toast and leaves the drawer as it is.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnLogIn:
                    mNavigationItemClickListener.onNavigationItemClick(v);
                    Intent i = new Intent(mHomeActivity, LoginActivity.class);
                    startActivity(i);
                    break;
                case R.id.btnLogOut:
                    mNavigationItemClickListener.onNavigationItemClick(v);
                    mHomeActivity.logoutUser(mHomeActivity);
                    break;
                case R.id.btnSetting:
                    mNavigationItemClickListener.onNavigationItemClick(v);
                    Intent intent = new Intent(mHomeActivity, AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.quickMenuMain:
                    mNavigationItemClickListener.onNavigationItemClick(v);
                    // The home button starts HomeActivity with an extra that names the HOME
                    // fragment type.
                    Intent intentToOpenHomeActivity = new Intent(mContext,HomeActivity.class);
                    intentToOpenHomeActivity.putExtra("home_start_view_name", HomeHelper.FragmentType.HOME.name());
                    startActivity(intentToOpenHomeActivity);
                    break;
                case R.id.quickMenuMyPage:
                    mNavigationItemClickListener.onNavigationItemClick(v);
                    // My page opens the profile for a signed-in user and the login screen
                    // otherwise.
                    if(ProfileFeature.getInstance().isUserLoggedIn()) {
                        startActivity(new Intent(mHomeActivity, ProfileActivity.class));
                    } else {
                        startActivity(new Intent(mHomeActivity, LoginActivity.class));
                    }
                    break;
                case R.id.seviceMenuTvPage:
                    mNavigationItemClickListener.onNavigationItemClick(v);
                    mHomeActivity.startLiveOnTv();
                    break;
                // The offer URL is sent to the home controller with the host's deep-link callback,
                // and the host's progress dialog is shown while it resolves.
                case R.id.seviceMenuTvOffers:{
                    String url = StartupFeature.getInstance().getCachedData().getTvOffers();
                    if (TextUtils.isEmpty(url)) {
                        UiHelper.showToastMessage(mHomeActivity, "No offer found");
                    } else {
                        mNavigationItemClickListener.onNavigationItemClick(v);
                        mHomeController.getDeepLinkData(url,
                                mHomeActivity.mDeepLinkCallback);
                        mHomeActivity.showProgressDialog();
                    }
                }
                break;
                case R.id.seviceMenuHotOffers: {
                    String url = StartupFeature.getInstance().getCachedData().getBestOffers();
                    if (TextUtils.isEmpty(url)) {
                        UiHelper.showToastMessage(mHomeActivity, "No offer found");
                    } else {
                        mNavigationItemClickListener.onNavigationItemClick(v);
                        mHomeController.getDeepLinkData(url,
                                mHomeActivity.mDeepLinkCallback);
                        mHomeActivity.showProgressDialog();
                    }
                }
                break;
                case R.id.seviceMenuNewArrivals: {
                    String url = StartupFeature.getInstance().getCachedData().getNewArrivals();
                    if (TextUtils.isEmpty(url)) {
                        UiHelper.showToastMessage(mHomeActivity, "No offer found");
                    } else {
                        mNavigationItemClickListener.onNavigationItemClick(v);
                        mHomeController.getDeepLinkData(url,
                                mHomeActivity.mDeepLinkCallback);
                        mHomeActivity.showProgressDialog();
                    }
                }
                break;
                case R.id.browse_category_back_bttn:
                    handleOnBackPress();
                    break;
            }
        }
    };

    /**
     * A signed-out user gets the login button and default name at once; a signed-in user's view
     * changes only when the detail fetch succeeds.
     */
    public void updateLoginDetails() {
        ProfileFeature profileFeature = ProfileFeature.getInstance();
        if(profileFeature.isUserLoggedIn()) {
            mProfileController.getUserFullDetail(getUserDetailsCallback());
        } else {
            mLogoutBttn.setVisibility(View.GONE);
            mLoginBttn.setVisibility(View.VISIBLE);
            mUserName.setText(R.string.no_login);
        }
    }

    /**
     * View updates must run on the UI thread, so a result is posted there; a failure leaves the
     * drawer as it was.
     */
    public ICallback<UserFullDetail, String> getUserDetailsCallback() {
        return new ICallback<UserFullDetail, String>() {
            @Override
            public void success(final UserFullDetail userFullDetail) {
                if (mHomeActivity != null) {
                    mHomeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUserLoginInfo(userFullDetail.getUserProfileDetails().getFirstName());
                        }
                    });
                }
            }

            @Override
            public void failure(String result) {

            }
        };
    }

    /**
     * Only a signed-in user's details reach here; an account without a first name (made with a
     * mobile number or email alone) keeps the default name but can still sign out.
     */
    private void updateUserLoginInfo(String firstName) {
        mLoginBttn.setVisibility(View.GONE);
        mLogoutBttn.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(firstName)) {
            mUserName.setText(firstName);
        } else {
            mUserName.setText(R.string.no_login);
        }
    }

    /**
     * Back from the first listed level (stack size 1, or 0) refetches the top level. Otherwise the
     * current level is popped and peek, not pop, reads the one below so it stays as the current
     * entry; e.g. stack [A, B] becomes [A] and A's parent, icons and lists are put back.
     */
    private void handleOnBackPress() {
        if (mBrowseItemStack.size() <= 1) {
            getDefaultBrowseItemList();
        } else {
            mBrowseCategoryBackButton.setVisibility(View.VISIBLE);
            mBrowseItemStack.pop();
            BrowseListObject browseListObject = mBrowseItemStack.peek();
            mParentCategory = browseListObject.getParentCategory();
            mCategoryDefaultIcon = browseListObject.getDefaultCategoryImage();
            mBrowseItemList = browseListObject.browseItemList;
            mPrevBrowseItemList = browseListObject.prevBrowseItemList;
            // Only levels whose sub-category list size is not 1 are ever pushed, so a restored
            // level always takes the listed branch of updateSubCategories.
            updateSubCategories(browseListObject.getSubCategoryDetails());
        }
    }

    /**
     * The full result goes into the host's flags, while the drawer shows only left-menu
     * categories: of 5 categories with 2 marked, the adapter gets those 2 and an empty second
     * list.
     */
    private void refreshBrowseCategories(HomeItems result) {
        homeDataInstance.getHomeDataFlags().setBrowseItemList(result);
        ArrayList<Category> mCategoryList = new ArrayList<>();
        for(Category category : result.getCategoryList()){
            if(category.isLeftMenuCategory())
                mCategoryList.add(category);
        }
        mBrowseItemList = new HomeItems(mCategoryList,new ArrayList());
        mBrowseCategoryAdapter.resetAdapter(mBrowseItemList);
    }

    /**
     * Exactly one sub-category skips the list and opens that category; any other count shows the
     * parent as group 0, expands it and scrolls to the top.
     */
    private void updateSubCategories(CategoryDetails categoryDetails) {
        if (categoryDetails.getSubCategoryList().size() == 1) {
            specialHandlingForSingleCategory(mBrowseItemList);
        } else {
            mBrowseCategoryAdapter.updateDefaultViewInfo(false, mCategoryDefaultIcon);
            mBrowseCategoryAdapter.resetGroupItems(mParentCategory);
            mBrowseCategoryAdapter.resetChildItems(categoryDetails);
            mBrowseCategoryAdapter.notifyDataSetChanged();
            mBrowseListView.expandGroup(0);
            mBrowseListView.setSelection(0);
        }
    }

    /**
     * Snapshots the current parent, icons, sub-category details and both item lists as one level
     * for the back arrow.
     */
    private void updateBrowseItemStack(CategoryDetails categoryDetails) {
        BrowseListObject browseListObject = new BrowseListObject();
        browseListObject.setDefaultCategoryImage(mCategoryDefaultIcon);
        browseListObject.setParentCategory(mParentCategory);
        browseListObject.setSubCategoryDetails(categoryDetails);
        browseListObject.browseItemList = mBrowseItemList;
        browseListObject.prevBrowseItemList = mPrevBrowseItemList;
        mBrowseItemStack.add(browseListObject);
    }

    /**
     * Only called when the list holds exactly one category, so get(0) is that category; the list
     * is stored in the host's flags before the activity starts.
     */
    private void specialHandlingForSingleCategory(HomeItems browseItemList) {
        Intent intent = new Intent(mHomeActivity, HomeActivity.class);
        intent.putExtra("selectedPagePosition", browseItemList.getCategoryList().get(0).getCategoryId());
        intent.putExtra("suggestedKey", "");
        intent.putExtra("isFromBrowse", true);
        homeDataInstance.getHomeDataFlags().setBrowseItemList(browseItemList);
        startActivity(intent);
    }

    private ICustomClickCallBack<Integer> mBrowseListItemClicks = new BrowseListItemClickCallback();

    /**
     * The two item lists have no accessors; the fragment reads and writes them directly.
     */
    class BrowseListObject {
        private BrowseAdapterDataObject parentCategory;
        private CategoryDetails subCategoryDetails;
        private List<ImageIconProperty> defaultCategoryImage;
        private HomeItems browseItemList;
        private HomeItems prevBrowseItemList;

        public BrowseAdapterDataObject getParentCategory() {
            return parentCategory;
        }

        public void setParentCategory(BrowseAdapterDataObject parentCategory) {
            this.parentCategory = parentCategory;
        }

        public CategoryDetails getSubCategoryDetails() {
            return subCategoryDetails;
        }

        public void setSubCategoryDetails(CategoryDetails subCategoryDetails) {
            this.subCategoryDetails = subCategoryDetails;
        }

        public List<ImageIconProperty> getDefaultCategoryImage() {
            return defaultCategoryImage;
        }

        public void setDefaultCategoryImage(List<ImageIconProperty> defaultCategoryImage) {
            this.defaultCategoryImage = defaultCategoryImage;
        }
    }

    /**
     * Id of the last tapped category; a failed sub-category fetch opens this category directly.
     */
    private String mSelectedItemId = "";

    class BrowseListItemClickCallback implements ICustomClickCallBack<Integer> {
        private ICallback<CategoryDetails, String> mSubCategoryListCallBack = new SubCateGoryListCallback();


        /**
         * Rows are told apart by view id; the position is looked up in the adapter's groups or
         * children.
         */
        @Override
        public void onClicked(Integer position, View view) {
            switch (view.getId()) {
                case R.id.nav_list_item_row:
                    // Group rows are drilled into only at the top level; once a level is listed,
                    // its group row is the parent header and taps on it do nothing.
                    if (mBrowseItemStack.size() <= 0) {
                        BrowseAdapterDataObject selectedItem = mBrowseCategoryAdapter.getGroup(position);
                        // Logs the tap with a label built from the category id and name joined by
                        // an underscore.
                        TrackingFeature.getInstance().publishEvent("BrowseAndSearch", "BrowseSubcategory", selectedItem.categoryId + "_" + selectedItem.name, 0);
                        mSelectedItemId = selectedItem.categoryId;
                        // The list is hidden and the sub-category loading text shown until the
                        // fetch callback restores it.
                        mBrowseListView.setVisibility(View.GONE);
                        ((TextView) mView.findViewById(R.id.progress_bar_animated_text)).setText(mContext.getString(R.string.loading_sub_categories));
                        mView.findViewById(R.id.progress_bar_animated).setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.error_alert_view).setVisibility(View.GONE);
                        if (mBrowseItemStack.size() == 0) {
                            mCategoryDefaultIcon = selectedItem.defaultIconList;
                        }
                        mParentCategory = selectedItem;
                        mBrowseAndSearchController.getSubCategoryList(selectedItem.categoryId, "", mSubCategoryListCallBack);
                    }
                    break;
                case R.id.nav_child_list_item_row:
                    BrowseAdapterDataObject childSelectedItem = mBrowseCategoryAdapter.getChildItemObject(position);
                    // The first child row opens its category in HomeActivity instead of drilling
                    // down, passing the previous level's list; later rows fetch their own
                    // sub-categories.
                    if (position == 0) {
                        mNavigationItemClickListener.onNavigationItemClick(view);
                        Intent intent = new Intent(mHomeActivity, HomeActivity.class);
                        intent.putExtra("selectedPagePosition", childSelectedItem.categoryId);
                        intent.putExtra("suggestedKey", "");
                        intent.putExtra("isFromBrowse", true);
                        homeDataInstance.getHomeDataFlags().setBrowseItemList(mPrevBrowseItemList);
                        startActivity(intent);
                    } else {
                        mBrowseListView.setVisibility(View.GONE);
                        ((TextView) mView.findViewById(R.id.progress_bar_animated_text)).setText(mContext.getString(R.string.loading_sub_categories));
                        mView.findViewById(R.id.progress_bar_animated).setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.error_alert_view).setVisibility(View.GONE);
                        mParentCategory = childSelectedItem;
                        mBrowseAndSearchController.getSubCategoryList(childSelectedItem.categoryId, "", mSubCategoryListCallBack);
                        mSelectedItemId = childSelectedItem.categoryId;
                    }
                    break;
            }
        }

        /**
         * Each result is posted to the UI thread and dropped once the fragment is detached.
         */
        class SubCateGoryListCallback implements ICallback<CategoryDetails, String> {
            @Override
            public void success(final CategoryDetails categoryDetails) {
                if (mHomeActivity != null) {
                    mHomeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.findViewById(R.id.error_alert_view).setVisibility(View.GONE);
                            mView.findViewById(R.id.progress_bar_animated).setVisibility(View.GONE);
                            // The lists shift down one level before the push, so the snapshot
                            // keeps the tapped level as the previous list.
                            mPrevBrowseItemList = mBrowseItemList;
                            mBrowseItemList = new HomeItems(categoryDetails.getSubCategoryList(),new ArrayList());
                            // A level that is listed is pushed before updateSubCategories, so the
                            // stack already includes this level when the back button appears.
                            if (categoryDetails.getSubCategoryList().size() != 1) {
                                updateBrowseItemStack(categoryDetails);
                            }
                            // A single-sub-category result is not pushed, so the arrow shows only
                            // if an earlier level is already on the stack.
                            if (mBrowseItemStack.size() > 0) {
                                mBrowseCategoryBackButton.setVisibility(View.VISIBLE);
                            }
                            updateSubCategories(categoryDetails);
                            // The list is made visible even when a single sub-category has just
                            // started HomeActivity.
                            mBrowseListView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            /**
             * When sub-categories cannot be loaded, the tapped category is opened directly;
             * mBrowseItemList has not been replaced, so the level the tap came from is what goes
             * into the host's flags.
             */
            @Override
            public void failure(final String result) {
                if (mHomeActivity != null) {
                    mHomeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The host is informed with the fragment's root view rather than a
                            // tapped row.
                            mNavigationItemClickListener.onNavigationItemClick(getView());
                            mBrowseListView.setVisibility(View.VISIBLE);
                            mView.findViewById(R.id.progress_bar_animated).setVisibility(View.GONE);
                            Intent intent = new Intent(mHomeActivity, HomeActivity.class);
                            intent.putExtra("selectedPagePosition", mSelectedItemId);
                            intent.putExtra("isFromBrowse", true);
                            homeDataInstance.getHomeDataFlags().setBrowseItemList(mBrowseItemList);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Top-level fetch results: success fills the list and hides the progress bar and empty state;
     * failure shows a snackbar with a message mapped from the status code and reveals the
     * empty-state view.
     */
    private ICallback<HomeItems, String> getBrowseCategoryDataCallback() {
        return new ICallback<HomeItems, String>() {
            @Override
            public void success(final HomeItems result) {
                if (mHomeActivity != null) {
                    mHomeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshBrowseCategories(result);
                            mView.findViewById(R.id.progress_bar_animated).setVisibility(View.GONE);
                            mView.findViewById(R.id.search_empty_state_view).setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void failure(final String result) {
                if (mHomeActivity != null) {
                    mHomeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showSnackBar(mView, UiHelper.convertEntityStatusCodeToMsg(result));
                            mView.findViewById(R.id.search_empty_state_view).setVisibility(View.VISIBLE);
                            mView.findViewById(R.id.progress_bar_animated).setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
    }
}
