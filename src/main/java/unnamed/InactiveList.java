/*
 * The handlers of a job that has not started yet.
 */
package unnamed;

public final class InactiveList implements IncompleteState {
    public final HandlerList list;

    public InactiveList(HandlerList list) {
        this.list = list;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public HandlerList getList() {
        return list;
    }
}
