/*
 * The state of a job that is being cancelled or is completing. It stays active until a root
 * cause is set.
 */
package unnamed;

public final class FinishingState implements IncompleteState {
    public final HandlerList list;
    public final boolean completing;
    public final Throwable rootCause;

    public FinishingState(HandlerList list, boolean completing, Throwable rootCause) {
        this.list = list;
        this.completing = completing;
        this.rootCause = rootCause;
    }

    @Override
    public boolean isActive() {
        return rootCause == null;
    }

    @Override
    public HandlerList getList() {
        return list;
    }

    public Throwable getRootCause() {
        return rootCause;
    }

    public boolean isCompleting() {
        return completing;
    }
}
