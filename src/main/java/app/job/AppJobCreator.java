/*
 * Maps a job tag to a fresh runner for that job and hands each runner the shared collaborators it
 * needs. The constructor stores every dependency once in final fields. create is then called once
 * per tag and builds a new runner each time, so no runner carries state between runs except
 * through those shared objects. Matching is by prefix in a fixed order, and a tag that fits no
 * prefix raises UnknownTagException.
 */
package app.job;

import android.text.TextUtils;

import com.vungle.warren.VungleApiClient;
import com.vungle.warren.tasks.UnknownTagException;

import app.AppCore;
import app.JobTagProvider;
import app.analytics.AnalyticsTracker;
import app.cleanup.CleanupManager;
import app.download.AssetLoader;
import app.download.DownloadManager;

import java.util.concurrent.ExecutorService;

public class AppJobCreator implements JobCreator {

    public final AssetLoader assetLoader;
    public final DownloadManager downloadManager;
    public final InitJob.AppIdListener appIdCallback;
    public final VungleApiClient apiClient;
    public final AnalyticsTracker analytics;
    public final AppCore sdk;
    public final JobTagProvider tagProvider;
    public final CleanupManager cleaner;
    public final ExecutorService executor;

    public AppJobCreator(AssetLoader assetLoader, DownloadManager downloadManager,
                         VungleApiClient apiClient, AnalyticsTracker tracker, InitJob.AppIdListener listener,
                         AppCore sdk, JobTagProvider tagProvider, CleanupManager cleaner,
                         ExecutorService executor) {
        this.assetLoader = assetLoader;
        this.downloadManager = downloadManager;
        this.appIdCallback = listener;
        this.apiClient = apiClient;
        this.analytics = tracker;
        this.sdk = sdk;
        this.tagProvider = tagProvider;
        this.cleaner = cleaner;
        this.executor = executor;
    }

    /**
     * Tags are matched with startsWith rather than equals because some job tags carry a suffix.
     * For example, RequestJob.createInfo builds RequestJob.TAG, a space, then the request, and
     * that still routes to RequestJob. The first matching branch wins, so reordering the branches
     * can change which job a tag reaches. A null or empty tag is rejected before any prefix is
     * tested.
     */
    @Override
    public JobRunner create(String tag) throws UnknownTagException {
        if (TextUtils.isEmpty(tag)) {
            throw new UnknownTagException("Job tag is null");
        } else if (tag.startsWith(InitJob.TAG)) {
            return new InitJob(appIdCallback);
        } else if (tag.startsWith(RequestJob.TAG)) {
            return new RequestJob(sdk, tagProvider);
        } else if (tag.startsWith(DownloadJob.TAG)) {
            return new DownloadJob(assetLoader, apiClient);
        } else if (tag.startsWith(ReportJob.TAG)) {
            return new ReportJob(downloadManager, assetLoader, sdk);
        } else if (tag.startsWith(AnalyticsJob.TAG)) {
            return new AnalyticsJob(analytics);
        } else if (tag.startsWith(CleanupJob.TAG)) {
            return new CleanupJob(cleaner);
        } else if (tag.startsWith(SendJob.TAG)) {
            return new SendJob(apiClient, assetLoader, executor, sdk);
        }
        throw new UnknownTagException("Unknown Job Type " + tag);
    }
}
