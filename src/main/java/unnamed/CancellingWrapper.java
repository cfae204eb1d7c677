/*
 * Registers a plain handler as a cancelling one.
 */
package unnamed;

public final class CancellingWrapper extends CancellingNode {
    public final CompletionNode handler;

    public CancellingWrapper(CompletionNode handler) {
        this.handler = handler;
    }

    @Override
    public void onCompletion(Throwable cause) {
        handler.onCompletion(cause);
    }
}
