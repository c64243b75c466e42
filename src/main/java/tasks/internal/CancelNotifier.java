/*
 * Runs on the dispatcher's executor and calls its cancel listener while holding the dispatcher's
 * lock, so a concurrent reset either waits for the callback to return or stops it from starting.
 */
package tasks.internal;

public final class CancelNotifier implements Runnable {

    public final CancelDispatcher dispatcher;

    @Override
    public final void run() {
        synchronized (CancelDispatcher.getLock(dispatcher)) {
            if (CancelDispatcher.getListener(dispatcher) != null) {
                CancelDispatcher.getListener(dispatcher).onCanceled();
            }
        }
    }

    public CancelNotifier(CancelDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
