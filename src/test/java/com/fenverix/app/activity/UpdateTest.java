package com.fenverix.app.activity;

import static com.fenverix.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.fenverix.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.core.ConsentPrefs;

/** Job 10: the update that the config names, its check, the download after the storage permission and Install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Two starts are needed: only the second one offers the update, so the first must finish
     * loading before the second is built.
     */
    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        TestSupport.startApp();
        Context app = RuntimeEnvironment.getApplication();
        ConsentPrefs.setConsentShown(app, true);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> first.progressBar.getVisibility() == View.GONE);
        // the next start offers the update that the config named
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity finishes itself when it hands over to the update screen. The intent it
        // started is passed on, so UpdateActivity gets the same extras.
        assertTrue(second.isFinishing());
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, shadowOf(second).getNextStartedActivity()).setup().get();
        assertEquals("1.16", update.versionNameView.getText().toString());
        assertEquals("Stand-in update\nBug fixes", update.changelogView.getText().toString());
        // The action button is only shown once the check has finished and the loading bar is gone.
        waitUntil(() -> update.loadingBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, update.actionButton.getVisibility());

        // without a connection the button only says so
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved here and put back after the toast, so the download below
        // still sees a connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        update.actionButton.performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The permission is granted up front, so the click goes straight to the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.actionButton.performClick();
        // Idling runs the main-looper work the click posted before the download request is read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A missing key gives 0, and no request would then be found.
        long id = PreferenceManager.getDefaultSharedPreferences(app).getLong("16-downloadId", 0);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertTrue(shadowOf(request).getUri().toString().endsWith("/download/app-release.apk"));
        // The button stays disabled while the download is running.
        assertFalse(update.actionButton.isEnabled());

        // Robolectric never completes a download by itself. Advancing the clock one second lets
        // the activity see the new status.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Download Successful", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("Install", update.actionButton.getText().toString());
    }

    @Test
    public void aCheckAnsweringVersion15OrLessGoesHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConsentPrefs.setConsentShown(app, true);
        // The stored prefs claim version 16, but the check link answers 15. The answer from the
        // check decides, and the screen goes back to MainActivity.
        try (FixedAnswer server = new FixedAnswer("", "{\"version_code\":15}")) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("latestVersionCode", 16)
                    .putString("latestUpdateUrl", server.url() + "app.apk").putString("latestCheckUpdateLink", server.url()).commit();
            UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            waitUntil(update::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
            // Once home, MainActivity no longer redirects to the update screen, so it does not
            // finish.
            assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        }
    }
}
