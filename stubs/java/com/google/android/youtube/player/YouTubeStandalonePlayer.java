/*
 * Stand-in for com.google.android.youtube.player.YouTubeStandalonePlayer (YouTube Android Player
 * API), which no registry serves. Only what the app calls. Like the real one it makes an intent
 * for the YouTube app's standalone player naming the video; on a device without the YouTube app
 * nothing resolves it, and the caller shows SERVICE_MISSING.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
    private static final String ACTION_START =
            "com.google.android.youtube.api.StandalonePlayerActivity.START";
    private static final String EXTRA_VIDEO_ID = "video_id";
    private static final String EXTRA_DEVELOPER_KEY = "developer_key";
    private static final String EXTRA_START_TIME_MILLIS = "start_time_millis";
    private static final String EXTRA_AUTOPLAY = "autoplay";
    private static final String EXTRA_LIGHTBOX_MODE = "lightbox_mode";
    private static final String EXTRA_APP_PACKAGE = "app_package";
    private static final String EXTRA_INITIALIZATION_RESULT = "initialization_result";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        if (videoId == null) {
            throw new NullPointerException("The videoId cannot be null");
        }
        return new Intent(ACTION_START)
                .setPackage(YOUTUBE_PACKAGE)
                .putExtra(EXTRA_VIDEO_ID, videoId)
                .putExtra(EXTRA_DEVELOPER_KEY, developerKey)
                .putExtra(EXTRA_START_TIME_MILLIS, timeMillis)
                .putExtra(EXTRA_AUTOPLAY, autoplay)
                .putExtra(EXTRA_LIGHTBOX_MODE, lightboxMode)
                .putExtra(EXTRA_APP_PACKAGE, activity.getPackageName());
    }

    /**
     * The reason the player returned with an error; a result without a known reason reads as
     * UNKNOWN_ERROR.
     */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent resultIntent) {
        String name = resultIntent == null ? null : resultIntent.getStringExtra(EXTRA_INITIALIZATION_RESULT);
        if (name != null) {
            try {
                return YouTubeInitializationResult.valueOf(name);
            } catch (IllegalArgumentException ignored) {
                // falls through to UNKNOWN_ERROR
            }
        }
        return YouTubeInitializationResult.UNKNOWN_ERROR;
    }
}
