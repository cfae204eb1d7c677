/*
 * The platform WindowInsets behind an InsetsCompat. Without cutout support there is no cutout to
 * give or consume; DisplayCutoutWindowInsets adds both.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public class InsetsImpl {
    public final InsetsCompat owner;
    public final WindowInsets insets;
    // Insets that the app adds on top of the platform's; null while it adds none.
    public Insets extraInsets;

    public InsetsImpl(InsetsCompat owner, WindowInsets insets) {
        this.owner = owner;
        this.insets = insets;
    }

    public InsetsCompat consumeDisplayCutout() {
        return owner;
    }

    public CutoutCompat getDisplayCutoutCompat() {
        return null;
    }
}
