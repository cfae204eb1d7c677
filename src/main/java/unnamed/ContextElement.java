/*
 * One entry of a ContextMap, found there under its key.
 */
package unnamed;

public interface ContextElement {
    Object getKey();
}
