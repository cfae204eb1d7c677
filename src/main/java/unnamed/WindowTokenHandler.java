/*
 * Receives an activity's window token once its view is attached.
 */
package unnamed;

import android.app.Activity;
import android.os.IBinder;

public interface WindowTokenHandler {
    void onTokenAvailable(IBinder token, Activity activity);
}
