/*
 * The example: starts HostActivity under Robolectric and plays the Dart side, the document
 * picker (serving the images named by -Dimages, comma-separated) and the camera app (writing the
 * photo named by -Dphoto). It prints every reply and what is left on disk.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PickerExample {
    @Test
    public void run() throws Exception {
        String images = System.getProperty("images");
        String photo = System.getProperty("photo");
        assertNotNull("name the images with -Dimages=a.jpg,b.png", images);
        assertNotNull("name the camera's photo with -Dphoto=c.jpg", photo);
        // Each comma-separated name becomes a File, resolved against the working directory when
        // relative.
        File[] picked = Stream.of(images.split(",")).map(File::new).toArray(File[]::new);
        // Registered before the activity starts, so the content URIs of the picked files resolve
        // through PickedFilesProvider.
        Robolectric.setupContentProvider(PickedFilesProvider.class, PickedFilesProvider.AUTHORITY);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();

        // The choose call is made before the files are picked, and settle runs before the reply is
        // printed.
        DartSide.Reply choose = DartSide.call(activity, "choose", "remaining", picked.length);
        DartSide.pick(activity, picked);
        DartSide.settle(activity);
        System.out.println("choose " + picked.length + " -> " + choose);

        DartSide.Reply capture = DartSide.call(activity, "capture", "remaining", 1, "draftKey", "example");
        DartSide.shoot(activity, new File(photo));
        System.out.println("capture -> " + capture);

        try (Stream<Path> files = Files.walk(activity.getCacheDir().toPath())) {
            files.filter(Files::isRegularFile).forEach(file -> System.out.println("on disk: " + file));
        }
        // Destroying and rebuilding the activity imitates a restart; recoverCapture asks for the
        // capture kept under the same draftKey "example".
        controller.destroy();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        DartSide.Reply recovered = DartSide.call(activity, "recoverCapture", "draftKey", "example");
        System.out.println("recoverCapture after a restart -> " + recovered);

        for (DartSide.Reply reply : new DartSide.Reply[]{choose, recovered}) {
            // The batch is the "batch" entry of the second value of the reply's first answer when
            // that value is a map; otherwise release is sent a null batch.
            Object batch = reply.answers.get(0).get(1) instanceof Map ? ((Map<?, ?>) reply.answers.get(0).get(1)).get("batch") : null;
            System.out.println("release " + batch + " -> " + DartSide.call(activity, "release", "batch", batch));
        }
        DartSide.settle(activity);
        // Counts the regular files still in the cache directory after both releases have settled.
        try (Stream<Path> files = Files.walk(activity.getCacheDir().toPath())) {
            System.out.println("left on disk: " + files.filter(Files::isRegularFile).count() + " files");
        }
    }
}
