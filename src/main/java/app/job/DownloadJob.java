package app.job;

import android.os.Bundle;

import com.vungle.warren.VungleApiClient;

import app.download.AssetLoader;

/**
 * Loads the asset named in the job's extras through the api client, asking to run again later
 * when it cannot be loaded yet.
 */
public class DownloadJob implements JobRunner {
    public static final String TAG = "app.job.DownloadJob";

    public static final String ASSET_KEY = "asset";

    public final AssetLoader assetLoader;
    public final VungleApiClient apiClient;

    public DownloadJob(AssetLoader assetLoader, VungleApiClient apiClient) {
        this.assetLoader = assetLoader;
        this.apiClient = apiClient;
    }

    @Override
    public int onRunJob(Bundle data, JobCallback callback) {
        String id = data.getString(ASSET_KEY, null);
        // A missing id fails outright, since no retry could ever supply it.
        if (id == null) return RunResult.FAILURE;

        // A false load reschedules; the same id is read again from the extras on the next run.
        return assetLoader.load(id, apiClient) ? RunResult.SUCCESS : RunResult.RESCHEDULE;
    }
}
