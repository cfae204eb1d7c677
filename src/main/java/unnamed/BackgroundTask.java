/*
 * Directory cleanups that run on the plugin's executor. kind 0 deletes one import directory
 * (arg, a File), kind 1 deletes what an earlier run left under cache/build-image-imports (arg, the
 * plugin), and kind 2 deletes a list of directories (arg, a List of File).
 */
package unnamed;

import java.io.File;
import java.util.List;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object arg;

    public BackgroundTask(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                FileTools.deleteRecursively((File) arg);
                break;
            case 1:
                FileTools.deleteRecursively(new File(((BuildImagePickerPlugin) arg).context.getCacheDir(), "build-image-imports"));
                break;
            default:
                for (Object dir : (List) arg) {
                    FileTools.deleteRecursively((File) dir);
                }
        }
    }
}
