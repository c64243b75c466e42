/*
 * Lets a runner report a scheduled JobInfo, or an error by tag.
 */
package app.job;

import androidx.annotation.NonNull;

public interface JobCallback {
    void onJobScheduled(@NonNull JobInfo info);

    void onJobError(@NonNull String tag);
}
