package com.drararen.mall.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.drararen.mall.common.YoutubeProvider;

/**
 * Methods marked with JavascriptInterface can be called from page script once this object is added
 * to a WebView.
 */
public class JavaScriptInterfaceForYouTube { // This interface is added to YouTube URL video display in web view
    private Activity mActivity;

    public JavaScriptInterfaceForYouTube(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void playYTVideo(String videoId) {
        // The third argument is always passed as an empty string.
        YoutubeProvider.startVideo(mActivity, videoId, "");
    }
}
