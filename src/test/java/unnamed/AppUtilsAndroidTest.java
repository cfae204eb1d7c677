/*
 * Checks, under Robolectric, the two AppUtils helpers that need real Android types. One test
 * covers how applyExifOrientation treats EXIF orientation codes: which codes mirror a bitmap,
 * which return it unchanged, and what happens to the source bitmap. The other covers how
 * getInitialRoute chooses between a "--route=" argument in the application's manifest metadata,
 * the bundle's route and null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsAndroidTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void applyExifOrientationFlipsOnlyForMirroredOrientations() {
        // A 2x1 bitmap, red then blue: code 2 must swap the two columns. The source is expected to
        // be recycled, so a caller must not touch it after the call.
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.RED);
        source.setPixel(1, 0, Color.BLUE);
        Bitmap flipped = AppUtils.applyExifOrientation(source, 2);
        assertEquals(Color.BLUE, flipped.getPixel(0, 0));
        assertEquals(Color.RED, flipped.getPixel(1, 0));
        assertTrue(source.isRecycled());

        // Code 4 mirrors top to bottom, so the red pixel in row 0 of this 1x2 column ends up in
        // row 1.
        Bitmap column = Bitmap.createBitmap(1, 2, Bitmap.Config.ARGB_8888);
        column.setPixel(0, 0, Color.RED);
        assertEquals(Color.RED, AppUtils.applyExifOrientation(column, 4).getPixel(0, 1));

        // Codes 6 and 9 give back the very same object, and a null bitmap gives null for any code.
        Bitmap untouched = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        assertSame(untouched, AppUtils.applyExifOrientation(untouched, 6));
        assertSame(untouched, AppUtils.applyExifOrientation(untouched, 9));
        assertNull(AppUtils.applyExifOrientation(null, 2));
    }

    @Test
    public void initialRoutePrefersTheManifestRouteArgumentOverTheBundle() {
        // Launching with the route extra in the intent sets the engine's initial route to it.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class,
                new Intent().putExtra("io.flutter.InitialRoute", "/from-intent")).setup().get();
        assertEquals("/from-intent", activity.engine.initialRoute);

        Bundle metaData = new Bundle();
        metaData.putString("args", "--route=/from-manifest");
        metaData.putInt("number", 3);
        // Only the string entry can be an argument, because the int entry is not a string. A
        // "--route=" argument beats the bundle's own route key.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        Bundle bundle = new Bundle();
        bundle.putString("io.flutter.InitialRoute", "/from-bundle");
        assertEquals("/from-manifest", AppUtils.getInitialRoute(activity, bundle));

        // This mutates the same Bundle that the package info now holds. With no route argument the
        // bundle's route is used, and with no bundle either the result is null.
        metaData.putString("args", "--verbose");
        assertEquals("/from-bundle", AppUtils.getInitialRoute(activity, bundle));
        assertNull(AppUtils.getInitialRoute(activity, null));
    }
}
