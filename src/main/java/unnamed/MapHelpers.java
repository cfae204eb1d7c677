/*
 * Builds maps from pairs.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapHelpers {
    // Each pair's first value becomes a key in the order given; a later pair with the same key wins.
    public static Map mapOf(Pair[] pairs) {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
