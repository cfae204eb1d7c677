/*
 * The handler through which a child job follows its parent; it is registered even while the
 * parent is cancelling, as long as the parent is not completing yet.
 */
package unnamed;

public abstract class ChildNode extends CancellingNode {
}
