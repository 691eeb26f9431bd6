package com.drararen.mall.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.IGetHomeDataFlags;
import com.drararen.mall.ui.controllers.BrowseAndSearchController;
import com.drararen.mall.ui.controllers.HomeDataFlags;
import com.drararen.mall.ui.fragments.SearchBrowseFragment;
import com.drararen.mall.utils.UiHelper;

/**
 * Browsing the store's categories level by level. It hosts SearchBrowseFragment in its browse
 * mode, which takes the category list from this activity's HomeDataFlags, so the list (the top
 * categories of the cached startup data) is loaded before the fragment is added. The fragment
 * puts each deeper level over the previous one in R.id.search_browse_activity_id and uses the
 * progress and error views of this layout while a level loads.
 */
public class SearchBrowseActivity extends AppCompatActivity implements IGetHomeDataFlags {

    /**
     * This single instance is handed to the fragment through getHomeDataFlags, so the list set on
     * it is the one the fragment reads.
     */
    private final HomeDataFlags mHomeDataFlags = new HomeDataFlags();
    private View mProgressView;
    private TextView mErrorView;
    private View mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_browse_activity);
        mProgressView = findViewById(R.id.progress_bar_animated);
        mErrorView = (TextView) findViewById(R.id.error_alert_view);
        mContainer = findViewById(R.id.search_browse_activity_id);
        ((TextView) findViewById(R.id.progress_bar_animated_text)).setText(R.string.loading_browse_categories);

        new BrowseAndSearchController(this).populateBrowseItemList(mBrowseListCallback);
        TrackingFeature.getInstance().sendViewEvent("BrowseCategoriesView");
    }

    @Override
    public HomeDataFlags getHomeDataFlags() {
        return mHomeDataFlags;
    }

    /**
     * Comes on a worker thread. The top level is added without a back-stack entry, so back from it
     * closes this screen.
     */
    private ICallback<HomeItems, String> mBrowseListCallback = new ICallback<HomeItems, String>() {
        @Override
        public void success(final HomeItems homeItems) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list can arrive after the screen was closed; no fragment is added then.
                    if (isFinishing()) {
                        return;
                    }
                    // This must come before the fragment is added, because the fragment reads the
                    // list from this activity when it starts.
                    mHomeDataFlags.setBrowseItemList(homeItems);
                    mProgressView.setVisibility(View.GONE);
                    mContainer.setVisibility(View.VISIBLE);
                    SearchBrowseFragment fragment = new SearchBrowseFragment();
                    Bundle bundle = new Bundle();
                    // True selects the fragment's browse mode.
                    bundle.putBoolean(SearchBrowseFragment.BROWSE_ITEM_LIST, true);
                    fragment.setArguments(bundle);
                    // The result may arrive after the state was saved, where a plain commit throws
                    // IllegalStateException; this commit goes through and may be lost on restore.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.search_browse_activity_id, fragment)
                            .commitAllowingStateLoss();
                }
            });
        }

        @Override
        public void failure(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This screen offers no retry; the error stays until the screen is closed.
                    mProgressView.setVisibility(View.GONE);
                    mErrorView.setText(UiHelper.convertEntityStatusCodeToMsg(result));
                    mErrorView.setVisibility(View.VISIBLE);
                }
            });
        }
    };
}
