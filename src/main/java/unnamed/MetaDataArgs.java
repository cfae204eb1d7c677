/*
 * Reads launch arguments from the application's manifest metadata.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public final class MetaDataArgs {
    // Every string value of the metadata is one argument, such as "--route=/home"; values of other
    // types are skipped. A null bundle gives null.
    public static ArrayList fromMetaData(Bundle metaData) {
        if (metaData == null) {
            return null;
        }
        ArrayList<String> args = new ArrayList<>();
        for (String key : metaData.keySet()) {
            Object value = metaData.get(key);
            if (value instanceof String) {
                args.add((String) value);
            }
        }
        return args;
    }
}
