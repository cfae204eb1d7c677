/*
 * A single dispatch policy that ignores the dispatch context. It hands every runnable to the
 * shared scheduler's pool with the default task context.
 */
package unnamed;

public final class MainThreadDispatcher extends DispatchPolicy {
    public static final MainThreadDispatcher INSTANCE = new MainThreadDispatcher();

    @Override
    public final void dispatch(DispatchContext context, Runnable runnable) {
        SharedScheduler.INSTANCE.pool.dispatch(runnable, TaskContexts.DEFAULT);
    }
}
