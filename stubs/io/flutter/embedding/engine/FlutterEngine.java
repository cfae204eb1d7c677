/*
 * Stand-in for the Flutter engine, the host that runs the app's Dart side (not served here, and
 * not rebuilt): it runs no Dart code and keeps only its messenger and the initial route it was
 * given.
 */
package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;

public final class FlutterEngine {
    public final BinaryMessenger messenger = new BinaryMessenger();
    public String initialRoute;

    public void setInitialRoute(String route) {
        this.initialRoute = route;
    }
}
