/*
 * Collection helpers for the image picker.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionTools {
    // A copy that later changes to the collection do not reach.
    public static List toList(Collection collection) {
        return new ArrayList<>(collection);
    }
}
