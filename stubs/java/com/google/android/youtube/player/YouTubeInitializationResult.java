/*
 * Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (YouTube Android
 * Player API), which no registry serves. Only what the app calls. The user can fix a missing,
 * outdated or disabled YouTube app; the dialog for that sends them to the app's store page.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Unlike the YouTube Android Player API, which also has results such as SERVICE_INVALID and
 * DEVELOPER_KEY_INVALID, this stub has only seven.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    UNKNOWN_ERROR,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    NETWORK_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED
                || this == SERVICE_DISABLED;
    }

    /**
     * For a recoverable error, a dialog whose button opens the YouTube app's store page with the
     * given request code; for any other result, a dialog that only tells the reason.
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("YouTube")
                .setMessage(message());
        if (isUserRecoverableError()) {
            builder.setPositiveButton(this == SERVICE_DISABLED ? "Enable YouTube" : "Get YouTube",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "market://details?id=" + YouTubeStandalonePlayer.YOUTUBE_PACKAGE));
                            try {
                                activity.startActivityForResult(intent, requestCode);
                            } catch (ActivityNotFoundException ignored) {
                                // No store app: nothing more can be offered.
                            }
                        }
                    });
        }
        return builder.setNegativeButton(android.R.string.cancel, null).create();
    }

    private String message() {
        switch (this) {
            case SERVICE_MISSING:
                return "This video plays in the YouTube app, which is not installed.";
            case SERVICE_VERSION_UPDATE_REQUIRED:
                return "This video needs a newer version of the YouTube app.";
            case SERVICE_DISABLED:
                return "This video plays in the YouTube app, which is disabled.";
            case NETWORK_ERROR:
                return "The video could not be loaded; check the connection.";
            default:
                return "The video could not be played.";
        }
    }
}
