package app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.vungle.warren.VungleApiClient;
import com.vungle.warren.tasks.UnknownTagException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.Request;
import app.download.AssetLoader;

/** Job 20: AppJobCreator gives each tag its runner, and the runners return their codes. */
@RunWith(RobolectricTestRunner.class)
public class AppJobCreatorTest {

    static class Tagged implements Request {
        final String tag;
        Tagged(String tag) { this.tag = tag; }
        @Override public String getTag() { return tag; }
        @Override public String toString() { return "request " + tag; }
    }

    final List<String> log = new ArrayList<>();
    boolean loaded = true;
    boolean flushed = false;
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final AssetLoader assets = new AssetLoader() {
        @Override public boolean load(String id, VungleApiClient client) {
            log.add("load " + id);
            return loaded;
        }
        @Override public Request getReport(String id) { return new Tagged("report " + id); }
    };
    /**
     * Only asset "a1" passes the predicate, and "live" is the only current request tag. Analytics
     * reads the flushed flag on each run.
     */
    final AppJobCreator creator = new AppJobCreator(assets, id -> id.equals("a1"), new VungleApiClient(),
            () -> flushed, () -> log.add("app id ready"), r -> log.add("processed " + r.getTag()),
            () -> Arrays.asList("live"), () -> log.add("cleaned"), executor);

    int run(String tag, Bundle data) throws UnknownTagException {
        // Each call creates a fresh runner for the tag, with no second argument.
        return creator.create(tag).onRunJob(data, null);
    }

    static Bundle asset(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("asset", id);
        return bundle;
    }

    @Test
    public void eachTagRunsItsJobAndReturnsItsCode() throws Exception {
        JobInfo init = InitJob.createJob("app-7");
        assertEquals(JobRunner.RunResult.SUCCESS, run(init.getTag(), init.getExtras()));
        // InitJob run without the extras from createJob fails.
        assertEquals(JobRunner.RunResult.FAILURE, run(InitJob.TAG, new Bundle()));
        JobInfo request = RequestJob.createInfo(new Tagged("live"));
        assertEquals(JobRunner.RunResult.SUCCESS, run(request.getTag(), request.getExtras()));
        JobInfo stale = RequestJob.createInfo(new Tagged("old"));
        // A request whose tag is not in the current list fails and logs nothing.
        assertEquals(JobRunner.RunResult.FAILURE, run(stale.getTag(), stale.getExtras()));
        assertEquals(JobRunner.RunResult.SUCCESS, run(CleanupJob.createJob().getTag(), new Bundle()));
        assertEquals(JobRunner.RunResult.SUCCESS, run(DownloadJob.TAG, asset("a1")));
        // A download with no asset id fails before anything is loaded.
        assertEquals(JobRunner.RunResult.FAILURE, run(DownloadJob.TAG, new Bundle()));
        assertEquals(JobRunner.RunResult.SUCCESS, run(ReportJob.TAG, asset("a1")));
        // A report for an asset the predicate rejects is rescheduled.
        assertEquals(JobRunner.RunResult.RESCHEDULE, run(ReportJob.TAG, asset("a2")));
        // Analytics reschedules until the flush supplier returns true.
        assertEquals(JobRunner.RunResult.RESCHEDULE, run(AnalyticsJob.TAG, new Bundle()));
        flushed = true;
        assertEquals(JobRunner.RunResult.SUCCESS, run(AnalyticsJob.TAG, new Bundle()));
        assertEquals(JobRunner.RunResult.SUCCESS, run(SendJob.TAG, asset("a3")));
        // SendJob's work runs on the executor. Shutting down and awaiting it lets its log entries
        // land before the log is checked.
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        loaded = false;
        // A failed load reschedules the download.
        assertEquals(JobRunner.RunResult.RESCHEDULE, run(DownloadJob.TAG, asset("a4")));
        // Only successful steps appear, in the exact order they happened. Failed or rescheduled
        // runs other than the last load add nothing.
        assertEquals(Arrays.asList("app id ready", "processed live", "cleaned", "load a1", "processed report a1",
                "load a3", "processed report a3", "load a4"), log);

        // An empty tag and an unknown tag both throw.
        for (String tag : new String[]{"", "x.unknown"}) {
            try {
                creator.create(tag);
                fail(tag);
            } catch (UnknownTagException expected) {
            }
        }
    }

    @Test
    public void backoffDoublesUnderTheExponentialPolicyOnly() {
        JobInfo exponential = new JobInfo("t").setBackoffCriteria(1000, JobInfo.BackoffPolicy.EXPONENTIAL);
        // Each getBackoffMs call moves the backoff on. Exponential goes 1000 then 2000, linear
        // stays at 1000, and no criteria gives 0.
        assertEquals(Arrays.asList(1000L, 2000L), Arrays.asList(exponential.getBackoffMs(), exponential.getBackoffMs()));
        JobInfo linear = new JobInfo("t").setBackoffCriteria(1000, JobInfo.BackoffPolicy.LINEAR);
        assertEquals(Arrays.asList(1000L, 1000L), Arrays.asList(linear.getBackoffMs(), linear.getBackoffMs()));
        assertEquals(0L, new JobInfo("t").getBackoffMs());
    }
}
