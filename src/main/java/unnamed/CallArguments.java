/*
 * The named arguments of a call.
 */
package unnamed;

public interface CallArguments {
    // The argument under key, or null.
    Object argument(String key);
}
