/*
 * Runs a SuccessContinuation on a source task's result and chains the Task it returns to the
 * listener's next task. An exception from getResult or from then ends the run through onFailure or
 * onCanceled. Otherwise the listener is registered for success, failure and cancellation of the
 * returned task.
 */
package tasks.internal;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

public final class ContinuationRunner implements Runnable {

    public final SuccessContinuationListener continuationListener;

    public final Task task;

    @Override
    public final void run() {
       Task result;
        try {
            // getResult throws RuntimeExecutionException when the source task failed, so a failure
            // skips the continuation.
            result = SuccessContinuationListener.getContinuation(continuationListener).then(task.getResult());
        } catch (RuntimeExecutionException e) {
            // The wrapped cause is passed on when it is an Exception; any other cause leaves the
            // wrapper itself as the failure.
            if (e.getCause() instanceof Exception) {
                continuationListener.onFailure((Exception) e.getCause());
                return;
            } else {
                continuationListener.onFailure(e);
                return;
            }
        } catch (CancellationException e) {
            continuationListener.onCanceled();
            return;
        } catch (Exception e) {
            continuationListener.onFailure(e);
            return;
        }
        // A null Task cannot be listened on, so it becomes a NullPointerException failure of next.
        if (result == null) {
            continuationListener.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // With DirectExecutor, the returned task's outcome is copied into next on whatever thread
        // completes that task.
        result.addOnSuccessListener(new DirectExecutor(), continuationListener);
        result.addOnFailureListener(new DirectExecutor(), continuationListener);
        result.addOnCanceledListener(new DirectExecutor(), continuationListener);
    }

    public ContinuationRunner(SuccessContinuationListener continuationListener, Task task) {
        this.continuationListener = continuationListener;
        this.task = task;
    }
}
