/*
 * Wraps an OnCompleteListener so that every finished task, whether it succeeded, failed or was
 * canceled, is reported to it through an executor. dispatch queues a CompleteNotifier while a
 * listener is still set. The notifier calls the listener under the lock, and reset clears the
 * listener so pending notifiers skip it.
 */
package tasks.internal;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class CompleteDispatcher implements DispatchTarget {

    public final Executor executor;

    public final Object lock = new Object();

    @Nullable
    @GuardedBy("lock")
    public OnCompleteListener listener;

    @Override
    public final void dispatch(@NonNull Task task) {
        // The check is made under the lock but execute runs outside it; CompleteNotifier checks
        // again because reset may clear the listener in between.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        executor.execute(new CompleteNotifier(this, task));
    }

    @Override
    public final void reset() {
        synchronized (lock) {
            listener = null;
        }
    }

    public CompleteDispatcher(@NonNull Executor executor, @NonNull OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }


    public static OnCompleteListener getListener(CompleteDispatcher cp) {
        return cp.listener;
    }

    public static Object getLock(CompleteDispatcher cp) {
        return cp.lock;
    }
}
