/*
 * The context that a dispatcher is handed with each runnable.
 */
package unnamed;

public interface DispatchContext {
    Object get(Object key);
}
