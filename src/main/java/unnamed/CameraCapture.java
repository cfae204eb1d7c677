/*
 * The camera flow's files and state. Each capture has a directory of its own under
 * cache/build-image-camera, named by its key camera-<draftKey>-<uuid>; the camera app writes
 * capture.jpg there through CaptureProvider, and a finished photo is renamed "Camera photo.jpg".
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Pattern;

public final class CameraCapture {
    /**
     * Compiled when CameraCapture is first used. A draft key is letters, digits, _ and -, so a key
     * built from it cannot leave its directory.
     */
    public static final KeyPattern draftKeyPattern = new KeyPattern();
    private static final Pattern CAPTURE_KEY = Pattern.compile(
            "camera-[A-Za-z0-9_-]+-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    // The length of a UUID's text form, the last part of a capture key.
    private static final int UUID_LENGTH = 36;

    public final Context context;
    // The key of the capture in progress, and the call waiting for it.
    public String captureKey;
    public ChannelResult captureResult;

    public CameraCapture(Context context) {
        this.context = context;
    }

    public static final class KeyPattern {
        public final Pattern value = Pattern.compile("[A-Za-z0-9_-]+");
    }

    // The directory of a capture key, or null for any other string, such as an import batch.
    public File directoryFor(String key) {
        if (!CAPTURE_KEY.matcher(key).matches()) {
            return null;
        }
        return new File(new File(context.getCacheDir(), "build-image-camera"), key);
    }

    // The key of a finished photo of this draft, or null.
    public String findCapture(String draftKey) {
        String prefix = "camera-" + draftKey + "-";
        File[] dirs = new File(context.getCacheDir(), "build-image-camera").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                String key = dir.getName();
                if (key.startsWith(prefix) && key.length() == prefix.length() + UUID_LENGTH && directoryFor(key) != null
                        && new File(dir, "Camera photo.jpg").isFile()) {
                    return key;
                }
            }
        }
        return null;
    }

    // The content URI of dir/capture.jpg, which CaptureProvider serves.
    public Uri uriFor(File dir) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".captures")
                .appendPath(dir.getName()).appendPath("capture.jpg").build();
    }

    // The reply for a finished photo: its key as the batch, and the photo's path.
    public static Map<String, Object> resultFor(File dir, String key) {
        return ImportTask.batchReply(key, Collections.singletonList(new File(dir, "Camera photo.jpg").getPath()));
    }
}
