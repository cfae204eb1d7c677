/*
 * Wraps platform WindowInsets and adds display-cutout support on top of InsetsImpl. It exposes the
 * cutout as a CutoutCompat and can return a copy of the insets with the cutout consumed.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class DisplayCutoutWindowInsets extends InsetsImpl {
    public DisplayCutoutWindowInsets(InsetsCompat owner, WindowInsets windowInsets) {
        super(owner, windowInsets);
    }

    @Override
    public InsetsCompat consumeDisplayCutout() {
        // The platform returns new insets rather than changing these, so the result is wrapped as
        // a fresh InsetsCompat.
        return InsetsCompat.wrap(this.insets.consumeDisplayCutout());
    }

    @Override
    public CutoutCompat getDisplayCutoutCompat() {
        DisplayCutout displayCutout = this.insets.getDisplayCutout();
        // Returns null when the display has no cutout, so callers must handle a missing cutout.
        if (displayCutout == null) {
            return null;
        }
        return new CutoutCompat(displayCutout);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayCutoutWindowInsets)) {
            return false;
        }
        DisplayCutoutWindowInsets other = (DisplayCutoutWindowInsets) obj;
        // Equality needs the same subclass and equal platform insets and equal extraInsets.
        return Objects.equals(this.insets, other.insets) && Objects.equals(this.extraInsets, other.extraInsets);
    }

    @Override
    public int hashCode() {
        // Hashing uses only the platform insets. This stays consistent with equals, because equal
        // objects always share equal insets.
        return this.insets.hashCode();
    }
}
