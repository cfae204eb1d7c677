/*
 * What the engine hands a plugin: the application's context and the messenger to the Dart side.
 */
package unnamed;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

public final class EngineBinding {
    public final Context applicationContext;
    public final BinaryMessenger messenger;

    public EngineBinding(Context applicationContext, BinaryMessenger messenger) {
        this.applicationContext = applicationContext;
        this.messenger = messenger;
    }
}
