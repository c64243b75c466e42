/*
 * Posts each command to a Handler bound to the main Looper, so it runs later on the main thread,
 * in posting order, rather than on the caller's thread.
 */
package tasks.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.tasks.zza;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

    public final Handler handler = new zza(Looper.getMainLooper());

    @Override
    public final void execute(@NonNull Runnable command) {
        this.handler.post(command);
    }
}
