package app.job;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;

/**
 * Sends the tracked events, rescheduling when they could not be sent.
 */
public class AnalyticsJob implements JobRunner {
    public static final String TAG = "app.job.AnalyticsJob";

    public final AnalyticsTracker analytics;

    public AnalyticsJob(AnalyticsTracker analytics) {
        this.analytics = analytics;
    }

    @Override
    public int onRunJob(Bundle data, JobCallback callback) {
        // Data and callback are unused; a false flush keeps events held, so rescheduling retries
        // them.
        return analytics.flush() ? RunResult.SUCCESS : RunResult.RESCHEDULE;
    }
}
