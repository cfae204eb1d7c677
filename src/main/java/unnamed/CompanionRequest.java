/*
 * A method call from the Dart side: the method's name and its arguments by name.
 */
package unnamed;

import java.util.Map;

public final class CompanionRequest implements CallArguments {
    public final String method;
    public final Map<String, Object> arguments;

    public CompanionRequest(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @Override
    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
