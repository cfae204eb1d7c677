/*
 * Text helpers for the image picker.
 */
package unnamed;

public final class TextTools {
    // Removes the given characters from both ends: trim(" .a.b. ", ' ', '.') gives "a.b".
    public static String trim(String text, char... chars) {
        int start = 0;
        int end = text.length();
        while (start < end && contains(chars, text.charAt(start))) {
            start++;
        }
        while (end > start && contains(chars, text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    private static boolean contains(char[] chars, char value) {
        for (char each : chars) {
            if (each == value) {
                return true;
            }
        }
        return false;
    }
}
