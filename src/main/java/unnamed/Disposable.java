/*
 * The handle that invokeOnCompletion returns for a registered handler.
 */
package unnamed;

public interface Disposable {
}
