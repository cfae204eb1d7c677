/*
 * The handle for a handler that was not registered, because its job had already finished.
 */
package unnamed;

public final class NoOpHandle implements Disposable {
    public static final NoOpHandle INSTANCE = new NoOpHandle();
}
