package tasks.internal;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * An executor that runs directly on the calling thread.
 */
public final class DirectExecutor implements Executor {

    public DirectExecutor() {
    }

    @Override
    public final void execute(@NonNull Runnable command) {
        command.run();
    }
}
