/*
 * Connects browse and search screens to the startup, category and search feature singletons and to
 * the app's recently-searched table. Each asynchronous method starts a new thread, fetches from a
 * feature, and maps the entity status to the callback. OKAY gives success, SERVER_ERROR gives a
 * server-provided or fixed message, and any other status is reported as a network problem. The
 * callbacks therefore run on the worker thread, and callers must post any UI updates themselves.
 * History methods run directly on the calling thread.
 */
package com.drararen.mall.ui.controllers;

import android.app.Activity;
import android.view.View;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.SearchResultByAutoComp;
import com.drararen.mall.entities.SearchResultItemByAutoComp;
import com.drararen.mall.entities.StartUpDetails;
import com.drararen.mall.features.CategoryFeature;
import com.drararen.mall.features.SearchFeature;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.ui.adapters.SearchAutoCompleteAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.IViewVisibilityCallback;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class BrowseAndSearchController
{
    private SearchFeature               mBrowseSearchFeature = SearchFeature.getInstance();
    private SearchAutoCompleteAdapter   mSearchAutoCompleteAdapter;
    private StartupFeature              mAppStartUpFeature;

    public BrowseAndSearchController(Activity activityContext)
    {
        // Hands this controller to the adapter; each controller owns one adapter, exposed through
        // getSearchAutoCompleteAdapter.
        mSearchAutoCompleteAdapter = new SearchAutoCompleteAdapter(activityContext, this);
        mAppStartUpFeature = StartupFeature.getInstance();
    }

    /**
     * Same as the one-argument constructor, but also passes the click listener and visibility
     * callback on to the adapter.
     */
    public BrowseAndSearchController(Activity activityContext, View.OnClickListener clickListener, IViewVisibilityCallback viewGroupCallback)
    {
        mSearchAutoCompleteAdapter = new SearchAutoCompleteAdapter(activityContext, this, clickListener, viewGroupCallback);
        mAppStartUpFeature = StartupFeature.getInstance();
    }


    /**
     * Builds the browse list from the startup feature's cached data rather than a fresh request,
     * so it reflects whatever was last stored there.
     */
    public void populateBrowseItemList(final ICallback<HomeItems, String> callback)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                final StartUpDetails startUpDetails = mAppStartUpFeature.getCachedData();
                if(startUpDetails.getStatus().equals(BaseEntity.Status.OKAY))
                {
                    // An empty promotion list, not null: the browse pages read it (HomeFragment).
                    final HomeItems itemList = new HomeItems(startUpDetails.getCategories(), new ArrayList<Promotion>());
                    callback.success(itemList);
                }
                else if(startUpDetails.getStatus().equals(BaseEntity.Status.SERVER_ERROR))
                {
                    // Only the first server error's message is reported, so a SERVER_ERROR status
                    // must come with at least one error.
                    callback.failure(startUpDetails.getErrors().get(0).getErrorMessage());
                }
                else
                {
                    // Any status other than OKAY or SERVER_ERROR is reported as a network error.
                    callback.failure(UiHelper.getResourceString(R.string.network_error));
                }
            }
        };
        thread.start();
    }

    public void saveParentCategory(final String categoryId, final String parentCategoryId)
    {
        CategoryFeature.getInstance().saveParentCategory(categoryId, parentCategoryId);
    }

    /**
     * Fetches only the first page of subcategories, offset 0 with at most 20 entries, for the
     * given category and keyword.
     */
    public void getSubCategoryList(final String categoryId, final String keyword, final ICallback<CategoryDetails, String> callback)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                final CategoryDetails tempCategoryDetails = CategoryFeature.getInstance().getSubCategories(categoryId, keyword, 0, 20);
                if(tempCategoryDetails.getStatus().equals(BaseEntity.Status.OKAY))
                {
                    // An OKAY response with no subcategories fails with the same no-category
                    // message as a server error, so callers cannot tell the two cases apart by
                    // message.
                    if(tempCategoryDetails.getSubCategoryList().size() > 0)
                    {
                        callback.success(tempCategoryDetails);
                    }
                    else
                    {
                        callback.failure(UiHelper.getResourceString(R.string.browse_error_noCategory));
                    }
                }
                else if(tempCategoryDetails.getStatus().equals(BaseEntity.Status.SERVER_ERROR))
                {
                    callback.failure(UiHelper.getResourceString(R.string.browse_error_noCategory));
                }
                else
                {
                    callback.failure(UiHelper.getResourceString(R.string.network_error));
                }
            }
        };
        thread.start();
    }
    /**
     * Failures carry the error list itself: server errors are passed as returned, and any other
     * status gives an empty list.
     */
    public void getSearchResultByKeyword(final String keywords, final ICallback<CategoryDetails, List<ResponseError>> callback)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                // The analytics event is published before the search runs, with the keyword as
                // label and value 0, whatever the search outcome.
                TrackingFeature.getInstance().publishGAEvent("BrowseAndSearch", "SearchByKeyword", keywords, (long) 0);

                CategoryDetails tempCategoryDetails = mBrowseSearchFeature.getSearchResultByKeyword(keywords);
                if(tempCategoryDetails.getStatus().equals(BaseEntity.Status.OKAY))
                {
                    callback.success(tempCategoryDetails);
                }
                else if(tempCategoryDetails.getStatus().equals(BaseEntity.Status.SERVER_ERROR))
                {
                    callback.failure(tempCategoryDetails.getErrors());
                }
                else
                {
                    callback.failure(new ArrayList<ResponseError>());
                }
            }
        };
        thread.start();
    }

    /**
     * Pages through keyword results inside one category. start is the offset and the page size is
     * fixed at 20, so the second page uses start 20 and the third uses 40.
     */
    public void getSearchResultByKeywordWithCategory(final String keywords,final String categoryId, final int start, final ICallback<CategoryDetails, List<ResponseError>> callback)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                CategoryDetails tempCategoryDetails = mBrowseSearchFeature.getSearchByAutoCompleteKeyword(keywords,categoryId, start, 20);
                if(tempCategoryDetails.getStatus().equals(BaseEntity.Status.OKAY))
                {
                    callback.success(tempCategoryDetails);
                }
                else if(tempCategoryDetails.getStatus().equals(BaseEntity.Status.SERVER_ERROR))
                {
                    callback.failure(tempCategoryDetails.getErrors());
                }
                else
                {
                    callback.failure(new ArrayList<ResponseError>());
                }
            }
        };
        thread.start();
    }
    
    /**
     * Unlike the callback methods, this returns its result directly on the calling thread.
     */
    public SearchResultByAutoComp getSearchResultByAutoComplete(final String keyword)
    {
        return mBrowseSearchFeature.getSearchResultByAutoComplete(keyword);
    }

    public SearchAutoCompleteAdapter getSearchAutoCompleteAdapter()
    {
        return mSearchAutoCompleteAdapter;
    }

    /**
     * Static, so screens can read the history without a controller instance.
     */
    public static List<SearchResultItemByAutoComp> getAllSearchedWords()
    {
        return SCJApplication.getRecentlySearchedTable().getAllSearchedWords();
    }

    public static List<SearchResultItemByAutoComp> getFilteredWords(CharSequence filter)
    {
        return SCJApplication.getRecentlySearchedTable().getFilteredWords(filter);
    }

    public void saveKeywordInHistory(final String keyword)
    {
        SCJApplication.getRecentlySearchedTable().saveKeyword(keyword);
    }

    public void deleteWordFromHistory(final String keyword)
    {
        SCJApplication.getRecentlySearchedTable().deleteKeyword(keyword);
    }

    /**
     * Loads the whole history list just to test whether it is empty.
     */
    public boolean hasSearchHistory()
    {
        return SCJApplication.getRecentlySearchedTable().getAllSearchedWords().size() > 0;
    }

    public void clearSearchHistory()
    {
        SCJApplication.getRecentlySearchedTable().clearAllHistory();
    }
}
