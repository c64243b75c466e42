/*
 * Describes one job to schedule: its tag, its conditions such as charging and network type, its
 * priority, start delay, retry backoff, and a Bundle of extras for the runner. Setters return this
 * so a description is built in one chain, as the jobs' createJob methods do. getBackoffMs is the
 * one getter that changes state, because each call advances the stored delay.
 */
package app.job;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class JobInfo implements Cloneable {

    public static final String TAG = "JobInfo";
    public final String tag;
    public boolean requiresCharging;
    // The time before the job runs.
    public long startDelay;
    /**
     * initialBackoff is the configured first delay, and zero means no backoff. backoffMs is the
     * last delay handed out, and zero means none has been handed out yet.
     */
    public long initialBackoff, backoffMs;
    @BackoffPolicy
    public int backoffPolicy = BackoffPolicy.EXPONENTIAL;
    @Priority
    public int priority = Priority.NORMAL;
    @NetworkType
    public int networkType = NetworkType.ANY;
    public Bundle extras = new Bundle();

    public JobInfo(@NonNull String tag) {
        this.tag = tag;
    }

    public JobInfo setRequiresCharging(boolean requiresCharging) {
        this.requiresCharging = requiresCharging;
        return this;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getTag() {
        return tag;
    }

    public int getPriority() {
        return priority;
    }

    public int getNetworkType() {
        return networkType;
    }

    public boolean isRequiresCharging() {
        return requiresCharging;
    }

    // Returns the next backoff delay; under the exponential policy it doubles on every call.
    public long getBackoffMs() {
        // With initialBackoff 1000 under EXPONENTIAL, successive calls return 1000, 2000, 4000;
        // under LINEAR every call returns 1000. Because the progress is kept in backoffMs, calling
        // this just to read the value advances it.
        if (initialBackoff == 0) {
            return 0;
        }

        if (backoffMs == 0) {
            backoffMs = initialBackoff;
        } else if (backoffPolicy == BackoffPolicy.EXPONENTIAL) {
            backoffMs *= 2;
        }

        return backoffMs;
    }

    public JobInfo setExtras(@NonNull Bundle extras) {
        // A null argument is ignored and the current bundle, empty by default, is kept, so this
        // setter cannot make extras null.
        if (extras != null) this.extras = extras;
        return this;
    }

    public JobInfo setNetworkType(@NetworkType int networkType) {
        this.networkType = networkType;
        return this;
    }

    /**
     * Sets the time before the job runs
     */
    public JobInfo setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public JobInfo setBackoffCriteria(long initialBackoffMs, @BackoffPolicy int backoffPolicy) {
        this.initialBackoff = initialBackoffMs;
        this.backoffPolicy = backoffPolicy;
        return this;
    }

    public JobInfo setPriority(@Priority int priority) {
        this.priority = priority;
        return this;
    }

    public JobInfo copy() {
        JobInfo job = null;
        try {
            // Object.clone copies fields shallowly, so the copy shares this extras Bundle and
            // continues from the current backoffMs rather than from the first delay.
            job = (JobInfo) clone();
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return job;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BackoffPolicy {
        int LINEAR = 0;
        int EXPONENTIAL = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
        int LOWEST = 0;
        int LOW = 1;
        int NORMAL = 2;
        int HIGH = 3;
        int HIGHER = 4;
        int HIGHEST = 5;
    }

    public @interface NetworkType {
        int ANY = 0;
        int CONNECTED = 1;
    }
}
