package com.drararen.mall.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.ui.controllers.StartupController;

/**
 * The user's saved cards, managed on the store's own page (its address comes with the startup
 * data). The page is loaded with the application headers, which carry the user's session, so a
 * signed-out user is sent to the login first, which opens this screen again afterwards.
 */
public class SaveCardsActivity extends AppCompatActivity {

    private WebView mWebView;
    private View mProgressBar;
    private String mSavedCardsHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ProfileFeature.getInstance().isUserLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            // The origin value tells the login which screen to open again after sign-in.
            intent.putExtra("started_from_class_key", LoginActivity.STARTED_FROM_CLASS_VALUES.Saved_Cards.name());
            startActivity(intent);
            finish();
            // Nothing below runs, so mWebView stays null here; onBackPressed checks for that.
            return;
        }
        setContentView(R.layout.save_cards_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.saved_cards_title);

        mWebView = (WebView) findViewById(R.id.save_cards_web_view);
        mProgressBar = findViewById(R.id.progress_bar_animated);
        TextView emptyView = (TextView) findViewById(R.id.save_cards_empty_tv);

        String url = new StartupController().getSavedCardsUrl();
        if (TextUtils.isEmpty(url)) {
            // No startup data has named the page yet.
            mWebView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Only links on this host get the application headers. A URL without a host leaves
            // this null, and then no link gets them.
            mSavedCardsHost = Uri.parse(url).getHost();
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new SavedCardsWebViewClient());
            mWebView.loadUrl(url, StartupFeature.getInstance().getApplicationHeaders());
        }
        TrackingFeature.getInstance().sendViewEvent("SavedCardsView");
    }

    /**
     * Keeps the card pages inside this screen and shows the progress bar while one loads.
     */
    private class SavedCardsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            // Hosts compare without case. A link with no host is left to the WebView.
            if (host == null || !host.equalsIgnoreCase(mSavedCardsHost)) {
                // Pages on other hosts load here without the application headers.
                return false;
            }
            // The WebView would follow the link without the extra headers, so it is loaded again
            // here with them; true tells the WebView the load is handled.
            view.loadUrl(url, StartupFeature.getInstance().getApplicationHeaders());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only from the first page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen at once, without walking the page history.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
