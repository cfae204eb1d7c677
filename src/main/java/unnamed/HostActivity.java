/*
 * The app's launcher activity. It hosts the Flutter engine, gives it the initial route, and
 * attaches the image picker plugin to the engine and to itself.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import io.flutter.embedding.engine.FlutterEngine;

public class HostActivity extends Activity {
    public FlutterEngine engine;
    public EngineBinding engineBinding;
    public ActivityBindingImpl activityBinding;
    public BuildImagePickerPlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine();
        engine.setInitialRoute(AppUtils.getInitialRoute(this, getIntent().getExtras()));
        engineBinding = new EngineBinding(getApplicationContext(), engine.messenger);
        activityBinding = new ActivityBindingImpl(this);
        plugin = new BuildImagePickerPlugin();
        plugin.onAttachedToEngine(engineBinding);
        plugin.onAttachedToActivity(activityBinding);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A copy, since a listener may remove itself while it handles the result.
        for (ActivityResultHandler listener : new ArrayList<>(activityBinding.resultListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Detaching from the engine detaches from this activity too.
        plugin.onDetachedFromEngine(engineBinding);
        super.onDestroy();
    }
}
