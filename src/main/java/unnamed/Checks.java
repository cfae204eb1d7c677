/*
 * Null-safe equality and the failure for a property that is read before it is set.
 */
package unnamed;

import kotlin.UninitializedPropertyAccessException;

public final class Checks {
    // Two nulls are equal; otherwise the first value's equals decides.
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void throwUninitialized(String propertyName) {
        throw new UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
    }
}
