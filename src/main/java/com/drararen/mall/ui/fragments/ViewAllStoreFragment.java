/*
 * Shows store categories in an expandable list and lets the user drill down through subcategory
 * levels or open a category's page in a new HomeActivity. When the view is created, the controller
 * loads the top-level list, and its callback resets the adapter and stores the list in the host's
 * home-data flags. A tap on a top-level group or on a child row requests that category's
 * subcategories. When the reply has any count other than one, a snapshot of the current fields is
 * pushed on the static stack and the adapter is redrawn with the parent as header and the
 * subcategories as children. Back presses pop that stack to restore the earlier level or reload
 * the top level. Child position 0, a single-subcategory reply and a failed request each start
 * HomeActivity with the category id in the extras.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.entities.ImageIconProperty;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.ViewAllStoreAdapter;
import com.drararen.mall.ui.adapters.ViewAllStoreAdapter.BrowseAdapterDataObject;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.ICustomClickCallBack;
import com.drararen.mall.ui.callbacks.IGetHomeDataFlags;
import com.drararen.mall.ui.controllers.BrowseAndSearchController;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ViewAllStoreFragment extends Fragment {

    private ViewAllStoreAdapter mViewAllStoreAdapter;
    private Context mContext;
    private ExpandableListView mBrowseListView;
    private BrowseAndSearchController mBrowseAndSearchController;
    /**
     * The list currently shown. Each successful subcategory reply moves it into
     * mPrevBrowseItemList and replaces it.
     */
    private HomeItems mBrowseItemList = new HomeItems();
    private HomeItems mPrevBrowseItemList = new HomeItems();
    private IGetHomeDataFlags homeDataInstance = null;
    /**
     * One entry per listed subcategory level, deepest on top; a new empty stack is created in each
     * onCreate.
     */
    public static Stack<BrowseListObject> mBrowseItemStack;

    private View mView;
    private TextView mCategoryTitle;
    private List<ImageIconProperty> mCategoryDefaultIcon;
    /**
     * Snapshot of one listed level. browseItemList and prevBrowseItemList have no accessors, so
     * the outer class reads and writes them directly.
     */
    class BrowseListObject{
        private BrowseAdapterDataObject parentCategory;
        private List<ImageIconProperty> defaultCategoryImage;
        private CategoryDetails subCategoryDetails;
        private HomeItems browseItemList;
        private HomeItems prevBrowseItemList;

        public BrowseAdapterDataObject getParentCategory() {
            return parentCategory;
        }

        public void setParentCategory(BrowseAdapterDataObject parentCategory) {
            this.parentCategory = parentCategory;
        }

        public List<ImageIconProperty> getDefaultCategoryImage() {
            return defaultCategoryImage;
        }

        public void setDefaultCategoryImage(List<ImageIconProperty> defaultCategoryImage) {
            this.defaultCategoryImage = defaultCategoryImage;
        }

        public CategoryDetails getSubCategoryDetails() {
            return subCategoryDetails;
        }

        public void setSubCategoryDetails(CategoryDetails subCategoryDetails) {
            this.subCategoryDetails = subCategoryDetails;
        }
    }

    private BrowseAdapterDataObject mParentCategory;

    private HomeActivity mHomeActivity;
    private ImageView mBackButton;
    private ImageView mDropDownArrow;

    /**
     * Both casts throw ClassCastException unless the host activity is a HomeActivity that also
     * implements IGetHomeDataFlags.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        homeDataInstance = (IGetHomeDataFlags) activity;
        mHomeActivity = (HomeActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBrowseAndSearchController = new BrowseAndSearchController(getActivity());
        mBrowseItemStack = new Stack<>();
    }

    /**
     * The loading spinner is shown first, and only the browse callbacks hide it. The adapter
     * starts on the empty mBrowseItemList, and the top-level request is sent last, once every view
     * it touches is bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanc) {
        mView = inflater.inflate(R.layout.view_all_store_layout, container, false);

        ((TextView) mView.findViewById(R.id.progress_bar_animated_text)).setText(getString(R.string.loading_browse_categories));
        mView.findViewById(R.id.progress_bar_animated).setVisibility(View.VISIBLE);

        mBrowseListView = (ExpandableListView) mView.findViewById(R.id.browse_expandable_list_view);
        mBackButton = (ImageView) mView.findViewById(R.id.back_icon);
        mCategoryTitle = (TextView) mView.findViewById(R.id.category_title);
        mDropDownArrow = (ImageView) mView.findViewById(R.id.drop_down_view);
        mViewAllStoreAdapter = new ViewAllStoreAdapter(getActivity(), mBrowseItemList, mBrowseListItemClicks);
        mCategoryTitle.setText("All Categories");
        mDropDownArrow.setVisibility(View.GONE);
        mBackButton.setOnClickListener(clickListener);
        mBrowseListView.setAdapter(mViewAllStoreAdapter);
        getDefaultBrowseItemList();
        return mView;
    }
    /**
     * The header's back icon follows the same path as the system back press.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleOnBackPress();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host which fragment is current, so the host can route its own handling to this
        // one.
        mHomeActivity.setCurrentFragment(HomeHelper.FragmentType.VIEW_ALL_STORE);
    }

    /**
     * Also called from handleOnBackPress when the last stacked level is popped, to redraw the top
     * level.
     */
    private void getDefaultBrowseItemList() {
        mBrowseAndSearchController.populateBrowseItemList(getBrowseCategoryDataCallback());
    }

    /**
     * Both handlers post to the UI thread because the controller may call back from another
     * thread, and they skip all work unless the fragment is visible.
     */
    private ICallback<HomeItems, String> getBrowseCategoryDataCallback() {
        return new ICallback<HomeItems, String>() {

            @Override
            public void success(final HomeItems result) {
                // Results that arrive after the fragment is detached or hidden are dropped,
                // because getActivity() would be null and mView may no longer be on screen. The
                // cached list can come before the fragment is on screen, so visibility is read on
                // the main thread.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isVisible()) {
                                return;
                            }
                            refreshBrowseCategories(result);
                            mView.findViewById(R.id.progress_bar_animated).setVisibility(View.GONE);
                            mView.findViewById(R.id.search_empty_state_view).setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void failure(final String result) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isVisible()) {
                                return;
                            }
                            // The failure string is a status code that UiHelper turns into the
                            // message shown in the snackbar.
                            Utils.showSnackBar(mView, UiHelper.convertEntityStatusCodeToMsg(result));
                            mView.findViewById(R.id.search_empty_state_view).setVisibility(View.VISIBLE);
                            mView.findViewById(R.id.progress_bar_animated).setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
    }

    /**
     * Example with three stacked levels: the top entry is popped, and the new top is peeked and
     * restored. With one entry the adapter is reset and the top level is reloaded. With none, the
     * activity's own back handling runs.
     */
    public void handleOnBackPress(){
        if (mBrowseItemStack.size() == 0){
            getActivity().onBackPressed();
        }else if (mBrowseItemStack.size() == 1){
            mViewAllStoreAdapter.updateDefaultViewInfo(true, null);
            mBrowseItemStack.pop();
            getDefaultBrowseItemList();
        }else{
            mBrowseItemStack.pop();
            // Peek rather than pop, so the restored level stays on top for the next back press.
            BrowseListObject browseListObject = mBrowseItemStack.peek();
            mParentCategory = browseListObject.getParentCategory();
            mCategoryDefaultIcon = browseListObject.getDefaultCategoryImage();
            mBrowseItemList = browseListObject.browseItemList;
            mPrevBrowseItemList = browseListObject.prevBrowseItemList;
            // Only levels whose subcategory count is not one are pushed, so this takes the list
            // branch of updateSubCategories instead of launching an activity.
            updateSubCategories(browseListObject.getSubCategoryDetails());
        }

    }

    private void refreshBrowseCategories(HomeItems result) {
        // The host keeps the latest top-level list in its flags, where the launch paths below also
        // write.
        homeDataInstance.getHomeDataFlags().setBrowseItemList(result);
        mBrowseItemList = result;
        mViewAllStoreAdapter.resetAdapter(mBrowseItemList);
    }

    /**
     * Id of the last category whose subcategories were requested. The failure handler opens that
     * category.
     */
    private String mSelectedItemId = "";

    private ICustomClickCallBack<Integer> mBrowseListItemClicks = new BrowseListItemClickCallback();

    class BrowseListItemClickCallback implements ICustomClickCallBack<Integer> {

        /**
         * One callback instance serves every subcategory request made from these clicks.
         */
        private ICallback<CategoryDetails, String> mSubCategoryListCallBack = new SubCateGoryListCallback();

        @Override
        public void onClicked(Integer position, View view) {
            switch (view.getId()) {
                case R.id.nav_child_list_item_row:
                    BrowseAdapterDataObject childSelectedItem = mViewAllStoreAdapter.getChildItemObject(position);
                    // The child at position 0 opens its category page directly. Any other child is
                    // drilled into like a group.
                    if (position == 0) {
                        Intent intent = new Intent(mHomeActivity, HomeActivity.class);
                        intent.putExtra("selectedPagePosition", childSelectedItem.categoryId);
                        intent.putExtra("suggestedKey", "");
                        intent.putExtra("isFromBrowse", true);
                        // The previous list is handed to the host before the stack is cleared and
                        // HomeActivity is started.
                        homeDataInstance.getHomeDataFlags().setBrowseItemList(mPrevBrowseItemList);
                        mBrowseItemStack.clear();
                        startActivity(intent);
                    } else {
                        // The list is hidden while the request runs. Both subcategory handlers
                        // make it visible again, but only when the fragment is still visible.
                        mBrowseListView.setVisibility(View.GONE);
                        ((TextView) mView.findViewById(R.id.progress_bar_animated_text)).setText(mContext.getString(R.string
                                .loading_sub_categories));
                        mView.findViewById(R.id.progress_bar_animated).setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.error_alert_view).setVisibility(View.GONE);
                        // Set before the request, so the success handler stores and draws this
                        // item as the header of the new level.
                        mParentCategory = childSelectedItem;
                        mBrowseAndSearchController.getSubCategoryList(childSelectedItem.categoryId,
                                "", mSubCategoryListCallBack);
                        mSelectedItemId = childSelectedItem.categoryId;
                    }

                    break;
                case R.id.nav_list_item_row:
                    // Group rows act only at the top level. Once any level is stacked, a group tap
                    // does nothing.
                    if (mBrowseItemStack.size() > 0){
                    }else {
                        BrowseAdapterDataObject selectedItem = mViewAllStoreAdapter.getGroup(position);
                        // The event label joins id and name, for example id 12 and name Shoes give
                        // "12_Shoes".
                        TrackingFeature.getInstance().publishEvent("BrowseAndSearch",
                                "BrowseSubcategory",
                                selectedItem.categoryId + "_" + selectedItem.name, 0L);
                        mSelectedItemId = selectedItem.categoryId;
                        mBrowseListView.setVisibility(View.GONE);
                        ((TextView) mView.findViewById(R.id.progress_bar_animated_text)).setText(mContext.getString(R.string
                                .loading_sub_categories));
                        mView.findViewById(R.id.progress_bar_animated).setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.error_alert_view).setVisibility(View.GONE);

                        if (mBrowseItemStack.size() == 0){
                            // The top-level group's icon list becomes the default icon carried
                            // into every level pushed below it.
                            mCategoryDefaultIcon = selectedItem.defaultIconList;}

                        mParentCategory = selectedItem;
                        mBrowseAndSearchController.getSubCategoryList(selectedItem.categoryId,
                                "", mSubCategoryListCallBack);
                    }
                    break;
                default:
                    break;
            }
        }

        class SubCateGoryListCallback implements ICallback<CategoryDetails, String> {
            @Override
            public void success(final CategoryDetails categoryDetails) {
                // When the fragment is not visible the reply is dropped, and the spinner and
                // hidden list are left as they are.
                if (isVisible())
                    mHomeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.findViewById(R.id.error_alert_view).setVisibility(View.GONE);
                            mView.findViewById(R.id.progress_bar_animated).setVisibility(View.GONE);
                            // Lists rotate one step. The second argument of the new HomeItems is
                            // an empty list, so only the subcategories are carried.
                            mPrevBrowseItemList = mBrowseItemList;
                            mBrowseItemList = new HomeItems(categoryDetails.getSubCategoryList(), new ArrayList());
                            // A level that is listed is pushed before updateSubCategories runs,
                            // so the stack's top always matches what is drawn, and
                            // handleOnBackPress can rely on that.
                            if (categoryDetails.getSubCategoryList().size() != 1) {
                                updateBrowseItemStack(categoryDetails);
                            }
                            if (mBrowseItemStack.size() > 0){
                            }
                            // With exactly one subcategory, mBrowseItemList holds just that entry,
                            // and updateSubCategories launches its page instead of drawing a list.
                            updateSubCategories(categoryDetails);
                            mBrowseListView.setVisibility(View.VISIBLE);
                        }
                    });
            }

            @Override
            public void failure(String message) {

                // A failed subcategory request opens mSelectedItemId's own page instead of showing
                // an error, and clears the stack first.
                if (isVisible())
                    mHomeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBrowseListView.setVisibility(View.VISIBLE);
                            mView.findViewById(R.id.progress_bar_animated).setVisibility(View.GONE);
                            Intent intent = new Intent(mHomeActivity, HomeActivity.class);
                            intent.putExtra("selectedPagePosition", mSelectedItemId);
                            intent.putExtra("isFromBrowse", true);
                            // Unlike the child-position-0 path, the current list rather than the
                            // previous one is handed to the host here.
                            homeDataInstance.getHomeDataFlags().setBrowseItemList(mBrowseItemList);
                            mBrowseItemStack.clear();
                            startActivity(intent);
                        }
                    });
            }
        }
    }

    /**
     * Captures the fields as they stand after the list rotation in the success handler, so a later
     * pop restores this level exactly. The lists are stored by reference.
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
     * For any count other than one, the parent becomes the single group, the details fill its
     * children, and group 0 is expanded so the subcategories show without a tap.
     */
    private void updateSubCategories(CategoryDetails categoryDetails) {
        if (categoryDetails.getSubCategoryList().size() == 1) {
            specialHandlingForSingleCategory(mBrowseItemList);
        } else {
            mViewAllStoreAdapter.updateDefaultViewInfo(false, mCategoryDefaultIcon);
            mViewAllStoreAdapter.resetGroupItems(mParentCategory);
            mViewAllStoreAdapter.resetChildItems(categoryDetails);
            mViewAllStoreAdapter.notifyDataSetChanged();
            mBrowseListView.expandGroup(0);
        }
    }

    /**
     * Requires a non-empty category list whose first element is a Category, because the cast and
     * get(0) throw otherwise. The browse stack is left unchanged here.
     */
    private void specialHandlingForSingleCategory(HomeItems homeItems) {
        Intent intent = new Intent(mHomeActivity, HomeActivity.class);
        intent.putExtra("selectedPagePosition", ((Category) homeItems.getCategoryList().get(0)).getCategoryId());
        intent.putExtra("suggestedKey", "");
        intent.putExtra("isFromBrowse", true);
        homeDataInstance.getHomeDataFlags().setBrowseItemList(homeItems);
        startActivity(intent);
    }
}
