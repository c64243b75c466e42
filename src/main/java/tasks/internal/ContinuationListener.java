/*
 * Links a source task to a following CompletableTask through a Continuation. dispatch hands the
 * source task and this object to a ContinuationTaskRunner on the given executor. The success,
 * failure and cancel callbacks each copy the outcome they receive into next. The static getters
 * give that runner access to the continuation and to next.
 */
package tasks.internal;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class ContinuationListener<TResult, TContinuationResult> implements OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener, DispatchTarget {

    public final Executor executor;

    public final Continuation continuation;

    public final CompletableTask next;

    @Override
    public  final void dispatch(@NonNull Task task) {
        executor.execute(new ContinuationTaskRunner(this, task));
    }

    @Override
    public final void reset() {
        // This object holds no listener that could be released, so a caller that resets it gets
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
        // The result is passed on unchanged; next takes the continuation's outcome, not the source
        // task's.
        next.setResult(result);
    }

    public ContinuationListener(@NonNull Executor executor, @NonNull Continuation continuation, @NonNull CompletableTask next) {
        this.executor = executor;
        this.continuation = continuation;
        this.next = next;
    }

    public static Continuation getContinuation(ContinuationListener continuationListener) {
        return continuationListener.continuation;
    }

    public static CompletableTask getNext(ContinuationListener continuationListener) {
        return continuationListener.next;
    }
}
