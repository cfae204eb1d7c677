/*
 * Listens for the Flutter UI being displayed and runs the given callback when it is. Only the
 * displayed event matters; the no-longer-displayed event is ignored.
 */
package unnamed;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class OnFirstFrameRunnable implements UiDisplayListener {
    public final Runnable callback;
    public final FlutterHostView flutterView;

    public OnFirstFrameRunnable(FlutterHostView hostView, Runnable runnable) {
        this.callback = runnable;
        this.flutterView = hostView;
    }

    @Override
    public final void onFlutterUiDisplayed() {
        // The callback runs before the listener is detached, so it still runs even when the view
        // has no renderer.
        this.callback.run();
        FlutterRenderer renderer = this.flutterView.renderer;
        if (renderer != null) {
            // Run only once: stop listening after the first call.
            renderer.removeIsDisplayingFlutterUiListener(this);
        }
    }

    @Override
    public final void onFlutterUiNoLongerDisplayed() {
    }
}
