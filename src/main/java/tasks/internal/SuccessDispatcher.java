/*
 * Wraps an OnSuccessListener so that a successful task's result is reported to it through an
 * executor. dispatch checks the outcome and the listener, then queues a SuccessNotifier. The
 * notifier checks the listener again under the shared lock, and reset clears the listener so
 * pending notifiers skip it.
 */
package tasks.internal;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class SuccessDispatcher implements DispatchTarget {

    public final Executor executor;

    public final Object lock = new Object();

    @Nullable
    @GuardedBy("lock")
    public OnSuccessListener listener;

    @Override
    public final void dispatch(@NonNull Task task) {
        // Failed and canceled tasks are dropped here; only a successful task reaches the listener.
        if (task.isSuccessful()) {
            // The lock is dropped before execute; SuccessNotifier checks again because reset may
            // clear the listener in between.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new SuccessNotifier(this, task));
        }
    }

    @Override
    public final void reset() {
        synchronized (lock) {
            listener = null;
        }
    }

    public SuccessDispatcher(@NonNull Executor executor, @NonNull OnSuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static OnSuccessListener getListener(SuccessDispatcher dispatcher) {
        return dispatcher.listener;
    }

    public static Object getLock(SuccessDispatcher dispatcher) {
        return dispatcher.lock;
    }
}
