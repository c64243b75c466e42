package tasks.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.DuplicateTaskCompletionException;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/** Job 19: a task's listeners run on their executors, continuations chain, reset stops delivery. */
@RunWith(RobolectricTestRunner.class)
public class CompletableTaskTest {

    final List<String> log = new ArrayList<>();
    final List<Runnable> queued = new ArrayList<>();
    /**
     * Runnables wait here until runQueued. This shows a listener runs on its executor and not
     * while the task is completed.
     */
    final Executor later = queued::add;
    final Executor direct = new DirectExecutor();

    void runQueued() {
        // A copy is iterated, so a runnable that queues more does not break the loop.
        for (Runnable r : new ArrayList<>(queued)) r.run();
        queued.clear();
    }

    <T> void listenAll(Task<T> task) {
        task.addOnSuccessListener(direct, r -> log.add("success " + r));
        task.addOnFailureListener(direct, e -> log.add("failure " + e.getMessage()));
        task.addOnCanceledListener(direct, () -> log.add("canceled"));
        task.addOnCompleteListener(direct, t -> log.add("complete"));
    }

    @Test
    public void eachOutcomeReachesItsListenersOnTheirExecutorsInOrder() {
        CompletableTask<String> task = new CompletableTask<>();
        task.addOnSuccessListener(later, r -> log.add("later " + r));
        // A listener with no executor runs on the main thread, so it only runs once the main
        // looper idles.
        task.addOnSuccessListener(r -> log.add("main " + r));
        listenAll(task);
        task.setResult("a");
        // Direct listeners run inside setResult in the order added, success before complete. The
        // queued and main-thread ones have not run yet.
        assertEquals(Arrays.asList("success a", "complete"), log);
        runQueued();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success a", "complete", "later a", "main a"), log);
        // A listener added after completion runs at once on its executor.
        task.addOnCompleteListener(direct, t -> log.add("added after"));
        assertEquals("added after", log.get(4));
        try {
            // A second completion throws DuplicateTaskCompletionException.
            task.setResult("b");
            fail();
        } catch (DuplicateTaskCompletionException expected) {
        }

        log.clear();
        CompletableTask<String> failed = new CompletableTask<>();
        listenAll(failed);
        failed.setException(new IllegalStateException("no answer"));
        assertEquals(Arrays.asList("failure no answer", "complete"), log);

        log.clear();
        CompletableTask<String> canceled = new CompletableTask<>();
        listenAll(canceled);
        CancellationTokenSource source = new CancellationTokenSource();
        source.getToken().onCanceledRequested(new CancellationForwarder(canceled));
        source.cancel();
        // The canceled and complete listeners are only checked after the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("canceled", "complete"), log);
        // A task that is already canceled cannot be canceled again; setCanceled gives false.
        assertFalse(canceled.setCanceled());
        assertFalse(canceled.isSuccessful());
    }

    @Test
    public void resetStopsDeliveryOnceTheActivityStops() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        CompletableTask<String> queuedFirst = new CompletableTask<>();
        queuedFirst.addOnSuccessListener(activity.get(), r -> log.add("queued " + r));
        CompletableTask<String> endsLater = new CompletableTask<>();
        endsLater.addOnFailureListener(activity.get(), e -> log.add("failure"));
        endsLater.addOnCompleteListener(direct, t -> log.add("complete"));
        queuedFirst.setResult("a");
        // The activity stops before the main looper idles. So even the result set before the stop
        // is never delivered to the activity-scoped listener; only the direct one runs.
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        endsLater.setException(new Exception("late"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("complete"), log);
    }

    @Test
    public void continuationsChainAndPassOnFailureAndCancel() {
        CompletableTask<Integer> source = new CompletableTask<>();
        Task<String> chained = source
                .onSuccessTask(direct, n -> done(n + 1))
                .continueWithTask(later, t -> done("got " + t.getResult()));
        listenAll(chained);
        source.setResult(1);
        // The second continuation runs on the queuing executor, so nothing is logged until
        // runQueued. 1 + 1 gives "got 2".
        assertTrue(log.isEmpty());
        runQueued();
        assertEquals(Arrays.asList("success got 2", "complete"), log);

        Exception cause = new Exception("bad JSON");
        CompletableTask<Integer> failing = new CompletableTask<>();
        Task<Integer> skipped = failing.onSuccessTask(direct, n -> done(n));
        // t.getResult() throws for a failed task. The chained task then fails with the original
        // cause itself, not a wrapper.
        Task<String> unwrapped = failing.continueWithTask(direct, t -> done("" + t.getResult()));
        Task<String> seen = failing.continueWithTask(direct, t -> done(t.getException().getMessage()));
        failing.setException(cause);
        // onSuccessTask skips its continuation and passes the same exception on.
        assertSame(cause, skipped.getException());
        assertSame(cause, unwrapped.getException());
        assertEquals("bad JSON", seen.getResult());

        CompletableTask<Integer> canceled = new CompletableTask<>();
        Task<Integer> afterCancel = canceled.onSuccessTask(direct, n -> done(n));
        canceled.setCanceled();
        // A cancel passes through onSuccessTask as a cancel, not a failure.
        assertTrue(afterCancel.isCanceled());

        CompletableTask<Integer> ok = new CompletableTask<>();
        // A CancellationException thrown by a continuation cancels the chained task instead of
        // failing it.
        Task<Integer> thrown = ok.onSuccessTask(direct, n -> { throw new CancellationException(); });
        Task<Integer> nothing = ok.onSuccessTask(direct, n -> null);
        Task<Integer> inner = ok.onSuccessTask(direct, n -> {
            CompletableTask<Integer> next = new CompletableTask<>();
            next.setCanceled();
            return next;
        });
        ok.setResult(1);
        assertTrue(thrown.isCanceled());
        // A continuation that returns null fails the chained task with this message.
        assertEquals("Continuation returned null", nothing.getException().getMessage());
        // A continuation that returns a canceled task cancels the chained one.
        assertTrue(inner.isCanceled());
    }

    static <T> Task<T> done(T value) {
        CompletableTask<T> task = new CompletableTask<>();
        task.setResult(value);
        return task;
    }
}
