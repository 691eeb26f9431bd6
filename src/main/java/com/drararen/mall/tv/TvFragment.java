package com.drararen.mall.tv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.common.YoutubeProvider;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.TvInfo;
import com.drararen.mall.entities.TvShowProperties;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.CategoryItemAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.TVController;
import com.drararen.mall.utils.DateUtils;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;

import java.util.List;

/**
 * Live page of one channel: a player streaming the video of the show on air, the show's name and
 * time, and the products on air. The channel comes from the TVMainFragment.ChannelTypeKey
 * argument; "" or no argument stands for the single unnamed channel. The player can be switched
 * to fill the page, during which the pages around it cannot be swiped to, and the video can be
 * handed to the YouTube app through YoutubeProvider.
 */
public class TvFragment extends Fragment {

    private static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/";
    /**
     * Pauses every video element on the loaded page; a javascript: URL runs in the current page
     * without navigating away.
     */
    private static final String PAUSE_VIDEO_JS = "javascript:(function(){var v=document.getElementsByTagName('video');"
            + "for(var i=0;i<v.length;i++){v[i].pause();}})()";

    private Activity mActivity;
    private View mMainView;
    private View mPlayerContainer;
    private WebView mPlayer;
    private View mPlayerControls;
    private TextView mNoLiveVideoView;
    private TextView mFullScreenButton;
    private TextView mShowNameView;
    private View mProductsContainer;
    private GridView mProductsGrid;
    private View mEmptyView;
    private View mProgressBar;
    /**
     * Never null: a null argument is ignored, so "" stands for the unnamed channel.
     */
    private String mChannelName = "";
    /**
     * null whenever the player shows no video; pausePlayer checks it.
     */
    private String mLiveVideoId;
    private boolean mIsFullScreen;
    /**
     * The player's fixed height, saved on entering full screen and restored on leaving it.
     */
    private int mNormalPlayerHeight;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.tv_fragment, container, false);
        mPlayerContainer = mMainView.findViewById(R.id.tv_fragment_player_container);
        mPlayer = (WebView) mMainView.findViewById(R.id.tv_fragment_player);
        mPlayerControls = mMainView.findViewById(R.id.tv_fragment_player_controls);
        mNoLiveVideoView = (TextView) mMainView.findViewById(R.id.tv_fragment_no_live_video);
        mFullScreenButton = (TextView) mMainView.findViewById(R.id.tv_fragment_full_screen_button);
        mShowNameView = (TextView) mMainView.findViewById(R.id.tv_fragment_show_name);
        mProductsContainer = mMainView.findViewById(R.id.tv_fragment_products_container);
        mProductsGrid = (GridView) mMainView.findViewById(R.id.tv_fragment_products_grid);
        mEmptyView = mMainView.findViewById(R.id.tv_fragment_empty_view);
        mProgressBar = mMainView.findViewById(R.id.tv_fragment_progress);

        // Needed by the embedded player and by PAUSE_VIDEO_JS.
        mPlayer.getSettings().setJavaScriptEnabled(true);
        // Lets the stream start without a tap on the page.
        mPlayer.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps page loads inside the player rather than handing them to a
        // browser.
        mPlayer.setWebViewClient(new WebViewClient());

        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFullScreen) {
                    changeTvToNormalState();
                } else {
                    changeTvToFullScreenState();
                }
            }
        });
        mMainView.findViewById(R.id.tv_fragment_youtube_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the embedded video so it does not keep playing behind the YouTube app.
                pausePlayer();
                YoutubeProvider.startVideo(mActivity, mLiveVideoId, mChannelName);
            }
        });

        if (getArguments() != null && getArguments().getString(TVMainFragment.ChannelTypeKey) != null) {
            mChannelName = getArguments().getString(TVMainFragment.ChannelTypeKey);
        }
        // Shows "no live video" until the on-air products arrive.
        showLiveVideo(null);
        new TVController(mActivity, TVFeature.getInstance()).getTVOnairProductList(getOnAirProductsCallback(), mChannelName);
        return mMainView;
    }

    private ICallback<CategoryDetails, String> getOnAirProductsCallback() {
        return new ICallback<CategoryDetails, String>() {
            @Override
            public void success(final CategoryDetails categoryDetails) {
                // Read here, off the UI thread, as the startup data may have to be fetched again.
                final String liveVideoId = getLiveVideoId(categoryDetails.getProductList());
                updateOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The list is read again here; both reads must give the same products for
                        // the video to match.
                        showOnAirProducts(categoryDetails.getProductList(), liveVideoId);
                    }
                });
            }

            @Override
            public void failure(final String result) {
                updateOnUi(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        // null only means there is nothing on air; anything else is an error.
                        if (result != null) {
                            Utils.showSnackBar(mMainView, UiHelper.convertEntityStatusCodeToMsg(result));
                        }
                    }
                });
            }
        };
    }

    /**
     * Runs the task on the UI thread unless the view has gone in the meantime.
     */
    private void updateOnUi(final Runnable task) {
        // null only before onAttach; nothing can be posted without an activity.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getView is null once onDestroyView has run, so a late reply touches no released
                // view.
                if (getView() != null) {
                    task.run();
                }
            }
        });
    }

    /**
     * The video the startup data names (tvNowInfo) for the show now playing on this channel: the
     * entry marked as playing whose item is one of the channel's products on air. Its link's last
     * path segment is the YouTube video id, as for Product.getVideoUrl. null when there is none.
     */
    private String getLiveVideoId(List<Product> products) {
        List<TvInfo> tvNowInfo = StartupFeature.getInstance().getCachedData().getStartUpData().getTvNowInfo();
        if (tvNowInfo == null || products == null) {
            return null;
        }
        for (TvInfo tvInfo : tvNowInfo) {
            // Entries are checked in list order and the first match wins. A link ending in /v/abc
            // gives abc; a query string is not part of the path.
            if (tvInfo.getNowPlay().equals("Y") && tvInfo.getVideoLink().length() > 0) {
                for (Product product : products) {
                    if (product.getId().equals(tvInfo.getItemCode())) {
                        return Uri.parse(tvInfo.getVideoLink()).getLastPathSegment();
                    }
                }
            }
        }
        return null;
    }

    private void showOnAirProducts(List<Product> products, String liveVideoId) {
        mProgressBar.setVisibility(View.GONE);
        if (products == null || products.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        mEmptyView.setVisibility(View.GONE);
        // The host must be a HomeActivity, or this cast fails.
        CategoryItemAdapter adapter = ((HomeActivity) mActivity).getHomeController()
                .getCategoryItemViewAdapter(CategoryItemAdapter.CategoryType.TV_ON_AIR_VIEW);
        adapter.addProductList(products);
        mProductsGrid.setAdapter(adapter);

        // Name and time are taken from the first product only.
        TvShowProperties show = products.get(0).getTvShowProperties();
        // Left hidden when there is no name; changeTvToNormalState relies on the text to decide
        // whether to show it again.
        if (show.getShowName().length() > 0) {
            mShowNameView.setText(show.getShowName() + "  "
                    + DateUtils.getFormattedTVShowTime(show.getStartTime(), show.getEndTime()));
            mShowNameView.setVisibility(View.VISIBLE);
        }

        showLiveVideo(liveVideoId);
    }

    /**
     * Streams the video in the player, or says there is none when videoId is null.
     */
    private void showLiveVideo(String videoId) {
        mLiveVideoId = videoId;
        if (videoId == null) {
            mPlayer.setVisibility(View.INVISIBLE);
            mPlayerControls.setVisibility(View.GONE);
            mNoLiveVideoView.setVisibility(View.VISIBLE);
        } else {
            mNoLiveVideoView.setVisibility(View.GONE);
            mPlayer.setVisibility(View.VISIBLE);
            mPlayerControls.setVisibility(View.VISIBLE);
            mPlayer.loadUrl(YOUTUBE_EMBED_URL + videoId + "?autoplay=1&playsinline=1");
        }
    }

    /**
     * Pauses the video in the player, e.g. while the page is swiped away.
     */
    public void pausePlayer() {
        // With no video there is nothing to pause; after onDestroyView the player is null.
        if (mPlayer != null && mLiveVideoId != null) {
            mPlayer.loadUrl(PAUSE_VIDEO_JS);
        }
    }

    private void changeTvToFullScreenState() {
        if (mIsFullScreen || mPlayerContainer == null) {
            return;
        }
        mIsFullScreen = true;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPlayerContainer.getLayoutParams();
        // Saved before it is overwritten, so changeTvToNormalState can restore it.
        mNormalPlayerHeight = params.height;
        // Height 0 with weight 1 lets the player take all the space left in the LinearLayout.
        params.height = 0;
        params.weight = 1;
        mPlayerContainer.setLayoutParams(params);
        mShowNameView.setVisibility(View.GONE);
        mProductsContainer.setVisibility(View.GONE);
        mFullScreenButton.setText(R.string.tv_exit_full_screen);
        // Swiping to the next page is off while the player fills the page.
        ((HomeActivity) mActivity).getHomeFragmentHelper().onTvFullScreen();
    }

    /**
     * Shrinks the player back from full screen to its place above the products; does nothing when
     * it is not full screen.
     */
    public void changeTvToNormalState() {
        if (!mIsFullScreen || mPlayerContainer == null) {
            return;
        }
        mIsFullScreen = false;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPlayerContainer.getLayoutParams();
        params.height = mNormalPlayerHeight;
        params.weight = 0;
        mPlayerContainer.setLayoutParams(params);
        // Shown again only if showOnAirProducts set a name.
        mShowNameView.setVisibility(mShowNameView.getText().length() > 0 ? View.VISIBLE : View.GONE);
        mProductsContainer.setVisibility(View.VISIBLE);
        mFullScreenButton.setText(R.string.tv_full_screen);
        ((HomeActivity) mActivity).getHomeFragmentHelper().onTvNormalScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with mPlayer.onPause in onPause.
        mPlayer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video is paused by script before the WebView itself is paused.
        pausePlayer();
        mPlayer.onPause();
    }

    @Override
    public void onDestroyView() {
        // Leaves full screen first, so the host's page swiping is switched back on before the view
        // goes.
        if (mIsFullScreen) {
            changeTvToNormalState();
        }
        // Ends any page load still under way before the player is dropped.
        mPlayer.stopLoading();
        // The calls from TVMainFragment may come after the view is gone; they then do nothing.
        mPlayer = null;
        mPlayerContainer = null;
        super.onDestroyView();
    }
}
