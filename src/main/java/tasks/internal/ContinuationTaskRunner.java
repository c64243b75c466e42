package tasks.internal;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

/**
 * Runs a continuation on the finished source task and then ties the CompletableTask to the task
 * the continuation returns.
 */
public final class ContinuationTaskRunner implements Runnable {

    public final ContinuationListener continuationListener;

    public final Task task;

    @Override
    public final void run() {
        Task result;
        try {
            // The continuation gets the task itself, whatever its outcome.
            result = (Task) ContinuationListener.getContinuation(continuationListener).then(task);
        } catch (RuntimeExecutionException e) {
            // getResult inside the continuation wraps the source failure, and unwrapping passes
            // the original exception on. A cause that is not an Exception keeps the wrapper.
            if (e.getCause() instanceof Exception) {
                continuationListener.onFailure((Exception) e.getCause());
            } else {
                continuationListener.onFailure(e);
            }
            return;
        } catch (CancellationException e) {
            // A CancellationException, such as getResult on a canceled source throws, cancels the
            // next task instead of failing it.
            continuationListener.onCanceled();
            return;
        } catch (Exception e) {
            continuationListener.onFailure(e);
            return;
        }
        // A continuation must return a task, and null fails the next task.
        if (result == null) {
            continuationListener.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // Direct executors relay the outcome on the thread that settles the returned task, without
        // another hop.
        result.addOnSuccessListener(new DirectExecutor(), continuationListener);
        result.addOnFailureListener(new DirectExecutor(), continuationListener);
        result.addOnCanceledListener(new DirectExecutor(), continuationListener);
    }

    public ContinuationTaskRunner(ContinuationListener continuationListener, Task task) {
        this.continuationListener = continuationListener;
        this.task = task;
    }
}
