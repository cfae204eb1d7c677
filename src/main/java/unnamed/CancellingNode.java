/*
 * A handler that is called as soon as its job is cancelling, not only once it is complete.
 */
package unnamed;

public abstract class CancellingNode extends CompletionNode {
}
