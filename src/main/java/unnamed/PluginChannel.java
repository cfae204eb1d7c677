/*
 * A named method channel over the engine's messenger.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

public final class PluginChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public PluginChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    // Calls on this channel go to handler from now on; null stops them.
    public void setCallHandler(CallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMethodCall((CompanionRequest) message, (ChannelResult) reply));
    }
}
