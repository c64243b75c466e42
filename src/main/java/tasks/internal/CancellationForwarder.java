/*
 * Listens on a cancellation token and, when the token fires, forwards the cancellation to the
 * wrapped CompletableTask through setCanceled.
 */
package tasks.internal;

import com.google.android.gms.tasks.OnTokenCanceledListener;

public final class CancellationForwarder implements OnTokenCanceledListener {

    public final CompletableTask completionSource;

    @Override
    public final void onCanceled() {
        completionSource.setCanceled();
    }

    public CancellationForwarder(CompletableTask completionSource) {
        this.completionSource = completionSource;
    }
}
