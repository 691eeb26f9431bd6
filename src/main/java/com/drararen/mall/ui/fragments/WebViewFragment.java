package com.drararen.mall.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drararen.mall.R;
import com.drararen.mall.checkout.CustomWebViewClient;
import com.drararen.mall.ui.controllers.HomeHelper;

/**
 * Shows the web page named by the "url" argument. With the "isLinkClickable" argument false, links
 * on the page do nothing once it has loaded; with it true they open inside this view.
 */
public class WebViewFragment extends BaseHomeFragment {

    private static final String LOG_TAG = "WEB_VIEW_FRAGMENT";
    private static final String KEY_URL = "url";
    private static final String KEY_IS_LINK_CLICKABLE = "isLinkClickable";

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_view_fragment, container, false);
        mWebView = (WebView) view.findViewById(R.id.web_view_fragment_web_view);
        View progressView = view.findViewById(R.id.web_view_fragment_progress);

        // Missing arguments mean an empty URL and links that open here.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        final boolean isLinkClickable = arguments.getBoolean(KEY_IS_LINK_CLICKABLE, false);
        String url = arguments.getString(KEY_URL, "");

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new CustomWebViewClient(progressView) {
            private boolean mPageLoaded;

            @Override
            public void onPageFinished(WebView webView, String loadedUrl) {
                super.onPageFinished(webView, loadedUrl);
                mPageLoaded = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String linkUrl) {
                // Redirects while the page itself loads still go through; after that a link
                // opens here only when links are clickable.
                return mPageLoaded && !isLinkClickable;
            }
        });
        mWebView.loadUrl(url);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stopped before the view is torn down, so no load continues into a view that is being
        // destroyed.
        mWebView.stopLoading();
        super.onDestroyView();
    }

    @Override
    protected HomeHelper.FragmentType getType() {
        return HomeHelper.FragmentType.STATIC_PROMOTION;
    }

    @Override
    protected String getScreenName() {
        return "StaticPromotionView";
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }
}
