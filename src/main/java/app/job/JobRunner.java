/*
 * Contract for running one job: onRunJob gets the job's extras and a callback and returns a
 * RunResult code.
 */
package app.job;

import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface JobRunner {
    int onRunJob(Bundle data, JobCallback callback);

    @Retention(RetentionPolicy.SOURCE)
    @interface RunResult {

        int SUCCESS = 0;
        int FAILURE = 1;
        int RESCHEDULE = 2;
    }
}
