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
    public static void throwIOException(Object obj, String str) throws IOException {
        String str2;
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        str2 = sb.toString();
        throw new IOException(str2);
    }

    public static void throwIllegalState(String str) {
        throw new IllegalStateException(str);
    }

    public static void throwIndexOutOfBounds(String str, int i) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    /**
     * Index and value are appended with no separator, so any spacing has to be part of the prefix
     * or the value.
     */
    public static void throwIllegalArgumentWithIndex(String str, int i, Object obj) {
        String str2;
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(obj);
        str2 = sb.toString();
        throw new IllegalArgumentException(str2.toString());
    }

    public static void throwIndexOutOfBoundsWithIndexes(String str, int i, Object obj, int i2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(obj);
        sb.append(i2);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    /**
     * Values are appended in argument order: prefix, i, obj, i2, obj2.
     */
    public static void throwIndexOutOfBoundsMulti(String str, int i, Object obj, int i2, Object obj2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(obj);
        sb.append(i2);
        sb.append(obj2);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    public static void throwIllegalArgumentWithValue(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgument(String str) {
        throw new IllegalArgumentException(str);
    }

    public static void throwIllegalArgumentWithIndexes(String str, int i, Object obj, int i2) {
        String str2;
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(obj);
        sb.append(i2);
        str2 = sb.toString();
        throw new IllegalArgumentException(str2.toString());
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        String str2;
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        str2 = sb.toString();
        throw new IllegalStateException(str2.toString());
    }

    /**
     * The NoSuchFieldException is caught straight away and rethrown unchecked, so callers get the
     * checked exception without the method declaring it.
     */
    public static void throwNoSuchFieldException(Object obj, String str) {
        try {
            String str2;
            StringBuilder sb = new StringBuilder(str);
            sb.append(obj);
            str2 = sb.toString();
            throw new NoSuchFieldException(str2);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
