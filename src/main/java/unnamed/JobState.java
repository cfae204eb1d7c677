/*
 * A job as a context element under ContextKeys.JOB. Its whole state is the one volatile field
 * state, changed by compare-and-swap at STATE_OFFSET: an EmptyState, a single CompletionNode, a
 * HandlerList or InactiveList, a FinishingState, or a final value such as a FailedResult.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public class JobState implements ContextElement {
    public static final long STATE_OFFSET;

    static {
        try {
            STATE_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(JobState.class.getDeclaredField("state"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public volatile Object state;

    // A job that is not active yet has not been started.
    public JobState(boolean active) {
        this.state = new EmptyState(active);
    }

    @Override
    public Object getKey() {
        return ContextKeys.JOB;
    }

    public Object getState() {
        return state;
    }

    public boolean isActive() {
        Object current = getState();
        return current instanceof IncompleteState && ((IncompleteState) current).isActive();
    }

    // The root or failure cause as a CancellationException, or a new one for a job that has none.
    public CancellationException getCancellationException() {
        Object current = getState();
        Throwable cause = current instanceof FinishingState ? ((FinishingState) current).getRootCause()
                : current instanceof FailedResult ? ((FailedResult) current).cause : null;
        if (cause instanceof CancellationException) {
            return (CancellationException) cause;
        }
        CancellationException exception = new CancellationException(cause != null ? "Job was cancelled" : "Job is not active");
        exception.initCause(cause);
        return exception;
    }

    // Replaces the single node with a list that holds it, unless the state has changed meanwhile.
    public void promoteToList(CompletionNode node) {
        HandlerList list = new HandlerList();
        list.add(node);
        UnsafeAccess.UNSAFE.compareAndSwapObject(this, STATE_OFFSET, node, list);
    }

    // Adds node to list only while the state is still expected.
    public boolean tryAddNode(IncompleteState expected, HandlerList list, CompletionNode node) {
        synchronized (list) {
            if (getState() != expected) {
                return false;
            }
            list.add(node);
            return true;
        }
    }
}
