/*
 * Links a source task to a following CompletableTask through a SuccessContinuation. dispatch
 * queues a ContinuationRunner on the given executor, which runs the continuation and then
 * registers this object on the Task it returns. The success, failure and cancel callbacks copy
 * that task's outcome, or the runner's own error, into next.
 */
package tasks.internal;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class SuccessContinuationListener<TResult, TContinuationResult> implements OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener, DispatchTarget {

    public final Executor executor;

    public final SuccessContinuation continuation;

    public final CompletableTask next;

    @Override
    public final void dispatch(@NonNull Task task) {
        executor.execute(new ContinuationRunner(this, task));
    }

    @Override
    public final void reset() {
        // This object holds no listener that could be released, so resetting it throws
        // UnsupportedOperationException; it must not be reset.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onCanceled() {
        next.setCanceled();
    }

    @Override
    public final void onFailure(@NonNull Exception exception) {
        next.setException(exception);
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        // Only the returned task's result arrives here, never the source task's result.
        next.setResult(result);
    }

    public SuccessContinuationListener(@NonNull Executor executor, @NonNull SuccessContinuation continuation, @NonNull CompletableTask next) {
        this.executor = executor;
        this.continuation = continuation;
        this.next = next;
    }

    public static SuccessContinuation getContinuation(SuccessContinuationListener listener) {
        return listener.continuation;

    }
}
