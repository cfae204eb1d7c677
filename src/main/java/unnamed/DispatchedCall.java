/*
 * Resumes continuation through dispatcher. The result waits in state until run, on whichever
 * thread the dispatcher or this thread's loop chose, hands it to the continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class DispatchedCall extends PendingTask implements Continuation, Runnable {
    public final TaskDispatcher dispatcher;
    public final BaseContinuation continuation;
    public Object state = AppUtils.UNDEFINED;
    public int resumeMode;
    // How many elements the continuation's context held, for CoreHelpers.updateThreadContext.
    public final Object countOrElement;

    public DispatchedCall(TaskDispatcher dispatcher, BaseContinuation continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
        this.countOrElement = continuation.context.elements.size();
    }

    // The call's own context is the continuation's ContextMap; it holds nothing of Kotlin's.
    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object result) {
        AppUtils.resumeCancellableWith(result, this);
    }

    @Override
    public void run() {
        AppUtils.dispatchResult(this, this, true);
    }

    @Override
    public Object takeState() {
        Object taken = state;
        state = AppUtils.UNDEFINED;
        return taken;
    }

    // A stored value that is dropped for a cancellation holds nothing that needs releasing.
    public void cancelResult(Object state, Throwable cause) {
    }

    // A failure inside the resume machinery itself is not the continuation's to handle.
    public void handleFatal(Throwable error, Throwable finallyError) {
        IllegalStateException fatal = new IllegalStateException("Fatal failure while resuming a call", error);
        if (finallyError != null) {
            fatal.addSuppressed(finallyError);
        }
        throw fatal;
    }
}
