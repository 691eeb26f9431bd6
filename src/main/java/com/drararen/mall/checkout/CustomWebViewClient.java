package com.drararen.mall.checkout;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps a progress view in step with page loads: shown while a page loads, hidden once it has
 * loaded or its main frame failed to load.
 */
public class CustomWebViewClient extends WebViewClient {

    private final View mProgressView;

    public CustomWebViewClient(View progressView) {
        // The caller owns the view; this client only toggles its visibility.
        mProgressView = progressView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Every page start shows it again, redirects included.
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hidden on finish even when the page only partly loaded.
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // A failed image or script does not end the page load; only the page itself does.
        if (request.isForMainFrame()) {
            mProgressView.setVisibility(View.GONE);
        }
    }
}
