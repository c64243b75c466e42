// Stand-in for the YouTube player API: why a player could not be set up.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    /** The YouTube service is not rebuilt, so there is nothing the user could install or enable. */
    SERVICE_MISSING(false),
    /** An older YouTube service, which the user can update from the error dialog. */
    SERVICE_VERSION_UPDATE_REQUIRED(true);

    private final boolean userRecoverable;

    YouTubeInitializationResult(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    /**
     * requestCode is ignored, so no result ever comes back to the activity.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("YouTube player unavailable: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
