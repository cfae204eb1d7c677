/*
 * Robolectric tests for three view helpers of the host. They check that InsetsCompat exposes and
 * consumes a display cutout, and that OnFirstFrameRunnable runs its callback once and removes
 * itself from the renderer. They also check that WindowTokenAttacher reports the window token and
 * activity when its view is attached, and does not report again when the view is attached a second
 * time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HostViewsTest {
    @Test
    public void cutoutInsetsGiveTheCutoutAndConsumeIt() {
        // A cutout 40 pixels tall along the top of a 100-pixel-wide area. The wrapper must hand
        // back that same DisplayCutout object, and two wraps of the same insets must have equal
        // impls.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 40, 0, 0), null, new Rect(0, 0, 100, 40), null, null);
        WindowInsets insets = new WindowInsets.Builder().setDisplayCutout(cutout).build();
        InsetsCompat compat = InsetsCompat.wrap(insets);
        assertSame(cutout, compat.impl.getDisplayCutoutCompat().cutout);
        assertEquals(compat.impl, InsetsCompat.wrap(insets).impl);

        // Consuming the cutout leaves none, the same as insets built without a cutout.
        InsetsCompat consumed = compat.impl.consumeDisplayCutout();
        assertNull(consumed.impl.getDisplayCutoutCompat());
        assertNull(InsetsCompat.wrap(new WindowInsets.Builder().build()).impl.getDisplayCutoutCompat());
    }

    @Test
    public void firstFrameRunsTheCallbackOnceAndStopsListening() {
        FlutterHostView view = new FlutterHostView(Robolectric.buildActivity(Activity.class).get());
        // A fresh renderer is set directly, so its listener list holds only the listener added
        // next.
        view.renderer = new FlutterRenderer();
        int[] runs = {0};
        OnFirstFrameRunnable listener = new OnFirstFrameRunnable(view, () -> runs[0]++);
        view.renderer.listeners.add(listener);
        // One displayed event runs the callback once and removes the listener from the renderer.
        listener.onFlutterUiDisplayed();
        assertEquals(1, runs[0]);
        assertTrue(view.renderer.listeners.isEmpty());
    }

    @Test
    public void windowTokenIsReportedOnceOnAttach() {
        // The view sits under the content root before the activity becomes visible, and becoming
        // visible is what attaches it to the window.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        List<Object> reports = new ArrayList<>();
        View view = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        activity.setContentView(root);
        view.addOnAttachStateChangeListener(new WindowTokenAttacher((token, from) -> reports.addAll(Arrays.asList(token, from)), activity));
        controller.start().resume().visible();

        // Window attributes have a token once the activity is visible; the handler got that token
        // and the activity, once.
        IBinder token = activity.getWindow().getAttributes().token;
        assertNotNull(token);
        assertEquals(Arrays.asList(token, activity), reports);
        ((ViewGroup) view.getParent()).removeView(view);
        root.addView(view);
        assertEquals(2, reports.size());
    }
}
