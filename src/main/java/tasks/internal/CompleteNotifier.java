/*
 * Delivers the finished task to the dispatcher's OnCompleteListener on the executor's thread. The
 * listener runs with the dispatcher's lock held, so reset blocks until the callback returns and no
 * new callback starts after reset.
 */
package tasks.internal;

import com.google.android.gms.tasks.Task;

public final class CompleteNotifier implements Runnable {

    public final CompleteDispatcher dispatcher;

    public final Task task;

    @Override
    public final void run() {
        synchronized (CompleteDispatcher.getLock(dispatcher)) {
            if (CompleteDispatcher.getListener(dispatcher) != null) {
                CompleteDispatcher.getListener(dispatcher).onComplete(task);
            }
        }
    }

    public CompleteNotifier(CompleteDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }
}
