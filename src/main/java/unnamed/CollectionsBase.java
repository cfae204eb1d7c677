/*
 * The root of the app's static collection helpers; it holds no members of its own.
 */
package unnamed;

public abstract class CollectionsBase {
}
