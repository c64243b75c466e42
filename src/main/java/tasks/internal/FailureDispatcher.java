/*
 * Wraps an OnFailureListener so that a task which completed with an exception is reported to it
 * through an executor. dispatch checks the outcome and the listener, then queues a
 * FailureNotifier. The notifier checks the listener again under the shared lock, and reset clears
 * the listener so pending notifiers skip it.
 */
package tasks.internal;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class FailureDispatcher implements DispatchTarget {

    public final Executor executor;

    public final Object lock = new Object();

    @Nullable
    @GuardedBy("lock")
    public OnFailureListener listener;

    @Override
    public final void dispatch(@NonNull Task task) {
        // A task that is neither successful nor canceled counts as failed, so a canceled task is
        // not reported here even though it did not succeed.
        if (!task.isSuccessful() && !task.isCanceled()) {
            // The lock is dropped before execute; FailureNotifier repeats the null check because
            // reset may run in between.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new FailureNotifier(this, task));
        }
    }

    @Override
    public final void reset() {
        synchronized (lock) {
            listener = null;
        }
    }

    public FailureDispatcher(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static Object getLock(FailureDispatcher failureDispatcher) {
        return failureDispatcher.lock;
    }

    public static OnFailureListener getListener(FailureDispatcher dispatcher) {
        return dispatcher.listener;
    }
}
