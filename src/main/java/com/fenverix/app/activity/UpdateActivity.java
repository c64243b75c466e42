/*
 * Shows the newest app version and its changelog from values cached in default shared preferences,
 * and drives the download and install of its APK. onCreate first restores the state of any
 * download already recorded for that version code, then posts a check-update request whose reply
 * either sends the user back to MainActivity or replaces the download link. Downloads go through
 * the system DownloadManager, and a poller reposted on the main handler every second reads the
 * download's row and hands the progress and outcome to a UI updater, which on success launches the
 * package installer. Polling is paused in onStop and resumed in onStart while a download is
 * active.
 */
package com.fenverix.app.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.fenverix.app.MyApplication;
import com.fenverix.app.R;

import app.config.AppConfig;
import app.core.NetworkUtils;
import app.core.RedirectingStringRequest;

import java.io.File;

import org.json.JSONObject;

public class UpdateActivity extends AppCompatActivity {

    /**
     * Cached latest version code. It also prefixes the preference key that stores the
     * DownloadManager id, so version 42 uses "42-downloadId".
     */
    public int versionCode;
    /**
     * updateUrl starts as the cached link and is replaced by update_link when the server reports a
     * version code above the installed one.
     */
    public String versionName, changelog, updateUrl;
    public TextView versionNameView, changelogView;
    public SharedPreferences preferences;
    public DownloadManager downloadManager;
    public NumberProgressBar progressBar;
    public ProgressBar loadingBar;
    public Button actionButton;
    /**
     * True only while the last poll saw the download still pending, running or paused; onStart
     * reads it to decide whether to restart polling.
     */
    public boolean downloading = false;
    public Handler handler;
    /**
     * Holds the poller most recently created by startProgressPolling. onStop and the poller itself
     * remove pending runs from the handler through this reference.
     */
    public Runnable progressRunnable;
    public FirebaseAnalytics analytics;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 50 is the one used when the permanently-denied dialog opens the app
        // settings screen. Coming back with the storage permission granted starts the download
        // without another tap.
        if (requestCode == 50 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            enqueueDownload(updateUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bg));
        }

        setContentView(R.layout.activity_update);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        versionNameView = findViewById(R.id.textview_update);
        changelogView = findViewById(R.id.textview_2);
        actionButton = findViewById(R.id.button_2);
        progressBar = findViewById(R.id.progressbar_2);
        loadingBar = findViewById(R.id.progressbar_3);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Created on the main thread, so every posted poller run, and the runOnUiThread call
        // inside it, executes on the main looper.
        handler = new Handler();
        analytics = FirebaseAnalytics.getInstance(this);

        versionCode = preferences.getInt("latestVersionCode", 0);
        versionName = preferences.getString("latestVersionName", "");
        changelog = preferences.getString("latestChangelog", "");
        updateUrl = preferences.getString("latestUpdateUrl", "");

        String checkUpdateUrl = preferences.getString("latestCheckUpdateLink", "");
        // Without a cached link there is nothing to download, so the screen hands over to
        // MainActivity at once and the update check is never sent.
        if (updateUrl.isEmpty()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            analytics.logEvent("UpdateLinkEmpty", null);
            return;
        }
        versionNameView.setText(versionName);
        // The stored changelog holds literal backslash-n pairs; each pair is turned into a real
        // line break.
        changelogView.setText(changelog.replace("\\n", "\n"));

        // Zero means no download has been recorded for this version code.
        long lastDownloadId = preferences.getLong(versionCode + "-downloadId", 0);
        if (lastDownloadId == 0) {
            setupUpdateButton();
        } else {
            // Reopening the screen resumes from the recorded download: a finished file offers
            // Install, an active one resumes polling with the button disabled, and any other
            // status, a vanished file or a missing row discards the record and offers a fresh
            // download.
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(lastDownloadId);
            Cursor c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    final String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    final File downloadedFile = new File(Uri.parse(localUri).getPath());
                    // A successful row is not trusted alone: the file must still exist on disk,
                    // otherwise the entry is removed from DownloadManager and a new download is
                    // offered.
                    if (downloadedFile.exists()) {
                        actionButton.setText("Install");
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                installApk(lastDownloadId, localUri);
                                analytics.logEvent("UpdateInstallExisting", null);
                            }
                        });
                    } else {
                        downloadManager.remove(lastDownloadId);
                        setupUpdateButton();
                    }
                    analytics.logEvent("UpdateDownloadSuccessful", null);
                } else if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_PAUSED) {
                    actionButton.setEnabled(false);
                    startProgressPolling(lastDownloadId);
                } else {
                    downloadManager.remove(lastDownloadId);
                    setupUpdateButton();
                }
            } else {
                // No row exists for the stored id, so the record is reset to 0 and later opens
                // start clean.
                preferences.edit().putLong(versionCode + "-downloadId", 0).apply();
                setupUpdateButton();
            }
            if (c != null) c.close();
        }

        // The check runs whatever the download state is, and the button stays hidden behind the
        // loading bar until a reply or an error arrives.
        loadingBar.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);
        RedirectingStringRequest postRequest = new RedirectingStringRequest(Request.Method.POST, checkUpdateUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            loadingBar.setVisibility(View.GONE);
                            JSONObject json = new JSONObject(response);
                            int latestVersionCode = json.getInt("version_code");
                            // A latest code at or below the installed one means the advertised
                            // update no longer applies, e.g. server 41 against installed 42. The
                            // lower code is cached and the user is sent back to MainActivity.
                            if (latestVersionCode <= AppConfig.VERSION_CODE) {
                                actionButton.setEnabled(false);
                                preferences.edit().putInt("latestVersionCode", latestVersionCode).apply();
                                startActivity(new Intent(UpdateActivity.this, MainActivity.class));
                                finish();
                                analytics.logEvent("UpdateTakenDown", null);
                            } else {
                                actionButton.setVisibility(View.VISIBLE);
                                // From here on a new download uses the link the server just
                                // returned, not the cached one.
                                updateUrl = json.getString("update_link");
                            }
                            analytics.logEvent("UpdateCheckSuccessful", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // As on a failed request: the button stays, to start the update.
                            actionButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the cached link stays in use and the button is shown so the user can
                // still update.
                loadingBar.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                error.printStackTrace();
                analytics.logEvent("UpdateCheckFailed", null);
                try {
                    FirebaseCrashlytics.getInstance().recordException(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        MyApplication.getInstance().addToRequestQueue(postRequest);
        analytics.logEvent("UpdateOpen", null);
    }

    /**
     * Arms the button to start a fresh download: it checks connectivity first, then asks for the
     * storage permission through Dexter and enqueues only once the permission is granted.
     */
    private void setupUpdateButton() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnected(UpdateActivity.this)) {
                    Toast.makeText(UpdateActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                analytics.logEvent("UpdateNowClicked", null);
                Dexter.withContext(UpdateActivity.this)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                enqueueDownload(updateUrl);
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                // Once the permission is permanently denied the system prompt no
                                // longer appears, so the only route is the settings screen, whose
                                // return is handled in onActivityResult.
                                if (response.isPermanentlyDenied()) {
                                    new AlertDialog.Builder(UpdateActivity.this)
                                            .setTitle("Permission Required")
                                            .setMessage("You have denied the Storage Permission. Please enable it from settings to download the update.")
                                            .setNegativeButton("Cancel", null)
                                            .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivityForResult(intent, 50);
                                                    analytics.logEvent("UpdatePermissionSettings", null);
                                                }
                                            })
                                            .show();
                                    analytics.logEvent("UpdateStoragePermissionPermanentlyDenied", null);
                                } else {
                                    Toast.makeText(UpdateActivity.this, "Storage Permission Denied", Toast.LENGTH_SHORT).show();
                                    analytics.logEvent("UpdateStoragePermissionDenied", null);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
                                // Dexter holds the request here until the token is continued by OK
                                // or cancelled by Cancel.
                                new AlertDialog.Builder(UpdateActivity.this)
                                        .setTitle("Permission Required")
                                        .setMessage(getString(R.string.app_name) + " requires permission to access your device storage to download and install latest version of the app. Please allow the required permission.")
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                token.cancelPermissionRequest();
                                                analytics.logEvent("UpdatePermissionRationaleCancel", null);
                                            }
                                        })
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                token.continuePermissionRequest();
                                                analytics.logEvent("UpdatePermissionRationaleOk", null);
                                            }
                                        })
                                        .show();
                                analytics.logEvent("UpdatePermissionRationaleShown", null);
                            }
                        }).check();
            }
        });
    }

    /**
     * Queues the APK into the public Downloads folder, stores its id under the version's key,
     * disables the button and starts polling.
     */
    private void enqueueDownload(String url) {
        Log.i("mytag", "download url: " + url);
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(getString(R.string.app_name));
            request.setDescription("Downloading Update " + versionName);
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file name is taken from the URL, e.g. a link ending in /app-release.apk saves as
            // app-release.apk.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
            long downloadId = downloadManager.enqueue(request);
            // Stored before polling starts so that reopening the screen can find this download
            // again.
            preferences.edit().putLong(versionCode + "-downloadId", downloadId).apply();
            actionButton.setEnabled(false);
            startProgressPolling(downloadId);
        } catch (Exception e) {
            // Any failure building or queueing the request falls back to opening the link in
            // whatever app handles it; if none can, a toast points to the download site instead.
            try {
                actionButton.setEnabled(true);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, "Unable to download update. Please go to https://www.appupdates.example/ to download updated app.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each call builds a new poller and replaces progressRunnable, so later removals target the
     * newest one. Posting instead of running directly makes the first check happen after the
     * current callback returns.
     */
    private void startProgressPolling(long downloadId) {
        progressRunnable = new DownloadProgressPoller(this, downloadId);
        handler.post(progressRunnable);
    }

    /**
     * On Android N and later the installer gets a content URI from DownloadManager with read
     * permission granted, since file URIs cannot be shared across apps there; older versions pass
     * the plain file URI with a new task. The activity finishes right after handing off.
     */
    private void installApk(final long downloadId, final String localUri) {
        File downloadedFile = new File(Uri.parse(localUri).getPath());
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                Uri fileUri = downloadManager.getUriForDownloadedFile(downloadId);
                install.setDataAndType(fileUri, "application/vnd.android.package-archive");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            install.setDataAndType(Uri.fromFile(downloadedFile), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(install);
        finish();
        analytics.logEvent("UpdateInstall", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes polling that onStop paused, but only if the last poll saw the download still
        // active.
        if (downloading) {
            handler.post(progressRunnable);
        }
    }

    @Override
    public void onStop() {
        if (progressRunnable != null) {
            // Stops the repeating poll while the screen is not visible; the download itself keeps
            // going in DownloadManager.
            handler.removeCallbacks(progressRunnable);
        }
        super.onStop();
    }

    /**
     * Reads one DownloadManager row per run and reschedules itself every 1000 ms until the status
     * is successful or failed. The view changes for each tick are handed to ProgressUiUpdater.
     */
    private static class DownloadProgressPoller implements Runnable {

        private long downloadId;
        private UpdateActivity updateActivity;

        DownloadProgressPoller(UpdateActivity updateActivity, long downloadId) {
            this.updateActivity = updateActivity;
            this.downloadId = downloadId;
        }

        @Override
        public void run() {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = updateActivity.downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // Byte counts come back as ints and are widened to double so the division below
                // keeps its fraction.
                double downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                double totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                boolean successful = false;
                boolean failed = false;
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    updateActivity.downloading = false;
                    updateActivity.handler.removeCallbacks(updateActivity.progressRunnable);
                    successful = true;
                    updateActivity.analytics.logEvent("UpdateDownloadSuccessful", null);
                } else if (status == DownloadManager.STATUS_FAILED) {
                    updateActivity.downloading = false;
                    updateActivity.handler.removeCallbacks(updateActivity.progressRunnable);
                    failed = true;
                    updateActivity.analytics.logEvent("UpdateDownloadFailed", null);
                } else {
                    updateActivity.downloading = true;
                    // Still pending, running or paused, so the next poll is scheduled one second
                    // later.
                    updateActivity.handler.postDelayed(updateActivity.progressRunnable, 1000);
                }
                // Example: 2,500,000 of 10,000,000 bytes gives 25.0. Because the poller runs on
                // the main looper, runOnUiThread runs the updater at once, so the cursor is still
                // open when it reads the local URI and is closed only afterwards.
                updateActivity.runOnUiThread(new ProgressUiUpdater(this, (downloadedBytes / totalSize) * 100, successful, cursor, failed));
                cursor.close();
            } else {
                // The row is gone, so polling stops and the views return to their initial Update
                // Now state.
                if (cursor != null) cursor.close();
                updateActivity.downloading = false;
                updateActivity.handler.removeCallbacks(updateActivity.progressRunnable);
                updateActivity.progressBar.setProgress(0);
                updateActivity.progressBar.setVisibility(View.GONE);
                updateActivity.actionButton.setEnabled(true);
                updateActivity.actionButton.setText("Update Now");
            }
        }
    }

    /**
     * Applies one poll result to the views: the progress every time, and on a final status a toast
     * plus the button's new role.
     */
    private static class ProgressUiUpdater implements Runnable {

        private DownloadProgressPoller poller;
        private double progressPercent;
        private Cursor cursor;
        private boolean successful;
        private boolean failed;

        ProgressUiUpdater(DownloadProgressPoller poller, double progressPercent, boolean successful, Cursor cursor, boolean failed) {
            this.poller = poller;
            this.progressPercent = progressPercent;
            this.successful = successful;
            this.cursor = cursor;
            this.failed = failed;
        }

        @Override
        public void run() {
            // The percentage is truncated, so 99.9 shows as 99.
            poller.updateActivity.progressBar.setProgress((int) progressPercent);
            if (poller.updateActivity.progressBar.getVisibility() != View.VISIBLE) {
                poller.updateActivity.progressBar.setVisibility(View.VISIBLE);
            }
            if (successful) {
                Toast.makeText(poller.updateActivity, "Download Successful", Toast.LENGTH_SHORT).show();
                final String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // Install starts right away, and the button is also switched to Install so the
                // same file can be opened again from it.
                poller.updateActivity.installApk(poller.downloadId, localUri);
                poller.updateActivity.actionButton.setText("Install");
                poller.updateActivity.actionButton.setEnabled(true);
                poller.updateActivity.actionButton.setOnClickListener(new InstallClickListener(this, localUri));
            } else if (failed) {
                Toast.makeText(poller.updateActivity, "Download Failed", Toast.LENGTH_SHORT).show();
                poller.updateActivity.actionButton.setEnabled(true);
                poller.updateActivity.actionButton.setText("Download Failed, Retry");
            }
        }
    }

    /**
     * Reopens the installer for the finished download, reaching the activity and download id
     * through the updater's poller.
     */
    private static class InstallClickListener implements View.OnClickListener {

        private final ProgressUiUpdater progressUiUpdater;
        private final String localUri;

        InstallClickListener(ProgressUiUpdater progressUiUpdater, String localUri) {
            this.progressUiUpdater = progressUiUpdater;
            this.localUri = localUri;
        }

        @Override
        public void onClick(View v) {
            progressUiUpdater.poller.updateActivity.installApk(progressUiUpdater.poller.downloadId, localUri);
        }
    }
}
