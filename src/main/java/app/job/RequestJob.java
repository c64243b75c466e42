/*
 * Carries a Request to the SDK inside a job. createInfo serializes the request into the extras and
 * names the job TAG, a space, then the request's string form, which the creator still routes here
 * by prefix. onRunJob passes the request to processRequest only while the tag provider lists the
 * request's own tag.
 */
package app.job;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.AppCore;
import app.JobTagProvider;
import app.Request;

import java.util.Collection;

public class RequestJob implements JobRunner {
    public static final String TAG = "g.j.a.s0.d";

    public static final String REQUEST_KEY = "request";

    public final AppCore sdk;
    public final JobTagProvider tagProvider;

    public RequestJob(@NonNull AppCore sdk, @NonNull JobTagProvider tagProvider) {
        this.sdk = sdk;
        this.tagProvider = tagProvider;
    }

    public static JobInfo createInfo(@NonNull Request request) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(REQUEST_KEY, request);

        final String id = TAG + " " + request;
        return new JobInfo(id)
                .setRequiresCharging(true)
                .setExtras(bundle)
                .setPriority(JobInfo.Priority.HIGHER);
    }

    @Override
    public int onRunJob(Bundle data, JobCallback callback) {
        Request request = (Request) data.getSerializable(REQUEST_KEY);

        Collection<String> tags = tagProvider.getTags();
        // A missing request, or one whose tag is not among the provider's current tags, ends as
        // FAILURE with nothing processed.
        if ((request != null) && tags.contains(request.getTag())) {
            sdk.processRequest(request);

            return RunResult.SUCCESS;
        }

        return RunResult.FAILURE;
    }
}
