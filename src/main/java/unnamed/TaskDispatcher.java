/*
 * Decides where a resumed call runs: dispatch hands it to another thread when isDispatchNeeded.
 */
package unnamed;

public interface TaskDispatcher {
    boolean isDispatchNeeded();

    void dispatch(DispatchContext context, Runnable runnable);
}
