/*
 * File helpers for the image picker.
 */
package unnamed;

import java.io.File;

public final class FileTools {
    // Deletes a file, or a directory with everything below it and the directory itself. Every
    // entry is attempted; the result is false when anything is left.
    public static boolean deleteRecursively(File file) {
        boolean success = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                success = deleteRecursively(child) && success;
            }
        }
        return (file.delete() || !file.exists()) && success;
    }
}
