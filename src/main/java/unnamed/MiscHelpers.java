/*
 * Helpers for single-element lists and for resuming a continuation without dispatch.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class MiscHelpers {
    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * Called while an undispatched resume has put context on this thread. The delegate runs inside
     * that context and restoreThreadContext takes it off again; no continuation of this app keeps
     * a copy of the thread's context of its own, so there is nothing more to update.
     */
    public static void updateUndispatchedCompletion(BaseContinuation delegate, ContextMap context) {
    }
}
