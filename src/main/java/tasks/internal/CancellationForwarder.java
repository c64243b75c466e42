package tasks.internal;

import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Token cancel listener that passes cancellation on to the task behind the completion source.
 */
public final class CancellationForwarder implements OnTokenCanceledListener {

    public final TaskCompletionSource completionSource;

    @Override
    public final void onCanceled() {
        // The cancel work is done by the source's own static helper, not here.
        TaskCompletionSource.a(completionSource).a();
    }

    public CancellationForwarder(TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }
}
