/*
 * Waits for a view to be attached to a window, then reads the window token from the activity's
 * window attributes and passes the token and the activity to a WindowTokenHandler. It fires at
 * most once per registration. It keeps only a weak reference to the activity.
 */
package unnamed;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public final class WindowTokenAttacher implements View.OnAttachStateChangeListener {
    public final WindowTokenHandler tokenHandler;
    public final WeakReference<Activity> activityRef;

    public WindowTokenAttacher(WindowTokenHandler handler, Activity activity) {
        // getClass() on a null handler throws NullPointerException, so a missing handler fails at
        // construction.
        handler.getClass();
        this.tokenHandler = handler;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        Window window;
        WindowManager.LayoutParams attributes;
        IBinder token = null;
        view.getClass();
        // The listener removes itself before anything else, so a later attach does not report
        // again.
        view.removeOnAttachStateChangeListener(this);
        Activity activity = this.activityRef.get();
        if (!(activity == null || (window = activity.getWindow()) == null || (attributes = window.getAttributes()) == null)) {
            token = attributes.token;
        }
        // Nothing is reported if the activity has been collected or if the window, attributes or
        // token is missing.
        if (activity != null && token != null) {
            this.tokenHandler.onTokenAvailable(token, activity);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        view.getClass();
    }
}
