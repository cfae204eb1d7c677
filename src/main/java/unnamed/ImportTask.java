/*
 * Copies the picked images of one batch on the plugin's executor, each into a subdirectory of
 * batchDir of its own, then replies on the main thread.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImportTask implements Runnable {
    public final List<Uri> uris;
    public final BuildImagePickerPlugin plugin;
    public final File batchDir;
    public final ChannelResult result;
    public final String batch;

    public ImportTask(List<Uri> uris, BuildImagePickerPlugin plugin, File batchDir, ChannelResult result, String batch) {
        this.uris = uris;
        this.plugin = plugin;
        this.batchDir = batchDir;
        this.result = result;
        this.batch = batch;
    }

    @Override
    public void run() {
        ArrayList<String> paths = new ArrayList<>();
        Exception failure = null;
        try {
            for (int index = 0; index < uris.size(); index++) {
                paths.add(plugin.copyPickedImage(uris.get(index), new File(batchDir, String.valueOf(index))).getPath());
            }
        } catch (Exception e) {
            // A failed batch is removed whole, so no half-copied images are left.
            failure = e;
            FileTools.deleteRecursively(batchDir);
        }
        Exception error = failure;
        plugin.mainHandler.post(() -> reply(paths, error));
    }

    private void reply(List<String> paths, Exception error) {
        // A detach meanwhile has answered "closed" already: the batch is dropped unseen.
        if (plugin.pendingResult != result) {
            FileTools.deleteRecursively(batchDir);
            return;
        }
        plugin.pendingResult = null;
        if (error instanceof ImageTooLargeException) {
            result.error("limit", "This image is over 32 MB. Choose a smaller image.", null);
        } else if (error != null) {
            result.error("import", "Could not copy the chosen images. Try again or choose others.", null);
        } else {
            plugin.batchDirectories.put(batch, batchDir);
            result.success(batchReply(batch, paths));
        }
    }

    // The reply for files that "release" later deletes by batch; a camera photo is a batch of one.
    public static Map<String, Object> batchReply(String batch, List<String> paths) {
        LinkedHashMap<String, Object> reply = new LinkedHashMap<>();
        reply.put("batch", batch);
        reply.put("paths", paths);
        return reply;
    }
}
