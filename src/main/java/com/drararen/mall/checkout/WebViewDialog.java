/*
 * A dialog that shows a web page with a progress indicator, plus a checkout variant that loads a
 * page with the app's request headers in a separate alert dialog. The two-argument constructor
 * either sets the title or hides it, inflates the layout, and connects a web client to the
 * progress bar. loadUrlForCheckout relies on the context stored by the one-argument constructor.
 */
package com.drararen.mall.checkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.drararen.mall.R;
import com.drararen.mall.features.StartupFeature;

import java.util.Map;

class WebViewDialog extends Dialog {

    private final WebView mWebView;
    private final View mProgressBar;
    private Context context;

    public WebViewDialog(Context context) {
        this(context, true);
		// Stored after the delegated constructor returns, so only instances built through this
		// constructor have a context for loadUrlForCheckout.
		this.context = context;
    }


    public WebViewDialog(Context context, boolean showTitle) {
        super(context);

        if (showTitle) {
            setTitle(context.getString(R.string.app_full_name));
        } else {
            // requestWindowFeature must be called before setContentView, which is why the title
            // choice comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.web_view_dialog);

        mWebView = (WebView) findViewById(R.id.web_view_dialog);
        mProgressBar = findViewById(R.id.progress_bar_animated);

        mWebView.setWebViewClient(new CustomWebViewClient(mProgressBar));
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mWebView.loadUrl(url, additionalHttpHeaders);
    }

    public void loadUrlForCheckout(String url) {
        Map<String, String> additionalHttpHeaders = StartupFeature.getInstance().getApplicationHeaders();
        // A new WebView is created here instead of using mWebView, so neither the progress client
        // nor this dialog's layout is involved.
        WebView webView = new WebView(context);
        webView.loadUrl(url, additionalHttpHeaders);
        AlertDialog.Builder dialog=new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.app_full_name));
        dialog.setView(webView);
        dialog.show();
    }

}
