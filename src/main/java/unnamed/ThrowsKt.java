/*
 * Static helpers that never return normally, and each one throws one exception type. They build
 * the message by appending the values to a prefix string. For example,
 * throwIndexOutOfBounds("index: ", 7) throws with the message "index: 7".
 */
package unnamed;

import java.io.IOException;

public final class ThrowsKt {
    public static void throwClassCastException() {
        throw new ClassCastException();
    }

    /**
     * The value comes first as an argument, but the message puts the prefix first: ("x", "bad: ")
     * gives "bad: x".
     */
    public static void throwIOException(Object value, String prefix) throws IOException {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        throw new IOException(sb.toString());
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIndexOutOfBounds(String prefix, int index) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(index);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    /**
     * Index and value are appended with no separator, so any spacing has to be part of the prefix
     * or the value.
     */
    public static void throwIllegalArgumentWithIndex(String prefix, int index, Object value) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(index);
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIndexOutOfBoundsWithIndexes(String prefix, int index, Object value, int secondIndex) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(index);
        sb.append(value);
        sb.append(secondIndex);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    /**
     * Values are appended in argument order: prefix, index, value, secondIndex, secondValue.
     */
    public static void throwIndexOutOfBoundsMulti(String prefix, int index, Object value, int secondIndex, Object secondValue) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(index);
        sb.append(value);
        sb.append(secondIndex);
        sb.append(secondValue);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    public static void throwIllegalArgumentWithValue(Object value, String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentWithIndexes(String prefix, int index, Object value, int secondIndex) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(index);
        sb.append(value);
        sb.append(secondIndex);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalStateWithValue(Object value, String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        throw new IllegalStateException(sb.toString());
    }

    /**
     * The NoSuchFieldException is caught straight away and rethrown unchecked, so callers get the
     * checked exception without the method declaring it.
     */
    public static void throwNoSuchFieldException(Object value, String prefix) {
        try {
            StringBuilder sb = new StringBuilder(prefix);
            sb.append(value);
            throw new NoSuchFieldException(sb.toString());
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
