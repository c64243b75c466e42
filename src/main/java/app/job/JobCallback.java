package app.job;

import f.b.j0;

/**
 * Receives scheduling and error notifications for jobs.
 */
public interface JobCallback {
    void onJobScheduled(@j0 JobInfo info);

    void onJobError(@j0 String tag);
}
