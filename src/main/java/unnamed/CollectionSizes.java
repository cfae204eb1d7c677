/*
 * Size hint: a Collection's own size, and 10 for any other Iterable.
 */
package unnamed;

import java.util.Collection;

public abstract class CollectionSizes extends CollectionsBase {
    public static int collectionSizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
