/*
 * Image-picking plugin that answers the method calls "choose", "capture", "recoverCapture" and
 * "release" from the Dart side. "choose" opens the system document picker; the picked content URIs
 * are then copied on a single background thread into a fresh cache directory per batch. "capture"
 * starts a camera app that writes into a pre-created file managed by CameraCapture. Later calls
 * can recover or release that photo. Only one flow may run at a time: a non-null pendingResult or
 * camera.captureKey blocks new ones. onAttachedToEngine must run first, because it sets the
 * context, camera and channel that the other methods check.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BuildImagePickerPlugin implements EnginePlugin, ActivityAwarePlugin, CallHandler, ActivityResultHandler {
    /**
     * Set in onAttachedToEngine. Code that reads it first checks for null and throws an
     * uninitialized error.
     */
    public Context context;
    public ActivityBinding activityBinding;
    public PluginChannel channel;
    /**
     * Holds the camera flow's state: captureKey for the capture in progress and captureResult for
     * the caller waiting on it.
     */
    public CameraCapture camera;
    /**
     * A single thread, so imports and directory cleanups run one at a time in the order they were
     * queued.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, for posting work back to the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Import directories keyed by batch string. Entries are removed on "release", and the map is
     * emptied on engine detach.
     */
    public final LinkedHashMap<String, File> batchDirectories = new LinkedHashMap<>();
    /**
     * Non-null while the document picker or its import is in progress. It blocks further "choose"
     * and "capture" calls.
     */
    public ChannelResult pendingResult;
    /**
     * The "remaining" value given to the last "choose" call. It caps how many picked items are
     * accepted.
     */
    public int maxImages;

    @Override
    public final void onAttachedToEngine(EngineBinding binding) {
        Context applicationContext = binding.applicationContext;
        Objects.requireNonNull(applicationContext);
        this.context = applicationContext;
        Context context = this.context;
        if (context == null) {
            Checks.throwUninitialized("context");
            throw null;
        }
        // Created only after the context is set, because CameraCapture needs it.
        this.camera = new CameraCapture(context);
        this.channel = new PluginChannel(binding.messenger, "glowbom/build-images");
        this.channel.setCallHandler(this);
        // The first task queued on the executor, so it runs before any import or cleanup queued
        // later.
        executor.execute(new BackgroundTask(1, this));
    }

    @Override
    public final void onAttachedToActivity(ActivityBinding binding) {
        Objects.requireNonNull(binding);
        this.activityBinding = binding;
        // Assumes the concrete ActivityBindingImpl; any other binding type throws
        // ClassCastException.
        ActivityBindingImpl bindingImpl = (ActivityBindingImpl) binding;
        // Registers for activity results, which is how the picker and camera outcomes reach
        // onActivityResult.
        bindingImpl.resultListeners.add(this);
        bindingImpl.listeners.add(this);
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        // The pending picker and camera results are kept here, so a reattach after a configuration
        // change can still deliver the outcome.
        ActivityBinding binding = this.activityBinding;
        if (binding != null) {
            ((ActivityBindingImpl) binding).resultListeners.remove(this);
            ((ActivityBindingImpl) binding).listeners.remove(this);
        }
        this.activityBinding = null;
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
        Objects.requireNonNull(binding);
        onAttachedToActivity(binding);
    }

    @Override
    public final void onDetachedFromActivity() {
        // Unlike a configuration change, a full detach fails both waiting calls with "closed". It
        // also clears the capture key so that a later capture can start.
        onDetachedFromActivityForConfigChanges();
        ChannelResult result = this.pendingResult;
        if (result != null) {
            result.error("closed", "Open the image picker again.", null);
        }
        this.pendingResult = null;
        CameraCapture camera = this.camera;
        if (camera == null) {
            Checks.throwUninitialized("camera");
            throw null;
        }
        ChannelResult captureResult = camera.captureResult;
        if (captureResult != null) {
            captureResult.error("closed", "Reopen your project to return to your photo.", null);
        }
        camera.captureResult = null;
        camera.captureKey = null;
    }

    @Override
    public final void onDetachedFromEngine(EngineBinding binding) {
        PluginChannel channel = this.channel;
        if (channel == null) {
            Checks.throwUninitialized("channel");
            throw null;
        }
        // The call handler is removed first, so no new method calls arrive during teardown.
        channel.setCallHandler(null);
        onDetachedFromActivity();
        // The directories are copied into a list before the map is cleared. The cleanup task then
        // owns that list.
        List directories = CollectionTools.toList(batchDirectories.values());
        batchDirectories.clear();
        executor.execute(new BackgroundTask(2, directories));
        // shutdown still runs tasks that are already queued, so the cleanup queued just before it
        // completes.
        this.executor.shutdown();
    }

    @Override
    public final void onMethodCall(CompanionRequest request, ChannelResult result) {
        Objects.requireNonNull(request);
        String method = request.method;
        int remaining = 0;
        switch (method) {
            case "choose": {
                ActivityBinding binding = this.activityBinding;
                Activity activity = binding != null ? ((ActivityBindingImpl) binding).activity : null;
                Integer num = (Integer) request.argument("remaining");
                int intValue = num != null ? num.intValue() : 0;
                boolean canOpen = false;
                // The picker opens only with an activity, no pending pick, no capture in progress,
                // and remaining between 1 and 4. For example, remaining 5 or 0 is refused.
                if (activity != null && this.pendingResult == null) {
                    CameraCapture camera = this.camera;
                    if (camera == null) {
                        Checks.throwUninitialized("camera");
                        throw null;
                    }
                    if (camera.captureKey == null && 1 <= intValue && intValue < 5) {
                        canOpen = true;
                    }
                }
                if (canOpen) {
                    Intent openIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE);
                    // Multiple selection is allowed only when more than one image is left. For
                    // example, remaining 3 allows it, and remaining 1 gives a single pick.
                    boolean allowMultiple = intValue > 1;
                    Intent pickIntent = openIntent.setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
                    // State is recorded before launching, because the result can only arrive
                    // through onActivityResult with the same request code 19218.
                    this.pendingResult = result;
                    this.maxImages = intValue;
                    try {
                        activity.startActivityForResult(pickIntent, 19218);
                        return;
                    } catch (RuntimeException e) {
                        // pendingResult is cleared again if the launch throws, so that a later
                        // "choose" is not blocked.
                        this.pendingResult = null;
                        result.error("unavailable", "The system image picker is unavailable.", null);
                        return;
                    }
                } else {
                    result.error("unavailable", "Close the current picker and try again.", null);
                    return;
                }
            }
            case "capture": {
                ActivityBinding binding = this.activityBinding;
                Activity activity = binding != null ? ((ActivityBindingImpl) binding).activity : null;
                Integer num = (Integer) request.argument("remaining");
                if (num != null) {
                    remaining = num.intValue();
                }
                // Uses the same 1 to 4 range and pending-pick rule as "choose". The check for a
                // capture already in progress happens once the draft key is known.
                if (activity == null || this.pendingResult != null || 1 > remaining || remaining >= 5) {
                    result.error("unavailable", "Close the current picker and try again.", null);
                    return;
                }
                CameraCapture camera = this.camera;
                if (camera == null) {
                    Checks.throwUninitialized("camera");
                    throw null;
                }
                String draftKey = (String) request.argument("draftKey");
                // The draft key must match CameraCapture's pattern, and no other capture may be in
                // progress.
                if (draftKey != null && CameraCapture.draftKeyPattern.value.matcher(draftKey).matches() && camera.captureKey == null) {
                    // A finished photo already saved for this draft must be recovered before a new
                    // one can be taken.
                    if (camera.findCapture(draftKey) != null) {
                        result.error("pending", "Reopen this project to finish adding your last photo.", null);
                        return;
                    }
                    // The key has the form camera-<draftKey>-<uuid>. recoverCapture relies on the
                    // camera-<draftKey>- prefix to match a capture that is still running.
                    String captureKey = "camera-" + draftKey + "-" + UUID.randomUUID();
                    File dir = camera.directoryFor(captureKey);
                    if (dir != null) {
                        try {
                            // mkdirs returns false if the directory already exists, so each
                            // capture needs a fresh directory. An empty capture.jpg is created up
                            // front; if it is still empty later, the camera wrote nothing.
                            if (!dir.mkdirs() || !new File(dir, "capture.jpg").createNewFile()) {
                                throw new IOException();
                            }
                            Uri outputUri = camera.uriFor(dir);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // Putting the output URI in the clip data lets the grant flags cover
                            // it, since otherwise it travels only as an extra.
                            intent.setClipData(ClipData.newRawUri("Camera photo", outputUri));
                            // The key and result are stored just before launch. Every failure path
                            // below resets them and deletes the directory, so no half-started
                            // capture is left.
                            camera.captureKey = captureKey;
                            camera.captureResult = result;
                            activity.startActivityForResult(intent, 19219);
                            return;
                        } catch (ActivityNotFoundException e) {
                            camera.captureKey = null;
                            camera.captureResult = null;
                            FileTools.deleteRecursively(dir);
                            result.error("camera", "No camera app is available. Choose a photo from Photos or Files.", null);
                            return;
                        } catch (SecurityException e) {
                            camera.captureKey = null;
                            camera.captureResult = null;
                            FileTools.deleteRecursively(dir);
                            result.error("camera", "Android could not open the camera. Check camera access, or choose a photo from Files.", null);
                            return;
                        } catch (Exception e) {
                            camera.captureKey = null;
                            camera.captureResult = null;
                            FileTools.deleteRecursively(dir);
                            result.error("camera", "Could not start the camera. Try again or choose a photo from Files.", null);
                            return;
                        }
                    } else {
                        throw new IllegalArgumentException("Required value was null.");
                    }
                } else {
                    result.error("unavailable", "Return to your project and try the camera again.", null);
                    return;
                }
            }
            case "recoverCapture": {
                CameraCapture camera = this.camera;
                if (camera == null) {
                    Checks.throwUninitialized("camera");
                    throw null;
                }
                String draftKey = (String) request.argument("draftKey");
                if (draftKey == null || !CameraCapture.draftKeyPattern.value.matcher(draftKey).matches()) {
                    result.error("invalid", "Reopen your project to recover its photo.", null);
                    return;
                }
                // A finished photo for this draft wins and is returned with its directory and key.
                String savedKey = camera.findCapture(draftKey);
                if (savedKey != null) {
                    File dir = camera.directoryFor(savedKey);
                    if (dir != null) {
                        result.success(CameraCapture.resultFor(dir, savedKey));
                        return;
                    }
                    throw new IllegalArgumentException("Required value was null.");
                }
                String captureKey = camera.captureKey;
                // Replies null when no capture for this draft is running, or when another caller
                // is already waiting on it.
                if (captureKey == null || !captureKey.startsWith("camera-" + draftKey + "-") || camera.captureResult != null) {
                    result.success(null);
                    return;
                } else {
                    // A capture for this draft is still running; answer when it finishes.
                    camera.captureResult = result;
                    return;
                }
            }
            case "release": {
                String batch = (String) request.argument("batch");
                CameraCapture camera = this.camera;
                if (camera == null) {
                    Checks.throwUninitialized("camera");
                    throw null;
                }
                // The batch string is first tried as a camera directory. That directory is deleted
                // only once it holds the finished "Camera photo.jpg", so a capture still in
                // progress is left alone.
                File batchDir = batch != null ? camera.directoryFor(batch) : null;
                if (batchDir != null) {
                    if (new File(batchDir, "Camera photo.jpg").isFile()) {
                        FileTools.deleteRecursively(batchDir);
                    }
                } else {
                    // Otherwise the batch is treated as an import batch. Its directory is deleted
                    // on the executor, so this runs after any import still queued.
                    File removed = batchDirectories.remove(batch);
                    if (removed != null) {
                        this.executor.execute(new BackgroundTask(0, removed));
                    }
                }
                // Always replies success, even for an unknown or null batch.
                result.success(null);
                return;
            }
            default:
                result.notImplemented();
                return;
        }
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        int count;
        CameraCapture camera = this.camera;
        if (camera == null) {
            Checks.throwUninitialized("camera");
            throw null;
        }
        // 19219: camera capture, 19218: document picker.
        if (requestCode == 19219) {
            String captureKey = camera.captureKey;
            // A camera result with no tracked key is ignored, for example after a full detach
            // cleared the key.
            if (captureKey != null) {
                File dir = camera.directoryFor(captureKey);
                if (dir == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                ChannelResult captureResult = camera.captureResult;
                // The state is cleared before any file work, so a failed save never blocks the
                // next capture.
                camera.captureKey = null;
                camera.captureResult = null;
                try {
                    // Revokes the same read and write grant that was given when the capture
                    // started.
                    camera.context.revokeUriPermission(camera.uriFor(dir),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Any code other than RESULT_OK means the user cancelled, so the
                    // directory is removed and the caller gets null.
                    if (resultCode != Activity.RESULT_OK) {
                        FileTools.deleteRecursively(dir);
                        if (captureResult != null) {
                            captureResult.success(null);
                        }
                    } else {
                        File file = new File(dir, "capture.jpg");
                        // The limit is 33554432 bytes, which is 32 * 1024 * 1024, the 32 MB in the
                        // message. A 33554433-byte photo is rejected and deleted.
                        if (file.length() > 33554432) {
                            FileTools.deleteRecursively(dir);
                            if (captureResult != null) {
                                captureResult.error("limit", "This photo is over 32 MB. Take a smaller photo or choose one from Files.", null);
                            }
                        } else if (file.length() == 0 || !file.renameTo(new File(dir, "Camera photo.jpg"))) {
                            throw new IOException();
                        } else if (captureResult != null) {
                            captureResult.success(CameraCapture.resultFor(dir, captureKey));
                        }
                    }
                } catch (Exception e) {
                    // Any failure while saving deletes the directory and reports a camera error.
                    FileTools.deleteRecursively(dir);
                    if (captureResult != null) {
                        captureResult.error("camera", "The camera could not save the photo. Take it again or choose one from Files.", null);
                    }
                }
            }
            return true;
        } else if (requestCode != 19218) {
            return false;
        } else {
            ChannelResult result = this.pendingResult;
            // If no picker call is waiting, for example after a detach, the result is consumed
            // without a reply.
            if (result == null) {
                return true;
            }
            if (resultCode != Activity.RESULT_OK || intent == null) {
                this.pendingResult = null;
                result.success(null);
                return true;
            }
            ClipData clipData = intent.getClipData();
            // Multiple selection returns the items in ClipData, while a single pick returns only
            // the data URI. For example, 3 clip items with maxImages 2 gives the "limit" error.
            if (clipData != null) {
                count = clipData.getItemCount();
            } else {
                count = intent.getData() != null ? 1 : 0;
            }
            if (1 <= count && count <= this.maxImages) {
                ArrayList<Uri> uris = new ArrayList<>();
                for (int index = 0; index < count; index++) {
                    ClipData.Item item;
                    Uri uri;
                    // Falls back to the intent's data URI when an item has no URI. Null URIs are
                    // skipped, so the list can be shorter than count.
                    if (clipData == null || (item = clipData.getItemAt(index)) == null || (uri = item.getUri()) == null) {
                        uri = intent.getData();
                    }
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
                // The UUID names this batch's directory under cache/build-image-imports and is
                // handed to ImportTask as the batch id.
                String uuid = UUID.randomUUID().toString();
                Context context = this.context;
                if (context == null) {
                    Checks.throwUninitialized("context");
                    throw null;
                }
                File cacheDir = context.getCacheDir();
                File importsDir = new File(cacheDir, "build-image-imports");
                ImportTask importTask = new ImportTask(uris, this, new File(importsDir, uuid), result, uuid);
                // pendingResult is left set here, so "choose" and "capture" stay refused while the
                // import task holds the result.
                this.executor.execute(importTask);
                return true;
            }
            this.pendingResult = null;
            result.error("limit", "Choose up to four images in total.", null);
            return true;
        }
    }

    /**
     * Copies one content URI into a new file inside the given directory and returns that file. The
     * file name comes from the provider's display name, cleaned up. A 32 MB limit is enforced both
     * from the reported size and from the bytes actually read. Checked exceptions escape unchecked
     * through rethrowUnchecked.
     */
    public final File copyPickedImage(Uri uri, File file) {
        try {
            String displayName;
            if (!Checks.areEqual(uri.getScheme(), "content")) {
                throw new IOException();
            }
            Context context = this.context;
            if (context == null) {
                Checks.throwUninitialized("context");
                throw null;
            }
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        // A reported size over 32 MB is rejected before any copying. A missing or
                        // null size falls through to the byte count during the copy.
                        if (sizeIndex >= 0 && !cursor.isNull(sizeIndex) && cursor.getLong(sizeIndex) > 33554432) {
                            throw new ImageTooLargeException();
                        }
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex >= 0) {
                            displayName = cursor.getString(nameIndex);
                            if (displayName == null) {
                                displayName = "image";
                            }
                        } else {
                            displayName = "image";
                        }
                    } else {
                        displayName = "image";
                    }
                } catch (Throwable error) {
                    // Closes the cursor with the pending error attached, then rethrows, the same
                    // as try-with-resources.
                    AppUtils.closeFinally(cursor, error);
                    throw error;
                }
                cursor.close();
            } else {
                displayName = "image";
            }
            // Keep only letters, digits and a few safe punctuation marks in the file name.
            StringBuilder sb = new StringBuilder();
            int i = 0;
            int length = displayName.length();
            while (true) {
                if (i >= length) {
                    break;
                }
                char character = displayName.charAt(i);
                // For example, "my/photo?.jpg" becomes "myphoto.jpg". Separators cannot survive,
                // so the name cannot leave the directory.
                if (Character.isLetterOrDigit(character) || " ._-".indexOf(character, 0) >= 0) {
                    sb.append(character);
                }
                i++;
            }
            String cleaned = sb.toString();
            // The cleaned name is capped at 60 characters. A name of 80 characters keeps its first
            // 60.
            String trimmed = TextTools.trim(cleaned.substring(0, Math.min(60, cleaned.length())), ' ', '.');
            // TextTools.trim is given a space and a dot. If the result is empty, the name falls
            // back to "image".
            String fileName = trimmed.length() == 0 ? "image" : trimmed;
            // mkdirs fails if the directory already exists, so each call needs a distinct new
            // directory, or it throws IOException.
            if (file.mkdirs()) {
                File target = new File(file, fileName);
                InputStream openInputStream = contentResolver.openInputStream(uri);
                if (openInputStream != null) {
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(target);
                        try {
                            byte[] buffer = new byte[32768];
                            long total = 0;
                            while (true) {
                                int read = openInputStream.read(buffer);
                                if (read >= 0) {
                                    total += read;
                                    // The running total is checked before each write. A stream of
                                    // exactly 33554432 bytes is kept, and the chunk that would
                                    // pass it aborts the copy.
                                    if (total <= 33554432) {
                                        fileOutputStream.write(buffer, 0, read);
                                    } else {
                                        throw new ImageTooLargeException();
                                    }
                                } else {
                                    break;
                                }
                            }
                        } catch (Throwable error) {
                            AppUtils.closeFinally(fileOutputStream, error);
                            throw error;
                        }
                        fileOutputStream.close();
                    } catch (Throwable error) {
                        AppUtils.closeFinally(openInputStream, error);
                        throw error;
                    }
                    openInputStream.close();
                    // The file is returned only after both streams have closed without error.
                    return target;
                } else {
                    throw new IOException();
                }
            } else {
                throw new IOException();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
