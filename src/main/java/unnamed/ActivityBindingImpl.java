/*
 * Binds plugins to an activity: resultListeners are handed the activity's results, and listeners
 * holds the plugins attached to it now.
 */
package unnamed;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ActivityBindingImpl implements ActivityBinding {
    public final Activity activity;
    public final Set<ActivityResultHandler> resultListeners = new LinkedHashSet<>();
    public final Set<Object> listeners = new LinkedHashSet<>();

    public ActivityBindingImpl(Activity activity) {
        this.activity = activity;
    }
}
