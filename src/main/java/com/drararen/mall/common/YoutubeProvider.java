package com.drararen.mall.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.utils.UiHelper;

import java.util.List;

/**
 * Launches YouTube videos in the standalone player and reports watch time to tracking when the
 * player returns.
 */
public class YoutubeProvider {

    private static long sStartTime;
    private static String sCategoryId;

    public static void startVideo(Activity context, String videoId, String categoryId) {

        // Kept in statics so onActivityResultOk can report against the most recent startVideo
        // call; a second start overwrites the first.
        sCategoryId = categoryId;
        sStartTime = System.currentTimeMillis();

        boolean autoplay = true;

        // Start position 0 and lightbox false, so playback begins at the start in the full-screen
        // player.
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(context, "YOUR_YOUTUBE_API_KEY",
                videoId, 0, autoplay, false);
        if (intent != null) {
            if (canResolveIntent(context, intent)) {
                // Request code 1; the calling activity must route this result to
                // onActivityResultOk or onActivityResultError.
                context.startActivityForResult(intent, 1);
            } else {
                // Could not resolve the intent - must need to install or update the
                // YouTube application.
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(context,
                        2).show();
            }
        }
    }

    /**
     * Since YouTubeStandalonePlayer can play regular videos as well, We have to make sure the user
     * has the YouTube App available.
     *
     * @param context The activity
     * @param intent Intent which will determines which activity to resolve
     * @return true if has a valid resolve
     */
    private static boolean canResolveIntent(Activity context, Intent intent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    public static void onActivityResultError(Activity context, Intent data) {
        YouTubeInitializationResult errorReason =
                YouTubeStandalonePlayer.getReturnedInitializationResult(data);
        // Recoverable errors get the library's own dialog; anything else is shown as a toast with
        // the reason filled into the format string.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(context, 0).show();
        } else {
            String errorMessage =
                    String.format(context.getString(R.string.pdp_error_player), errorReason.toString());
            UiHelper.showToastMessage(context, errorMessage);
        }
    }

    public static void onActivityResultOk() {
        long endTime = System.currentTimeMillis();
        // Uses wall-clock time from launch to return, so time the player sat in the background
        // also counts.
        long timeDifference = endTime - sStartTime;
        // Need to publish time based on Seconds
        long watchedTime = timeDifference / 1000;
        TrackingFeature.getInstance().publishEvent("PDP",
                "Video", sCategoryId, watchedTime);
    }
}
