/*
 * Shows product categories in one of two modes, chosen by the host activity. Inside
 * SearchBrowseActivity it lists categories read from the shared IGetHomeDataFlags object;
 * elsewhere it shows a search box with autocomplete suggestions and history, and sends searches
 * through BrowseAndSearchController. A result with exactly one category opens HomeActivity at
 * once, and several categories fill a list. Drilling into a category fetches its subcategories and
 * pushes a new instance of this fragment onto the back stack, handing the list over through the
 * shared flags rather than the bundle. onAttach must run before onCreateView, because it sets
 * mActivity, the mode flag and the item list.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.common.PromoType;
import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.SearchResultItemByAutoComp;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.SearchBrowseActivity;
import com.drararen.mall.ui.adapters.BrowseCategoryAdapter;
import com.drararen.mall.ui.adapters.SearchAutoCompleteAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.ICustomClickCallBack;
import com.drararen.mall.ui.callbacks.IGetHomeDataFlags;
import com.drararen.mall.ui.callbacks.IViewVisibilityCallback;
import com.drararen.mall.ui.components.HelpDialog;
import com.drararen.mall.ui.controllers.BrowseAndSearchController;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.StringUtils;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Click callbacks, edit listeners and network callbacks all share the fields below, so their
 * visibility changes must agree on which of the suggestion list, result list, error view and
 * progress bar is showing.
 */
public class SearchBrowseFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Only the value true is ever stored under this key; the list itself travels through
     * homeDataInstance.
     */
    public static final String BROWSE_ITEM_LIST = "browseItemList";
    public static final String IS_FROM_BROWSE = "isFromBrowse";
    public static final String IS_FLASH_SALE_CATEGORY_ITEM = "isFlashSaleCategoryItem";
    public static final String PROMOCODE = "promoCode";
    /**
     * The value stored under this key is a category id, or a promo code for a promotion row, not a
     * page index.
     */
    public static final String SELECTED_ITEM_ID = "selectedPagePosition";
    private static final String PARENT_CATEGORY_ID = "parentCategoryId";
    private static final String PAGE_TITLE = "pageTitle";
    /**
     * Used both as the dropdown threshold and as the minimum length for a search submitted from
     * the keyboard: "a" only shows a toast, while "ab" starts a search.
     */
    private static final int MIN_CHAR_AUTO_COMPLETE = 2;
    private ListView mBrowseListView;
    private ListView mCategoryListView;
    private ListView mAutoSuggestListView;
    private LinearLayout mErrorViewSrchResult;
    private LinearLayout mClearTextView;
    private LinearLayout mBackButton;
    private TextView mClearAllLabel;
    private AutoCompleteTextView mSearchAutoSuggestTextView;
    /**
     * Starts empty. In SearchBrowseActivity mode onAttach replaces it, and a search returning
     * several categories replaces it again.
     */
    private HomeItems mBrowseItemList = new HomeItems();
    /**
     * onCreateView turns a missing "search_key" into "", so this is non-null afterwards; it is
     * forwarded to HomeActivity as "suggestedKey".
     */
    private String mSearchValue = "";
    private String mSelectedItemId = "";
    /**
     * Stays "" unless the arguments carry a parent id, which saveParentCategoryId then treats as
     * meaning "use the category itself".
     */
    private String mParentCategoryId = "";
    private String pageTitle;
    private Activity mActivity;
    private BrowseCategoryAdapter mBrowseCategoryAdapter;
    private String promoCode = "";
    private Boolean isFromFlashSale = false;
    /**
     * Set to false once a flash-sale promotion is drilled into, and never set back to true in this
     * code. From then on parent ids are neither forwarded nor defaulted.
     */
    private Boolean isLinkingWithParentCategoryAllowed = true;
    private IGetHomeDataFlags homeDataInstance = null;
    /**
     * True only when attached to SearchBrowseActivity. It picks which ListView holds the adapter
     * and which one BrowseListItemClickCallback reads from.
     */
    private boolean isSearchActivity = false;
    private SearchAutoCompleteAdapter mAutoSuggestAdapter;
    private BrowseAndSearchController mBrowseAndSearchController;
    private LinearLayout mBrowseFragContainer = null;
    private RelativeLayout mSearchViewContainer = null;
    private View mProgressBarAnimated;
    private View mClearAllView;
    private ICallback<CategoryDetails, String> mSubCategoryListCallBack = new SubCateGoryListCallback();
    private ICustomClickCallBack<Integer> mBrowseListItemClicks = new BrowseListItemClickCallback();
    /**
     * Handles the keyboard's done action by starting a keyword search once the text is long
     * enough.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (DeviceUtils.isActionDone(actionId, event)) {
                // Searches on the field's full text, which also saves it to history. It then hides
                // the suggestion list, result list and clear controls and shows only the progress
                // bar until searchByKeywordCallBack answers.
                if (mSearchAutoSuggestTextView.length() >= MIN_CHAR_AUTO_COMPLETE) {
                    Utils.hideKeyboard(mActivity);
                    mSearchValue = mSearchAutoSuggestTextView.getText().toString();
                    saveWordInDB(mSearchValue);
                    mBrowseAndSearchController.getSearchResultByKeyword(mSearchValue,
                            searchByKeywordCallBack);
                    mClearTextView.setVisibility(View.GONE);
                    mProgressBarAnimated.setVisibility(View.VISIBLE);
                    mCategoryListView.setVisibility(View.GONE);
                    mAutoSuggestListView.setVisibility(View.GONE);
                    mClearAllView.setVisibility(View.GONE);
                } else {
                    Utils.hideKeyboard(mActivity);
                    UiHelper.showToastMessage(mActivity, UiHelper.getResourceString(R.string.error_searchtext_size));
                }
            }
            // Returning false leaves the view's default handling of the action in place.
            return false;
        }
    };
    /**
     * Serves both plain keyword searches and category-scoped suggestion searches. Each handler
     * posts its work with runOnUiThread, so the controller may call it from any thread.
     */
    private ICallback<CategoryDetails, List<ResponseError>> searchByKeywordCallBack = new ICallback<CategoryDetails, List<ResponseError>>() {
        @Override
        public void success(final CategoryDetails search) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBarAnimated.setVisibility(View.GONE);
                    mClearAllView.setVisibility(View.GONE);
                    // Three outcomes are possible. Root categories go to the list, or straight to
                    // HomeActivity if there is only one. A bare id and name pair becomes a
                    // one-item list. If neither is present, only the progress bar and clear-all
                    // view are hidden.
                    if (!search.getRootCategories().isEmpty()) {
                        HomeItems items = new HomeItems(search.getRootCategories(), new ArrayList<>());
                        // With exactly one category the list is skipped and HomeActivity opens
                        // directly, if the fragment is visible.
                        if (items.getCategoryList().size() == 1) {
                            Utils.hideKeyboard(mActivity);
                            specialHandlingForSingleCategory(items);
                        } else {
                            mClearTextView.setVisibility(View.VISIBLE);
                            // The list is stored as well, because BrowseListItemClickCallback
                            // reads promotions from mBrowseItemList and passes it on to
                            // HomeActivity.
                            mBrowseItemList = items;
                            mBrowseCategoryAdapter.resetAdapter(items,new ArrayList<Boolean>());
                            mCategoryListView.setVisibility(View.VISIBLE);
                            mAutoSuggestListView.setVisibility(View.GONE);
                            mErrorViewSrchResult.setVisibility(View.GONE);
                        }
                    } else if (!TextUtils.isEmpty(search.getCategoryId()) && !TextUtils.isEmpty(search.getCategoryName())) {
                        Utils.hideKeyboard(mActivity);
                        Category category = new Category();
                        category.setCategoryId(search.getCategoryId());
                        category.setCategoryName(search.getCategoryName());
                        ArrayList<Category> listCategory = new ArrayList<Category>();
                        listCategory.add(category);
                        HomeItems item = new HomeItems(listCategory, new ArrayList<>());
                        specialHandlingForSingleCategory(item);
                    }
                }
            });
        }

        @Override
        public void failure(List<ResponseError> errorList) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The label is looked up in the activity's view tree. If it is absent, the
                    // text is skipped but the error container is still shown.
                    final TextView errorSearchResult = (TextView) mActivity.findViewById(R.id.error_search_keyword);
                    if (!TextUtils.isEmpty(mSearchValue) && (errorSearchResult != null)) {
                        // The message is built only when a search term exists, with the term
                        // formatted into the keyword string.
                        errorSearchResult.setText(StringUtils.decorateSearchErrorResult(mActivity,
                                        mActivity.getString(R.string.error_searchresult_text),
                                        String.format(
                                                UiHelper.getResourceString(R.string.error_searchresult_keyword),
                                                mSearchValue)
                                )
                        );
                    }
                    mProgressBarAnimated.setVisibility(View.GONE);
                    mErrorViewSrchResult.setVisibility(View.VISIBLE);
                    mAutoSuggestListView.setVisibility(View.GONE);
                    mClearTextView.setVisibility(View.VISIBLE);
                    mClearAllView.setVisibility(View.GONE);
                }
            });
        }
    };
    /**
     * Drives the suggestion list as the user types. Any edit, including a programmatic setText,
     * hides the error view and result list.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Empty text is not filtered. afterTextChanged clears the adapter for that case
            // instead.
            if (text.length() > 0) {
                mAutoSuggestAdapter.getFilter().filter(text);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            mErrorViewSrchResult.setVisibility(View.GONE);
            mCategoryListView.setVisibility(View.GONE);
            mAutoSuggestListView.setVisibility(View.VISIBLE);
            // With text, the clear button replaces the clear-history row. With empty text the
            // reverse happens, and the adapter is emptied so that old suggestions vanish.
            if (text.length() > 0) {
                mClearTextView.setVisibility(View.VISIBLE);
                mClearAllView.setVisibility(View.GONE);
            } else {
                mClearTextView.setVisibility(View.GONE);
                mAutoSuggestAdapter.clearAdapter();
                mClearAllView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The host must implement IGetHomeDataFlags, or this cast throws ClassCastException.
        homeDataInstance = (IGetHomeDataFlags) activity;
        if (activity instanceof SearchBrowseActivity) {
            // Reads the list that showBrowseFragment or another caller stored in the shared flags
            // before this fragment was created.
            mBrowseItemList = homeDataInstance.getHomeDataFlags().getBrowseItemList();
            isSearchActivity = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be created before initViews, which takes the autocomplete adapter from this
        // controller.
        mBrowseAndSearchController = new BrowseAndSearchController(
                mActivity, clickListener, mSearchSuggestionViewCallback);
        // The help dialog appears only in SearchBrowseActivity mode, and only while StartupFeature
        // says it has not been shown for this key; the key is marked as shown right away.
        if (isSearchActivity && StartupFeature.getInstance().showHelpDialog("search_screen_help")) {
            final HelpDialog helpDialog = new HelpDialog(mActivity, "search_screen_help");
            helpDialog.show();
            StartupFeature.getInstance().setHelpDialogShown("search_screen_help");
        }

        // Handed to the adapter while still empty; prepareSubCategoryPresentList fills it further
        // down.
        final List<Boolean> mIsSubCategoryPresent = new ArrayList<>();

        View mFragmentView = inflater.inflate(R.layout.browse_fragment, container, false);

        mBrowseListView = (ListView) mFragmentView.findViewById(R.id.browse_category_list_view);
        mBrowseListView.setEmptyView(mFragmentView.findViewById(android.R.id.empty));

        mSearchViewContainer = (RelativeLayout) mFragmentView.findViewById(R.id.srch_pg_srch_bar);
        mBrowseFragContainer = (LinearLayout) mFragmentView.findViewById(R.id.srch_browse_container);

        mBrowseCategoryAdapter = new BrowseCategoryAdapter(mActivity, mBrowseItemList, mIsSubCategoryPresent, mBrowseListItemClicks, isSearchActivity);
        // In search mode the browse list and its container are hidden, and results appear in
        // mCategoryListView, wired in initViews. In browse mode the search bar is hidden and the
        // browse list gets the adapter.
        if (!isSearchActivity) {
            initViews(mFragmentView);
            if (mActivity instanceof HomeActivity) {
                ((HomeActivity) mActivity).getSupportActionBar().hide();
                ((HomeActivity) mActivity).hideActionAndBottomBar(HomeHelper.FragmentType.SEARCH);
            }
            mBrowseListView.setVisibility(View.GONE);
            mBrowseFragContainer.setVisibility(View.GONE);
        } else {
            mSearchViewContainer.setVisibility(View.GONE);
            mBrowseListView.setAdapter(mBrowseCategoryAdapter);
        }

        final ImageView button = (ImageView) mFragmentView.findViewById(R.id.browse_category_back_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses getActivity() rather than mActivity. Both refer to the same host while the
                // fragment is attached.
                getActivity().onBackPressed();
            }
        });

        // Arguments are required. A null bundle here would throw NullPointerException, since it is
        // read without a check.
        if (getArguments().getBoolean(IS_FLASH_SALE_CATEGORY_ITEM, false)) {
            isFromFlashSale = true;
            promoCode = getArguments().getString(PROMOCODE);
        } else {
            isFromFlashSale = false;
            promoCode = "";
        }
        prepareSubCategoryPresentList(mIsSubCategoryPresent);
        final TextView textView = (TextView) mFragmentView.findViewById(R.id.browse_category_pageTitle);
        // A title is present only on instances pushed by showBrowseFragment. Without one the back
        // arrow is hidden.
        if (getArguments().containsKey(PAGE_TITLE)) {
            textView.setText(getArguments().getString(PAGE_TITLE));
        } else {
            button.setVisibility(View.GONE);
        }

        if (getArguments().containsKey(PARENT_CATEGORY_ID)) {
            mParentCategoryId = getArguments().getString(PARENT_CATEGORY_ID);
        }
        mSearchValue = getArguments().getString("search_key");
        if (mSearchValue == null) {
            mSearchValue = "";
        }
        // When there is no title, there is a search key and the host was not opened from a deep
        // link, the stored list is handed to specialHandlingForSingleCategory, which also requires
        // a single item and a visible fragment.
        if (!getArguments().containsKey(PAGE_TITLE) && mSearchValue.length() > 0
                && !homeDataInstance.getHomeDataFlags().isFromDeepLinking()) {
            specialHandlingForSingleCategory(mBrowseItemList);
        }

        return mFragmentView;
    }

    /**
     * Adds one true per category. Three categories give [true, true, true], and an empty list adds
     * nothing.
     */
    private void prepareSubCategoryPresentList(List<Boolean> mIsSubCategoryPresent) {
        final Boolean[] defaultValueListForCategory = new Boolean[mBrowseItemList.getCategoryList().size()];
        Arrays.fill(defaultValueListForCategory, true);
        mIsSubCategoryPresent.addAll(Arrays.asList(defaultValueListForCategory));
    }

    /**
     * Pushes a new instance of this fragment showing the given items. It does nothing once the
     * fragment is detached.
     */
    private void showBrowseFragment(HomeItems homeItems, String pageTitle, String parentCategoryId) {
        if (getActivity() != null) {
            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            final SearchBrowseFragment fragment = new SearchBrowseFragment();

            final Bundle bundle = new Bundle();
            bundle.putBoolean(BROWSE_ITEM_LIST, true);
            // The item list goes through the shared flags, and the new instance's onAttach reads
            // it back from there.
            homeDataInstance.getHomeDataFlags().setBrowseItemList(homeItems);

            bundle.putString(PAGE_TITLE, pageTitle);
            // When linking is off, the parent id is left out, so the new instance keeps
            // mParentCategoryId as "".
            if (isLinkingWithParentCategoryAllowed) {
                bundle.putString(PARENT_CATEGORY_ID, parentCategoryId);
            }
            bundle.putString("search_key", mSearchValue);
            // Flash-sale state is forwarded only together with a non-empty promo code. Otherwise
            // the new instance resets to non-flash-sale in onCreateView.
            if (isFromFlashSale && !promoCode.isEmpty()) {
                bundle.putString(PROMOCODE, promoCode);
                bundle.putBoolean(IS_FLASH_SALE_CATEGORY_ITEM, isFromFlashSale);
            }
            fragment.setArguments(bundle);
            try {
                // addToBackStack lets the back button return to this list. If the commit throws,
                // the exception is printed and no new page is shown.
                fragmentTransaction.replace(R.id.search_browse_activity_id, fragment).addToBackStack("").commit();
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * An empty parent id makes the category its own parent while linking is allowed: ("12", "")
     * saves ("12", "12"), and ("12", "5") saves ("12", "5"). A null parentCategoryId would throw
     * at equals.
     */
    private void saveParentCategoryId(String categoryId, String parentCategoryId) {
        if (parentCategoryId.equals("") && isLinkingWithParentCategoryAllowed) {
            parentCategoryId = categoryId;
        }
        mBrowseAndSearchController.saveParentCategory(categoryId, parentCategoryId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells HomeActivity that the search fragment is now current, so its navigation state
        // matches.
        if (mActivity instanceof HomeActivity)
            ((HomeActivity)mActivity).setCurrentFragment(HomeHelper.FragmentType.SEARCH);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard that initViews opened, so it does not stay up after the fragment
        // leaves the screen.
        Utils.hideKeyboard(mActivity);
    }

    /**
     * Acts only for exactly one category while the fragment is visible. It records the parent
     * link, stores the list in the shared flags for HomeActivity and opens HomeActivity on that
     * category with the search term.
     */
    public void specialHandlingForSingleCategory(HomeItems browseItemList) {
        if ((browseItemList.getCategoryList().size() == 1) && isVisible()) {
            String categoryId = browseItemList.getCategoryList().get(0).getCategoryId();
            saveParentCategoryId(categoryId, mParentCategoryId);
            Intent intent = new Intent(mActivity, HomeActivity.class);
            intent.putExtra(SELECTED_ITEM_ID, browseItemList.getCategoryList().get(0).getCategoryId());
            intent.putExtra("suggestedKey", mSearchValue);
            intent.putExtra(IS_FROM_BROWSE, true);
            homeDataInstance.getHomeDataFlags().setBrowseItemList(browseItemList);
            startActivity(intent);
        }
    }

    /**
     * Runs only outside SearchBrowseActivity, so every field assigned here stays null in that
     * mode.
     */
    private void initViews(View view) {
        mSearchAutoSuggestTextView = (AutoCompleteTextView) view.findViewById(R.id.search_autocomplete);
        mSearchAutoSuggestTextView.setThreshold(MIN_CHAR_AUTO_COMPLETE);

        mErrorViewSrchResult = (LinearLayout) view.findViewById(R.id.error_view_srch_result);
        mCategoryListView = (ListView) view.findViewById(R.id.category_list_view);
        mCategoryListView.setAdapter(mBrowseCategoryAdapter);

        mSearchAutoSuggestTextView.setOnEditorActionListener(onEditorActionListener);

        mClearTextView = (LinearLayout) view.findViewById(R.id.search_clear_text_iv);
        mClearTextView.setOnClickListener(clickListener);

        mClearAllLabel = (TextView) view.findViewById(R.id.clear_all_label);

        mSearchAutoSuggestTextView.addTextChangedListener(textWatcher);
        // Focusing the field and toggling the soft input opens the keyboard at once.
        mSearchAutoSuggestTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        mBackButton = (LinearLayout) view.findViewById(R.id.search_pg_back_bttn);
        mBackButton.setOnClickListener(clickListener);
        mProgressBarAnimated = view.findViewById(R.id.progress_bar_animated);
        mClearAllView = view.findViewById(R.id.clear_all_container);
        mAutoSuggestListView = (ListView) view.findViewById(R.id.auto_suggestion_list_view);
        mAutoSuggestAdapter = mBrowseAndSearchController.getSearchAutoCompleteAdapter();
        mAutoSuggestListView.setAdapter(mAutoSuggestAdapter);
        mAutoSuggestListView.setOnItemClickListener(this);
        mClearAllLabel.setOnClickListener(clickListener);
        // Saved history is shown straight away, before any typing, so past searches can be picked.
        if (mBrowseAndSearchController.hasSearchHistory()) {
            mAutoSuggestListView.setVisibility(View.VISIBLE);
            mClearAllView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A history entry only fills the text box, and the text watcher then filters suggestions for
     * it. A suggestion instead starts a category-scoped search.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SearchAutoCompleteAdapter adapter = (SearchAutoCompleteAdapter) parent.getAdapter();
        SearchResultItemByAutoComp itemClicked = adapter.getItem(position);
        if (itemClicked.isSearchHistory()) {
            updateAutoTextView(itemClicked.getItemName());
        } else {
            List<Category> mCategoryList = new ArrayList<>();
            // A subcategory id of "0" falls back to the category id. Sub "0" with category "7"
            // gives "7", while sub "15" gives "15".
            mCategoryList.add(new Category(0, itemClicked.getCategoryName(), itemClicked.getSubCategoryId().equals("0") ? itemClicked.getCategoryId() : itemClicked.getSubCategoryId(), 0, false, 0));
            showHomeFragmentForAutoSuggestion(mCategoryList, itemClicked.getSuggest(), itemClicked.getCategoryId());
        }
    }

    /**
     * Setting mSearchValue first means the result callbacks and later intents carry the suggested
     * keyword. The search asks for page 0.
     */
    private void showHomeFragmentForAutoSuggestion(List<Category> mCategoryList, String autoSuggestedKeyword, String categoryId) {
        mSearchValue = autoSuggestedKeyword;
        mBrowseAndSearchController.getSearchResultByKeywordWithCategory(mSearchValue, categoryId, 0, searchByKeywordCallBack);
        saveWordInDB(mSearchValue);
    }


    /**
     * setText fires textWatcher, which refreshes the suggestions and their visibility.
     */
    private void updateAutoTextView(String word) {
        mSearchAutoSuggestTextView.setText(word);
    }


    private void saveWordInDB(String word) {
        mBrowseAndSearchController.saveKeywordInHistory(word);
    }


    /**
     * Shared by this fragment's views and by the controller, which receives it at construction. It
     * dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            switch (clickedView.getId()) {
                case R.id.sch_auto_suggest_go_icon:
                    // Suggestion row icons carry their adapter position as an Integer tag, and a
                    // tag of any other type would throw here.
                    int pos = (Integer) clickedView.getTag();
                    updateAutoTextView(mAutoSuggestAdapter.getItem(pos).getSuggest());
                    break;

                case R.id.clear_all_label:
                    mBrowseAndSearchController.clearSearchHistory();
                    mAutoSuggestAdapter.clearAdapter();
                    break;
                // Deletes one history word from storage and from the adapter. When none remain,
                // the list and clear-all row are hidden.
                case R.id.sch_auto_suggest_cross_icon:
                    int itemClickedPosition = (Integer) clickedView.getTag();
                    final String itemName = mAutoSuggestAdapter.getItem(itemClickedPosition).getItemName();
                    mBrowseAndSearchController.deleteWordFromHistory(itemName);
                    mAutoSuggestAdapter.deleteItem(itemClickedPosition);
                    mAutoSuggestAdapter.notifyDataSetChanged();

                    if (!mBrowseAndSearchController.hasSearchHistory()) {
                        mAutoSuggestListView.setVisibility(View.GONE);
                        mClearAllView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.search_clear_text_iv:
                    // Clearing the text triggers the watcher, which also shows the clear-all row.
                    mSearchAutoSuggestTextView.setText(null);
                    mAutoSuggestAdapter.clearAdapter();
                    break;

                case R.id.search_pg_back_bttn:
                    Utils.hideKeyboard(mActivity);
                    mActivity.onBackPressed();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Lets the controller show or hide the suggestion list and clear-all row together, depending
     * on whether it has items.
     */
    private IViewVisibilityCallback mSearchSuggestionViewCallback = new IViewVisibilityCallback() {
        @Override
        public void setVisibility(boolean hasItems) {
            if (hasItems) {
                mAutoSuggestListView.setVisibility(View.VISIBLE);
                mClearAllView.setVisibility(View.VISIBLE);
            } else {
                mAutoSuggestListView.setVisibility(View.GONE);
                mClearAllView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Receives subcategory results. Both branches do nothing if the fragment is no longer visible
     * when the result arrives.
     */
    class SubCateGoryListCallback implements ICallback<CategoryDetails, String> {
        @Override
        public void success(final CategoryDetails categoryDetails) {
            if (isVisible()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each subcategory gets the fetched category as its parent before the new
                        // page is pushed.
                        for (Category category : categoryDetails.getSubCategoryList()) {
                            saveParentCategoryId(category.getCategoryId(), categoryDetails.getCategoryId());
                        }
                        // These views belong to the activity. The loading state set on the arrow
                        // click is undone here before the subcategory page is pushed.
                        mActivity.findViewById(R.id.error_alert_view).setVisibility(View.GONE);
                        mActivity.findViewById(R.id.search_browse_activity_id).setVisibility(View.VISIBLE);
                        mActivity.findViewById(R.id.progress_bar_animated).setVisibility(View.GONE);
                        // pageTitle was set from the clicked row's name before the request, so the
                        // new page is titled after that category.
                        showBrowseFragment(new HomeItems(categoryDetails.getSubCategoryList(), new ArrayList<>()), pageTitle, categoryDetails.getCategoryId());
                    }
                });
            }
        }

        @Override
        public void failure(final String result) {
            // If subcategories cannot be loaded, HomeActivity opens on the last selected category
            // instead.
            if (isVisible()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.findViewById(R.id.search_browse_activity_id).setVisibility(View.VISIBLE);
                        mActivity.findViewById(R.id.progress_bar_animated).setVisibility(View.GONE);
                        Intent intent = new Intent(mActivity, HomeActivity.class);
                        intent.putExtra(SELECTED_ITEM_ID, mSelectedItemId);
                        intent.putExtra("suggestedKey", mSearchValue);
                        intent.putExtra(IS_FROM_BROWSE, true);
                        homeDataInstance.getHomeDataFlags().setBrowseItemList(mBrowseItemList);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Handles row and arrow clicks. The position is read from whichever ListView holds the adapter
     * in the current mode.
     */
    class BrowseListItemClickCallback implements ICustomClickCallBack<Integer> {
        @Override
        public void onClicked(Integer position, View view) {
            BrowseCategoryAdapter.BrowseAdapterDataObject selectedItem;
            if (isSearchActivity) {
                selectedItem = ((BrowseCategoryAdapter.BrowseAdapterDataObject) mBrowseListView.getAdapter().getItem(position));
            } else {
                selectedItem = ((BrowseCategoryAdapter.BrowseAdapterDataObject) mCategoryListView.getAdapter().getItem(position));
            }
            switch (view.getId()) {
                // The arrow drills into subcategories. In SearchBrowseActivity mode the content is
                // hidden and a loading message shown until a callback responds.
                case R.id.browse_category_arrow_iv:
                    TrackingFeature.getInstance().publishEvent("BrowseAndSearch", "BrowseSubcategory", selectedItem.categoryId + "_" + selectedItem.name, 0L);
                    pageTitle = selectedItem.name;
                    if (isSearchActivity) {
                        mActivity.findViewById(R.id.search_browse_activity_id).setVisibility(View.GONE);
                        ((TextView) mActivity.findViewById(R.id.progress_bar_animated_text)).setText(mActivity.getString(R.string.loading_sub_categories));
                        mActivity.findViewById(R.id.progress_bar_animated).setVisibility(View.VISIBLE);
                        mActivity.findViewById(R.id.error_alert_view).setVisibility(View.GONE);
                    }

                    // Promotions need no request. The subcategory list comes from flash-sale
                    // promotions, and if several match, the last one supplies both list and code.
                    // success is called directly and posts its UI work itself.
                    if (selectedItem.isPromotion) {
                        // For FlashSale
                        final CategoryDetails categoryDetails = new CategoryDetails();
                        for (Promotion promotionItem : mBrowseItemList.getPromotions()) {
                            if (promotionItem.getConfig().getType().equals(PromoType.FLASHSALE)) {
                                isLinkingWithParentCategoryAllowed = false;
                                isFromFlashSale = true;
                                categoryDetails.setSubCategoryList(promotionItem.getUniqueCategoryList());
                                promoCode = promotionItem.getConfig().getPromoCode();
                            }
                        }
                        mSubCategoryListCallBack.success(categoryDetails);
                    } else {
                        // Ordinary categories are remembered for the failure path, linked to their
                        // parent, and their subcategories are fetched with the current search
                        // term.
                        mSelectedItemId = selectedItem.categoryId;
                        saveParentCategoryId(mSelectedItemId, mParentCategoryId);
                        mBrowseAndSearchController.getSubCategoryList(selectedItem.categoryId, mSearchValue, mSubCategoryListCallBack);
                    }
                    break;
                // A row tap opens HomeActivity directly, using the promo code for promotion rows
                // and the category id otherwise.
                case R.id.browse_category_row:
                    TrackingFeature.getInstance().publishGAEvent("BrowseAndSearch", "BrowseCategory", selectedItem.categoryId + "_" + selectedItem.name, 0L);
                    if (selectedItem.isPromotion) {
                        mSelectedItemId = selectedItem.promoCode;
                    } else {
                        mSelectedItemId = selectedItem.categoryId;
                    }
                    saveParentCategoryId(mSelectedItemId, mParentCategoryId);
                    Intent intent = new Intent(mActivity, HomeActivity.class);
                    intent.putExtra(SELECTED_ITEM_ID, mSelectedItemId);
                    // Set when this instance came from a flash sale or drilled into one, so
                    // HomeActivity receives the promo code.
                    if (isFromFlashSale) {
                        intent.putExtra(PROMOCODE, promoCode);
                        intent.putExtra(IS_FLASH_SALE_CATEGORY_ITEM, true);
                    }
                    intent.putExtra("suggestedKey", mSearchValue);
                    intent.putExtra(IS_FROM_BROWSE, true);
                    homeDataInstance.getHomeDataFlags().setBrowseItemList(mBrowseItemList);
                    startActivity(intent);
                    break;
            }
        }
    }
}
