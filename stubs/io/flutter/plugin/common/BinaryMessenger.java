/*
 * Stand-in for the Flutter engine's messenger between the Dart side and the app's channels: it
 * keeps one handler per channel name and delivers each call from the Dart side to it, together
 * with the object that takes the reply.
 */
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BinaryMessenger {
    public interface MessageHandler {
        void onMessage(Object message, Object reply);
    }

    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();

    // A null handler stops listening on the channel.
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    // False when no handler listens on the channel, so the call is not delivered.
    public boolean send(String channel, Object message, Object reply) {
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMessage(message, reply);
        return true;
    }
}
