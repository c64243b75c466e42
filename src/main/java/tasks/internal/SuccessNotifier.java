/*
 * Passes the successful task's result to the dispatcher's OnSuccessListener on the executor's
 * thread. The dispatcher's lock is held during the callback, so reset blocks until it returns and
 * no callback starts after reset.
 */
package tasks.internal;

import com.google.android.gms.tasks.Task;

public final class SuccessNotifier implements Runnable {

    public final SuccessDispatcher dispatcher;

    public final Task task;

    @Override
    public final void run() {
        synchronized (SuccessDispatcher.getLock(dispatcher)) {
            if (SuccessDispatcher.getListener(dispatcher) != null) {
                SuccessDispatcher.getListener(dispatcher).onSuccess(task.getResult());
            }
        }
    }

    public SuccessNotifier(SuccessDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }
}
