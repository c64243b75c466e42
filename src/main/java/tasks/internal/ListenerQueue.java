/*
 * Holds the DispatchTargets for one task and hands each to dispatch once, in the order they were
 * added. notifyListeners lets only one caller drain at a time. A call made while draining returns
 * at once, and targets added in the meantime are picked up by the loop that is already running.
 */
package tasks.internal;

import com.google.android.gms.tasks.Task;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

/**
 * A queue of listeners to be notified of a task's completion.
 */
public final class ListenerQueue {

    public final Object lock = new Object();

    @GuardedBy("lock")
    public Queue queue;

    @GuardedBy("lock")
    public boolean draining;

    public final void addListener(@NonNull DispatchTarget target) {
        synchronized (lock) {
            // The queue is created on the first add, so if nothing has been added, notifyListeners
            // returns immediately.
            if (queue == null) {
                queue = new ArrayDeque<>();
            }
            queue.add(target);
        }
    }

    public final void notifyListeners(@NonNull Task task) {
        DispatchTarget target;

        synchronized (lock) {
            if (queue == null || draining) {
                return;
            }
            draining = true;
        }
        for (;;) {
            synchronized (lock) {
                // poll removes the target, so a later notifyListeners never dispatches it again.
                target = (DispatchTarget) queue.poll();
                if (target == null) {
                    draining = false;
                    return;
                }
            }
            // dispatch runs outside the lock so that other threads can add targets while a target
            // runs.
            target.dispatch(task);
        }
    }
}
