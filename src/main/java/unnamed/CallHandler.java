/*
 * Answers the method calls that arrive on a PluginChannel.
 */
package unnamed;

public interface CallHandler {
    void onMethodCall(CompanionRequest request, ChannelResult result);
}
