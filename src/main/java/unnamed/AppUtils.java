/*
 * Static helpers used across the app. They cover bitmap flipping, function-arity and cast checks,
 * range checks, stream closing, recursive deletion, initial-route lookup and version parsing. They
 * also handle coroutine completion and resumption through compare-and-swap on a job's state field.
 * The largest path is sendPinnedRequest: it validates a map of call arguments, admits only private
 * IPv4 hosts through isPrivateIpv4Address, and turns a hex pin into bytes for a
 * PinnedTrustManager. It returns the status and body bytes, and uses closeFinally for its streams
 * and sneakyThrow to rethrow any failure unchanged. No state persists between calls except the
 * public static fields.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import kotlin.Function;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionBase;

import sun.misc.Unsafe;

/**
 * Abstract only so that subclasses supply deliverResult; every other member is static and needs no
 * instance.
 */
public abstract class AppUtils {
    public static StateTriple currentState;
    public static final DefaultValue DEFAULT_VALUE = new DefaultValue();
    public static final NamedSymbol UNDEFINED = new NamedSymbol("UNDEFINED", 3);
    public static final NamedSymbol REUSABLE_CLAIMED = new NamedSymbol("REUSABLE_CLAIMED", 3);
    public static final StateTriple EMPTY_STATE = new StateTriple(null, null, null);
    /**
     * Four-byte constants, each ending in a zero byte. VERSION_001 and SECONDARY_VERSION_001 hold
     * equal contents but are distinct arrays, so only a content comparison treats them as the
     * same.
     */
    public static final byte[] VERSION_015 = {48, 49, 53, 0};
    public static final byte[] VERSION_010 = {48, 49, 48, 0};
    public static final byte[] VERSION_009 = {48, 48, 57, 0};
    public static final byte[] VERSION_005 = {48, 48, 53, 0};
    public static final byte[] VERSION_001 = {48, 48, 49, 0};
    public static final byte[] SECONDARY_VERSION_001 = {48, 48, 49, 0};
    public static final byte[] SECONDARY_VERSION_002 = {48, 48, 50, 0};

    /**
     * Only orientations 2, 4, 5 and 7 produce a new bitmap. Orientations 1, 3, 6 and 8 and a null
     * bitmap return the input untouched, and any other value is logged and also returned as is.
     * Each flip scales about the centre: for a 100x60 bitmap with orientation 2 the pivot is (50,
     * 30), so x maps to 100 - x.
     */
    public static Bitmap applyExifOrientation(Bitmap bitmap, int orientation) {
        if (bitmap != null) {
            switch (orientation) {
                case 1:
                case 3:
                case 6:
                case 8:
                    break;
                case 2:
                case 4:
                case 5:
                case 7: {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    if (orientation != 2) {
                        if (orientation != 7) {
                            if (orientation != 4) {
                                if (orientation != 5) {
                                    return bitmap;
                                }
                                // Orientations 4 and 5 both get a vertical flip and 2 and 7 a
                                // horizontal one; no rotation is applied for any value.
                                matrix.setScale(1.0F, -1.0F, width / 2.0F, height / 2.0F);
                            } else {
                                matrix.setScale(1.0F, -1.0F, width / 2.0F, height / 2.0F);
                            }
                        } else {
                            matrix.setScale(-1.0F, 1.0F, width / 2.0F, height / 2.0F);
                        }
                    } else {
                        matrix.setScale(-1.0F, 1.0F, width / 2.0F, height / 2.0F);
                    }
                    // The source is recycled only when createBitmap returned a different object,
                    // so the returned bitmap is never recycled. After a flip, callers must use
                    // only the returned bitmap, not the one they passed in.
                    Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    if (transformed != bitmap) {
                        bitmap.recycle();
                    }
                    return transformed;
                }
                default: {
                    Log.e("ImageUtils", "Unknown EXIF orientation: " + orientation);
                    return bitmap;
                }
            }
        }
        return bitmap;
    }

    /**
     * A null value always passes. For a non-null value the check defers to isFunctionOfArity. On a
     * mismatch throwCastException always throws, so the following throw null is never reached and
     * only ends the path for the compiler.
     */
    public static void ensureFunctionArity(int arity, Object value) {
        if (value != null && !isFunctionOfArity(arity, value)) {
            throwCastException(value, "kotlin.jvm.functions.Function" + arity);
            throw null;
        }
    }

    /**
     * Bounds are checked before order, so (-1, 5, 3) reports IndexOutOfBounds even though the pair
     * is also reversed. Equal indexes such as (3, 3, 3) pass as an empty range ending at size.
     */
    public static void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    /**
     * With no earlier cause, a close failure propagates to the caller. With a cause, the close
     * failure goes to StdlibHelpers.addSuppressed with that cause and is not rethrown, so the
     * caller can rethrow the original error. A null closeable does nothing.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeException) {
                StdlibHelpers.addSuppressed(cause, closeException);
            }
        }
    }

    // Deletes the contents of a directory (but not the directory itself), or a single file
    public static boolean deleteRecursively(File file) {
        // The recursive call is evaluated before success in the condition, so every child is
        // attempted even after one fails; a single failure makes the result false. The result of
        // File.delete is ignored, so a plain file always reports true. False comes only from a
        // directory whose listing returns null or from a failing child.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return false;
            }
            boolean success = true;
            for (File child : files) {
                if (deleteRecursively(child) && success) {
                    success = true;
                } else {
                    success = false;
                }
            }
            return success;
        }
        file.delete();
        return true;
    }

    /**
     * Launch arguments are read from the application's manifest metadata. A missing package is
     * swallowed and falls through to the bundle lookup.
     */
    public static String getInitialRoute(HostActivity activity, Bundle bundle) {
        String route = null;
        try {
            ArrayList args = MetaDataArgs.fromMetaData(activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData);
            if (args != null) {
                int size = args.size();
                for (int index = 0; index < size; index++) {
                    String arg = (String) args.get(index);
                    if (arg != null && arg.startsWith("--route=")) {
                        // 8 is the length of "--route=", so "--route=/home" yields "/home". The
                        // loop stops at the first matching argument.
                        route = arg.substring(8);
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (route != null) {
            return route;
        }
        // Used only when no route argument was found; a null bundle gives null.
        return bundle != null ? bundle.getString("io.flutter.InitialRoute") : null;
    }

    /**
     * Registers handler on job and returns a handle for it. If the job is already complete, it
     * returns NoOpHandle, after first calling the handler when requested. The loop rereads the
     * state after every failed compare-and-swap or list promotion, so each branch acts on a fresh
     * snapshot.
     */
    public static Disposable invokeOnCompletion(JobState job, CompletionNode handler, int flags) {
        // A clear bit 0 selects a cancelling node; bit 1 requests an immediate call when the job
        // has already finished. For example, flags 2 gives onCancelling true and invokeImmediately
        // true.
        boolean onCancelling = (flags & 1) == 0;
        boolean invokeImmediately = (flags & 2) != 0;
        CompletionNode node;
        if (onCancelling) {
            // A handler that is already a CancellingNode is used directly; any other handler is
            // wrapped.
            node = handler instanceof CancellingNode ? handler : new CancellingWrapper(handler);
        } else {
            node = handler;
        }
        // Assigned before the node is published into the state, so the node already knows its job
        // when other threads see it.
        node.job = job;
        while (true) {
            Object state = job.getState();
            if (state instanceof EmptyState) {
                EmptyState empty = (EmptyState) state;
                // An active empty state is replaced by the single node itself. The inner loop
                // retries the swap only while the field still holds the same state; once the state
                // changes, the outer loop reclassifies it.
                if (empty.active) {
                    Unsafe unsafe;
                    long offset;
                    do {
                        unsafe = UnsafeAccess.UNSAFE;
                        offset = JobState.STATE_OFFSET;
                        if (unsafe.compareAndSwapObject(job, offset, state, node)) {
                            return node;
                        }
                    } while (unsafe.getObjectVolatile(job, offset) == state);
                    continue;
                }
                // This branch runs only for an inactive empty state, so update is always the
                // InactiveList wrapper. Once installed, the next pass takes the list path.
                HandlerList list = new HandlerList();
                Object update = empty.active ? list : new InactiveList(list);
                Unsafe unsafe;
                long offset;
                do {
                    unsafe = UnsafeAccess.UNSAFE;
                    offset = JobState.STATE_OFFSET;
                } while (!unsafe.compareAndSwapObject(job, offset, empty, update)
                        && unsafe.getObjectVolatile(job, offset) == empty);
                continue;
            }
            // The job is finished. A FailedResult supplies its cause to the handler, and any other
            // final state supplies null.
            if (!(state instanceof IncompleteState)) {
                if (invokeImmediately) {
                    handler.onCompletion(state instanceof FailedResult ? ((FailedResult) state).cause : null);
                }
                return NoOpHandle.INSTANCE;
            }
            IncompleteState incomplete = (IncompleteState) state;
            HandlerList list = incomplete.getList();
            // An incomplete state without a list holds a single node. It is promoted to a list
            // first, and the loop then retries with the new state.
            if (list == null) {
                job.promoteToList((CompletionNode) state);
                continue;
            }
            Disposable result = NoOpHandle.INSTANCE;
            Throwable rootCause;
            // The root cause and the add run under the state's lock, so the node cannot be added
            // after a cause appears without this method seeing that cause.
            if (onCancelling && state instanceof FinishingState) {
                synchronized (state) {
                    rootCause = ((FinishingState) state).getRootCause();
                    // The node is added when no cause exists yet, or when a ChildNode arrives
                    // while the job is not yet completing. In the second case the node is both
                    // registered and called below.
                    if (rootCause == null || handler instanceof ChildNode && !((FinishingState) state).isCompleting()) {
                        if (!job.tryAddNode((IncompleteState) state, list, node)) {
                            continue;
                        }
                        if (rootCause == null) {
                            return node;
                        }
                        result = node;
                    }
                }
            } else {
                rootCause = null;
            }
            // With a cause already present, the handler may be called right away. The returned
            // value is the node if it was added, otherwise NoOpHandle.
            if (rootCause != null) {
                if (invokeImmediately) {
                    handler.onCompletion(rootCause);
                }
                return result;
            }
            // A failed add means the state changed under us, so the whole classification repeats.
            if (!job.tryAddNode(incomplete, list, node)) {
                continue;
            }
            return node;
        }
    }

    /**
     * Arity comes from getArity for a FunctionBase, or from Kotlin's Function0, Function1 and
     * Function2 as 0, 1 or 2. Anything else gives -1, which never equals a non-negative arity. The
     * value must also be a kotlin.Function.
     */
    public static boolean isFunctionOfArity(int arity, Object value) {
        return value instanceof Function && (value instanceof FunctionBase ? ((FunctionBase) value).getArity()
                : value instanceof Function0 ? 0 : value instanceof Function1 ? 1
                : value instanceof Function2 ? 2 : -1) == arity;
    }

    /**
     * Returns null for null or blank text and for any text the pattern rejects.
     */
    public static Version parseVersion(String text) {
        if (text != null && !StringHelpers.isBlank(text)) {
            // Minor and patch are both required, so "1.2" gives null while "1.2.3-beta" gives
            // Version(1, 2, 3, "beta") and "1.2.3" has an empty suffix. A component too large for
            // an int makes parseInt throw instead of returning null.
            Matcher matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(text);
            if (matcher.matches()) {
                String majorText = matcher.group(1);
                if (majorText != null) {
                    int major = Integer.parseInt(majorText);
                    String minorText = matcher.group(2);
                    if (minorText != null) {
                        int minor = Integer.parseInt(minorText);
                        String patchText = matcher.group(3);
                        if (patchText != null) {
                            int patch = Integer.parseInt(patchText);
                            String suffix = matcher.group(4) != null ? matcher.group(4) : "";
                            return new Version(major, minor, patch, suffix);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Delegates to CoreHelpers.plus with the element first and the context second.
     */
    public static ContextMap plusContext(ContextElement element, ContextMap context) {
        return CoreHelpers.plus(element, context);
    }

    // Accepts only dotted IPv4 addresses in 10.0.0.0/8, 172.16.0.0/12 or 192.168.0.0/16
    public static boolean isPrivateIpv4Address(String host) {
        // Splits on every dot, so "10..1.2" yields an empty part that fails parsing. A host
        // without dots becomes a one-element list and is rejected later by the size check.
        if (host != null) {
            String delimiter = ".";
            int index = StringHelpers.indexOf(host, delimiter, 0);
            List parts;
            if (index != -1) {
                ArrayList<String> split = new ArrayList<>(10);
                parts = split;
                int start = 0;
                do {
                    split.add(host.subSequence(start, index).toString());
                    start = delimiter.length() + index;
                    index = StringHelpers.indexOf(host, delimiter, start);
                } while (index != -1);
                split.add(host.subSequence(start, host.length()).toString());
            } else {
                parts = MiscHelpers.listOf(host);
            }
            // Each part is parsed in base 10 by hand. The first part that does not parse ends the
            // method with false, before the part count is checked.
            ArrayList<Integer> numbers = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(parts));
            for (String part : (List<String>) parts) {
                StdlibHelpers.checkRadix(10);
                int length = part.length();
                Integer number = null;
                parse: {
                    if (length == 0) {
                        break parse;
                    }
                    char first = part.charAt(0);
                    // The lower bound for the negated accumulator. It is MIN_VALUE for a leading
                    // minus sign and -MAX_VALUE otherwise. A lone sign character, or any other
                    // character below '0' in first position, is rejected.
                    int limit = -Integer.MAX_VALUE;
                    int position;
                    boolean negative;
                    if (first < '0') {
                        if (length == 1) {
                            break parse;
                        }
                        if (first == '+') {
                            negative = false;
                            position = 1;
                        } else if (first == '-') {
                            limit = Integer.MIN_VALUE;
                            negative = true;
                            position = 1;
                        } else {
                            break parse;
                        }
                    } else {
                        position = 0;
                        negative = false;
                    }
                    // Digits are accumulated as a negative value to cover the full int range
                    int accumulated = 0;
                    // A first cheap guard. Once the accumulator passes it, the guard is tightened
                    // to limit / 10, and passing that as well means the next multiply would
                    // overflow. The multiply at 367 and the subtract at 371 are checked against
                    // limit in the same way.
                    int limitBeforeMultiply = -59652323;
                    for (; position < length; position++) {
                        int digit = Character.digit(part.charAt(position), 10);
                        if (digit < 0) {
                            break parse;
                        }
                        if (accumulated < limitBeforeMultiply) {
                            if (limitBeforeMultiply != -59652323) {
                                break parse;
                            }
                            limitBeforeMultiply = limit / 10;
                            if (accumulated < limitBeforeMultiply) {
                                break parse;
                            }
                        }
                        int shifted = accumulated * 10;
                        if (shifted < limit + digit) {
                            break parse;
                        }
                        accumulated = shifted - digit;
                    }
                    // Tracing "256": the accumulator goes 0, -2, -25, -256, and negation gives
                    // 256.
                    number = negative ? accumulated : -accumulated;
                }
                if (number == null) {
                    return false;
                }
                numbers.add(number);
            }
            // Exactly four parts are required. Each must also print back to its own text, which
            // rejects "010" (printed as "10") and "+10", and must lie in 0..255.
            if (parts.size() == 4) {
                IndexRange range = new IndexRange(0, parts.size() - 1, 1);
                if (!((Object) range instanceof Collection) || !((Collection) (Object) range).isEmpty()) {
                    Iterator iterator = range.iterator();
                    while (true) {
                        IndexIterator indexIterator = (IndexIterator) iterator;
                        if (!indexIterator.hasNext) {
                            break;
                        }
                        int partIndex = indexIterator.nextInt();
                        if (!Checks.areEqual(parts.get(partIndex), String.valueOf(numbers.get(partIndex).intValue()))) {
                            return false;
                        }
                        int value = numbers.get(partIndex).intValue();
                        if (value < 0 || value >= 256) {
                            return false;
                        }
                    }
                }
                if (numbers.get(0).intValue() != 10) {
                    if (numbers.get(0).intValue() == 172) {
                        int second = numbers.get(1).intValue();
                        if (16 <= second && second < 32) {
                            return true;
                        }
                    }
                    if (numbers.get(0).intValue() != 192 || numbers.get(1).intValue() != 168) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The task's state is turned into a Result: a Failure when getExceptionalResult finds an
     * exception, otherwise the successful value.
     */
    public static final void dispatchResult(PendingTask task, Continuation continuation, boolean undispatched) {
        Object state = task.takeState();
        Throwable exception = task.getExceptionalResult(state);
        Object result = exception != null ? new Result.Failure(exception) : task.getSuccessfulResult(state);
        if (undispatched) {
            DispatchedCall call = (DispatchedCall) continuation;
            BaseContinuation delegate = call.continuation;
            Object countOrElement = call.countOrElement;
            ContextMap context = delegate.context;
            // When undispatched, the delegate is resumed directly inside its context's thread
            // elements. The finally restores the previous thread context even if resumeWith
            // throws.
            Object oldValue = CoreHelpers.updateThreadContext(context, countOrElement);
            if (oldValue != CoreHelpers.NO_THREAD_ELEMENTS) {
                MiscHelpers.updateUndispatchedCompletion(delegate, context);
            }
            try {
                delegate.resumeWith(result);
            } finally {
                CoreHelpers.restoreThreadContext(context, oldValue);
            }
            return;
        }
        continuation.resumeWith(result);
    }

    /**
     * A plain continuation is resumed directly. A DispatchedCall is handed to its dispatcher when
     * dispatch is needed; otherwise it runs on this thread's event loop.
     */
    public static final void resumeCancellableWith(Object result, Continuation continuation) {
        if (continuation instanceof DispatchedCall) {
            DispatchedCall call = (DispatchedCall) continuation;
            TaskDispatcher dispatcher = call.dispatcher;
            BaseContinuation delegate = call.continuation;
            ContextMap context = delegate.context;
            // A Failure result is stored as FailedResult(failure, false); a success is stored as
            // the raw value.
            Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
            Object state;
            if (failure == null) {
                state = result;
            } else {
                state = new FailedResult(failure, false);
            }
            // The state and resumeMode 1 are written to the call before dispatch, so the
            // dispatched run resumes with this result.
            if (dispatcher.isDispatchNeeded()) {
                call.state = state;
                call.resumeMode = 1;
                dispatcher.dispatch(context, call);
                return;
            }
            TaskLoop loop = LoopHolder.current();
            // When the loop's use count is already at or above TaskLoop.UNCONFINED, the call is
            // appended to the loop's unconfined queue, created on first use, and is not resumed on
            // this stack.
            if (loop.useCount >= TaskLoop.UNCONFINED) {
                call.state = state;
                call.resumeMode = 1;
                TaskQueue queue = loop.unconfinedQueue;
                if (queue == null) {
                    queue = new TaskQueue();
                    loop.unconfinedQueue = queue;
                }
                queue.addLast(call);
            } else {
                // Every increment here is matched by exactly one decrementUseCount, on the normal
                // path or before a fatal error is rethrown.
                loop.incrementUseCount(true);
                try {
                    JobState job = (JobState) context.get(ContextKeys.JOB);
                    // A job that is no longer active cancels the call and resumes it with the
                    // job's CancellationException instead of the given result.
                    if (job != null && !job.isActive()) {
                        CancellationException cancellation = job.getCancellationException();
                        call.cancelResult(state, cancellation);
                        call.resumeWith(new Result.Failure(cancellation));
                    } else {
                        Object countOrElement = call.countOrElement;
                        Object oldValue = CoreHelpers.updateThreadContext(context, countOrElement);
                        if (oldValue != CoreHelpers.NO_THREAD_ELEMENTS) {
                            MiscHelpers.updateUndispatchedCompletion(delegate, context);
                        }
                        try {
                            delegate.resumeWith(result);
                        } finally {
                            CoreHelpers.restoreThreadContext(context, oldValue);
                        }
                    }
                    // Drains queued unconfined events until processUnconfinedEvent reports that
                    // none remain.
                    while (loop.processUnconfinedEvent()) {
                    }
                } catch (Throwable error) {
                    try {
                        call.handleFatal(error, null);
                    } catch (Throwable fatal) {
                        loop.decrementUseCount();
                        throw fatal;
                    }
                }
                loop.decrementUseCount();
            }
            return;
        }
        continuation.resumeWith(result);
    }

    /**
     * The result map holds "status", the response code, and "bytes", the response body. Every
     * failure, checked or not, leaves unchanged through the outer catch.
     */
    public static Map sendPinnedRequest(CallArguments arguments)
            throws IOException, URISyntaxException, KeyManagementException, NoSuchAlgorithmException {
        try {
            Object urlValue = arguments.argument("url");
            // url, pin and method are required. For each missing one, Errors.fail is called and
            // null is returned if that call returns.
            if (urlValue == null) {
                Errors.fail("Required value was null.");
                return null;
            }
            URI uri = new URI((String) urlValue);
            Object pinValue = arguments.argument("pin");
            if (pinValue == null) {
                Errors.fail("Required value was null.");
                return null;
            }
            String pin = (String) pinValue;
            String token = (String) arguments.argument("token");
            Object methodValue = arguments.argument("method");
            if (methodValue == null) {
                Errors.fail("Required value was null.");
                return null;
            }
            String method = (String) methodValue;
            // Only HTTPS to a private IPv4 host with an explicit port and a normalized companion path is allowed
            if (!Checks.areEqual(uri.getScheme(), "https") || uri.getUserInfo() != null || uri.getFragment() != null) {
                // Rejects user info and fragments as well as any scheme other than https.
                Errors.fail("Failed requirement.");
                return null;
            }
            int port = uri.getPort();
            // getPort returns -1 when no port is written, so an explicit port in 1..65535 is
            // required alongside a private IPv4 host.
            if (port < 1 || port >= 65536 || !isPrivateIpv4Address(uri.getHost())) {
                Errors.fail("Failed requirement.");
                return null;
            }
            String rawPath = uri.getRawPath();
            if (!rawPath.startsWith("/companion/v1/")) {
                Errors.fail("Failed requirement.");
                return null;
            }
            // Any URI that normalize would change, such as one containing "." or ".." segments, is
            // rejected, so the path prefix check cannot be escaped.
            if (!Checks.areEqual(uri.normalize(), uri)) {
                Errors.fail("Failed requirement.");
                return null;
            }
            // Exactly 64 lowercase hex digits, which decode to 32 bytes below.
            Pattern pinPattern = Pattern.compile("[0-9a-f]{64}");
            if (!pinPattern.matcher(pin).matches()) {
                Errors.fail("Failed requirement.");
                return null;
            }
            // Methods outside this set are refused. The comparison is case-sensitive, so "get"
            // fails.
            if (!ArrayHelpers.setOf(new String[]{"GET", "POST", "DELETE", "PUT", "PATCH"}).contains(method)) {
                Errors.fail("Failed requirement.");
                return null;
            }
            // Decode the hex pin into bytes, two characters per byte
            int length = pin.length();
            // The pin has an even length, so every chunk is two characters; the end clamp matters
            // only for an odd tail.
            ArrayList<String> chunks = new ArrayList<>(length / 2 + (length % 2 == 0 ? 0 : 1));
            int end;
            for (int start = 0; start >= 0 && start < length; start = end) {
                end = start + 2;
                CharSequence chunk = pin.subSequence(start, end >= 0 && end <= length ? end : length);
                chunks.add(chunk.toString());
            }
            ArrayList<Byte> byteList = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(chunks));
            int chunkCount = chunks.size();
            for (int index = 0; index < chunkCount; index++) {
                String chunk = chunks.get(index);
                StdlibHelpers.checkRadix(16);
                // Each pair is read in base 16 and narrowed to a byte, so "ff" becomes 255 and
                // then -1.
                byteList.add(Byte.valueOf((byte) Integer.parseInt(chunk, 16)));
            }
            byte[] pinBytes = new byte[byteList.size()];
            int byteCount = byteList.size();
            for (int index = 0; index < byteCount; index++) {
                pinBytes[index] = byteList.get(index).byteValue();
            }
            // The decoded bytes are the only trust input. The TLS context uses no key managers and
            // the default random source.
            TrustManager[] trustManagers = {new PinnedTrustManager(pinBytes)};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            // Bypasses any configured proxy and connects directly to the host.
            HttpsURLConnection connection = (HttpsURLConnection) uri.toURL().openConnection(Proxy.NO_PROXY);
            try {
                connection.setSSLSocketFactory(sslContext.getSocketFactory());
                // Redirects are not followed, so a 3xx status and its body are returned to the
                // caller.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(12000);
                int readTimeout;
                // GET on /companion/v1/models and POST on a project path ending in /build get 40 s
                // to read; every other request gets 20 s. Connecting is always limited to 12 s.
                if (method.equals("GET") && Checks.areEqual(uri.getPath(), "/companion/v1/models")) {
                    readTimeout = 40000;
                } else if (method.equals("POST") && uri.getPath().startsWith("/companion/v1/projects/")
                        && uri.getPath().endsWith("/build")) {
                    readTimeout = 40000;
                } else {
                    readTimeout = 20000;
                }
                connection.setReadTimeout(readTimeout);
                connection.setUseCaches(false);
                connection.setRequestMethod(method);
                connection.setRequestProperty("Accept", "application/json");
                if (token != null) {
                    // A token must be 32 to 256 characters from letters, digits, underscore and
                    // hyphen before it is sent as a bearer token.
                    Pattern tokenPattern = Pattern.compile("[A-Za-z0-9_-]{32,256}");
                    if (!tokenPattern.matcher(token).matches()) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
                Map headers = (Map) arguments.argument("headers");
                for (Object item : (headers == null ? EmptyMap.INSTANCE : headers).entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    // Extra header names must start with "X-", in any case. Any control character
                    // in a value rejects the whole request.
                    Pattern headerPattern = Pattern.compile("X-[A-Za-z0-9-]+",
                            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    if (!headerPattern.matcher(key).matches()) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    for (int index = 0; index < value.length(); index++) {
                        if (Character.isISOControl(value.charAt(index))) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                    }
                    connection.setRequestProperty(key, value);
                }
                byte[] body = (byte[]) arguments.argument("body");
                if (body != null) {
                    connection.setDoOutput(true);
                    String contentType = (String) arguments.argument("contentType");
                    connection.setRequestProperty("Content-Type", contentType != null ? contentType : "application/json");
                    // The exact body length is declared up front, so the request is streamed
                    // without buffering and without chunked encoding.
                    connection.setFixedLengthStreamingMode(body.length);
                    OutputStream outputStream = connection.getOutputStream();
                    try {
                        outputStream.write(body);
                    } catch (Throwable error) {
                        // On a write failure the stream is closed with the error attached, and the
                        // original error is rethrown.
                        closeFinally(outputStream, error);
                        throw error;
                    }
                    outputStream.close();
                }
                int responseCode = connection.getResponseCode();
                // Without a token the body may reach 32768 bytes; with one, 4194304.
                int maxResponseSize = token == null ? 32768 : 4194304;
                InputStream inputStream;
                // Status 400 and above read the error stream. That stream may be null, in which
                // case "bytes" is empty.
                if (responseCode >= 400) {
                    inputStream = connection.getErrorStream();
                } else {
                    inputStream = connection.getInputStream();
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                if (inputStream != null) {
                    try {
                        byte[] buffer = new byte[8192];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            // The check runs before each write, so a body of exactly the limit is
                            // accepted and one byte more throws.
                            if (stream.size() + read > maxResponseSize) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            stream.write(buffer, 0, read);
                        }
                    } catch (Throwable error) {
                        closeFinally(inputStream, error);
                        throw error;
                    }
                    inputStream.close();
                }
                // Only the status and raw body bytes are returned; response headers are not.
                Pair[] entries = new Pair[2];
                entries[0] = new Pair("status", Integer.valueOf(responseCode));
                entries[1] = new Pair("bytes", stream.toByteArray());
                return MapHelpers.mapOf(entries);
            } finally {
                // Runs on every path, including thrown errors, releasing the connection after the
                // body has been read.
                connection.disconnect();
            }
        } catch (Throwable thrown) {
            // Rethrows the exact throwable, including checked types, without wrapping. The throw
            // keyword only satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a message such as "java.lang.String cannot be cast to
     * kotlin.jvm.functions.Function2". It always throws the ClassCastException after the stack
     * trace is passed through CoreHelpers.sanitizeStackTrace.
     */
    public static void throwCastException(Object value, String targetType) {
        String className = value == null ? "null" : value.getClass().getName();
        String message = new StringBuilder(className).append(" cannot be cast to ").append(targetType).toString();
        ClassCastException exception = new ClassCastException(message);
        CoreHelpers.sanitizeStackTrace(exception, AppUtils.class.getName());
        throw exception;
    }

    /**
     * Implemented by subclasses to receive a result code with its Intent, which may carry the
     * returned data.
     */
    public abstract void deliverResult(int code, Intent data);

    /**
     * T is erased at runtime, so the cast does no check. Any throwable, checked or not, escapes
     * without being declared by the caller.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
