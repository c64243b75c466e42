package tasks.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.DuplicateTaskCompletionException;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * The Task the dispatchers settle: it is completed once through setResult, setException or
 * setCanceled, and then hands itself to every listener queued in its ListenerQueue.
 */
public final class CompletableTask<TResult> extends Task<TResult> {

    /**
     * Guards complete, canceled, result and exception. Listeners are always notified outside it,
     * so listener code that reads this task does not run under the lock.
     */
    public final Object lock = new Object();

    public final ListenerQueue listeners = new ListenerQueue();

    @GuardedBy("lock")
    public boolean complete;

    @GuardedBy("lock")
    public boolean canceled;

    @Nullable
    @GuardedBy("lock")
    public TResult result;

    @Nullable
    @GuardedBy("lock")
    public Exception exception;

    // Listeners added without an executor run on the main thread.
    public static final Executor MAIN_THREAD = new MainThreadExecutor();

    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public final boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (lock) {
            // A canceled task has no exception, so cancellation is checked on its own. A null
            // result still counts as success.
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public final TResult getResult() {
        synchronized (lock) {
            // Throws IllegalStateException before an outcome and CancellationException after
            // cancellation. A failure comes out wrapped in RuntimeExecutionException.
            checkComplete();
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }
    }

    @Override
    public final <X extends Throwable> TResult getResult(@NonNull Class<X> exceptionType) throws X {
        synchronized (lock) {
            checkComplete();
            // A null exception is an instance of no type, so a success falls through to the
            // result.
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }
    }

    @Nullable
    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public final void setResult(TResult result) {
        synchronized (lock) {
            // A second completion throws. Only setCanceled tolerates a task that has already
            // ended.
            if (complete) {
                throw DuplicateTaskCompletionException.of(this);
            }
            complete = true;
            this.result = result;
        }
        // Runs after the lock is released and the outcome is stored, so listeners that read the
        // task see it.
        listeners.notifyListeners(this);
    }

    public final void setException(@NonNull Exception exception) {
        // A failure needs a cause, since exception == null is how isSuccessful tells success from
        // failure.
        Preconditions.checkNotNull(exception, "no exception given");
        synchronized (lock) {
            if (complete) {
                throw DuplicateTaskCompletionException.of(this);
            }
            complete = true;
            this.exception = exception;
        }
        listeners.notifyListeners(this);
    }

    /**
     * Cancels the task unless it has already ended; returns whether it did.
     */
    public final boolean setCanceled() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        listeners.notifyListeners(this);
        return true;
    }

    @NonNull
    @Override
    public final Task<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(MAIN_THREAD, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnSuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super TResult> listener) {
        return add(new SuccessDispatcher(executor, listener));
    }

    @NonNull
    @Override
    public final Task<TResult> addOnSuccessListener(@NonNull Activity activity, @NonNull OnSuccessListener<? super TResult> listener) {
        return add(activity, new SuccessDispatcher(MAIN_THREAD, listener));
    }

    @NonNull
    @Override
    public final Task<TResult> addOnFailureListener(@NonNull OnFailureListener listener) {
        return addOnFailureListener(MAIN_THREAD, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        return add(new FailureDispatcher(executor, listener));
    }

    @NonNull
    @Override
    public final Task<TResult> addOnFailureListener(@NonNull Activity activity, @NonNull OnFailureListener listener) {
        return add(activity, new FailureDispatcher(MAIN_THREAD, listener));
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCanceledListener(@NonNull OnCanceledListener listener) {
        return addOnCanceledListener(MAIN_THREAD, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCanceledListener(@NonNull Executor executor, @NonNull OnCanceledListener listener) {
        return add(new CancelDispatcher(executor, listener));
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(MAIN_THREAD, listener);
    }

    @NonNull
    @Override
    public final Task<TResult> addOnCompleteListener(@NonNull Executor executor, @NonNull OnCompleteListener<TResult> listener) {
        return add(new CompleteDispatcher(executor, listener));
    }

    @NonNull
    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(@NonNull Continuation<TResult, Task<TContinuationResult>> continuation) {
        return continueWithTask(MAIN_THREAD, continuation);
    }

    @NonNull
    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(@NonNull Executor executor, @NonNull Continuation<TResult, Task<TContinuationResult>> continuation) {
        // The returned task is settled by the listener queued here, from the task the continuation
        // returns.
        CompletableTask<TContinuationResult> next = new CompletableTask<>();
        add(new ContinuationListener<TResult, TContinuationResult>(executor, continuation, next));
        return next;
    }

    @NonNull
    @Override
    public final <TContinuationResult> Task<TContinuationResult> onSuccessTask(@NonNull SuccessContinuation<TResult, TContinuationResult> continuation) {
        return onSuccessTask(MAIN_THREAD, continuation);
    }

    @NonNull
    @Override
    public final <TContinuationResult> Task<TContinuationResult> onSuccessTask(@NonNull Executor executor, @NonNull SuccessContinuation<TResult, TContinuationResult> continuation) {
        CompletableTask<TContinuationResult> next = new CompletableTask<>();
        add(new SuccessContinuationListener<TResult, TContinuationResult>(executor, continuation, next));
        return next;
    }

    // Queues the target and, when the task has already ended, delivers to it at once.
    private Task<TResult> add(DispatchTarget target) {
        // Queued before the state check. A task completing in between notifies the queue itself,
        // so the new target is reached either way.
        listeners.addListener(target);
        synchronized (lock) {
            if (!complete) {
                return this;
            }
        }
        // The task has already ended, so no later completion will notify the queue.
        listeners.notifyListeners(this);
        return this;
    }

    // Like add, but the listener is released once the activity stops.
    private Task<TResult> add(Activity activity, final DispatchTarget target) {
        final Application application = activity.getApplication();
        // These callbacks see every activity of the application. Only the given activity's stop
        // releases the target and unregisters them.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStopped(@NonNull Activity stopped) {
                if (stopped == activity) {
                    target.reset();
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
            @Override public void onActivityCreated(@NonNull Activity a, @Nullable Bundle state) { }
            @Override public void onActivityStarted(@NonNull Activity a) { }
            @Override public void onActivityResumed(@NonNull Activity a) { }
            @Override public void onActivityPaused(@NonNull Activity a) { }
            @Override public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle state) { }
            @Override public void onActivityDestroyed(@NonNull Activity a) { }
        });
        // Until the activity stops, the target is delivered like any other.
        return add(target);
    }

    @GuardedBy("lock")
    private void checkComplete() {
        if (!complete) {
            throw new IllegalStateException("the task has no outcome yet");
        }
        if (canceled) {
            throw new CancellationException("the task was canceled");
        }
    }
}
