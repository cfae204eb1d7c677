/*
 * A dispatcher that always dispatches; subclasses say where to.
 */
package unnamed;

public abstract class DispatchPolicy implements TaskDispatcher {
    @Override
    public boolean isDispatchNeeded() {
        return true;
    }
}
