package tasks.internal;

import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

/**
 * A target that can be notified of a task's completion.
 */
public interface DispatchTarget<TResult> {

    /**
     * Notifies and dispatches to the wrapped listener.
     */
    void dispatch(@NonNull Task task);

    /** Releases the wrapped listener. */
    void reset();
}
