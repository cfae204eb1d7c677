/*
 * Stand-in for the Flutter engine's renderer (not served here, and not rebuilt): it renders
 * nothing and only keeps the listeners that want to know when the Flutter UI is displayed.
 */
package io.flutter.embedding.engine.renderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.UiDisplayListener;

public final class FlutterRenderer {
    public final List<UiDisplayListener> listeners = new CopyOnWriteArrayList<>();

    // Removes a display listener.
    public void removeIsDisplayingFlutterUiListener(UiDisplayListener listener) {
        listeners.remove(listener);
    }
}
