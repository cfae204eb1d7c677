/*
 * A call's context: its elements by key, such as the job under ContextKeys.JOB.
 */
package unnamed;

import java.util.LinkedHashMap;

public class ContextMap implements DispatchContext {
    public final LinkedHashMap<Object, ContextElement> elements = new LinkedHashMap<>();

    // The element under key, or null.
    @Override
    public Object get(Object key) {
        return elements.get(key);
    }
}
