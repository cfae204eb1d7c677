/*
 * The view that shows the Flutter UI; renderer is null until one is attached.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterHostView extends FrameLayout {
    public io.flutter.embedding.engine.renderer.e renderer;

    public FlutterHostView(Context context) {
        super(context);
    }
}
