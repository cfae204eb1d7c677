/*
 * The completion handlers of an active job; as a state, it is its own list.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class HandlerList extends CopyOnWriteArrayList<CompletionNode> implements IncompleteState {
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public HandlerList getList() {
        return this;
    }
}
