/*
 * String tests used by the parsing helpers in AppUtils.
 */
package unnamed;

public final class StringHelpers {
    // True for empty text and text made only of white space.
    public static boolean isBlank(CharSequence text) {
        for (int index = 0; index < text.length(); index++) {
            if (!Character.isWhitespace(text.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    // The index of the first occurrence of part at or after start, or -1.
    public static int indexOf(String text, String part, int start) {
        return text.indexOf(part, start);
    }
}
