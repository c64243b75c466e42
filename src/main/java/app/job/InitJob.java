/*
 * Holds back the app-id listener until a job that carries an app id runs. createJob stores the id
 * in the extras under "appId" and asks for charging and HIGHER priority. onRunJob reads that key
 * back and calls onAppIdReady without passing the id on; if the key is absent it returns FAILURE
 * and does not call the listener.
 */
package app.job;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Notifies the listener once an app id is present in the job's extras.
 */
public class InitJob implements JobRunner {

    public static final String TAG = "g.j.a.s0.i";

    public AppIdListener listener;

    public InitJob(@NonNull AppIdListener appIdListener) {
        listener = appIdListener;
    }

    public interface AppIdListener {
        void onAppIdReady();
    }

    public static JobInfo createJob(String appId) {
        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);

        return new JobInfo(TAG).setExtras(bundle).setRequiresCharging(true).setPriority(JobInfo.Priority.HIGHER);
    }

    @Override
    public int onRunJob(Bundle data, JobCallback callback) {
        String appId = data.getString("appId", null);
        if (null == appId) return RunResult.FAILURE;
        listener.onAppIdReady();

        return RunResult.SUCCESS;
    }
}
