/*
 * Small checks and exception helpers shared by the app's static helpers.
 */
package unnamed;

public final class StdlibHelpers {
    // Attaches error to cause as suppressed, so that cause can still be rethrown on its own.
    public static void addSuppressed(Throwable cause, Throwable error) {
        if (cause != error) {
            cause.addSuppressed(error);
        }
    }

    // Returns the radix when it lies in 2..36, the range that Character.digit supports.
    public static int checkRadix(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        }
        return radix;
    }
}
