package app.job;

import android.os.Bundle;

import com.vungle.warren.VungleApiClient;

import app.AppCore;
import app.download.AssetLoader;

import java.util.concurrent.ExecutorService;

/**
 * Loads the asset named in the extras and sends its report to the core on the executor, so the
 * job returns without waiting for the send.
 */
public class SendJob implements JobRunner {
    public static final String TAG = "app.job.SendJob";

    public static final String ASSET_KEY = "asset";

    public final VungleApiClient apiClient;
    public final AssetLoader assetLoader;
    public final ExecutorService executor;
    public final AppCore sdk;

    public SendJob(VungleApiClient apiClient, AssetLoader assetLoader, ExecutorService executor, AppCore sdk) {
        this.apiClient = apiClient;
        this.assetLoader = assetLoader;
        this.executor = executor;
        this.sdk = sdk;
    }

    @Override
    public int onRunJob(Bundle data, JobCallback callback) {
        final String id = data.getString(ASSET_KEY, null);
        if (id == null) return RunResult.FAILURE;
        // The load runs on the job's own thread; only the report is sent on the executor.
        if (!assetLoader.load(id, apiClient)) return RunResult.RESCHEDULE;
        // The job returns SUCCESS without waiting, so a send that later fails does not reschedule
        // it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sdk.processRequest(assetLoader.getReport(id));
            }
        });

        return RunResult.SUCCESS;
    }
}
