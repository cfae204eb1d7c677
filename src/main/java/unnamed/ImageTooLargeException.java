/*
 * A picked image is over the 32 MB limit.
 */
package unnamed;

import java.io.IOException;

public final class ImageTooLargeException extends IOException {
}
