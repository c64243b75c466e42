package app.job;

import android.os.Bundle;

import app.AppCore;
import app.download.AssetLoader;
import app.download.DownloadManager;

/**
 * Hands the report of a downloaded asset to the core; waits (reschedules) while the download is
 * not finished.
 */
public class ReportJob implements JobRunner {
    public static final String TAG = "app.job.ReportJob";

    public static final String ASSET_KEY = "asset";

    public final DownloadManager downloadManager;
    public final AssetLoader assetLoader;
    public final AppCore sdk;

    public ReportJob(DownloadManager downloadManager, AssetLoader assetLoader, AppCore sdk) {
        this.downloadManager = downloadManager;
        this.assetLoader = assetLoader;
        this.sdk = sdk;
    }

    @Override
    public int onRunJob(Bundle data, JobCallback callback) {
        String id = data.getString(ASSET_KEY, null);
        // Without an id nothing can ever be reported, so the job is not retried.
        if (id == null) return RunResult.FAILURE;
        // Checked before getReport, so a report is never built for an unfinished download.
        if (!downloadManager.isDownloaded(id)) return RunResult.RESCHEDULE;
        sdk.processRequest(assetLoader.getReport(id));

        // Reached only after processRequest returns normally.
        return RunResult.SUCCESS;
    }
}
