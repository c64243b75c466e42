/*
 * Passes the failed task's exception to the dispatcher's OnFailureListener on the executor's
 * thread, holding the dispatcher's lock so that reset waits for the callback to return.
 */
package tasks.internal;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;

public final class FailureNotifier implements Runnable {

    public final FailureDispatcher dispatcher;

    public final Task task;

    @Override
    public final void run() {
        synchronized (FailureDispatcher.getLock(dispatcher)) {
            if (FailureDispatcher.getListener(dispatcher) != null) {
                // checkNotNull throws NullPointerException when a failed task has no exception,
                // rather than passing null to the listener.
                FailureDispatcher.getListener(dispatcher).onFailure(Preconditions.checkNotNull(task.getException()));
            }
        }
    }

    public FailureNotifier(FailureDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }
}
