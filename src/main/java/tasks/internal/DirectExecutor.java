package tasks.internal;

import f.b.j0;

import java.util.concurrent.Executor;

/**
 * An executor that runs directly on the calling thread.
 */
public final class DirectExecutor extends Object implements Executor {

    public DirectExecutor() {
    }

    @Override
    public final void execute(@j0 Runnable command) {
        command.run();
    }
}
