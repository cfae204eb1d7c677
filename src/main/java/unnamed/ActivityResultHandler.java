/*
 * Told of an activity's results; returns true when it took the result as its own.
 */
package unnamed;

import android.content.Intent;

public interface ActivityResultHandler {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
