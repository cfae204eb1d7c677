/*
 * Drives the image picker plugin end to end inside a Robolectric HostActivity, with DartSide
 * playing the Dart caller, the document picker and the camera app. A choose call copies the picked
 * files into a batch directory under the cache, keyed by a batch id, and release removes that
 * directory. Capture writes a photo that a new activity can recover by draft key. Copies finish on
 * the plugin's executor and replies are posted to the main looper, so a test must call
 * DartSide.settle before it checks their results. The tests also pin the error codes and the
 * cleanup for refusals, cancels, oversized files and detaching mid-pick.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BuildImagePickerPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<HostActivity> controller;
    private HostActivity activity;

    /**
     * The picked files reach the plugin as content URIs, so the provider serving them is
     * registered before each fresh activity is set up.
     */
    @Before
    public void start() {
        Robolectric.setupContentProvider(PickedFilesProvider.class, PickedFilesProvider.AUTHORITY);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Writes the content as UTF-8 into a new temporary file; some callers pass odd names to test
     * how names are cleaned.
     */
    private File image(String name, String content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /**
     * Fails unless the call got exactly one answer and it was a success, then returns the success
     * value as a map.
     */
    private static Map<?, ?> successMap(DartSide.Reply reply) {
        assertEquals(1, reply.answers.size());
        assertEquals("success", reply.answers.get(0).get(0));
        return (Map<?, ?>) reply.answers.get(0).get(1);
    }

    @Test
    public void chooseCopiesPickedImagesIntoABatchAndReleaseDeletesIt() throws Exception {
        // call, pick and settle must happen in this order: the reply comes only after the copy
        // work and the posted reply have run.
        DartSide.Reply reply = DartSide.call(activity, "choose", "remaining", 2);
        DartSide.pick(activity, image("a?.jpg", "first"), image("..b.png", "second"));
        DartSide.settle(activity);

        Map<?, ?> result = successMap(reply);
        List<?> paths = (List<?>) result.get("paths");
        // "a?.jpg" loses its "?" and "..b.png" its leading dots, while the file contents are
        // copied unchanged.
        assertEquals("a.jpg", new File((String) paths.get(0)).getName());
        assertEquals("b.png", new File((String) paths.get(1)).getName());
        assertEquals("second", new String(Files.readAllBytes(new File((String) paths.get(1)).toPath()), "UTF-8"));
        File batchDir = activity.plugin.batchDirectories.get(result.get("batch"));
        assertTrue(batchDir.isDirectory());

        // release answers success with null at once, but the directory is gone only after settle.
        assertEquals(asList(asList("success", null)), DartSide.call(activity, "release", "batch", result.get("batch")).answers);
        DartSide.settle(activity);
        assertFalse(batchDir.exists());
    }

    @Test
    public void chooseRefusesOrCancels() throws Exception {
        // Both 0 and 5 remaining give the error code "unavailable", so the accepted count lies
        // somewhere between them.
        for (int remaining : new int[]{0, 5}) {
            assertEquals("unavailable", DartSide.call(activity, "choose", "remaining", remaining).answers.get(0).get(1));
        }
        // Three picks against two remaining give "limit" with no settle, so the count is checked
        // before anything is copied.
        DartSide.Reply tooMany = DartSide.call(activity, "choose", "remaining", 2);
        DartSide.pick(activity, image("1.jpg", "1"), image("2.jpg", "2"), image("3.jpg", "3"));
        assertEquals("limit", tooMany.answers.get(0).get(1));

        // An empty pick arrives as a cancelled result and answers success with null.
        DartSide.Reply cancelled = DartSide.call(activity, "choose", "remaining", 1);
        DartSide.pick(activity);
        assertEquals(asList(asList("success", null)), cancelled.answers);

        // An image over 32 MB fails the whole batch and leaves no files behind.
        File large = folder.newFile("large.jpg");
        try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
            // 33554433 is 32 * 1024 * 1024 + 1, one byte over the limit.
            file.setLength(33554433);
        }
        DartSide.Reply tooLarge = DartSide.call(activity, "choose", "remaining", 2);
        DartSide.pick(activity, image("small.jpg", "small"), large);
        DartSide.settle(activity);
        assertEquals("limit", tooLarge.answers.get(0).get(1));
        // The small file copied before the large one must be gone as well.
        assertEquals(0, new File(activity.getCacheDir(), "build-image-imports").list().length);
        // A method the plugin does not know answers notImplemented.
        assertEquals(asList(asList("notImplemented")), DartSide.call(activity, "crop").answers);
    }

    @Test
    public void detachDuringAPickRepliesClosedAndDropsTheImport() throws Exception {
        // Detaching after the pick but before settle must turn the pending reply into the "closed"
        // error and leave no batch or imported files.
        DartSide.Reply reply = DartSide.call(activity, "choose", "remaining", 1);
        DartSide.pick(activity, image("c.jpg", "c"));
        activity.plugin.onDetachedFromActivity();
        DartSide.settle(activity);

        assertEquals(asList(asList("error", "closed", "Open the image picker again.")), reply.answers);
        assertTrue(activity.plugin.batchDirectories.isEmpty());
        assertEquals(0, new File(activity.getCacheDir(), "build-image-imports").list().length);
    }

    @Test
    public void captureSavesThePhotoAndRecoverCaptureFindsItAfterARestart() throws Exception {
        // A draft key containing "../" is refused with "unavailable".
        assertEquals("unavailable", DartSide.call(activity, "capture", "remaining", 1, "draftKey", "../x").answers.get(0).get(1));

        DartSide.Reply reply = DartSide.call(activity, "capture", "remaining", 1, "draftKey", "draft_1");
        // The photo is written to the URI the plugin passed to the camera, and the success arrives
        // without settle. The file is named "Camera photo.jpg".
        DartSide.shoot(activity, image("photo.jpg", "jpeg bytes"));
        Map<?, ?> result = successMap(reply);
        File photo = new File((String) ((List<?>) result.get("paths")).get(0));
        assertEquals("Camera photo.jpg", photo.getName());
        assertEquals("jpeg bytes", new String(Files.readAllBytes(photo.toPath()), "UTF-8"));

        // A brand-new activity must return the same result map for the same draft key.
        controller.destroy();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertEquals(result, successMap(DartSide.call(activity, "recoverCapture", "draftKey", "draft_1")));
        // While that capture is still unreleased, another capture for the same draft key is
        // refused with "pending".
        assertEquals("pending", DartSide.call(activity, "capture", "remaining", 1, "draftKey", "draft_1").answers.get(0).get(1));

        // Releasing the batch deletes the photo's directory, and recovery then finds nothing and
        // answers null.
        DartSide.call(activity, "release", "batch", result.get("batch"));
        assertFalse(photo.getParentFile().exists());
        assertEquals(asList(asList("success", null)), DartSide.call(activity, "recoverCapture", "draftKey", "draft_1").answers);
    }

    @Test
    public void aCancelledCaptureRepliesNullAndDeletesItsDirectory() throws Exception {
        DartSide.Reply capture = DartSide.call(activity, "capture", "remaining", 1, "draftKey", "d");
        // The capture's own call is the one waiting, so a recovery gets null at once.
        assertEquals(asList(asList("success", null)), DartSide.call(activity, "recoverCapture", "draftKey", "d").answers);

        // The directory is looked up before the cancel, which clears captureKey. Result code 0 is
        // Activity.RESULT_CANCELED.
        File dir = activity.plugin.camera.directoryFor(activity.plugin.camera.captureKey);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 0, null);
        assertEquals(asList(asList("success", null)), capture.answers);
        assertFalse(dir.exists());
        assertNull(activity.plugin.camera.captureKey);
    }
}
