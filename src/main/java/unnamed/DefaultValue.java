/*
 * A marker object that stands for "no value given", distinct from null.
 */
package unnamed;

public final class DefaultValue {
}
