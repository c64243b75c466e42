/*
 * Wraps the cleanup manager as a job: createJob describes it with tag "j" at normal priority, and
 * each run calls cleanup once and reports SUCCESS unless that call throws.
 */
package app.job;

import android.os.Bundle;

import app.cleanup.CleanupManager;

/**
 * Runs the cleanup manager.
 */
public class CleanupJob implements JobRunner {
    public static final String TAG = "j";

    public CleanupManager cleaner;

    public CleanupJob(CleanupManager cleaner) {
        this.cleaner = cleaner;
    }

    public static JobInfo createJob() {
        return new JobInfo(TAG).setPriority(JobInfo.Priority.NORMAL);
    }

    @Override
    public int onRunJob(Bundle data, JobCallback callback) {
        cleaner.cleanup();

        return RunResult.SUCCESS;
    }
}
