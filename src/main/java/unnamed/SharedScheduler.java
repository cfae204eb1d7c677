/*
 * The process-wide pool of worker threads that MainThreadDispatcher hands its runnables to.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SharedScheduler {
    public static final SharedScheduler INSTANCE = new SharedScheduler();

    public final WorkerPool pool = new WorkerPool();

    public static final class WorkerPool {
        // One daemon thread a core, at least two, so that the pool never keeps the process alive.
        private final ExecutorService executor = Executors.newFixedThreadPool(
                Math.max(2, Runtime.getRuntime().availableProcessors()), runnable -> {
                    Thread thread = new Thread(runnable, "shared-worker");
                    thread.setDaemon(true);
                    return thread;
                });

        public void dispatch(Runnable runnable, TaskContexts taskContext) {
            executor.execute(runnable);
        }
    }
}
