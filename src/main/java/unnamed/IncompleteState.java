/*
 * A job state that is not final yet. getList is null while the state holds no list of handlers.
 */
package unnamed;

public interface IncompleteState {
    boolean isActive();

    HandlerList getList();
}
