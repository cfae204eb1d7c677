/*
 * The view that shows the Flutter UI; renderer is null until one is attached.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterHostView extends FrameLayout {
    public FlutterRenderer renderer;

    public FlutterHostView(Context context) {
        super(context);
    }
}
