/*
 * Plays the Dart side through HostActivity's engine messenger, and the system's document picker
 * and camera app, for the tests and the example.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowActivity;

final class DartSide {
    // Every answer that one call got, in order; a well-behaved call gets exactly one.
    static final class Reply implements ChannelResult {
        final List<List<Object>> answers = new ArrayList<>();

        @Override
        public void success(Object result) {
            answers.add(Arrays.asList("success", result));
        }

        @Override
        public void error(String code, String message, Object details) {
            answers.add(Arrays.asList("error", code, message));
        }

        @Override
        public void notImplemented() {
            answers.add(Arrays.asList("notImplemented"));
        }

        @Override
        public String toString() {
            return answers.toString();
        }
    }

    static Reply call(HostActivity activity, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int index = 0; index < keysAndValues.length; index += 2) {
            arguments.put((String) keysAndValues[index], keysAndValues[index + 1]);
        }
        Reply reply = new Reply();
        activity.engine.messenger.send(activity.plugin.channel.name, new CompanionRequest(method, arguments), reply);
        return reply;
    }

    // The picker answers with the files as content URIs, or cancels when there are none.
    static void pick(HostActivity activity, File... files) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (files.length == 0) {
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        ClipData clip = ClipData.newRawUri("picked", PickedFilesProvider.uriFor(files[0]));
        for (int index = 1; index < files.length; index++) {
            clip.addItem(new ClipData.Item(PickedFilesProvider.uriFor(files[index])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    // The camera app writes the photo into the output URI that it was given.
    static void shoot(HostActivity activity, File photo) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = started.intent.getParcelableExtra("output");
        try (OutputStream stream = activity.getContentResolver().openOutputStream(output)) {
            stream.write(Files.readAllBytes(photo.toPath()));
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    // Waits for the plugin's queued work, then runs what it posted to the main thread.
    static void settle(HostActivity activity) throws Exception {
        if (!activity.plugin.executor.isShutdown()) {
            activity.plugin.executor.submit(() -> { }).get();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
