/*
 * Window insets as the app sees them, backed by impl.
 */
package unnamed;

import android.view.WindowInsets;

public final class InsetsCompat {
    public InsetsImpl impl;

    public static InsetsCompat wrap(WindowInsets insets) {
        InsetsCompat compat = new InsetsCompat();
        compat.impl = new DisplayCutoutWindowInsets(compat, insets);
        return compat;
    }
}
