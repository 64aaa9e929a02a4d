package executor;

import android.util.Log;

import java.util.concurrent.Executor;

/**
 * Wraps an executor so that a task that throws is logged and the worker thread keeps serving the
 * next tasks.
 */
public final class ExecutorWrapper {
    private ExecutorWrapper() {
    }

    public static Executor wrap(Executor executor) {
        return command -> executor.execute(() -> {
            try {
                command.run();
            } catch (RuntimeException e) {
                Log.e("ExecutorWrapper", "task failed", e);
            }
        });
    }
}
