/*
 * Wraps an OnCanceledListener so that a canceled task is reported to it through an executor.
 * dispatch checks the task and the listener, then queues a CancelNotifier. The notifier checks the
 * listener again under the same lock before calling it, and reset clears the listener so any
 * notifier still pending does nothing.
 */
package tasks.internal;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class CancelDispatcher implements DispatchTarget {

    public final Executor executor;

    public final Object lock = new Object();

    @Nullable
    @GuardedBy("lock")
    public OnCanceledListener listener;

    @Override
    public final void dispatch(@NonNull Task task) {
        // Tasks that succeeded or failed are ignored here.
        if (task.isCanceled()) {
            // The lock is released before execute, so the executor never runs while it is held; a
            // reset after this check is caught by CancelNotifier's own check.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new CancelNotifier(this));
        }
    }

    @Override
    public final void reset() {
        synchronized (lock) {
            listener = null;
        }
    }

    public CancelDispatcher(@NonNull Executor executor, @NonNull OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * This accessor reads without locking, so CancelNotifier takes the monitor from getLock first.
     */
    public static OnCanceledListener getListener(CancelDispatcher cancelDispatcher) {
        return cancelDispatcher.listener;
    }

    public static Object getLock(CancelDispatcher cancelDispatcher) {
        return cancelDispatcher.lock;
    }
}
