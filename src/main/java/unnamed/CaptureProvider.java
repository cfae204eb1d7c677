/*
 * Serves capture.jpg of a camera capture's directory, read and write, at
 * content://<package>.captures/<capture key>/capture.jpg, so that the camera app can write the
 * photo under the flags that the capture intent grants.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Only openFile does real work: it checks the URI's path against CameraCapture's capture-key rule
 * and opens the file there in the mode the caller asks for. The table operations are inert, so the
 * provider can be reached only through the file URIs of capture directories.
 */
public final class CaptureProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // The path must be exactly two segments, the second being capture.jpg, and directoryFor
        // returns null for any first segment that is not a full capture key. So an import batch
        // name or an extra segment ends in FileNotFoundException.
        File dir = segments.size() == 2 && "capture.jpg".equals(segments.get(1))
                ? new CameraCapture(getContext()).directoryFor(segments.get(0)) : null;
        if (dir == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // parseMode turns the caller's mode string, such as "w" or "rw", into open flags.
        return ParcelFileDescriptor.open(new File(dir, "capture.jpg"), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, without checking the path.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no table behind this provider, so queries and inserts return null and deletes
        // and updates report zero rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
